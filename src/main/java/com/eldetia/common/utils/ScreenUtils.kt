package com.eldetia.common.utils

import com.eldetia.common.BaseApp

/**
 * 屏幕尺寸
 */
object ScreenUtils {
    fun getScreenWidth(): Int = BaseApp.CONTEXT.resources.displayMetrics.widthPixels

    fun getScreenHeight(): Int = BaseApp.CONTEXT.resources.displayMetrics.heightPixels
}
