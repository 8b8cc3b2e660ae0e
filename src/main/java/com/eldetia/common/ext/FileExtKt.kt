/*
 * Resolves app-specific storage directories for pictures, documents and a cache folder on external
 * storage, creating each one when missing, plus the internal files directory. The external lookups
 * return an empty string when the system gives no directory, so callers must check before building
 * file paths.
 */
package com.eldetia.common.ext

import android.os.Environment
import com.eldetia.common.BaseApp

/**
 * 通用图片下载路径
 */
@Suppress("DEPRECATION")
fun commonImgPath(): String {
    val dir = BaseApp.CONTEXT.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: return ""
    if (!dir.exists()) {
        dir.mkdirs()
    }
    return dir.path
}

/**
 * 通用文档下载路径
 */
@Suppress("DEPRECATION")
fun commonFilePath(): String {
    val dir = BaseApp.CONTEXT.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) ?: return ""
    if (!dir.exists()) {
        dir.mkdirs()
    }
    return dir.path
}

/**
 * 通用私有文件下载路径
 */
fun commonPrivateFilePath(): String {
    return BaseApp.CONTEXT.filesDir.path
}

/**
 * 获取视频缓存路径
 */
fun getVideoCachePath(): String {
    val dir = BaseApp.CONTEXT.getExternalFilesDir("Caches") ?: return ""
    if (!dir.exists()) {
        dir.mkdirs()
    }
    return dir.path
}
