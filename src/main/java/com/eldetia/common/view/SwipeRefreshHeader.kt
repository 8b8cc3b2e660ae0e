/*
 * Draws a three-dot pull-to-refresh header for SmartRefreshLayout, built from an inflated layout
 * whose three dot views are moved only through their ConstraintLayout margins and alpha. While the
 * user drags, onMoving spreads the outer dots apart and fades all three in. Once refreshing
 * starts, one repeating ValueAnimator makes the dots bounce vertically in a staggered wave.
 * onFinish only raises a flag, and the update listener stops the loop once the dots are back at
 * rest. initAnim puts every dot back at its base top margin.
 */
package com.eldetia.common.view

import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.constant.SpinnerStyle
import com.eldetia.common.R
import com.eldetia.common.ext.getColorFromRes
import com.eldetia.common.ext.getDimensFromRes
import kotlin.math.PI
import kotlin.math.sin

class SwipeRefreshHeader @JvmOverloads constructor(
    context: Context,
    attrs : AttributeSet? = null,
    defStyleAttr : Int = 0
) : LinearLayout(context, attrs, defStyleAttr) , RefreshHeader {

    /**
     * Largest sideways gap, reached when the drag ratio in onMoving hits 1.
     */
    private val mXDistance = getDimensFromRes(R.dimen.dp_10)
    /**
     * Peak vertical bounce of a dot, above or below its base margin.
     */
    private val mYDistance = getDimensFromRes(R.dimen.dp_4).toFloat()
    /**
     * Last animation fraction written by the evaluator on each frame, read by the update listener
     * to size mLength.
     */
    var mInput : Float = 0f
    private var isFinished : Boolean = false

    /**
     * Extra finish delay in milliseconds, recomputed on every animation frame and added to the 500
     * returned by onFinish.
     */
    private var mLength : Int = 200 // 间隔

    private val mInitAlpha = 0.2F // 最小透明度 0～1
    private val mDuration = 1000L  // 动画时长

    private var isShowSlogan: Boolean = false // 是否显示底部文案
    private var rootBackGround = 0 // 背景色
    private var tintColor = 0

    /**
     * Drag offset below which onMoving keeps the drag ratio at 0.
     */
    private var mYStart = 0F
    /**
     * Base top margin of every dot; it is larger when the slogan is shown.
     */
    private var mBaseY = 0

    // 控件
    private lateinit var mRootView : View
    private lateinit var mViewLeft : View
    private lateinit var mViewRight : View
    private lateinit var mViewCenter : View

    init {
        // The attribute array is recycled in finally, so it is released even if reading a value
        // throws.
        val array = context.obtainStyledAttributes(attrs,  R.styleable.SwipeRefreshHeader, defStyleAttr, 0)
        try {
            isShowSlogan = array.getBoolean(R.styleable.SwipeRefreshHeader_isShowSlogan, false)
            rootBackGround = array.getColor(R.styleable.SwipeRefreshHeader_rootBackGround, getColorFromRes(R.color.color_f8f9fb))
            // A default of 0 means "no tint", and the check below then leaves the layout's own dot
            // backgrounds untouched.
            tintColor = array.getColor(R.styleable.SwipeRefreshHeader_dotTintColor, 0)
        } finally {
            array.recycle()
        }

        mYStart = getDimensFromRes(R.dimen.dp_22).toFloat() // 从第几单位位置开始移动
        mBaseY = getDimensFromRes(if (isShowSlogan) R.dimen.dp_84 else R.dimen.dp_20) // 根据是否存在文案确定起始高度
        // 充气布局
        mRootView = LayoutInflater.from(context).inflate(R.layout.layout_xthk_refresh_header, this, true)
        mRootView.findViewById<View>(R.id.root).setBackgroundColor(rootBackGround)
        mViewLeft = mRootView.findViewById(R.id.viewLeft)
        mViewRight = mRootView.findViewById(R.id.viewRight)
        mViewCenter = mRootView.findViewById(R.id.viewCenter)

        // 设置点点颜色
        if (tintColor != 0) {
            setDotTint(mViewLeft)
            setDotTint(mViewCenter)
            setDotTint(mViewRight)
        }
    }

    /**
     * 设置点tint
     */
    private fun setDotTint(view : View){
        view.backgroundTintList = ColorStateList.valueOf(tintColor)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // 设置总高度
        val rootLayoutParams = mRootView.layoutParams
        // Total header height follows the slogan flag: 108 units with it, 44 without.
        rootLayoutParams.height = getDimensFromRes(if (isShowSlogan) R.dimen.dp_108 else R.dimen.dp_44)
        mRootView.layoutParams = rootLayoutParams

        val layoutParamsLeft = mViewLeft.layoutParams as ConstraintLayout.LayoutParams
        layoutParamsLeft.topMargin = mBaseY
        mViewLeft.layoutParams = layoutParamsLeft

        val layoutParamsCenter = mViewCenter.layoutParams as ConstraintLayout.LayoutParams
        layoutParamsCenter.topMargin = mBaseY
        mViewCenter.layoutParams = layoutParamsCenter

        val layoutParamsRight = mViewRight.layoutParams as ConstraintLayout.LayoutParams
        layoutParamsRight.topMargin = mBaseY
        mViewRight.layoutParams = layoutParamsRight
    }

    override fun onDetachedFromWindow() {
        // Raises the finished flag so a running loop stops at its next rest point; the parent must
        // be a RefreshLayout for this cast.
        onFinish(getParent() as RefreshLayout, true)
        super.onDetachedFromWindow()
    }

    override fun getView(): View {
        return this
    }

    override fun getSpinnerStyle(): SpinnerStyle {
        // Translate style moves the header with the pulled content instead of stretching it.
        return SpinnerStyle.Translate
    }

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {}

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        // The dots are not stopped here; the update listener checks this flag and cancels once the
        // dots are at rest.
        isFinished = true
        // The layout waits this many milliseconds before closing. For example, if the last
        // fraction was 0.2, mLength is (0.5 − 0.2) × 500 = 150, so 650 is returned.
        return 500 + mLength
    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {

    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
        // Cancels any earlier run and resets the margins and stagger flags before a fresh loop.
        initAnim()
        isFinished = false
        animLeft.duration = mDuration
        animLeft.repeatMode = ValueAnimator.RESTART
        animLeft.repeatCount = ValueAnimator.INFINITE
        animLeft.interpolator = LinearInterpolator()
        var lastLeftValue : Float = -1F
        // Clears listeners from earlier refreshes so each frame runs exactly one listener.
        animLeft.removeAllUpdateListeners()
        animLeft.addUpdateListener {
            val fraction = it.animatedValue as PointFraction

            // Past the middle of a cycle the left dot is already still, so no extra wait is
            // needed.
            mLength = if (mInput >= 0.5F) 0 else ((0.5F - mInput) * 500).toInt()

            val layoutParamsLeft = mViewLeft.layoutParams as ConstraintLayout.LayoutParams
            layoutParamsLeft.topMargin = mBaseY + fraction.leftF.toInt()
            mViewLeft.layoutParams = layoutParamsLeft

            val layoutParamsCenter = mViewCenter.layoutParams as ConstraintLayout.LayoutParams
            layoutParamsCenter.topMargin = mBaseY + fraction.centerF.toInt()
            mViewCenter.layoutParams = layoutParamsCenter

            val layoutParamsRight = mViewRight.layoutParams as ConstraintLayout.LayoutParams
            layoutParamsRight.topMargin = mBaseY + fraction.rightF.toInt()
            mViewRight.layoutParams = layoutParamsRight

            // Despite its name, lastLeftValue holds the previous frame's right-dot offset. The
            // loop stops only after finishing, and only when the right dot, the last in the wave,
            // has been at 0 on two frames in a row.
            if (isFinished && lastLeftValue == 0f && fraction.rightF == 0f) {
                animLeft.pause()
                animLeft.cancel()
            }
            lastLeftValue = fraction.rightF
        }
        animLeft.start()
    }

    override fun setPrimaryColors(vararg colors: Int) {

    }

    override fun onStateChanged(
        refreshLayout: RefreshLayout,
        oldState: RefreshState,
        newState: RefreshState
    ) {
        // Resets the dots when the header returns to idle after a finished refresh.
        if (newState == RefreshState.None && oldState == RefreshState.RefreshFinish) {
            initAnim()
        }
    }

    /**
     * 初试化状态
     */
    private fun initAnim(){
        // Re-enables the one-time stagger delays for the middle and right dots.
        firstCenter = true
        firstRight = true
        animLeft.cancel()
        val layoutParamsLeft = mViewLeft.layoutParams as ConstraintLayout.LayoutParams
        layoutParamsLeft.topMargin = mBaseY
        mViewLeft.layoutParams = layoutParamsLeft

        val layoutParamsCenter = mViewCenter.layoutParams as ConstraintLayout.LayoutParams
        layoutParamsCenter.topMargin = mBaseY
        mViewCenter.layoutParams = layoutParamsCenter

        val layoutParamsRight = mViewRight.layoutParams as ConstraintLayout.LayoutParams
        layoutParamsRight.topMargin = mBaseY
        mViewRight.layoutParams = layoutParamsRight
    }

    override fun onMoving(
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        height: Int,
        maxDragHeight: Int
    ) {
        val newOffset = offset.toFloat()
        // Maps the offset past mYStart onto the remaining height. With mYStart 22, height 44 and
        // offset 33, input is 11 / 22 = 0.5.
        val input : Float = if (newOffset <= mYStart) 0F else (newOffset - mYStart) / (height - mYStart)
        // Over-pulling past the header height is capped at 1, so the spread and alpha stop
        // growing.
        val realRatio = input.coerceAtMost(1F)

        val layoutParamsLeft = mViewLeft.layoutParams as ConstraintLayout.LayoutParams
        layoutParamsLeft.marginEnd = (realRatio * mXDistance).toInt()
        mViewLeft.layoutParams = layoutParamsLeft

        val layoutParamsRight = mViewRight.layoutParams as ConstraintLayout.LayoutParams
        layoutParamsRight.marginStart = (realRatio * mXDistance).toInt()
        mViewRight.layoutParams = layoutParamsRight

        // Alpha rises linearly from 0.2 to 1. At ratio 0.5 it is 0.2 + 0.8 × 0.5 = 0.6.
        val alpha = mInitAlpha + (1 - mInitAlpha) * realRatio
        mViewLeft.alpha = alpha
        mViewCenter.alpha = alpha
        mViewRight.alpha = alpha
    }

    /**
     * This property is initialized after the init block, so it must only be used from callbacks
     * that run after construction.
     */
    private val animLeft : ValueAnimator = ValueAnimator.ofObject(
        MyTypeEvaluator(),
        PointFraction(0F, 0F, 0F),
        PointFraction(1F, 1F, 1F)
    )

    var firstCenter : Boolean = true // 中间点第一次才延迟
    var firstRight : Boolean = true // 右边点第一次才延迟
    val centerDelay = 0.1F // 起始滑动比例
    val rightDelay = 0.2F // 起始滑动比例

    /**
     * Computes all three dot offsets from the single animator fraction; it also writes mInput and
     * clears the first-run flags as a side effect.
     */
    inner class MyTypeEvaluator : TypeEvaluator<PointFraction> {
        override fun evaluate(
            fraction: Float,
            p1: PointFraction,
            p2: PointFraction
        ): PointFraction {
            mInput = fraction

            // During the first half of each cycle, sin(4πf) completes one full period. At f =
            // 0.125 the offset is −mYDistance (the dot moves up), at f = 0.375 it is +mYDistance,
            // and it is 0 from 0.5 on.
            val leftF : Float = if (fraction >= 0.5F) 0F else (mYDistance  * (0 - sin(2 * PI * 2 * fraction))).toFloat()

            val centerF : Float = if (firstCenter && fraction < centerDelay) {
                0F
            } else { // 保证即便滑出去再滑回来，也是例如0.8再延迟，而不是后面跳到0时再延迟
                firstCenter = false
                // Shifts the same wave 0.1 later. A fraction below 0.1 gives a negative input and
                // so a 0 offset, and the middle dot rests once its shifted input reaches 0.5.
                val newInput = fraction - centerDelay
                if (newInput < 0F || newInput >= 0.5F) 0F else (mYDistance * (0 - sin(2 * PI * 2 * newInput))).toFloat()
            }

            val rightF : Float = if (firstRight && fraction < rightDelay) {
                0F
            } else {
                firstRight = false
                // The right dot follows the same wave 0.2 later, so it is the last to return to 0,
                // at fraction 0.7.
                val newInput = fraction - rightDelay
                if (newInput < 0F || newInput >= 0.5F) 0F else (mYDistance * (0 - sin(2 * PI * 2 * newInput))).toFloat()
            }

            return PointFraction(leftF, centerF, rightF)
        }
    }

    /**
     * Holds the top-margin offsets in pixels for the left, middle and right dots; the animator's
     * start and end values are only placeholders for the evaluator.
     */
    data class PointFraction(
        var leftF: Float = 0f,
        var centerF: Float = 0f,
        var rightF: Float = 0f
    )
}
