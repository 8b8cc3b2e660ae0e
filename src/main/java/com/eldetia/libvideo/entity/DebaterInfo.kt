package com.eldetia.libvideo.entity

/**
 * 分组辩论的信息
 * @property debateReleaseId 辩论发布ID
 */
data class DebaterInfo(
    val debateReleaseId: String = ""
)
