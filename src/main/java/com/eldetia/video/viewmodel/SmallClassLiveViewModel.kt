/*
 * ViewModel for a live small-class lesson that turns lesson info, play data and polled class
 * status into LiveData the screen observes. The repeating countdown started in init drives the
 * per-tick cooldowns and the pre-start clock, and reactive links tie together the mute,
 * answer-card, hand-up and sign-in flags. After initPlayData, a second countdown polls class
 * status every 5000 ms once isInitBoard is true. The two timestamps in websocketSatus (speak,
 * event) let group and test results be applied only when newer than the last one handled.
 */
package com.eldetia.video.viewmodel

import androidx.lifecycle.MutableLiveData
import arrow.core.Tuple2
import arrow.core.toT
import com.jeremyliao.liveeventbus.LiveEventBus
import com.uber.autodispose.autoDispose
import com.eldetia.common.ext.getPrefs
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.ext.logi
import com.eldetia.common.ext.toast
import com.eldetia.libvideo.R
import com.eldetia.libvideo.base.BaseVideoViewModel
import com.eldetia.libvideo.constants.LessonConstant
import com.eldetia.libvideo.constants.VideoState
import com.eldetia.libvideo.entity.LessonInfo
import com.eldetia.libvideo.entity.OnlineQuestion
import com.eldetia.libvideo.entity.ReceiveData
import com.eldetia.libvideo.entity.RtmpInfo
import com.eldetia.libvideo.entity.SmallClassGroup
import com.eldetia.libvideo.entity.SmallClassStatus
import com.eldetia.libvideo.entity.TRTCInfo
import com.eldetia.libvideo.entity.Websocket
import com.eldetia.libvideo.ext.toFlowable
import com.eldetia.libvideo.mananger.H5PreLoadManager
import com.eldetia.video.repository.SmallClassLiveRepository
import io.reactivex.Observable
import android.graphics.BitmapFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Sets the base class's repository and its live and small-class flags before any countdown or
 * request runs, so inherited logic sees them from the start.
 */
class SmallClassLiveViewModel : BaseVideoViewModel() {
    /**
     * Seconds left before the lesson starts; taken from LessonInfo.liveCountdown only when that
     * value is positive, then decremented once per tick while the state is UN_START.
     */
    var liveStartTime = 0L
    /**
     * Flower cooldown in ticks; set to 10 after a successful send and decremented every tick
     * without limit, so only the test against zero matters.
     */
    private var sendFlowerTime = 0
    /**
     * Chat cooldown in ticks; sendChat sets it to 3.
     */
    var sendMsgTime = 0
    /**
     * Remaining ticks of the answer card; only decremented here, and only while an answer card is
     * active.
     */
    var answerCardTime = 0
    var isForbiddened = false
    /**
     * Gates the 5000 ms status polling started in initPlayData.
     */
    var isInitBoard = false
    private val repo = SmallClassLiveRepository()
    /**距离开播时间*/
    val liveStartReduceTime = MutableLiveData<String>()
    /**是否显示开播时间*/
    val isShowReduceTime = MutableLiveData<Boolean>()
    /**课程名称*/
    val lessionName = MutableLiveData<String>()
    /**头像*/
    val userAvatar = MutableLiveData<String>()
    /**禁言提示*/
    val shutupHint = MutableLiveData<String>()
    /**花朵数量*/
    val flowerNum = MutableLiveData<String>()
    /**积分*/
    val integralNum = MutableLiveData<String>()
    /**是否显示举手*/
    val isShowHandUp = MutableLiveData<Boolean>()
    /**是否禁言*/
    val shutUpParams = MutableLiveData<Tuple2<Boolean, Boolean>>()
    /**
     * True while muted by shutUpParams or while an answer card is in progress.
     */
    val isForbiddenWords = MutableLiveData<Boolean>()
    /**是否倒计时中*/
    val isWaitingSendMsg = MutableLiveData<Boolean>()
    /**是否能送花*/
    val isCanSendFlower = MutableLiveData<Boolean>()
    /**默认签到*/
    val isSignUp = MutableLiveData<Boolean>()
    /**是否签到成功*/
    val isSignSuccess = MutableLiveData<Boolean>()
    /**积分签到*/
    val signIntegralNum = MutableLiveData<String>()
    /**老师是否在线*/
    val isTeacherOnline = MutableLiveData<Boolean>()
    /**老师是否在房间*/
    val isTeacherInRoom = MutableLiveData<Boolean>()
    /**讨论区人数*/
    val onlineGroupNum = MutableLiveData<String>()
    /**在线人数*/
    val onlineUserNum = MutableLiveData<Int>()
    /**小班课分组*/
    val smallclassGroup = MutableLiveData<SmallClassGroup>()
    /**专注模式是否开启*/
    val isFocusMode = MutableLiveData<Boolean>()
    /**老师发送消息用户名*/
    val teacherWordsName = MutableLiveData<String>()
    /** 发送聊天消息*/
    val sendMsg = MutableLiveData<String>()
    /**在线考试*/
    val questionData = MutableLiveData<OnlineQuestion>()
    /**老师消息*/
    val teacherMsgs = MutableLiveData<ArrayList<ReceiveData>>()
    /**聊天消息*/
    val receiveDatas = MutableLiveData<ArrayList<ReceiveData>>()
    /**我的分组名称*/
    val myTeamName = MutableLiveData<String>()
    /**我的分组排名*/
    val myTeamRanking = MutableLiveData<String>()
    /**上课时间*/
    val lessonTime = MutableLiveData<String>()
    /**举手人数*/
    val handUpNum = MutableLiveData<String>()
    /**是否可以使用画板*/
    val isEnableDrawBoard = MutableLiveData<Boolean>()

