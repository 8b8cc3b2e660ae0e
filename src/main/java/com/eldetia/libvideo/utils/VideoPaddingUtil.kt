package com.eldetia.libvideo.utils

/**
 * 大班课画面的比例：右侧边栏（老师画面和聊天）占画面宽度的比例，课件区四周的留白（按画面宽度算，像素）。
 * 老师出镜时边栏更宽。
 */
object VideoPaddingUtil {

    /** 边栏宽度占画面宽度的比例 */
    fun getPercentWithSideBarWidth(isUplive: Boolean): Float = if (isUplive) 0.3f else 0.25f

    /** 课件区上边距 */
    fun getPercentWithPaddingTop(isUplive: Boolean, width: Int): Int =
        (width * if (isUplive) 0.02f else 0.03f).toInt()

    /** 课件区左边距 */
    fun getPercentWithPaddingLeft(isUplive: Boolean, width: Int): Int =
        (width * if (isUplive) 0.02f else 0.03f).toInt()

    /** 课件区下边距 */
    fun getPercentWithPaddingBottom(isUplive: Boolean, width: Int): Int =
        (width * if (isUplive) 0.02f else 0.03f).toInt()

    /** 边栏右边距 */
    fun getPercentWithPaddingRight(isUplive: Boolean, width: Int): Int =
        (width * if (isUplive) 0.01f else 0.015f).toInt()

    /** 课件区右边距（与边栏之间） */
    fun getPercentWithPaddingBoardRight(isUplive: Boolean, width: Int): Int =
        (width * if (isUplive) 0.01f else 0.015f).toInt()

    /** 学生席（上台学生画面）的下边距 */
    fun getPercentWithPaddingSitting(type: Int, width: Int): Int = (width * 0.01f * type).toInt()
}
