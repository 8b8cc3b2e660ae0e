package com.eldetia.libvideo.entity

/**
 * 小班课老师的操作：授权画板、静音
 * @property teacherMessageId 老师发出这条消息的ID
 * @property event 操作，见 EVENT_*
 * @property params 操作涉及的学生
 */
data class SmallClassSocketEvent(
    val teacherMessageId: String? = null,
    val event: String = "",
    val params: Params = Params()
) {
    /**
     * @property studentUsersBoard 可以使用画板的学生（及其画笔颜色）
     * @property studentUsersMute 被静音的学生
     */
    data class Params(
        val studentUsersBoard: List<BoardUser> = emptyList(),
        val studentUsersMute: List<String> = emptyList()
    )

    /**
     * @property id 学生的RTC用户ID
     * @property color 画笔颜色
     */
    data class BoardUser(
        val id: String = "",
        val color: String = ""
    )

    companion object {
        const val EVENT_SMALL_CLASS_BOARD = "small_class_board"
        const val EVENT_SMALL_CLASS_MUTE = "small_class_mute"
    }
}
