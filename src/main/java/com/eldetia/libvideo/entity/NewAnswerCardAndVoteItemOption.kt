package com.eldetia.libvideo.entity

/**
 * 样式中一个选项的位置与外观；位置、宽度为答题区域的比例
 * @property width 宽度占答题区域宽度的比例
 * @property aspect 宽高比
 * @property x 左边距占答题区域宽度的比例
 * @property y 上边距占答题区域高度的比例
 * @property img 未选中时的图
 * @property selectedImg 选中时的图
 * @property txtColor 文字颜色
 */
data class NewAnswerCardAndVoteItemOption(
    val width: Double = 0.0,
    val aspect: Double = 1.0,
    val x: Double = 0.0,
    val y: Double = 0.0,
    val img: String = "",
    val selectedImg: String = "",
    val txtColor: String = "#333333"
)
