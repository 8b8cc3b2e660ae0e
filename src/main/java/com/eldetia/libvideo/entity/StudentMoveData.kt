package com.eldetia.libvideo.entity

/**
 * 新小班：老师把学生的讲台移到黑板上（x、y 为黑板宽高的比例），或移回
 */
data class StudentMoveData(val studentId: String = "", val x: Float = 0f, val y: Float = 0f, val isMoveInBoard: Boolean = false)
