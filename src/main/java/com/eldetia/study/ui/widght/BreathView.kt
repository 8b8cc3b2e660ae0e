package com.eldetia.study.ui.widght

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * The "on air" mark before an enterable live lesson's button: start() sets it fading in and out.
 */
class BreathView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

    private var animator: ObjectAnimator? = null

    fun start() {
        if (animator?.isRunning == true) return
        animator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0.3f).apply {
            duration = 800
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            start()
        }
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        super.onDetachedFromWindow()
    }
}
