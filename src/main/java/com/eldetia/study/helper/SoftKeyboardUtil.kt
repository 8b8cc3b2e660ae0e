package com.eldetia.study.helper

import android.app.Activity
import android.graphics.Rect

/**
 * Tells a listener when the soft keyboard shows or hides over an activity, and how high it is:
 * the part of the window that the visible frame leaves at the bottom.
 */
object SoftKeyboardUtil {
    interface OnSoftKeyboardChangeListener {
        fun onSoftKeyBoardChange(softKeybardHeight: Int, visible: Boolean)
    }

    fun observeSoftKeyboard(activity: Activity, listener: OnSoftKeyboardChangeListener) {
        val decor = activity.window.decorView
        var shown: Boolean? = null
        decor.viewTreeObserver.addOnGlobalLayoutListener {
            val frame = Rect()
            decor.getWindowVisibleDisplayFrame(frame)
            val height = decor.rootView.height - frame.bottom
            // A keyboard takes more than a fifth of the window; less is the navigation bar.
            val visible = height > decor.rootView.height / 5
            if (visible != shown) {
                shown = visible
                listener.onSoftKeyBoardChange(height, visible)
            }
        }
    }
}
