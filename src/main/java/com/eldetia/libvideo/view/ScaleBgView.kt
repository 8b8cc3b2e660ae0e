/*
 * Draws nothing itself; it only carries the attachScale flag and one AnimatorSet reused for the
 * whole life of the view.
 */
package com.eldetia.libvideo.view

import android.animation.AnimatorSet
import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * 直播区的背景：读书郎平板上发言时由 animatorSet 缩放、移动；attachScale 记下发言的缩放已挂上，
 * 不发言时清掉。
 */
class ScaleBgView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    var attachScale = false

    val animatorSet = AnimatorSet()
}