    /**是否上台*/
    val isOnSpeak = MutableLiveData<Boolean>()
    /**是否显示关闭*/
    val isShowClose = MutableLiveData<Boolean>()
    /**是否举手*/
    val isHandUp = MutableLiveData<Boolean>()
    /**是否作答答题卡*/
    val isDoingAnswerCard = MutableLiveData<Boolean>()
    /**是否有网*/
    val isHaveNetwork = MutableLiveData<Boolean>()
    /**最近处理的状态时间：a 为发言状态，b 为事件状态*/
    var websocketSatus = MutableLiveData<Tuple2<Long, Long>>()
    /**webSocket数据*/
    val websocketData = MutableLiveData<Websocket>()
    /**RTC信息*/
    val rtcInfo = MutableLiveData<TRTCInfo>()
    /**
     * Each read builds a new RtmpInfo with all four fields empty.
     */
    override val throwingUrl: RtmpInfo
        get() = RtmpInfo("", "", "", "")

    /**
     * The subscriptions are attached before the initial posts so those first values also flow
     * through them.
     */
    init {
        baseVideoRepo = repo
        isLive = true
        isSmallClass = true
        startCountDown {
            managerControlTime()
            managerSendFlowerTime()
            managerAnswerCardTime()
            managerSendMsgTime()
            // Example: liveStartTime 125 gives minute 2 and second 5, shown as "02" and "05". At 0
            // the clock is hidden and the text left as is; the decrement to -1 then ends this
            // branch for good.
            if (videoState.value == VideoState.UN_START && liveStartTime >= 0) {
                val minute = liveStartTime / 60
                val second = liveStartTime % 60
                val minuteStr = if (minute > 9) minute.toString() else "0$minute"
                val secondStr = if (second > 9) second.toString() else "0$second"
                isShowReduceTime.postValue(liveStartTime > 0)
                if (liveStartTime > 0) {
                    liveStartReduceTime.postValue(String.format(getStringFromRes(R.string.data_reduce_time_before_live_start), minuteStr, secondStr))
                }
                liveStartTime--
            }
        }
        // Starting an answer card forces muting; ending it re-posts the current shutUpParams so
        // its subscriber recomputes isForbiddenWords from the mute flags alone.
        isDoingAnswerCard.toFlowable().doOnNext { entry ->
            if (entry) {
                isForbiddenWords.postValue(true)
            } else {
                shutUpParams.value?.let {
                    shutUpParams.postValue(it)
                }
            }
        }.autoDispose(this).subscribe()
        // Every false value hides the close button and starts its own 5-second timer that shows it
        // again.
        isShowHandUp.toFlowable().doOnNext {
            if (!it) {
                isShowClose.postValue(false)
                Observable.timer(5, TimeUnit.SECONDS).doOnNext {
                    isShowClose.postValue(true)
                }.autoDispose(this).subscribe()
            }
        }.autoDispose(this).subscribe()
        // Only successful sign-ins pass the filter; three seconds later the sign-in state flips
        // back to true.
        isSignSuccess.toFlowable().filter { it }.delay(3, TimeUnit.SECONDS).doOnNext {
            isSignUp.postValue(true)
        }.autoDispose(this).subscribe()
        // Field a means everyone is muted and b means only this user is. The hint prefers a over b
        // and falls back to the empty string resource.
        shutUpParams.toFlowable().doOnNext { data ->
            logi {
                "shutUpParams:$data"
            }
            isForbiddenWords.postValue(data.a || data.b)
            if (data.a) {
                shutupHint.postValue(getStringFromRes(R.string.data_live_shutup_all_hint_small_class))
            } else if (data.b) {
                shutupHint.postValue(getStringFromRes(R.string.data_live_shutup_you_hint_in_small_class))
            } else {
                shutupHint.postValue(getStringFromRes(R.string.data_empty))
            }
        }.autoDispose(this).subscribe()
        // Example: 12 users online posts the discussion-area label followed by "（12）".
        onlineUserNum.toFlowable().doOnNext {
            onlineGroupNum.postValue("${getStringFromRes(R.string.data_discussion_area)}（$it）")
        }.autoDispose(this).subscribe()
        isSignUp.postValue(true)
        videoState.postValue(VideoState.UN_START)
        isShowHandUp.postValue(false)
        // Assigned synchronously, unlike the posts around it, so the answer-card subscriber can
        // read a value at once.
        shutUpParams.value = false toT false
        handUpNum.postValue(String.format(getStringFromRes(R.string.data_hand_up_user_num), "1"))
        onlineGroupNum.postValue("${getStringFromRes(R.string.data_discussion_area)}（1）")
        isEnableDrawBoard.postValue(false)
        isCanSendFlower.postValue(true)
        websocketSatus.postValue(Tuple2(0L, 0L))
    }

