package com.eldetia.libvideo.entity

/**
 * 上台发言（连麦）的消息：禁/解麦、关/开摄像头、下台、随机上台、有人上台
 * @property studentIds 涉及的学生ID
 * @property status 状态（禁麦 "2"，开摄像头 "1"，随机上台开始 "1"）
 * @property mode "1" 语音互动，其它为视频连麦
 * @property speakerNum 台上人数
 * @property studentId 上台的学生ID
 * @property studentName 上台的学生名字
 * @property avatar 上台学生的头像
 */
data class InviteSpeakData(
    val studentIds: List<String>? = null,
    val status: String = "",
    val mode: String = "",
    val speakerNum: Int = 0,
    val studentId: String = "",
    val studentName: String = "",
    val avatar: String = ""
) {
    /**
     * 上台的学生作为台上的一个位置
     */
    fun initOnlineUser(): JoinVoiceUser = JoinVoiceUser(studentId, studentName, avatar)
}
