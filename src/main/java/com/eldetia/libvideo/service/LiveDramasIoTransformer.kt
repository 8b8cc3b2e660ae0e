/*
 * Maps a drama ID to its downloaded audio (.mp3) and animation (.svga) files in one app-private
 * directory, which is created again each time parentPath is read. The lookups return null when no
 * regular file exists at that name.
 */
package com.eldetia.libvideo.service

import android.net.Uri
import com.eldetia.common.BaseApp
import java.io.File

/**
 * 课堂特效的本地文件：下载的音频存为 <特效ID>.mp3，动效存为 <特效ID>.svga，都在 parentPath 下。
 */
object LiveDramasIoTransformer {
    /**
     * 特效文件的目录（不存在时先建好，下载时按目录存放）
     */
    val parentPath: String
        get() = File(BaseApp.CONTEXT.filesDir, "live_dramas").apply { mkdirs() }.path

    /**
     * 已下载的音频，没有时为null
     */
    fun getAudioUri(dramaId: String): Uri? =
        File(parentPath, "$dramaId.mp3").takeIf { it.isFile }?.let { Uri.fromFile(it) }

    /**
     * 已下载的动效文件，没有时为null
     */
    fun getGifUri(dramaId: String): File? = File(parentPath, "$dramaId.svga").takeIf { it.isFile }

    /**
     * 动效解析的缓存key
     */
    fun gifRule(dramaId: String): String = "live_drama_$dramaId"
}

/**
 * The message comes back as a lambda, so the string is built only when it is invoked.
 */
internal fun playVideoLog(uri: Uri): () -> String = { "playVideo: $uri" }

internal fun playAssetsMediaLog(assets: String): () -> String = { "playAssetsMedia: $assets" }
