/*
 * Loads a local file or a URL into an ImageView through Glide, skipping the load when the view's
 * context is a destroyed Activity.
 */
package com.eldetia.libvideo.utils

import android.app.Activity
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import java.io.File

/**
 * 加载本地图片，拉伸铺满 imageView
 */
fun File.loadImgFromSdWithFill(imageView: ImageView) {
    // Glide rejects loads for a destroyed Activity. Contexts that are not an Activity pass through
    // unchecked.
    if ((imageView.context as? Activity)?.isDestroyed == true) return
    imageView.scaleType = ImageView.ScaleType.FIT_XY
    Glide.with(imageView).load(Uri.fromFile(this)).into(imageView)
}

/**
 * 加载网络图片，完整显示在 imageView 中间
 */
fun String?.loadImgWithCenterInside(imageView: ImageView) {
    if ((imageView.context as? Activity)?.isDestroyed == true) return
    Glide.with(imageView).load(this).apply(RequestOptions().centerInside()).into(imageView)
}
