package com.eldetia.study.helper

import android.widget.ImageView
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.eldetia.common.utils.GlideApp

/**
 * Glide loading for the study pages.
 */
object GlideApps {
    /**
     * Loads url into imageView with corners rounded by radius pixels.
     */
    fun loadImage(imageView: ImageView, url: String?, radius: Int) {
        GlideApp.with(imageView).load(url)
            .apply(RequestOptions.bitmapTransform(RoundedCorners(radius)))
            .into(imageView)
    }
}
