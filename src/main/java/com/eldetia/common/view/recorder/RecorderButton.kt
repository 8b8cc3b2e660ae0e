/*
 * Custom view that fills its whole bounds with a rounded rectangle and, once started, animates the
 * corner radius down while shrinking its layout size. The first onSizeChanged records the original
 * size and builds the animators. Each frame then changes circleAngle or the layout params, and
 * onDraw redraws with the current size and radius. Clicks and the end of the animation are
 * reported through animationButtonListener.
 */
package com.eldetia.common.view.recorder

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.AnticipateOvershootInterpolator

class RecorderButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    View(context, attrs, defStyleAttr) {

    private var mWidth = -1
    private var mHeight = -1
    private val bgColor = Color.parseColor("#FFd700")
    private val duration = 500L
    private val rectf = RectF()
    private var paint = Paint()
    /**
     * Corner radius in pixels; it starts at half the height, so a square view is drawn as a
     * circle.
     */
    private var circleAngle = 0
    private val animatorSet = AnimatorSet()
    private var animator_circle_to_angle: ValueAnimator? = null
    var animationButtonListener: AnimationButtonListener? = null

    init {
        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true
        paint.color = bgColor
        // A click only notifies the listener; the animation runs only when start is called.
        this.setOnClickListener {
            animationButtonListener?.onClickListener()
        }
        animatorSet.addListener(object : Animator.AnimatorListener {
            // Android also calls onAnimationEnd after a cancel, so stop leads to animationFinish
            // as well.
            override fun onAnimationEnd(animation: Animator) {
                animationButtonListener?.animationFinish()
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {


            }

            override fun onAnimationStart(animation: Animator) {

            }

        })
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Only the first size is kept, because the shrink animation resizes the view and would
        // otherwise replace the full size it scales from.
        if (mWidth < 0 || mHeight < 0) {
            mWidth = w
            mHeight = h
            circleAngle = h / 2
        }
        if (animator_circle_to_angle == null) {
            initAnimation()
        }
    }

    // Morphs the circle into a rounded square while shrinking it to half size
    private fun initAnimation() {
        // For a 200 px tall view the radius goes from 100 to 12 while the size goes from 200 to
        // 100 px.
        animator_circle_to_angle = ValueAnimator.ofInt(mHeight / 2, 12)
            .apply {
                duration = this@RecorderButton.duration
                addUpdateListener { valueAnimator ->
                    circleAngle = valueAnimator.animatedValue as Int
                    invalidate()
                }
            }
        val set2 = ValueAnimator.ofFloat(1f, 0.5f)
            .apply {
                duration = this@RecorderButton.duration
                addUpdateListener { valueAnimator ->
                    val floatValue = valueAnimator.animatedValue as Float
                    // New layout params each frame lead to another onSizeChanged, which the size
                    // guard in onSizeChanged ignores.
                    layoutParams.height = (mHeight * floatValue).toInt()
                    layoutParams.width = (mWidth * floatValue).toInt()
                    requestLayout()
                }
            }
        animatorSet.playTogether(animator_circle_to_angle, set2)
        // The set passes this interpolator to both animators, so values first move slightly
        // backwards and overshoot the end before settling.
        animatorSet.interpolator = AnticipateOvershootInterpolator()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        rectf.left = 0f
        rectf.top = 0f
        rectf.right = width.toFloat()
        rectf.bottom = height.toFloat()
        canvas?.drawRoundRect(rectf, circleAngle.toFloat(), circleAngle.toFloat(), paint)
    }

    fun start() {
        // The set holds animators only after the first onSizeChanged has run initAnimation.
        animatorSet.start()
    }

    fun stop() {
        if (animatorSet.isRunning) {
            animatorSet.cancel()
        }
    }

    interface AnimationButtonListener {
        fun onClickListener()
        fun animationFinish()
    }

}
