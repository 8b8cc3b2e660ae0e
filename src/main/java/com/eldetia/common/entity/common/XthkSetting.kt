package com.eldetia.common.entity.common

/**
 * XTHK 设置
 */
data class XthkSetting(
    val grade_tip: GradeTip?,
    val url: XthkUrl?,
    val wx_lite: WxLite?,
)
