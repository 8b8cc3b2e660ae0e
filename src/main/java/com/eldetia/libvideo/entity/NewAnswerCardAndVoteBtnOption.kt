package com.eldetia.libvideo.entity

/**
 * 样式中提交按钮的位置与图片；位置、宽度为答题区域的比例
 * @property width 宽度占答题区域宽度的比例
 * @property aspect 宽高比
 * @property x 左边距占答题区域宽度的比例
 * @property y 上边距占答题区域高度的比例
 * @property imgDisable 不可提交时的图
 * @property imgEnable 可提交时的图
 */
data class NewAnswerCardAndVoteBtnOption(
    val width: Double = 0.0,
    val aspect: Double = 1.0,
    val x: Double = 0.0,
    val y: Double = 0.0,
    val imgDisable: String = "",
    val imgEnable: String = ""
)
