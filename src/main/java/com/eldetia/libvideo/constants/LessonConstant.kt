/*
 * Keeps the current lesson's state in one process-wide object. Entering the classroom writes it,
 * screens and dialogs read it, and release puts the per-lesson fields back to their start values.
 */
package com.eldetia.libvideo.constants

import com.eldetia.libvideo.entity.LessonStudent
import com.eldetia.libvideo.entity.SmallClassGroup

/**
 * 当前课堂的状态：进入课堂时写入，各个课堂页面和弹窗读取，离开课堂时 release 清空
 */
object LessonConstant {
    /** 课堂类型：1 大班，2 新小班回放，3 一对一，4 小班 */
    var classType = 0

    /** 直播 / 回放 / 录播 */
    var liveType = ""

    /**
     * Copied from the view model's isLive in initLessonInfo.
     */
    var isLive = false

    /** 横屏时根布局的宽，弹窗按它铺满 */
    var screenHeight = 0

    /** 授课阶段 */
    var teachingStage = 1

    /**
     * Set from the lesson's roomNum when the lesson info arrives.
     */
    var roomId: String? = null

    /**
     * The signed-in user's id, real name and avatar, set together with roomId.
     */
    var student: LessonStudent? = null

    var myClassId: String? = null

    var myGroupId: String? = null

    var myTeamId: String? = null

    /** 本次进入课堂的标识，同一账号在别处进入时用它区分是否被挤下线 */
    var learnUuid: String? = null

    /** 聊天输入框未发出的内容 */
    var speakInput: String? = ""

    var handUpId: String? = ""

    var robMicId: String? = ""

    var classTestEventId = ""

    var h5EventId = ""

    var newAnswerReleaseId = ""

    var newVoteReleaseId = ""

    /** 标记弹窗选中的页 */
    var selectedType = 0

    /** 问题反馈未提交的内容 */
    var questionFeedBackSelectId: String? = null
    var questionFeedBackInput: String? = null
    var questionFeedBackPhone: String? = null

    /** 授课阶段的名称，默认当前阶段 */
    fun getTeachStageName(stage: Int = teachingStage): String = when (stage) {
        // Any stage other than 1 or 2, including 0, falls to the last branch.
        1 -> "主讲老师"
        2 -> "辅导老师"
        else -> "课间"
    }

    /** 离开课堂时清空本节课的状态 */
    fun release() {
        // screenHeight and styles are not reset here, so they carry over to the next lesson; every
        // other field goes back to its declared start value.
        classType = 0
        liveType = ""
        isLive = false
        teachingStage = 1
        roomId = null
        student = null
        myClassId = null
        myGroupId = null
        myTeamId = null
        learnUuid = null
        speakInput = ""
        handUpId = ""
        robMicId = ""
        classTestEventId = ""
        h5EventId = ""
        newAnswerReleaseId = ""
        newVoteReleaseId = ""
        selectedType = 0
        questionFeedBackSelectId = null
        questionFeedBackInput = null
        questionFeedBackPhone = null
        smallClassGroup = null
    }

    /** 小班课的分组（含我的战队） */
    var smallClassGroup: SmallClassGroup? = null

    /** 新版答题卡、投票的样式（取样式接口的结果） */
    var styles: List<com.eldetia.libvideo.entity.NewAnswerCardAndVoteStyle> = emptyList()
}
