/*
 * Reads dimension resources through the application context, either as pixel sizes or as text
 * sizes converted by ScreenUtils.px2sp, with Int-receiver shortcuts.
 */
package com.eldetia.common.ext

import com.eldetia.common.BaseApp
import com.eldetia.common.utils.ScreenUtils

fun getDimensFromRes(id: Int): Int = BaseApp.CONTEXT.resources.getDimensionPixelSize(id)
fun getTextSizeFromRes(id: Int): Float =
    ScreenUtils.px2sp(BaseApp.CONTEXT.resources.getDimensionPixelSize(id))

/**
 * JvmName stops the extension clashing with the top-level function, since both would compile to
 * getDimensFromRes(int).
 */
@JvmName("dimensOf")
fun Int.getDimensFromRes(): Int = getDimensFromRes(this)

@JvmName("getStringFromResOf")
fun Int.getStringFromRes(): String = getStringFromRes(this)

@JvmName("textSizeOf")
fun Int.getTextSizeFromRes(): Float = getTextSizeFromRes(this)
