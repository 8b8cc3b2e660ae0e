package com.eldetia.study.ui.widght.pw

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.widget.PopupWindow

/**
 * A pop-up window that drops down under an anchor and fills the activity's window below it.
 */
open class BasePopupWindow(context: Context?) : PopupWindow(context) {

    fun showAsDropDownView(anchor: View, activity: Activity) {
        val anchorRect = Rect()
        anchor.getGlobalVisibleRect(anchorRect)
        val frame = Rect()
        activity.window.decorView.getWindowVisibleDisplayFrame(frame)
        height = frame.bottom - anchorRect.bottom
        showAsDropDown(anchor)
    }
}
