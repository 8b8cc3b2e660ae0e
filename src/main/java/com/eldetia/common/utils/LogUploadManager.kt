package com.eldetia.common.utils

import com.blankj.utilcode.util.ThreadUtils
import com.eldetia.common.BaseApp
import com.eldetia.common.network.api
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * The app's own log: one file a day under files/log, with the http calls and the events that the
 * screens write; traceId marks this run of the app in every request (XT-LOGID).
 */
class LogUploadManager private constructor() {
    companion object {
        @JvmField
        val instance = LogUploadManager()

        fun getInstance(): LogUploadManager = instance
    }

    val traceId: String = UUID.randomUUID().toString()

    private val logDir get() = File(BaseApp.CONTEXT.filesDir, "log")

    private fun todayFile() = File(logDir, SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date()) + ".log")

    private fun write(line: String) {
        synchronized(this) {
            logDir.mkdirs()
            val time = SimpleDateFormat("HH:mm:ss.SSS", Locale.CHINA).format(Date())
            todayFile().appendText("$time $line\n")
        }
    }

    fun writeHttpInfo(request: Request, response: String?) {
        write("HTTP ${request.method} ${request.url} -> $response")
    }

    fun writeHttpError(url: String, logId: String, e: Throwable) {
        write("HTTP_ERROR $url logId=$logId $e")
    }

    fun writeEvent(event: String) {
        write("EVENT $event")
    }

    fun writeUniAppMessage(msg: String) {
        write("UNIAPP $msg")
    }

    fun writeAliPlayerLogToSdCard(line: String) {
        write("PLAYER $line")
    }

    /** Drops the log files of the days before today. */
    fun deleteBeforeToday() {
        logDir.listFiles()?.filter { it.name < todayFile().name }?.forEach { it.delete() }
    }

    fun isHaveLog(): Boolean = todayFile().exists()

    /**
     * Sends today's log to the backend; listener hears, on the main thread, whether it arrived.
     */
    fun uploadTodayLog(listener: (isSuccess: Boolean) -> Unit) {
        val file = todayFile()
        GlobalScope.launch(Dispatchers.IO) {
            val ok = file.exists() && runCatching {
                api.uploadClientLog(file.asRequestBody("text/plain".toMediaType())).isSuccess()
            }.getOrDefault(false)
            ThreadUtils.runOnUiThread { listener(ok) }
        }
    }

    /** 课堂页面打开：它们的日志要上传 */
    @Volatile
    var enableUpload = false
}
