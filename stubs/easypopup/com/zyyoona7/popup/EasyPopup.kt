/*
 * Stand-in for EasyPopup (com.zyyoona7:easypopup, not served): a builder over a PopupWindow with
 * the calls the app makes.
 */
package com.zyyoona7.popup

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow

class EasyPopup private constructor() {

    private val popup = PopupWindow()
    private var contentView: View? = null

    companion object {
        @JvmStatic
        fun create(): EasyPopup = EasyPopup()
    }

    fun setContentView(context: Context, layoutId: Int, width: Int, height: Int): EasyPopup {
        contentView = LayoutInflater.from(context).inflate(layoutId, null)
        popup.contentView = contentView
        popup.width = width
        popup.height = height
        return this
    }

    fun setFocusAndOutsideEnable(enable: Boolean): EasyPopup {
        popup.isFocusable = enable
        popup.isOutsideTouchable = enable
        popup.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return this
    }

    fun setAnimationStyle(style: Int): EasyPopup {
        popup.animationStyle = style
        return this
    }

    /** The dimmed background is not drawn; its settings are taken. */
    fun setBackgroundDimEnable(enable: Boolean) = this
    fun setDimValue(value: Float) = this
    fun setDimColor(color: Int) = this
    fun setDimView(view: View) = this

    fun apply(): EasyPopup = this

    fun <T : View> findViewById(id: Int): T = contentView!!.findViewById(id)

    fun showAsDropDown(anchor: View) = popup.showAsDropDown(anchor)

    fun setOnDismissListener(listener: () -> Unit): EasyPopup {
        popup.setOnDismissListener { listener() }
        return this
    }

    val isShowing: Boolean get() = popup.isShowing

    fun dismiss() = popup.dismiss()
}
