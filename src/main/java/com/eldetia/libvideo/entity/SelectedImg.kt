package com.eldetia.libvideo.entity

/**
 * 选中的图片
 * @property path 本地路径
 * @property url 上传后的地址，上传失败时为空
 */
data class SelectedImg(
    val path: String = "",
    val url: String = ""
)
