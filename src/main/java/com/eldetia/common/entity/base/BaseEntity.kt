package com.eldetia.common.entity.base

import com.eldetia.mvvmarch.base.IBaseResponse

/**
 * The envelope of every answer of the backend; code 200 is success.
 */
data class BaseEntity<T>(val code: Int, val msg: String, val data: T?) : IBaseResponse<T> {
    fun isSuccess(): Boolean = code == 200

    fun isSuccessAndNotNull(): Boolean = isSuccess() && data != null

    @get:JvmName("successValue")
    val isSuccess: Boolean get() = isSuccess()

    val statusCode: Int get() = code

    val message: String get() = msg

    override fun code(): Int = code

    override fun msg(): String = msg
}
