/*
 * Builder gathers the layout, shimmer flag, angle and duration, and its show creates the screen
 * and shows it in one step. show and hide swap two children of the same parent, with isShow and
 * skeleton tracking which one is in place. ShimmerLayout wraps the inflated layout and redraws on
 * each animator tick.
 */
package com.ixtatro.lib_skeleton.skeleton

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * Puts the inflated skeleton layout where the view stands in its parent (same index and layout
 * params) and puts the view back on hide; with shimmer, a light band tilted by angle sweeps over
 * the skeleton once every duration ms.
 */
class ViewSkeletonScreen private constructor(
    private val view: View,
    private val layoutId: Int,
    private val shimmer: Boolean,
    private val angle: Int,
    private val duration: Int
) : SkeletonScreen {
    var isShow = false
        private set
    private var skeleton: View? = null

    override fun show() {
        // Without a parent there is nowhere to swap into, so show does nothing and isShow stays
        // false.
        val parent = view.parent as? ViewGroup ?: return
        if (isShow) return
        // The layout is inflated against parent without being attached, so its root gets layout
        // params from that parent; those are then replaced by the view's own params.
        val content = LayoutInflater.from(view.context).inflate(layoutId, parent, false)
        val shown = if (shimmer) ShimmerLayout(view.context, angle, duration).apply { addView(content) } else content
        // The index is read before removeView, because removing the view shifts the children after
        // it.
        val index = parent.indexOfChild(view)
        parent.removeView(view)
        parent.addView(shown, index, view.layoutParams)
        skeleton = shown
        isShow = true
    }

    override fun hide() {
        val shown = skeleton ?: return
        // hide works from the skeleton's current parent; if the skeleton has been detached,
        // nothing changes, including isShow.
        val parent = shown.parent as? ViewGroup ?: return
        (shown as? ShimmerLayout)?.stop()
        val index = parent.indexOfChild(shown)
        parent.removeView(shown)
        parent.addView(view, index, view.layoutParams)
        skeleton = null
        isShow = false
    }

    class Builder(private val view: View) {
        private var layoutId = 0
        private var shimmer = true
        private var angle = 20
        private var duration = 1000

        fun load(layoutId: Int) = apply { this.layoutId = layoutId }
        fun shimmer(shimmer: Boolean) = apply { this.shimmer = shimmer }
        fun angle(angle: Int) = apply { this.angle = angle }
        fun duration(duration: Int) = apply { this.duration = duration }

        fun show(): ViewSkeletonScreen = ViewSkeletonScreen(view, layoutId, shimmer, angle, duration).also { it.show() }
    }

    private class ShimmerLayout(context: Context, private val angle: Int, duration: Int) : FrameLayout(context) {
        private val paint = Paint()
        private var progress = 0f
        /**
         * The animator starts at construction. onAttachedToWindow starts it again only if it has
         * been cancelled, for example by a detach.
         */
        private val animator = ValueAnimator.ofFloat(0f, 1f).apply {
            this.duration = duration.toLong()
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener { progress = it.animatedValue as Float; invalidate() }
            start()
        }

        init {
            setWillNotDraw(false)
        }

        fun stop() = animator.cancel()

        override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            if (!animator.isStarted) animator.start()
        }

        override fun onDetachedFromWindow() {
            animator.cancel()
            super.onDetachedFromWindow()
        }

        override fun dispatchDraw(canvas: Canvas) {
            super.dispatchDraw(canvas)
            // With width 300, the band is 100 wide, and x runs from -100 at progress 0, just off
            // the left edge, to 300 at progress 1, just off the right edge.
            val band = width / 3f
            val x = -band + (width + band) * progress
            paint.shader = LinearGradient(x, 0f, x + band, 0f,
                intArrayOf(Color.TRANSPARENT, 0x66FFFFFF, Color.TRANSPARENT), null, Shader.TileMode.CLAMP)
            canvas.save()
            canvas.rotate(angle.toFloat(), width / 2f, height / 2f)
            // The rectangle spans three times the view in each direction, so after rotating about
            // the centre it still covers every corner.
            canvas.drawRect(-width.toFloat(), -height.toFloat(), 2f * width, 2f * height, paint)
            canvas.restore()
        }
    }
}
