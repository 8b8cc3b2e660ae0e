package com.eldetia.libvideo.base

import android.view.Gravity
import android.view.WindowManager
import androidx.databinding.ViewDataBinding
import com.eldetia.common.base.ui.BaseDialogFragment
import com.eldetia.common.base.viewmodel.BaseViewModel

/**
 * Base of the classroom's input dialogs: a transparent window at the bottom that resizes above the
 * soft keyboard. Subclasses choose its width, height and gravity, and whether a touch outside
 * closes it.
 */
abstract class BaseInputDialogFragment<VM : BaseViewModel, DB : ViewDataBinding> : BaseDialogFragment<VM, DB>() {

    open fun setWindowWidth(): Int = WindowManager.LayoutParams.WRAP_CONTENT

    open fun setWindowHeight(): Int = WindowManager.LayoutParams.WRAP_CONTENT

    open fun setWindowGravity(): Int = Gravity.BOTTOM

    open fun enableCanceledOnTouchOutside(): Boolean = true

    override fun onStart() {
        super.onStart()
        dialog?.setCanceledOnTouchOutside(enableCanceledOnTouchOutside())
        dialog?.window?.let { window ->
            window.setBackgroundDrawableResource(android.R.color.transparent)
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            val params = window.attributes
            params.width = setWindowWidth()
            params.height = setWindowHeight()
            params.gravity = setWindowGravity()
            window.attributes = params
        }
    }
}
