package com.eldetia.common.view.player

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.eldetia.common.view.player.event.GestureEvent

/**
 * The players' touch layer (mGestureView in their layouts): it holds the video view and reports
 * the gestures made over it: a single tap, or a double tap.
 */
class PlayerGestureView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private var listener: ((GestureEvent) -> Unit)? = null
    /** The video's length in milliseconds, as a property too (CourseDetailPlayer sets it so). */
    var duration = 0L
        @JvmName("putDuration") set

    private val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent) = true

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            listener?.invoke(GestureEvent.GestureClickEvent(true))
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            listener?.invoke(GestureEvent.GestureClickEvent(false))
            return true
        }
    })

    fun addVideoView(view: View) = addView(view, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

    fun registerEvent(listener: (GestureEvent) -> Unit) {
        this.listener = listener
    }

    /** The video's length in milliseconds, the range a seek gesture covers. */
    fun setDuration(duration: Long) {
        this.duration = duration
    }

    override fun onTouchEvent(event: MotionEvent) = isEnabled && detector.onTouchEvent(event)

    /** Gestures are reported only while enabled: the players enable them once the video is prepared. */
    fun setEnable(enable: Boolean) {
        isEnabled = enable
    }
}
