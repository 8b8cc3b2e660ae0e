/*
 * Stand-in for Luban 1.1.8 (top.zibin.luban), the image compressor, which no registry here serves:
 * pictures over the ignoreBy size (in KB) are scaled so the long side is at most 1280 px and written
 * as JPEG at quality 60 into the cache; smaller ones are returned as they are.
 */
package top.zibin.luban

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileOutputStream

class Luban private constructor(private val builder: Builder) {

    class Builder internal constructor(private val context: Context?) {
        internal val files = ArrayList<File>()
        internal var ignoreBy = 100

        fun load(file: File) = apply { files.add(file) }

        fun ignoreBy(size: Int) = apply { ignoreBy = size }

        fun get(): List<File> = Luban(this).compressAll(context)
    }

    private fun compressAll(context: Context?): List<File> = builder.files.map { compress(context, it) }

    private fun compress(context: Context?, file: File): File {
        if (file.length() <= builder.ignoreBy * 1024L || context == null) return file
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.path, bounds)
        var sample = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / sample > 1280) sample *= 2
        val bitmap = BitmapFactory.decodeFile(file.path, BitmapFactory.Options().apply { inSampleSize = sample })
            ?: return file
        val dir = File(context.cacheDir, "luban_disk_cache").apply { mkdirs() }
        val out = File(dir, "${System.currentTimeMillis()}.jpg")
        FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 60, it) }
        bitmap.recycle()
        return out
    }

    companion object {
        @JvmStatic
        fun with(context: Context?) = Builder(context)
    }
}
