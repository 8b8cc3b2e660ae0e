/*
 * Shows a transparent popup under an anchor view, stretched to the bottom of the visible window,
 * and reports true when its start view is tapped. showView records the activity, dims it to 0.6
 * and drops the popup below the anchor. The overridden showAsDropDown recomputes the height first
 * on API 24 and above. Tapping anywhere else on the content only closes it, and dismiss restores
 * full brightness on the stored activity, so showView has to run before dismiss.
 */
package com.eldetia.study.ui.widght.pw

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import com.eldetia.common.utils.ScreenUtils
import com.eldetia.study.R
import com.eldetia.study.extension.setBackgroundAlpha

class HiddenPopupWindow(
    private var context: Context?,
    dismissCallback: (Boolean) -> Unit = {}
) : PopupWindow(context) {

    private var clickCallback: (Boolean) -> Unit = {}

    init {
        clickCallback = dismissCallback
        initView()
    }

    private fun initView() {
        this.width = ViewGroup.LayoutParams.WRAP_CONTENT
        this.height = WindowManager.LayoutParams.WRAP_CONTENT
        this.isFocusable = true
        this.isOutsideTouchable = false
        update()
        this.setBackgroundDrawable(ColorDrawable(0x00000000))
        this.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        val inflate = LayoutInflater.from(context).inflate(R.layout.layout_hidden_pu, null)
        // true is delivered before closing; a plain dismissal never invokes the callback.
        inflate.findViewById<TextView>(R.id.start).setOnClickListener {
            clickCallback.invoke(true)
            dismiss()
        }
        inflate.setOnClickListener {
            dismiss()
        }
        contentView = inflate
    }

    private var activity: Activity? = null
    fun showView(anchor: View, activity: Activity) {
        this.activity = activity
        setBackgroundAlpha(this, 0.6f, activity)
        showAsDropDown(anchor)
    }

    override fun showAsDropDown(anchor: View) {
        if (Build.VERSION.SDK_INT >= 24) {
            //7.0以上
            //计算出可用高度
            val rect = Rect()
            anchor.getGlobalVisibleRect(rect)
            val h: Int
            h = activity?.window?.let {
                val rect1 = Rect()
                it.decorView.getWindowVisibleDisplayFrame(rect1)
                rect1.height()
            } ?: 0
            // The anchor rect is in screen coordinates, while the frame height leaves out the
            // status bar, so the status bar height is added back. Example: frame height 1800,
            // anchor bottom 600, status bar 60 gives a height of 1260.
            height = h - rect.bottom + ScreenUtils.getStatusBarHeight(context!!)
        }
        super.showAsDropDown(anchor)
    }

    override fun dismiss() {
        super.dismiss()
        setBackgroundAlpha(this, 1f, activity!!)
    }
}
