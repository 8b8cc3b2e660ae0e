package com.eldetia.common.utils.download

import android.os.Handler
import android.os.Looper
import com.eldetia.common.BaseApp
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException

/**
 * Downloads a file and reports each step to the callback on the main thread: Pending, Started,
 * Downloading, then Success with the file, Faild, or Paused when the returned function stops it.
 */
object DownloadUtil {
    private val client by lazy { OkHttpClient() }
    private val main = Handler(Looper.getMainLooper())

    /**
     * [path] is a folder (the file keeps the URL's name) or the file to write; without it the file
     * goes to the app's cache folder.
     */
    fun downloadFile(url: String, path: String? = null, callback: (Status) -> Unit): () -> Unit {
        val target = File(path ?: BaseApp.CONTEXT.cacheDir.path).let {
            if (it.isDirectory) File(it, url.substringBefore('?').substringAfterLast('/')) else it
        }
        val call = client.newCall(Request.Builder().url(url).build())
        callback(Status.Pending)
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                main.post { callback(if (call.isCanceled()) Status.Paused else Status.Faild) }
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    val body = it.body
                    if (!it.isSuccessful || body == null) return onFailure(call, IOException("HTTP ${it.code}"))
                    main.post { callback(Status.Started) }
                    try {
                        target.parentFile?.mkdirs()
                        val total = body.contentLength()
                        var done = 0L
                        target.outputStream().use { out ->
                            val input = body.byteStream()
                            val buffer = ByteArray(8192)
                            while (true) {
                                val n = input.read(buffer)
                                if (n < 0) break
                                out.write(buffer, 0, n)
                                done += n
                                val progress = done
                                main.post { callback(Status.Downloading(progress, total)) }
                            }
                        }
                        main.post { callback(Status.Success(target)) }
                    } catch (e: IOException) {
                        onFailure(call, e)
                    }
                }
            }
        })
        return { call.cancel() }
    }

    fun downloadFile(url: String, file: File, callback: (Status) -> Unit) = downloadFile(url, file.path, callback)
}
