package com.eldetia.common.ext

import android.widget.Toast
import com.blankj.utilcode.util.ThreadUtils
import com.eldetia.common.BaseApp

/**
 * Shows the message in a short toast, from any thread.
 */
fun toast(message: () -> String) {
    val text = message()
    ThreadUtils.runOnUiThread { Toast.makeText(BaseApp.CONTEXT, text, Toast.LENGTH_SHORT).show() }
}
