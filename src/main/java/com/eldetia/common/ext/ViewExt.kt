package com.eldetia.common.ext

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Clips the view to a rectangle with corners of the given radius in pixels.
 */
fun View.clipRound(radius: Int) {
    outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            outline.setRoundRect(0, 0, view.width, view.height, radius.toFloat())
        }
    }
    clipToOutline = true
}

/**
 * Turns the view round its centre once a second until its animation is cleared.
 */
fun View.startRotateAnimation() {
    startAnimation(RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
        duration = 1000
        repeatCount = Animation.INFINITE
        interpolator = LinearInterpolator()
    })
}

/**
 * Runs listener on the main thread after time ms, unless the returned Job is cancelled first.
 */
fun startTimer(time: Long, listener: () -> Unit): Job = GlobalScope.launch(Dispatchers.Main) {
    delay(time)
    listener()
}
