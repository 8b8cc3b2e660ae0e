/*
 * An exception carrying a numeric code and message, taken from an ERROR entry's key and value,
 * given directly, or read from a response's code() and msg(), with an optional cause.
 */
package com.eldetia.mvvmarch.network

import com.eldetia.mvvmarch.base.IBaseResponse

class ResponseThrowable : Exception {
    var code: Int
    var errMsg: String

    constructor(
        error: ERROR,
        e: Throwable? = null
    ) : super(e) {
        code = error.key
        errMsg = error.value

    }

    constructor(
        code: Int,
        msg: String,
        e: Throwable? = null
    ) : super(e) {
        this.code = code
        this.errMsg = msg
    }

    constructor(
        base: IBaseResponse<*>,
        e: Throwable? = null
    ) : super(e) {
        this.code = base.code()
        this.errMsg = base.msg()
    }

}
