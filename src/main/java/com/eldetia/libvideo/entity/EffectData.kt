package com.eldetia.libvideo.entity

/**
 * 课堂特效（动效+音效）的数据
 * @property effect_id 特效ID，也是本地音频/动效文件的名字
 * @property showName 发起者的名字
 * @property id 发起者（学生、小组、战队、班级）的ID
 * @property range 范围：student、group、team、room
 * @property duration 显示时长（毫秒）
 * @property gif_url 动效（svga）地址
 */
data class EffectData(
    val effect_id: String = "",
    val showName: String = "",
    val id: String = "",
    val range: String = "",
    val duration: String = "0",
    val gif_url: String = ""
)
