package com.eldetia.common.view

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.WindowManager

/**
 * A dialog for landscape screens: its window hides the status and navigation bars, as the screen
 * behind it does.
 */
class FullScreenDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    override fun show() {
        window?.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN or
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        super.show()
    }
}
