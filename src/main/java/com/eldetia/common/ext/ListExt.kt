package com.eldetia.common.ext

/** The lists' items in one list, in order. */
fun <T> List<List<T>>.toSingList(): List<T> = flatten()
