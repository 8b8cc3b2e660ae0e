package com.eldetia.video.dialogfragment

import android.view.WindowManager

/**
 * The width of the classroom's centred dialogs: the window spans the screen and the layout's
 * card keeps its own margins.
 */
const val COMMON_DIALOG_WIDTH = WindowManager.LayoutParams.MATCH_PARENT
