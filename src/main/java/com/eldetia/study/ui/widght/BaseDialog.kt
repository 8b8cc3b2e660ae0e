/*
 * Builds a modal, centered confirmation dialog over an Activity, with a title, an optional
 * subtitle and confirm/cancel buttons inflated through data binding. The setters write straight
 * into the binding. Showing dims the host Activity window to half opacity and hides an empty
 * subtitle. Dismissing restores full opacity and notifies the listener. Either button dismisses
 * first, so the listener's dismiss callback runs before confirm or cancel.
 */
package com.eldetia.study.ui.widght

import android.app.Activity
import android.app.Dialog
import android.graphics.Typeface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.common.ext.logE
import com.eldetia.study.R
import com.eldetia.study.databinding.LayoutDialogBinding
import com.eldetia.study.extension.setVisibilityGone

class BaseDialog(
  context: Activity) : Dialog(context, R.style.loadingDialog) {
  protected var binding: LayoutDialogBinding

  protected var listener: OnButtonClickListener? = null
  protected var activity: Activity? = null

  init {
    binding = DataBindingUtil.inflate(LayoutInflater.from(this.context), R.layout.layout_dialog, null, false)
    setContentView(binding.root)
    setCanceledOnTouchOutside(false)
    setCancelable(false)
    val window = window!!
    val layoutParams = window.attributes
    layoutParams.width = com.eldetia.common.R.dimen.dp_305.getDimensFromRes()
    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
    layoutParams.gravity = Gravity.CENTER

    window.attributes = layoutParams
    // Dismiss runs before the callback, so listener.dismiss fires before cancel, and cancel
    // receives this dialog.
    binding.cancel.setOnClickListener {
      dismiss()
      listener?.cancel(this)
    }
    binding.confirm.setOnClickListener {
      dismiss()
      listener?.confirm()
    }
    this.activity = context
  }

  fun setTitle(t: String) {
    binding.title.text = t
  }

  fun setSubTitle(t: String) {
    binding.subTitle.text = t
  }

  fun setConfirmText(t: String) {
    binding.confirm.text = t
  }

  fun setCancelText(t: String) {
    binding.cancel.text = t
  }

  fun setCanceledTouchOutside(isTouchOutside: Boolean) {
    setCanceledOnTouchOutside(isTouchOutside)
    // Back-key cancelability is tied to the same flag as touching outside.
    setCancelable(isTouchOutside)
  }

  fun setIsBold(isBold: Boolean) {
    binding.title.typeface = Typeface.defaultFromStyle(if (isBold) Typeface.BOLD else Typeface.NORMAL)
  }

  fun setCancelHide(isShow: Boolean) {
    logE("是否显示取消按钮",isShow)
    // Passing true makes the cancel button GONE, and false shows it.
    binding.cancel.visibility = if (isShow) View.GONE else View.VISIBLE
  }

  fun setButtonClick(l: OnButtonClickListener) {
    listener = l
  }

  override fun show() {
    super.show()
    // Subtitle visibility is decided only here, so setSubTitle calls made after show do not change
    // it.
    binding.subTitle.setVisibilityGone(binding.subTitle.text.isEmpty())
    backgroundAlpha(0.5f)
  }

  override fun dismiss() {
    super.dismiss()
    listener?.dismiss()
    backgroundAlpha(1.0f)
  }

  fun backgroundAlpha(bgAlpha: Float) {
    // With no activity or window this does nothing. The attributes are written back so the window
    // applies the new alpha.
    val lp = activity?.window?.attributes
    lp?.alpha = bgAlpha
    activity?.window?.attributes = lp
  }

  interface OnButtonClickListener {
    fun confirm()

    fun cancel(dialog: BaseDialog)

    fun dismiss()
  }

}
