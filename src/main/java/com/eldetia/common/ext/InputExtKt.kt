/*
 * Shows and hides the soft keyboard for activities, dialog fragments and text fields, and
 * truncates strings to a maximum length. Each keyboard helper catches and prints any exception, so
 * a missing window, dialog or input service is passed over silently.
 */
package com.eldetia.common.ext

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.eldetia.common.BaseApp

/**
 * 强制隐藏输入法键盘
 */
fun Activity.hideInput() {
    try {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(
            window.decorView.windowToken,
            0
        )
        currentFocus?.let { imm.hideSoftInputFromWindow(it.windowToken, InputMethodManager.HIDE_NOT_ALWAYS) }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}


/**
 * 强制隐藏输入法键盘
 */
fun DialogFragment.hideInput() {
    try {
        val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // requireDialog throws when the fragment has no dialog, and window!! throws when there is
        // no window; the catch below handles both.
        imm.hideSoftInputFromWindow(
            requireDialog().window!!.decorView.windowToken,
            0
        )
        requireDialog().currentFocus?.let { imm.hideSoftInputFromWindow(it.windowToken, InputMethodManager.HIDE_NOT_ALWAYS) }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * 显示键盘
 */
fun EditText.showInput() {
    // The field is made focusable and focused before showSoftInput is called, since the keyboard
    // is shown for the view that holds input focus.
    isFocusable = true
    isFocusableInTouchMode = true
    requestFocus()
    try {
        val imm = BaseApp.CONTEXT.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(this, 0)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * 隐藏键盘
 */
fun EditText.hideInput() {
    try {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the field's own window token, which is null while the field is not attached to a
        // window, so nothing is hidden then.
        imm.hideSoftInputFromWindow(windowToken, 0)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * 超过 maxLength 时截断为前 maxLength 个字符，不加省略号
 */
fun String.subStringMaxLengthWithoutEllipsis(maxLength: Int): String =
    if (length > maxLength) substring(0, maxLength) else this

/**
 * 超过 maxLength 时截断为前 maxLength 个字符并加省略号
 */
fun String.subStringMaxLength(maxLength: Int): String =
    if (length > maxLength) substring(0, maxLength) + "…" else this
