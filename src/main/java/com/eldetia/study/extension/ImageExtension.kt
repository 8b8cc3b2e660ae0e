package com.eldetia.study.extension

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Loads the picked pictures at a size fit to send (the long side at most 1080 px), writes each as a
 * JPEG in the cache, and hands the files' paths to [callback] on the main thread. A picture that
 * can't be read is left out.
 */
fun List<Uri>.loadSize(activity: FragmentActivity, callback: (List<String>) -> Unit) {
    val uris = toList()
    activity.lifecycleScope.launch {
        val paths = withContext(Dispatchers.IO) {
            uris.mapIndexedNotNull { i, uri ->
                val resolver = activity.contentResolver
                val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                runCatching { resolver.openInputStream(uri) }.getOrNull()?.use { BitmapFactory.decodeStream(it, null, bounds) }
                var sample = 1
                while (maxOf(bounds.outWidth, bounds.outHeight) / sample > 1080) sample *= 2
                val bitmap = runCatching { resolver.openInputStream(uri) }.getOrNull()?.use {
                    BitmapFactory.decodeStream(it, null, BitmapFactory.Options().apply { inSampleSize = sample })
                } ?: return@mapIndexedNotNull null
                val file = File(activity.cacheDir, "pick_${System.currentTimeMillis()}_$i.jpg")
                file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }
                file.absolutePath
            }
        }
        callback(paths)
    }
}

/** A picture (or a video's first frame) at url into view. */
fun imageUrl(url: String, view: android.widget.ImageView) {
    com.bumptech.glide.Glide.with(view).load(url).into(view)
}
