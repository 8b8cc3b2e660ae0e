package com.eldetia.libvideo.entity

/**
 * 课堂的重要消息（上课、下课、被移出、退费、被挤下线、战队PK开始）
 * @property message 提示（被移出课堂的原因）
 * @property learnUuid 新进入课堂的客户端的标识
 * @property teacherMessageId 老师发出这条消息的ID
 * @property studentNum 在线学生数（大班）
 * @property isFirstEntry 该学生是否第一次进入直播间
 * @property studentId 进出直播间的学生ID
 * @property studentName 进出直播间的学生名字
 * @property messageCountStatus 金榜统计：1 开始，其它为结束
 * @property debateReleaseId 结束的分组辩论ID
 * @property isFirst 是否第一次开始直播
 */
data class OtherData(
    val message: String = "",
    val learnUuid: String? = null,
    val teacherMessageId: String? = null,
    val studentNum: Int = 0,
    val isFirstEntry: Boolean = false,
    val studentId: String = "",
    val studentName: String = "",
    val messageCountStatus: Int = 0,
    val debateReleaseId: String = "",
    val isFirst: Boolean = false
)
