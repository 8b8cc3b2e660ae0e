package com.eldetia.video.viewmodel

import androidx.lifecycle.MutableLiveData
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.libvideo.base.BaseStudingViewModel
import com.eldetia.libvideo.constants.LessonConstant
import com.eldetia.libvideo.entity.JoinVoiceUser
import com.eldetia.libvideo.entity.WSRTCTeacher
import com.eldetia.video.repository.BigClassLiveRepository

/**
 * 语音互动（连麦）面板：模式、举手状态、抢麦及台上的用户
 */
class VoiceInteractionViewModel : BaseStudingViewModel() {

    private val repo by lazy { BigClassLiveRepository() }

    /** 面板模式，VOICE_TYPE_* */
    var voiceType = VOICE_TYPE_DEFAULT

    /** 抢麦的麦位数 */
    var seatNum: Int? = null

    /** 老师邀请上麦的房间 */
    var rtcData: WSRTCTeacher? = null

    /** 抢麦进行中 */
    var isRobMicing = false

    /** 举手已被老师关闭 */
    var closeHandUp = false

    /** 连麦成功的时间，-1 为未连麦 */
    var startRTCTime = -1L

    /** 举手的时间 */
    var handUpTime = 0L

    /** 台上的用户 */
    val users = MutableLiveData<ArrayList<JoinVoiceUser>>(ArrayList())

    /** 面板收起 */
    val isHide = MutableLiveData<Boolean>(false)

    /** 显示举手按钮 */
    val isShowHandUp = MutableLiveData<Boolean>(false)

    /** 自己已举手 */
    val isHandUp = MutableLiveData<Boolean>(false)

    /** 已取消举手 */
    val isCanceld = MutableLiveData<Boolean>(false)

    /** 抢麦成功 */
    val robMicSuccess = MutableLiveData<Boolean>()

    /** 已在连麦房间 */
    val isInRoom = MutableLiveData<Boolean>(false)

    /** 本次举手的ID */
    val handUpId = MutableLiveData<String?>()

    /** 举手人数 */
    val handUpNum = MutableLiveData<String>()

    fun initHandUpNum(num: String, isHandUp: Boolean) {
        handUpNum.value = num
        this.isHandUp.value = isHandUp
    }

    /**
     * Raises the hand, or lowers it when it is raised; the count is the room's, which the socket brings.
     */
    fun handUp() {
        val id = handUpId.value ?: return
        if (isHandUp.value == true) {
            launchResult({ repo.cancelHandUp(id) }, {
                isHandUp.postValue(false)
                isCanceld.postValue(true)
            })
        } else {
            launchResult({ repo.handUp(id) }, {
                isHandUp.postValue(true)
            })
        }
    }

    /**
     * Snatches a seat of the current snatch round; success runs after the server accepts.
     */
    fun robmoc(success: () -> Unit) {
        val id = LessonConstant.robMicId ?: return
        launchResult({ repo.robMic(id) }, {
            robMicSuccess.postValue(true)
            success()
        })
    }

    /**
     * When nobody is on the mic and nothing else keeps the panel (hand-up still open, snatching,
     * or being in the room), the panel is closed.
     */
    fun judgeHaveUserOnLine() {
        val isEmpty = users.value?.none { it.studentId.isNotEmpty() } ?: true
        if (isEmpty && !isRobMicing && isInRoom.value != true &&
            (voiceType != VOICE_TYPE_HAND_UP || closeHandUp)
        ) {
            LiveEventBus.get<Unit>("EVENT_DISMISS_EVENT_FRG").post(Unit)
        }
    }

    companion object {
        /** 台上用户列表 */
        const val VOICE_TYPE_DEFAULT = 0
        /** 举手 */
        const val VOICE_TYPE_HAND_UP = 1
        /** 抢麦 */
        const val VOICE_TYPE_SNATCH = 2
        /** 老师邀请上麦 */
        const val VOICE_TYPE_INVITE_BY_TEACHER = 3
    }
}
