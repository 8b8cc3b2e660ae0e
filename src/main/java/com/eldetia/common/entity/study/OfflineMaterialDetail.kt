package com.eldetia.common.entity.study

/**
 * A face-to-face lesson's materials (CourseMaterialsDetailsActivity): its class notes and its
 * difficult points, each rich text, and whether each may be downloaded.
 */
data class OfflineMaterialDetail(
    val note: String = "",
    val difficult: String = "",
    val isClassNotesDownload: Boolean = false,
    val isDifficultPointsDownload: Boolean = false
)