    /**
     * shutUpType 1 or 2 maps to mute-all and 3 to mute-self; any other value clears both flags.
     */
    override fun initLessonInfo(it: LessonInfo) {
        super.initLessonInfo(it)
        H5PreLoadManager.getInstance().downLoad()
        // setValue rather than postValue, so the state is current before the posts that follow;
        // LiveData requires the main thread for this call.
        videoState.value = it.videoStatusInSmallClass
        lessonTime.value = it.classDatetime
        flowerNum.postValue(it.flowerNum)
        integralNum.postValue(it.integral)
        shutUpParams.postValue(Tuple2(it.shutUpType in 1..2, it.shutUpType == 3))
        lessionName.postValue(it.name)
        isSignUp.postValue(it.signStatus == "1")
        if (it.shutUpType in 1..2) {
            shutupHint.postValue(getStringFromRes(R.string.data_live_shutup_all_hint_small_class))
        } else if (it.shutUpType == 3) {
            shutupHint.postValue(getStringFromRes(R.string.data_live_shutup_you_hint_in_small_class))
        }
        // A non-positive countdown leaves liveStartTime as it was, so no pre-start clock appears.
        if (it.liveCountdown > 0) {
            liveStartTime = it.liveCountdown.toLong()
        }
        // Throws if LessonConstant.student is null.
        userAvatar.postValue(LessonConstant.student!!.studentAvatar)
    }

    override fun initPlayData() {
        websocketData.value = playData?.websocket
        rtcInfo.value = playData?.rtcInfo
        getChatMessageList()
        getTeacherChatMessageList()
        // Polls only after the board is initialised; ticks before that do nothing.
        startCountDown(period = 5000L) {
            if (isInitBoard) getSmallClassStatus()
        }
    }

