package com.eldetia.common.ext

import android.graphics.Outline
import android.graphics.Paint
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewOutlineProvider
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import arrow.core.Tuple2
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

/**
 * Clips the view to a rectangle with corners of the given dimension resource.
 */
fun View.setViewOutlineProvider(radiusRes: Int) = clipRound(getDimensFromRes(radiusRes))

/**
 * Items change in place, without the fade that would make a refreshed list blink.
 */
fun RecyclerView.clearItemAnimation() {
    itemAnimator = null
}

/**
 * Shows (a) or hides the view by sliding it in from or out to its edge b (a Gravity), ending GONE.
 */
fun View.setVisibleWithAnimation(visibleAndEdge: Tuple2<Boolean, Int>) = slide(visibleAndEdge, View.GONE)

/**
 * As setVisibleWithAnimation, but a hidden view keeps its place (INVISIBLE).
 */
fun View.setInVisibleWithAnimation(visibleAndEdge: Tuple2<Boolean, Int>) = slide(visibleAndEdge, View.INVISIBLE)

private fun View.slide(visibleAndEdge: Tuple2<Boolean, Int>, hidden: Int) {
    val (visible, edge) = visibleAndEdge
    if (visible == (visibility == View.VISIBLE)) return
    val x = when (edge) {
        Gravity.START, Gravity.LEFT, GravityCompat.START -> -1f
        Gravity.END, Gravity.RIGHT, GravityCompat.END -> 1f
        else -> 0f
    }
    val y = when (edge) {
        Gravity.TOP -> -1f
        Gravity.BOTTOM -> 1f
        else -> 0f
    }
    val away = Animation.RELATIVE_TO_SELF
    val move = if (visible) TranslateAnimation(away, x, away, 0f, away, y, away, 0f)
    else TranslateAnimation(away, 0f, away, x, away, 0f, away, y)
    startAnimation(move.apply { duration = 300 })
    visibility = if (visible) View.VISIBLE else hidden
}

/**
 * Calls block with the text after each change.
 */
fun TextView.textChanges(block: (CharSequence) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) = block(s ?: "")
    })
}

/**
 * Calls block with the position of each page that becomes selected.
 */
fun ViewPager.pageSelected(block: (Int) -> Unit) {
    addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) = block(position)
    })
}

/**
 * Underlines the text.
 */
fun TextView.setBottomLine() {
    paint.flags = paint.flags or Paint.UNDERLINE_TEXT_FLAG
    paint.isAntiAlias = true
}

/**
 * Calls onTick on the main thread now and then once a second with the milliseconds left of
 * totalTime seconds, down to 0; without a total it ticks until the returned Job is cancelled.
 */
fun startCountDown(totalTime: Int = Int.MAX_VALUE, onTick: (Long) -> Unit): Job = GlobalScope.launch(Dispatchers.Main) {
    for (left in totalTime downTo 0) {
        onTick(left * 1000L)
        if (left > 0) delay(1000)
    }
}

/**
 * Shrinks the view a little while it is pressed, and back when released; the touch still goes on
 * to the view's own handling (clicks).
 */
fun View.addClickScale(scale: Float = 0.9f) {
    setOnTouchListener { v, event ->
        when (event.actionMasked) {
            android.view.MotionEvent.ACTION_DOWN -> v.animate().scaleX(scale).scaleY(scale).setDuration(100).start()
            android.view.MotionEvent.ACTION_UP, android.view.MotionEvent.ACTION_CANCEL ->
                v.animate().scaleX(1f).scaleY(1f).setDuration(100).start()
        }
        false
    }
}

/** Tells the listener each change of the box's checked state. */
fun android.widget.CompoundButton.checkChanged(listener: (Boolean) -> Unit) = setOnCheckedChangeListener { _, checked -> listener(checked) }

/** The view is shown (VISIBLE). */
fun View.show() {
    visibility = View.VISIBLE
}

/** The view is taken out of the layout (GONE). */
fun View.gone() {
    visibility = View.GONE
}
