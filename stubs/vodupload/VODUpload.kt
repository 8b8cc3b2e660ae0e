/*
 * Stand-in for Aliyun's VOD upload SDK (com.alibaba.sdk.android.vod.upload, not served): no VOD
 * service here. A started upload asks for its auth and address (onUploadStarted), reads the
 * address as VOD hands it over (Base64 of {"Endpoint", "Bucket", "FileName"}) and puts the file
 * there with one HTTP PUT, which the backend replacement's store keeps; then it reports success
 * (or failure, with the HTTP status or the exception's message).
 */
package com.alibaba.sdk.android.vod.upload

import android.content.Context
import android.util.Base64
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo
import com.alibaba.sdk.android.vod.upload.model.VodInfo
import org.json.JSONObject
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

abstract class VODUploadCallback {
    open fun onUploadSucceed(info: UploadFileInfo) {}
    open fun onUploadFailed(info: UploadFileInfo, code: String, message: String) {}
    open fun onUploadProgress(info: UploadFileInfo, uploadedSize: Long, totalSize: Long) {}
    open fun onUploadTokenExpired() {}
    open fun onUploadRetry(code: String, message: String) {}
    open fun onUploadRetryResume() {}
    open fun onUploadStarted(uploadFileInfo: UploadFileInfo) {}
}

class VODUploadClientImpl(context: Context) {
    private var callback: VODUploadCallback? = null
    private val files = ArrayList<UploadFileInfo>()
    @Volatile private var stopped = false

    fun setTranscodeMode(transcode: Boolean) {}
    fun init(callback: VODUploadCallback) { this.callback = callback }
    fun addFile(filePath: String, vodInfo: VodInfo) { files += UploadFileInfo(filePath, vodInfo) }
    fun setUploadAuthAndAddress(info: UploadFileInfo, uploadAuth: String, uploadAddress: String) {
        info.auth = uploadAuth
        info.address = uploadAddress
    }
    fun resumeWithAuth(uploadAuth: String) {}
    fun stop() { stopped = true }
    fun cancelFile(index: Int) { stopped = true }

    fun start() {
        val cb = callback ?: return
        Thread {
            for (info in files) {
                if (stopped) return@Thread
                cb.onUploadStarted(info)
                try {
                    val address = JSONObject(String(Base64.decode(info.address ?: "", Base64.DEFAULT)))
                    val bytes = File(info.filePath).readBytes()
                    val conn = URL(address.getString("Endpoint").trimEnd('/') + "/" + address.getString("FileName")).openConnection() as HttpURLConnection
                    conn.requestMethod = "PUT"
                    conn.doOutput = true
                    conn.outputStream.use { it.write(bytes) }
                    val status = conn.responseCode
                    conn.disconnect()
                    if (status / 100 != 2) {
                        cb.onUploadFailed(info, "$status", "HTTP $status")
                        continue
                    }
                    cb.onUploadProgress(info, bytes.size.toLong(), bytes.size.toLong())
                    cb.onUploadSucceed(info)
                } catch (e: Exception) {
                    cb.onUploadFailed(info, "UploadError", "${e.message}")
                }
            }
        }.start()
    }
}