    /**
     * Refuses sends during the cooldown. On success the echoed content is published and the stored
     * draft in LessonConstant is cleared. The error handler is empty.
     */
    fun sendChat(msg: String) {
        if (isWaitingSendMsg.value == true) {
            toast { "发送太频繁，请稍后再试" }
            return
        }
        sendMsgTime = 3
        isWaitingSendMsg.postValue(true)
        launchResult({ repo.sendChat(msg) }, {
            sendMsg.postValue(it?.content)
            LessonConstant.speakInput = ""
        }, { }, isShowDialog = false)
    }

    /**
     * Muting overrides the cooldown. Otherwise flowers are allowed once the counter has fallen to
     * zero or below.
     */
    private fun managerSendFlowerTime() {
        if (isForbiddenWords.value == true) {
            isCanSendFlower.postValue(false)
        } else {
            isCanSendFlower.postValue(sendFlowerTime <= 0)
        }
        sendFlowerTime--
    }

    /**
     * If the chat is filtered to the teacher only, changeChatList is called first, before the
     * request.
     */
    fun sendFlower() {
        if (videoState.value == VideoState.UN_START) {
            toast { "直播还未开始" }
            return
        }
        if (isOnlyLookTeacher.value == true) {
            changeChatList()
        }
        launchResult({ repo.sendFlower() }, {
            sendFlowerTime = 10
        }, { }, isShowDialog = false)
    }

    fun quickSend1() = sendChat("1")

    fun quickSend2() = sendChat("2")

    fun quickSend666() = sendChat("666")

    fun quickSendOk() = sendChat("ok")

    fun sign() {
        launchResult({ repo.signInSmallClass() }, {
            isSignSuccess.postValue(true)
            signIntegralNum.postValue("+${it.integralNum}")
        }, { }, isShowDialog = false)
    }

    /**
     * lastTime 0 means an unconditional fetch and resets the speak timestamp to 0. Example: stored
     * speak time 100 and lastTime 150, so it is applied and stored as 150. A later lastTime of 120
     * is then dropped.
     */
    fun getSmallClassGroup(lastTime: Long = 0) {
        launchResult({ repo.getSmallClassGroup() }, {
            if (lastTime > (websocketSatus.value ?: Tuple2(0L, 0L)).a || lastTime == 0L) {
                smallclassGroup.postValue(it)
                changeWebStatusByWebsocket(lastTime.toString(), true)
            }
        }, { }, isShowDialog = false)
    }

    /**
     * The local flag is toggled only after the server call succeeds; null counts as off.
     */
    fun setFocusMode() {
        launchResult({ repo.setFocusMode() }, {
            isFocusMode.postValue((isFocusMode.value ?: false).not())
        }, { }, isShowDialog = true)
    }

    /**
     * Uses the event timestamp the same way getSmallClassGroup uses the speak one. Errors are
     * toasted only when isBySelf is true, so polled fetches fail silently.
     */
    fun getClassTest(isBySelf: Boolean, lastTime: Long = 0) {
        logi { "getClassTest isBySelf:$isBySelf lastTime:$lastTime" }
        launchResult({ repo.getQuestionData() }, {
            if (lastTime > (websocketSatus.value ?: Tuple2(0L, 0L)).b || lastTime == 0L) {
                questionData.postValue(it)
                changeWebStatusByWebsocket(lastTime.toString(), false)
            }
        }, {
            if (isBySelf) toast { "$it" }
        }, isShowDialog = false)
    }

    /**
     * Uses the server's hand-up count, hides the hand-up control and marks this user as having
     * raised a hand.
     */
    fun handUp() {
        launchResult({ repo.handUp() }, {
            handUpNum.postValue(String.format(getStringFromRes(R.string.data_hand_up_user_num), it.handUpNum))
            isShowHandUp.postValue(false)
            isHandUp.postValue(true)
            toast { "举手成功" }
        }, { }, isShowDialog = true)
    }

    fun hideHandUp() {
        isShowHandUp.postValue(false)
    }

    /**
     * A null or empty result keeps the previous list. Otherwise the items are copied into a new
     * ArrayList before posting.
     */
    private fun getChatMessageList() {
        launchResult({ repo.getChatMessageList() }, {
            if (!it.isNullOrEmpty()) {
                val messages = ArrayList<ReceiveData>()
                messages.addAll(it)
                receiveDatas.postValue(messages)
            }
        }, isShowDialog = false)
    }

