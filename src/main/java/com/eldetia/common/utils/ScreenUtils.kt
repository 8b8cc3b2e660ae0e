package com.eldetia.common.utils

import com.eldetia.common.BaseApp

/**
 * 屏幕尺寸
 */
object ScreenUtils {
    fun getScreenWidth(): Int = BaseApp.CONTEXT.resources.displayMetrics.widthPixels

    fun getDisplayWidth(): Int = getScreenWidth()

    fun getScreenHeight(): Int = BaseApp.CONTEXT.resources.displayMetrics.heightPixels

    fun getDisplayHeight(): Int = getScreenHeight()

    /** Pixels to dp, rounded. */
    fun px2dip(px: Float): Int = (px / BaseApp.CONTEXT.resources.displayMetrics.density + 0.5f).toInt()

    fun px2dip(px: Int): Int = px2dip(px.toFloat())

    fun sp2px(sp: Float): Int = (sp * BaseApp.CONTEXT.resources.displayMetrics.scaledDensity + 0.5f).toInt()

    fun px2sp(px: Int): Float = px / BaseApp.CONTEXT.resources.displayMetrics.scaledDensity

    /** The tallest a dialog may be: three quarters of the screen. */
    fun getMaxDialogHeight(): Int = getScreenHeight() * 3 / 4

    @get:JvmName("screenWidthPx")
    val screenWidth get() = getScreenWidth()

    /** Twice the screen's height: the tallest a long picture is shown. */
    val screenHeight_2 get() = getScreenHeight() * 2

    fun isPad(): Boolean = com.eldetia.common.ext.isPad()

    /** dp to whole pixels, rounded. */
    fun dip2px(dp: Float): Int = (dp * BaseApp.CONTEXT.resources.displayMetrics.density + 0.5f).toInt()

    fun dip2px(dp: Int): Int = dip2px(dp.toFloat())

    /** The status bar's height in pixels. */
    fun getStatusBarHeight(context: android.content.Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    /** Whether a view starting at x (px) lies in the left half of the screen. */
    fun isInLeft(x: Int): Boolean = x < getScreenWidth() / 2
}
