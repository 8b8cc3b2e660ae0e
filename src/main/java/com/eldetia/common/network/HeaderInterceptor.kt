/*
 * Adds a common header set to each outgoing OkHttp request and post-processes the response.
 * getHeaders builds the map fresh on each call from user tokens, device and build data, network
 * mode, trace id and the current time, plus sys_change_flow when changeHeader is set. intercept
 * replaces User-Agent, appends these headers, proceeds, broadcasts a login-invalid event on 401,
 * logs the request with its body, and returns a rebuilt response whose body was buffered into a
 * string. Failures are logged with the trace id captured before the call and rethrown.
 */
package com.eldetia.common.network

import android.os.Build
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.BaseApp
import com.eldetia.common.ext.getDeviceId
import com.eldetia.common.ext.stringFilterHeadersValue
import com.eldetia.common.user.User
import com.eldetia.common.utils.LogUploadManager
import com.eldetia.common.utils.NetUtil
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import java.io.IOException
import java.util.Locale

/**
 * @Description: 全局请求header拦截器
 */
class HeaderInterceptor : Interceptor {
    companion object {
        /**
         * When non-empty it is sent as sys_change_flow on later requests; an empty value omits
         * that header.
         */
        var changeHeader: String = ""

        /**
         * Rebuilt on every call so token suppliers and TIMESTAMP reflect the moment of the
         * request.
         */
        fun getHeaders(): Map<String, String> {
            return HashMap<String, String>().apply {
                this["Authorization"] = User.tokenSuplier.invoke()
                this["VideoToken"] = User.videoTokenSuplier.invoke()
                this["XTHK-ONLINE-VERSION"] = "9.30.6"
                this["APP-NAME"] = "xthk-platform-android"
                this["APP-VERSION"] = "9.30.6"
                // The compact code from getDeviceCode, "93006" for "9.30.6".
                this["APP-VERSION-NUM"] = getDeviceCode()
                this["APP-DEVICE-UUID"] = getDeviceId()
                this["PLATFORM"] = "android"
                this["XT-CHANNEL"] = "xyxx"
                this["APP-DEVICE-TYPE"] = "android"
                // Manufacturer and model are lowercased and passed through
                // stringFilterHeadersValue before use as header values.
                this["APP-DEVICE-MANUFACTURER"] =
                    Build.MANUFACTURER.lowercase(Locale.getDefault()).stringFilterHeadersValue()
                this["APP-DEVICE-MODEL"] =
                    Build.MODEL.lowercase(Locale.getDefault()).stringFilterHeadersValue()
                this["APP-DEVICE-VERSION"] = Build.VERSION.RELEASE
                this["XT-NETWORK"] = NetUtil.getNetWorkMode()
                this["XT-USER-ID"] = User.userId
                this["XT-STUDENT-ID"] = User.studentId
                this["TIMESTAMP"] = System.currentTimeMillis().toString()
                this["XT-LOGID"] = LogUploadManager.getInstance().traceId
                this["User-Agent"] = BaseApp.CONTEXT.packageName
                if (changeHeader.isNotEmpty()) {
                    this["sys_change_flow"] = changeHeader
                }
            }
        }
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // Captured before proceeding so the error log carries the same trace id the request
        // started with.
        val logId = LogUploadManager.getInstance().traceId
        val headers = getHeaders()
        // addHeader appends rather than replaces, so the existing User-Agent is removed first to
        // leave only the package-name value.
        val builder = chain.request().newBuilder().removeHeader("User-Agent")
        if (headers.isNotEmpty()) {
            headers.entries.forEach {
                builder.addHeader(it.key, it.value)
            }
        }
        val copyRequest = builder.build()
        try {
            val response = chain.proceed(copyRequest)
            if (response.code == 401) {
                // Posted across processes so listeners elsewhere can react to the expired login;
                // the response still continues through the steps below.
                LiveEventBus.get("EVENT_LOGIN_INVALID").postAcrossProcess(true)
            }
            val contentType = response.body?.contentType()
            // string() consumes the body, which is why the response is rebuilt with a new body
            // made from the same text and content type.
            val responseString = response.body?.string()
            LogUploadManager.getInstance().writeHttpInfo(copyRequest, responseString)
            // 401/403 are passed on as 200
            val code = if (response.code == 401 || response.code == 403) {
                200
            } else {
                response.code
            }
            return response.newBuilder()
                .body(responseString!!.toResponseBody(contentType))
                .code(code)
                .build()
        } catch (e: Throwable) {
            // Logs the URL and trace id, then rethrows so OkHttp callers still see the failure.
            LogUploadManager.getInstance()
                .writeHttpError(copyRequest.url.toUri().toString(), logId, e)
            e.printStackTrace()
            throw e
        }
    }
}
