/*
 * Exposes a view's layout height as a read-write property so an ObjectAnimator can animate it.
 */
package com.eldetia.libvideo.view

import android.view.View

/**
 * 属性动画用：把 View 的高度包成可读写的属性，ObjectAnimator 按名字（"height"）调用
 */
class ViewWrapper(private val view: View) {

    var height: Int
        get() = view.layoutParams.height
        set(value) {
            view.layoutParams = view.layoutParams.apply { height = value }
        }
}
