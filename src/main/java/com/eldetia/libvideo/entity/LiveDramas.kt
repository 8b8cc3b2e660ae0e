package com.eldetia.libvideo.entity

/**
 * 课堂特效资源（音效、动效）的更新
 * @property newTime 这次更新的时间，下次只取它之后的更新
 * @property info 要下载的特效
 */
data class LiveDramas(
    val newTime: String = "",
    val info: List<LiveDrama>? = null
)

/**
 * 一个特效的资源
 * @property id 特效ID（EffectData.effect_id）
 * @property audioUrl 音效地址
 * @property svgaUrl 动效地址
 */
data class LiveDrama(
    val id: String = "",
    val audioUrl: String? = null,
    val svgaUrl: String? = null
)
