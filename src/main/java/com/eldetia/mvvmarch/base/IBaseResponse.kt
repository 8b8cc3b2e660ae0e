package com.eldetia.mvvmarch.base

/**
 * What every answer of the backend carries besides its data: a code and a message.
 */
interface IBaseResponse<T> {
    fun code(): Int
    fun msg(): String
}
