package com.eldetia.libvideo.ext

/**
 * 选了要上传的图片
 * @property path 本地路径
 * @property url 上传后的地址，没上传或上传失败时为空
 */
data class UpLoadImgState(
    val path: String = "",
    val url: String? = null
)
