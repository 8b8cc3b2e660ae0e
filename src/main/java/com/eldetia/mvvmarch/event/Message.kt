package com.eldetia.mvvmarch.event

/**
 * An event from a ViewModel to its screen, told apart by code (a server code such as 401).
 */
data class Message(val code: Int)
