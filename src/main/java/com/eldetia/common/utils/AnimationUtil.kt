package com.eldetia.common.utils

import android.view.View
import android.view.animation.Animation

/**
 * An animation's listener that runs endAction when it ends.
 */
class AnimationCallback(private val endAction: () -> Unit = {}) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {}

    override fun onAnimationEnd(animation: Animation?) = endAction()

    override fun onAnimationRepeat(animation: Animation?) {}
}

/**
 * Moves the view to the translation (x, y) from its laid-out spot; with isBy, by (x, y) from where it is.
 */
fun View.startTransitionAnimator(x: Float, y: Float, isBy: Boolean) {
    if (isBy) animate().translationXBy(x).translationYBy(y).start() else animate().translationX(x).translationY(y).start()
}
