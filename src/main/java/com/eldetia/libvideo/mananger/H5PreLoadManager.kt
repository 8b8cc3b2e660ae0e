/*
 * getH5PreResource queues each page URL that has no cached file, and downLoad later drains that
 * queue on an IO coroutine and stores each page under a name derived from its URL. The pending set
 * is the state the two share, always locked on itself. A page is only served locally after a
 * downLoad that followed its first lookup.
 */
package com.eldetia.libvideo.mananger

import com.eldetia.common.BaseApp
import com.eldetia.common.ext.logi
import com.eldetia.libvideo.entity.ReplayEventData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.security.MessageDigest

/**
 * H5互动课件预加载：课堂里出现过的H5页面记下来，downLoad 时存到本地，之后再出现时用本地文件打开，
 * 没有存好的仍走线上地址。
 */
class H5PreLoadManager private constructor() {
    companion object {
        /**
         * One eager instance, and getInstance always returns it.
         */
        private val instance = H5PreLoadManager()

        fun getInstance(): H5PreLoadManager = instance
    }

    private val client by lazy { OkHttpClient() }

    /** 待下载的页面地址 */
    private val pending = LinkedHashSet<String>()

    private val dir get() = File(BaseApp.CONTEXT.cacheDir, "h5_preload")

    private fun fileOf(url: String): File {
        // The file name is the URL's MD5 in lowercase hex, so the same URL always maps to the same
        // file.
        val md5 = MessageDigest.getInstance("MD5").digest(url.toByteArray()).joinToString("") { "%02x".format(it) }
        return File(dir, "$md5.html")
    }

    /**
     * 下载记下的页面，已存过的跳过
     */
    fun downLoad() {
        // The queue is copied and emptied under the lock, so URLs added during the download wait
        // for the next call.
        val urls = synchronized(pending) { pending.toList().also { pending.clear() } }
        if (urls.isEmpty()) return
        GlobalScope.launch(Dispatchers.IO) {
            dir.mkdirs()
            urls.filterNot { fileOf(it).exists() }.forEach { url ->
                try {
                    client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                        val body = response.body
                        if (response.isSuccessful && body != null) {
                            // Writing to a temporary name and then renaming means the final file
                            // only appears once it is complete, so exists() never sees a
                            // half-written page.
                            val tmp = File(dir, fileOf(url).name + ".tmp")
                            tmp.writeBytes(body.bytes())
                            tmp.renameTo(fileOf(url))
                        }
                    }
                } catch (e: Throwable) {
                    logi { "H5PreLoad failed: $url $e" }
                    // Only thrown errors queue the URL again; a non-successful response is
                    // dropped.
                    synchronized(pending) { pending.add(url) }
                }
            }
        }
    }

    /**
     * 互动页面的地址：已预加载的返回本地文件，否则返回线上地址，并记下待下次下载
     */
    fun getH5PreResource(data: ReplayEventData): String {
        val url = data.h5Url
        // An empty URL is returned as it is and never queued.
        if (url.isEmpty()) return url
        val file = fileOf(url)
        if (file.exists()) return "file://" + file.absolutePath
        // The set keeps one entry per URL, however often it is looked up.
        synchronized(pending) { pending.add(url) }
        return url
    }
}
