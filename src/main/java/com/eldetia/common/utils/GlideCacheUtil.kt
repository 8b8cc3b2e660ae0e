package com.eldetia.common.utils

import android.content.Context
import com.blankj.utilcode.util.ConvertUtils
import com.bumptech.glide.Glide
import java.io.File

/** Glide's image cache on disk and in memory: its size, and clearing it. */
class GlideCacheUtil private constructor() {
    companion object {
        private val instance = GlideCacheUtil()
        @JvmStatic
        fun getInstance() = instance
    }

    private fun size(f: File?): Long = if (f == null || !f.exists()) 0 else if (f.isDirectory) f.listFiles()!!.sumOf { size(it) } else f.length()

    /** The disk cache's size, e.g. "1.5MB". */
    fun getCacheSize(context: Context): String = ConvertUtils.byte2FitMemorySize(size(Glide.getPhotoCacheDir(context)), 1)

    fun clearImageAllCache(context: Context) {
        Glide.get(context).clearMemory()
        Thread { Glide.get(context).clearDiskCache() }.start()
    }
}