    /**
     * 获取老师消息记录
     */
    private fun getTeacherChatMessageList() {
        launchResult({ repo.getTeacherChatMessageList() }, {
            if (!it.isNullOrEmpty()) {
                val messages = ArrayList<ReceiveData>()
                messages.addAll(it)
                teacherMsgs.postValue(messages)
            }
        }, isShowDialog = false)
    }

    /**
     * Returns only when the flag is exactly false; a null flag still counts down. Example:
     * answerCardTime 2 goes to 1, then 0, and the next tick ends the card.
     */
    private fun managerAnswerCardTime() {
        if (isDoingAnswerCard.value == false) return
        if (answerCardTime <= 0) {
            isDoingAnswerCard.postValue(false)
        } else {
            answerCardTime--
        }
    }

    /**
     * Muting keeps the send button in its waiting state whatever the counter says.
     */
    private fun managerSendMsgTime() {
        if (isForbiddenWords.value == true) {
            isWaitingSendMsg.postValue(true)
        } else {
            isWaitingSendMsg.postValue(sendMsgTime > 0)
        }
        sendMsgTime--
    }

    private fun getSmallClassStatus() {
        launchResult({ repo.getSmallClassStatus() }, {
            initSmallClassStatusResult(it)
        }, { }, isShowDialog = false)
    }

    /**
     * While not started, any non-empty liveStatus other than "0" moves the state: "-1" ends it,
     * and anything else starts playback and fetches the group. It then returns without checking
     * timestamps.
     */
    private fun initSmallClassStatusResult(result: SmallClassStatus) {
        val eventStatus = result.eventStatus
        val speakStatus = result.speakStatus
        val webSocketStatus: Tuple2<Long, Long> = websocketSatus.value ?: Tuple2(0L, 0L)
        if (videoState.value == VideoState.UN_START && !result.liveStatus.isNullOrEmpty() && "0" != result.liveStatus) {
            if ("-1" == result.liveStatus) {
                videoState.value = VideoState.END
            } else {
                videoState.value = VideoState.PLAYING
                getSmallClassGroup()
            }
            return
        }
        // A newer speak status wins. A newer event status is fetched only when the speak status is
        // current, so each poll makes at most one request.
        if (webSocketStatus.a < speakStatus) {
            getSmallClassGroup(speakStatus)
        } else if (webSocketStatus.b < eventStatus) {
            getClassTest(false, eventStatus)
        }
    }

    /**
     * A null or empty time counts as 0; a non-numeric string makes toLong throw. Only the chosen
     * half of the pair is replaced.
     */
    fun changeWebStatusByWebsocket(time: String?, isSpeakStatus: Boolean) {
        val timeLong = if (time.isNullOrEmpty()) 0L else time.toLong()
        val webSocketStatus: Tuple2<Long, Long> = websocketSatus.value ?: Tuple2(0L, 0L)
        websocketSatus.postValue(if (isSpeakStatus) Tuple2(timeLong, webSocketStatus.b) else Tuple2(webSocketStatus.a, timeLong))
    }

    /**
     * 更改护眼模式
     */
    fun changeProtectEyeMode() {
        // Toggled in place, with null counting as off, then broadcast across processes and saved
        // to prefs; the value is non-null at this point because it was just assigned.
        isProtectEye.value = !(isProtectEye.value ?: false)
        LiveEventBus.get("EVENT_PROTECT_EYE_STATUS").postAcrossProcess(isProtectEye.value)
        getPrefs().isProtectEye = isProtectEye.value!!
    }

    /**
     * Adds a note with the picture of the board saved at file.
     */
    fun addNote(file: File) {
        // The board image is decoded on the IO dispatcher. A missing heartParams value is sent as
        // 0, and the new note's id is published to markId.
        launchResult({
            val bitmap = withContext(Dispatchers.IO) { BitmapFactory.decodeFile(file.absolutePath) }
            baseVideoRepo.addNote(bitmap, heartParams.value ?: 0, LessonConstant.teachingStage, markType)
        }, {
            markId.postValue(it.id)
        }, isShowDialog = false)
    }
}
