package com.eldetia.mvvmarch.network

import com.google.gson.JsonParseException
import org.json.JSONException
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException

/**
 * Turns any failure of a call into a ResponseThrowable with one of the ERROR codes; a
 * ResponseThrowable (a non-success code of the backend) is passed on as it is.
 */
object ExceptionHandle {
    fun handleException(e: Throwable): ResponseThrowable = when (e) {
        is ResponseThrowable -> e
        is HttpException -> ResponseThrowable(ERROR.HTTP_ERROR, e)
        is JsonParseException, is JSONException -> ResponseThrowable(ERROR.PARSE_ERROR, e)
        is SocketTimeoutException -> ResponseThrowable(ERROR.TIMEOUT_ERROR, e)
        is ConnectException, is UnknownHostException -> ResponseThrowable(ERROR.NETWORK_ERROR, e)
        is SSLException -> ResponseThrowable(ERROR.SSL_ERROR, e)
        else -> ResponseThrowable(ERROR.UNKNOWN, e)
    }
}
