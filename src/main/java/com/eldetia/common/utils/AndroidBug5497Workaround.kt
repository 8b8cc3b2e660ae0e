package com.eldetia.common.utils

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout

/**
 * Android bug 5497: a full-screen window does not shrink for the soft keyboard (adjustResize is
 * ignored), so a page's input would sit under it. The content's height follows the visible frame.
 */
object AndroidBug5497Workaround {
    fun assistActivity(activity: Activity) {
        val content = activity.findViewById<FrameLayout>(android.R.id.content).getChildAt(0) ?: return
        var last = 0
        content.viewTreeObserver.addOnGlobalLayoutListener {
            val r = Rect()
            content.getWindowVisibleDisplayFrame(r)
            val visible = r.bottom - r.top
            if (visible != last && visible > 0) {
                val full = content.rootView.height
                // The keyboard takes more than a quarter of the screen: the content ends above it.
                content.layoutParams.height = if (full - visible > full / 4) visible else FrameLayout.LayoutParams.MATCH_PARENT
                content.requestLayout()
                last = visible
            }
        }
    }
}
