/*
 * Turns touches into single and double taps through a GestureDetector and passes them to one
 * GestureListener; each setOnGestureListener call replaces the previous listener.
 */
package com.eldetia.common.view.player.gesture

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

/**
 * The touch layer over a player's video: it reports the taps made on it to its listener.
 */
class GestureView(context: Context) : View(context) {
    interface GestureListener {
        fun onSingleTap()

        fun onDoubleTap()
    }

    private var listener: GestureListener? = null

    private val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // Claiming the down event lets the detector receive the rest of the gesture.
        override fun onDown(e: MotionEvent) = true

        // Fires only once the double-tap timeout passes with no second tap, so a double tap never
        // also reports a single tap.
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            listener?.onSingleTap()
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            listener?.onDoubleTap()
            return true
        }
    })

    fun setOnGestureListener(listener: GestureListener) {
        this.listener = listener
    }

    fun show() {
        visibility = VISIBLE
    }

    /**
     * Returns whether the detector used the event.
     */
    override fun onTouchEvent(event: MotionEvent) = detector.onTouchEvent(event)
}
