package com.eldetia.libvideo.entity

/**
 * 风采墙（拍照上墙）事件
 * @property releaseId 发布ID
 */
data class PhotoOnWall(
    val releaseId: String = ""
)
