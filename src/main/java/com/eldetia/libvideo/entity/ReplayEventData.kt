package com.eldetia.libvideo.entity

/**
 * 课堂互动事件（H5课件、练习、答题卡、投票等）的数据
 * @property h5_publish_id H5课件发布ID
 * @property h5Url H5页面地址
 * @property questionType 答题卡题型：1 单选，2 多选，3 判断
 * @property optionList 答题卡选项
 * @property answerTime 答题时长（秒）
 * @property answerSheetId 答题卡ID
 * @property content 投票选项
 * @property voteId 投票ID
 * @property voteResult 投票结果（各选项的统计）
 * @property teacherMessageId 老师发出这条消息的ID，越新越大
 * @property effect_id 特效ID（特效事件）
 * @property showName 特效发起者的名字
 * @property objectId 特效发起者（学生、小组、战队、班级）的ID
 * @property range 特效范围：student、group、team、room
 * @property duration 特效显示时长（毫秒）
 * @property gif_url 特效动效地址
 * @property isFirst 分组辩论：是否刚开始（显示开场动画）
 * @property debaterType 分组辩论中我的立场：1 正方，2 反方，其他为旁听
 * @property wonderfulMessages 分组辩论的精彩发言
 * @property debaterInfo 分组辩论的信息
 * @property releaseId 随堂测的发布ID
 * @property isStudentLook 投票结束后学生能否看结果
 * @property styleUuid 新版答题卡、投票的样式ID
 */
data class ReplayEventData(
    val h5_publish_id: String = "",
    val h5Url: String = "",
    val questionType: Int = 1,
    val optionList: MutableList<QuestionOptionList> = mutableListOf(),
    val answerTime: Long = 0,
    val answerSheetId: String = "",
    val content: ArrayList<VoteContent>? = null,
    val voteId: String = "",
    val voteResult: List<VoteResultData> = emptyList(),
    val teacherMessageId: String? = null,
    val effect_id: String = "",
    val showName: String = "",
    val objectId: String = "",
    val range: String = "",
    val duration: String = "0",
    val gif_url: String = "",
    val isFirst: Boolean = false,
    val debaterType: Int = 0,
    val wonderfulMessages: List<ReceiveData>? = null,
    val debaterInfo: DebaterInfo = DebaterInfo(),
    val releaseId: String = "",
    val isStudentLook: Boolean = false,
    val styleUuid: String = "",
    val isReported: Boolean = false,
    val questionList: List<NewAnswerCardAndVoteQuestion> = emptyList()
) {
    /** 特效事件要播放的特效 */
    fun initEffectData(): EffectData = EffectData(effect_id, showName, objectId, range, duration, gif_url)

    /** 填空题 */
    fun isFour() = questionType == QUESTION_TYPE_FILL_BLANK

    /** 判断题 */
    fun isThree() = questionType == QUESTION_TYPE_JUDGE

    companion object {
        /** 单选题 */
        const val QUESTION_TYPE_SINGLE_CHIOCE = 1
        /** 多选题 */
        const val QUESTION_TYPE_MUTIPLE_CHIOCE = 2
        /** 判断题 */
        const val QUESTION_TYPE_JUDGE = 3
        /** 填空题 */
        const val QUESTION_TYPE_FILL_BLANK = 4
    }
}
