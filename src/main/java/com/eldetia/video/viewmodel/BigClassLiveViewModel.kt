/*
 * Holds the whole state of a big-class live lesson for its screen and publishes it through
 * LiveData: stream lines and definitions, chat and teacher messages, mute flags, hand-up and
 * on-stage users, notices, break time, vote, answer-card, PK and group-debate events, and chat
 * statistics. Server calls go through BigClassLiveRepository via launchResult, whose results are
 * either posted into that LiveData or passed to listeners. A countdown callback started in init
 * calls every timed handler on each tick; the field docs count the ticks in seconds. These
 * handlers cover the send-message and send-flower waits, my own mute, the answer-card time and
 * polling of the private-chat status. initLessonInfo sets flowers, points and play state, then
 * calls initPlayData, which loads the socket, the chat history and the room status.
 */
package com.eldetia.video.viewmodel

import android.os.Build
import androidx.lifecycle.MutableLiveData
import arrow.core.Tuple2
import arrow.core.toT
import com.eldetia.common.ext.isHaveAudioPermision
import com.eldetia.common.ext.isHaveCameraPermission
import com.eldetia.common.ext.logi
import com.eldetia.common.ext.toast
import com.eldetia.libvideo.base.BaseVideoViewModel
import com.eldetia.libvideo.constants.LessonConstant
import com.eldetia.libvideo.constants.VideoState
import com.eldetia.libvideo.entity.BigClassRoomStatus
import com.eldetia.libvideo.entity.JoinVoiceUser
import com.eldetia.libvideo.entity.LessonInfo
import com.eldetia.libvideo.entity.PkInfoData
import com.eldetia.libvideo.entity.PkResult
import com.eldetia.libvideo.entity.PullInfo
import com.eldetia.libvideo.entity.ReceiveData
import com.eldetia.libvideo.entity.ReplayEventData
import com.eldetia.libvideo.entity.RtmpInfo
import com.eldetia.libvideo.entity.SendChatResult
import com.eldetia.libvideo.entity.StatisticsData
import com.eldetia.libvideo.entity.TeamData
import com.eldetia.libvideo.entity.WebEventData
import com.eldetia.libvideo.entity.Websocket
import com.eldetia.libvideo.ext.toFlowable
import com.eldetia.libvideo.view.messagelist.GroupChatMessageData
import com.eldetia.video.repository.BigClassLiveRepository
import com.uber.autodispose.autoDispose

/**
 * In init it hands repo to BaseVideoViewModel as baseVideoRepo, so the base class's shared calls
 * and the calls here use the same repository instance.
 */
class BigClassLiveViewModel : BaseVideoViewModel() {
    private val repo = BigClassLiveRepository()

    /**发送聊天后的等待秒数*/
    private var sendMsgTime = 0
    /**送花后的等待秒数*/
    private var sendFlowerTime = 0
    /**禁言我的剩余秒数，-1 为不计时*/
    private var shutUpTime = -1
    /**答题卡作答剩余秒数*/
    var answerCardTime = 0L
    /**课间休息结束的时间（毫秒），-1 为没有休息*/
    var breakTime = -1L
    /**是否进行课间休息倒计时*/
    var enableCountDownBreakTime = false
    /**上次举手的时间*/
    var handUpTime = 0L
    /**上麦开始的时间*/
    var startRTCTime = 0L
    /**进行中的投票*/
    var voteId = ""
    /**老师邀请上麦的ID*/
    var inviteId = ""
    /**投票结束后学生能否看结果*/
    var isShowVoteResult = false
    /**正在战队PK对比*/
    var isContrasting = false
    /**是否语音发言中*/
    var isVoiceSpeak = false
    /**是否线下练习中*/
    var isUnderLineExercise = false
    /**标记弹窗是否显示*/
    var isShowMarkPopu = false
    /**是否需要提示只看老师的变化*/
    var isNeedShowChangeOnlyLookTeacherHint = false
    /**老师开启只看老师前，学生自己是否选了只看老师*/
    var lastIsOnlyLookTeacher = false
    /**是否需要显示签到*/
    var isNeedShowSign = false
    /**上麦（私聊）时是否静音了播放器*/
    var isMutedPlayerWithOnTRTC = false
    /**私聊中我的连麦状态：0 私聊已结束，1 未上麦，2 上麦说话中*/
    val privateChatStatus = MutableLiveData<Int>()
    /**私聊中取连麦状态的计时（秒），-1 为不取*/
    private var trtcStatusTime = -1
    /**是否是解除禁言*/
    var isCancelShutUp = false
    /**当前禁言事件ID*/
    var shutUpEventId = ""
    /**切换清晰度后重新拉流中*/
    var isChangeLiveStremWithQuality = false
    /**是否第一次显示首帧*/
    var isFirstShowFirstFrame = true
    /**连麦前我的画面是否是大窗*/
    var myLocalIsBigBeforeTRTCStart = true

    /**各路拉流*/
    val videoInfos = ArrayList<PullInfo>()
    /**当前线路*/
    var videoInfo: PullInfo? = null
    /**当前线路序号*/
    var lastVideoLine = 0
    /**当前清晰度*/
    var definition = ""
    /**当前线路的所有清晰度*/
    val definitions = ArrayList<String>()
    /**台上的人*/
    val onRTCUsers = ArrayList<JoinVoiceUser>()

    /**花朵数量*/
    val flowerNum = MutableLiveData<String>()
    /**积分*/
    val integralNum = MutableLiveData<String>()
    /**是否能送花*/
    val enableSendFlower = MutableLiveData<Boolean>()
    /**送花后等待中*/
    val isWaitForSendFlower = MutableLiveData<Boolean>()
    /**发聊天后等待中*/
    val isWaitForSendMsg = MutableLiveData<Boolean>()
    /**是否显示举手*/
    val isShowHandUp = MutableLiveData<Boolean>()
    /**是否已举手*/
    val isHandUp = MutableLiveData<Boolean>()
    /**是否禁言：a 全员禁言，b 禁言我*/
    val shutUpParams = MutableLiveData<Tuple2<Boolean, Boolean>>()
    val isForbiddenWords = MutableLiveData<Boolean>()
    /**禁言消息*/
    val shutUpMessage = MutableLiveData<GroupChatMessageData>()
    /**老师是否离开*/
    val isTeacherLeave = MutableLiveData<Boolean>()
    /**我是否在台上*/
    val isMeOnRTC = MutableLiveData<Boolean>()
    /**是否显示连麦区*/
    val isShowRTC = MutableLiveData<Boolean>()
    /**台上是否有人*/
    val isHaveUserOnRtc = MutableLiveData<Boolean>()
    /**我的画面是否是大窗*/
    val myLocalIsBig = MutableLiveData<Boolean>()
    /**是否在拍照上墙*/
    val isShowPhotoOnWall = MutableLiveData<Boolean>()
    /**进行中的拍照上墙ID*/
    var photoOnWall = ""
    /**是否在助教私聊*/
    val isInPrivateChat = MutableLiveData<Boolean>()
    /**是否在作答答题卡*/
    val isAnswerCard = MutableLiveData<Boolean>()
    /**是否在发言*/
    val isSpeak = MutableLiveData<Boolean>()
    /**公告是否打开*/
    val isOpenNotice = MutableLiveData<Boolean>()
    /**公告内容*/
    val noticeContent = MutableLiveData<String>()
    /**进直播间时的公告*/
    val joinNoticeContent = MutableLiveData<String>()
    /**在线人数*/
    val onlineStudentNum = MutableLiveData<String>()
    /**是否显示追作业入口*/
    val isShowExerciseEntry = MutableLiveData<Boolean>()
    /**是否显示家长会提示*/
    val isShowParentMeetingHint = MutableLiveData<Boolean>()
    /**是否可切换只看老师*/
    val enableChangeToLookTeacher = MutableLiveData<Boolean>()
    /**是否全屏*/
    val isFullScreen = MutableLiveData<Boolean>()
    /**清晰度名称*/
    val qualityName = MutableLiveData<String>()
    /**清晰度（上报用）*/
    val definitionName = MutableLiveData<String>()
    /**课间休息剩余时间*/
    val breakReduceTime = MutableLiveData<String>()
    /**结束课间休息*/
    val stopLiveBreak = MutableLiveData<Unit>()
    /**聊天记录*/
    val chatMessages = MutableLiveData<List<ReceiveData>?>()
    /**老师消息*/
    val teacherMsgs = MutableLiveData<List<ReceiveData>?>()
    /**发出的聊天*/
    val sendMessage = MutableLiveData<SendChatResult>()
    /**金榜统计*/
    val statisticsDatas = MutableLiveData<ArrayList<StatisticsData>>()
    /**进直播间时台上的人*/
    val onVoiceStatusData = MutableLiveData<List<JoinVoiceUser>>()
    /**房间状态*/
    val roomStatus = MutableLiveData<BigClassRoomStatus>()
    /**webSocket数据*/
    val websocketData = MutableLiveData<Websocket>()
    /**进行中的分组辩论*/
    val groupDiscussInfo = MutableLiveData<ReplayEventData?>()
    /**要播放的地址*/
    val playVideo = MutableLiveData<RtmpInfo>()
    /**战队PK信息*/
    val pkInfoData = MutableLiveData<PkInfoData>()

    /**是否统计聊天（金榜）*/
    private var isStatistics = false

    /**
     * Follows whatever playVideo holds and is null until initPlayVideoInfo's first url has reached
     * it.
     */
    override val throwingUrl: RtmpInfo?
        get() = playVideo.value

    init {
        baseVideoRepo = repo
        isLive = true
        // On every tick all six handlers run in this order; the five defined here return without
        // doing anything while their counter is idle.
        startCountDown {
            managerControlTime()
            managerSendFlowerTime()
            managerSendMsgTime()
            managerShutUpTime()
            managerAnswerCardTime()
            managerTrtcStatusTime()
        }
        // The subscription is tied to this view model through autoDispose, so isForbiddenWords
        // follows every shutUpParams change while the view model lives.
        shutUpParams.toFlowable().doOnNext {
            isForbiddenWords.postValue(it.a || it.b)
        }.autoDispose(this).subscribe()
        videoState.postValue(VideoState.UN_START)
        isShowHandUp.postValue(false)
        // These are set with value rather than postValue, so reads right after construction, such
        // as shutUpParams.value in cancelShutUp, see them at once.
        isMeOnRTC.value = false
        myLocalIsBig.value = false
        // Both mute flags start off, which the subscription above turns into isForbiddenWords
        // false.
        shutUpParams.value = false toT false
        statisticsDatas.value = ArrayList()
    }

    override fun initLessonInfo(lessonInfo: LessonInfo) {
        super.initLessonInfo(lessonInfo)
        flowerNum.postValue(lessonInfo.flowerNum)
        integralNum.postValue(lessonInfo.integral ?: "0")
        // a lesson not begun stays UN_START until its stream's first frame
        if (lessonInfo.liveStatus != VideoState.UN_START) videoState.postValue(if (lessonInfo.liveStatus == VideoState.END) VideoState.END else VideoState.PLAYING)
        // Any signStatus other than "1" means the sign-in prompt still has to be shown.
        isNeedShowSign = lessonInfo.signStatus != "1"
        // the activity starts the lesson from its info alone: the play data (socket, chat) follows here
        initPlayData()
    }

    override fun initPlayData() {
        // Uses value, which LiveData allows only on the main thread; if playData is null,
        // websocketData is set to null.
        websocketData.value = playData?.websocket
        getChatMessageList()
        getTeacherChatMessageList()
        getRoomStatus()
    }

    /**
     * 拉取房间状态
     */
    fun getRoomStatus(isShowDialog: Boolean = false) {
        // isShowDialog defaults to false, so room-status refreshes are silent unless a caller asks
        // for the dialog.
        launchResult({ repo.getRoomStatus() }, {
            roomStatus.postValue(it)
        }, isShowDialog = isShowDialog)
    }

    /**
     * 切到后台或回到前台
     */
    fun switchToBackground(isBackground: Boolean) {
        isChangeToBackground(isBackground)
    }

    /**
     * 初始化各路拉流：选上次的线路（超出时第一路），播放与当前清晰度相同的地址（没有时第一个）
     */
    fun initVideoInfos(pullInfo: List<PullInfo>) {
        // An empty list is ignored, so the current lines and stream stay as they were.
        if (pullInfo.isEmpty()) return
        videoInfos.clear()
        videoInfos.addAll(pullInfo)
        if (lastVideoLine !in videoInfos.indices) lastVideoLine = 0
        val info = videoInfos[lastVideoLine]
        // Keeps the chosen definition across a refresh; when this line has no address with that
        // definition, its first address plays.
        val index = info.flv.indexOfFirst { it.definition == definition }
        initPlayVideoInfo(info, if (index < 0) 0 else index)
    }

    /**
     * 播放线路 info 的第 index 个地址
     */
    fun initPlayVideoInfo(info: PullInfo, index: Int, isChangeQuality: Boolean = false) {
        // An index outside info.flv returns before any field changes, so videoInfo, definitions
        // and definition keep describing the stream that is already playing.
        val url = info.flv.getOrNull(index) ?: return
        videoInfo = info
        lastVideoLine = videoInfos.indexOf(info).coerceAtLeast(0)
        definitions.clear()
        // definitions is rebuilt from this line alone in flv order, so each position in it matches
        // an index that can be passed back here.
        definitions.addAll(info.flv.map { it.definition })
        definition = url.definition
        definitionName.postValue(url.definition)
        // Marks whether this play is a quality switch; the next call with the default value clears
        // the mark.
        isChangeLiveStremWithQuality = isChangeQuality
        playVideo.postValue(url)
    }

    fun reportStreamQuality(quality: String) {
        // The success handler is empty, so the report's result is not used.
        launchResult({ repo.reportStreamQuality(quality) }, { }, isShowDialog = false)
    }

    private fun getChatMessageList() {
        launchResult({ repo.getChatMessageList() }, {
            // A null or empty history leaves the previous chatMessages value in place; the same
            // holds for teacherMsgs below.
            if (!it.isNullOrEmpty()) chatMessages.postValue(it)
        }, isShowDialog = false)
    }

    private fun getTeacherChatMessageList() {
        launchResult({ repo.getTeacherChatMessageList() }, {
            if (!it.isNullOrEmpty()) teacherMsgs.postValue(it)
        }, isShowDialog = false)
    }

    fun sendChat(msg: String) {
        // While the previous send's wait is running, the message is refused with a toast and no
        // request is made.
        if (isWaitForSendMsg.value == true) {
            toast { "发送太频繁，请稍后再试" }
            return
        }
        // The 3-tick wait starts before the request, so it applies whether or not the send
        // succeeds; managerSendMsgTime clears the flag when the count reaches 0.
        sendMsgTime = 3
        isWaitForSendMsg.postValue(true)
        launchResult({ repo.sendChat(msg) }, {
            // A success with null data posts nothing but still clears the draft in
            // LessonConstant.speakInput; the empty failure handler leaves the draft as it was.
            it?.let { result -> sendMessage.postValue(result) }
            LessonConstant.speakInput = ""
        }, { }, isShowDialog = false)
    }

    private fun managerSendMsgTime() {
        // For example, sendMsgTime 3 goes to 2, 1 and 0 over three ticks, and only the step to 0
        // posts false.
        if (sendMsgTime > 0) {
            sendMsgTime--
            if (sendMsgTime == 0) isWaitForSendMsg.postValue(false)
        }
    }

    private fun managerSendFlowerTime() {
        // The same countdown as the send-message wait, clearing isWaitForSendFlower on the step to
        // 0.
        if (sendFlowerTime > 0) {
            sendFlowerTime--
            if (sendFlowerTime == 0) isWaitForSendFlower.postValue(false)
        }
    }

    private fun managerAnswerCardTime() {
        // Runs only while an answer card is open. The card closes on the tick after the count
        // reaches 0, so answerCardTime 2 closes it on the third tick (2→1, 1→0, then closed).
        if (isAnswerCard.value != true) return
        if (answerCardTime <= 0) {
            isAnswerCard.postValue(false)
        } else {
            answerCardTime--
        }
    }

    /**
     * 禁言我 seconds 秒；-1 停止计时
     */
    fun setShutUpTime(seconds: Int) {
        // Any negative value stops the countdown, because managerShutUpTime returns for every
        // value below 0.
        shutUpTime = seconds
    }

    private fun managerShutUpTime() {
        // For example, shutUpTime 2 goes 2→1→0, and on the third tick cancelShutUp(true) lifts my
        // mute and resets the count to -1.
        if (shutUpTime < 0) return
        if (shutUpTime == 0) {
            shutUpTime = -1
            cancelShutUp(true)
        } else {
            shutUpTime--
        }
    }

    /**
     * 解除禁言：isSingle 只解除禁言我，否则解除全员禁言
     */
    fun cancelShutUp(isSingle: Boolean) {
        // Falls back to both flags off when no mute state has been set.
        val params = shutUpParams.value ?: (false toT false)
        // "mute lifted" is told only when that mute was on
        isCancelShutUp = if (isSingle) params.b else params.a
        // Clearing the timer and the event id here gives the same end state whether a timed mute
        // runs out or the mute is lifted by an event.
        shutUpTime = -1
        shutUpEventId = ""
        // Lifting only my mute keeps the all-member flag a as it was; lifting the all-member mute
        // clears both flags, my own mute included.
        shutUpParams.postValue(if (isSingle) Tuple2(params.a, false) else Tuple2(false, false))
    }

    /**
     * 公告打开时来的新公告：打开着的公告立即换成新内容
     */
    fun setNewNoticeContent(content: String) {
        // Uses value, so it must be called on the main thread, and observers get the new text at
        // once.
        noticeContent.value = content
    }

    fun handUp() {
        launchResult({ repo.handUp(LessonConstant.handUpId ?: "") }, {
            // isHandUp turns true only after the server accepts; on failure, the error message is
            // shown as a toast and the state stays unchanged.
            isHandUp.postValue(true)
        }, { toast { "${it.message}" } }, isShowDialog = false)
    }

    fun cancelHandUp() {
        // isHandUp goes false only after a successful cancel.
        launchResult({ repo.cancelHandUp(LessonConstant.handUpId ?: "") }, {
            isHandUp.postValue(false)
        }, isShowDialog = false)
    }

    /**
     * 回应老师的上麦邀请
     */
    fun responseInvite(isAccept: Boolean, reason: String = "", reasonType: Int = 0, listener: () -> Unit = {}) {
        // Answers with the inviteId saved from the teacher's invitation; listener runs only on
        // success.
        launchResult({ repo.responseInvite(inviteId, isAccept, reason, reasonType) }, {
            listener.invoke()
        }, isShowDialog = false)
    }

    fun reportPatrolDeviceInfo() {
        launchResult({
            // Sends the device brand and model together with the current camera and microphone
            // permission state.
            repo.reportPatrolDeviceInfo("${Build.BRAND} ${Build.MODEL}", isHaveCameraPermission(), isHaveAudioPermision())
        }, { }, isShowDialog = false)
    }

    /**
     * 上报助教私聊：1 开始，2 结束；listener 收到是否成功
     */
    fun reportPrivateChat(status: Int, listener: (Boolean) -> Unit) {
        // listener gets true from the success handler and false from the failure handler.
        launchResult({ repo.reportPrivateChat(status) }, {
            listener.invoke(true)
        }, { listener.invoke(false) }, isShowDialog = false)
    }

    /**
     * 下麦：清空台上的人；isNeedCloseHandUp 时一并结束举手
     */
    fun dismissRTC(isNeedCloseHandUp: Boolean = true) {
        onRTCUsers.clear()
        // Both flags are posted false unconditionally, while isMeOnRTC is posted only when it was
        // true, which avoids a needless change for its observers.
        isShowRTC.postValue(false)
        isHaveUserOnRtc.postValue(false)
        if (isMeOnRTC.value == true) isMeOnRTC.postValue(false)
        // Passing false clears the stage but leaves the hand-up button and state as they were.
        if (isNeedCloseHandUp) {
            isShowHandUp.postValue(false)
            isHandUp.postValue(false)
        }
    }

    fun addUser(user: JoinVoiceUser) {
        // A user whose studentId is already on stage is not added again; the stage-area flag is
        // rechecked either way.
        if (onRTCUsers.none { it.studentId == user.studentId }) onRTCUsers.add(user)
        judgeIsHaveUserOnRTC(isMeOnRTC.value == true)
    }

    fun removeUser(studentId: String) {
        // Does not update isHaveUserOnRtc, which keeps its value until judgeIsHaveUserOnRTC runs
        // again.
        onRTCUsers.removeAll { it.studentId == studentId }
    }

    /**
     * 台上有人（或我在台上）时显示连麦区
     */
    fun judgeIsHaveUserOnRTC(isMeOn: Boolean) {
        val isHave = isMeOn || onRTCUsers.isNotEmpty()
        // Posts only when the result changes, so repeated checks with the same outcome do not
        // notify observers again.
        if (isHaveUserOnRtc.value != isHave) isHaveUserOnRtc.postValue(isHave)
    }

    /**
     * 进直播间时老师在台上的学生
     */
    fun initSpeakUser(lessonInfo: LessonInfo) {
        logi { "initSpeakUser:${lessonInfo.roomNum}" }
        // Posts a copy, so later changes to onRTCUsers do not alter what observers received; with
        // no one on stage nothing is posted, and lessonInfo is used only for the log line.
        if (onRTCUsers.isNotEmpty()) onVoiceStatusData.postValue(ArrayList(onRTCUsers))
    }

    /**
     * 金榜统计：开始（status 1）时清空重计，其它为结束
     */
    fun startOrStopStartistics(status: Int) {
        // Any status other than 1 stops counting but leaves the last results in statisticsDatas.
        isStatistics = status == 1
        if (isStatistics) statisticsDatas.postValue(ArrayList())
    }

    /**
     * 统计一条聊天：同一个人对同一内容只计一次，按人数从多到少排列
     */
    fun addStatistics(userId: String, content: String) {
        if (!isStatistics) return
        // Modifies the list already held in statisticsDatas.value in place before posting it; a
        // fresh list is used only when none is held.
        val list = statisticsDatas.value ?: ArrayList()
        // Entries match on exact content, and a content seen for the first time gets its own
        // StatisticsData appended.
        val data = list.find { it.content == content } ?: StatisticsData(content).also { list.add(it) }
        // count is refreshed from userIds.size only when add reports the id as added; the list is
        // then re-sorted by count, highest first.
        if (data.userIds.add(userId)) data.count = data.userIds.size
        list.sortByDescending { it.count }
        statisticsDatas.postValue(list)
    }

    fun startPhotoOnWall(releaseId: String) {
        photoOnWall = releaseId
        isShowPhotoOnWall.postValue(true)
    }

    fun stopPhotOnWall() {
        photoOnWall = ""
        // The release id is always cleared, but false is posted only when the wall was showing.
        if (isShowPhotoOnWall.value == true) isShowPhotoOnWall.postValue(false)
    }

    /**
     * 投票统计
     */
    fun getVoteStatistic(voteId: String, listener: (ReplayEventData) -> Unit) {
        launchResult({ repo.getVoteStatistic(voteId) }, {
            listener.invoke(it)
        }, isShowDialog = false)
    }

    /**
     * 是否有进行中的分组辩论
     */
    fun isHaveGroupDiscussing(): Boolean = groupDiscussInfo.value != null

    /**
     * 拉取进行中的分组辩论
     */
    fun getGroupDebateInfo() {
        launchResult({ repo.getGroupDebateInfo() }, {
            groupDiscussInfo.postValue(it)
        }, isShowDialog = false)
    }

    /**
     * 分组辩论结束：结算积分，清掉进行中的辩论
     */
    fun getGroupDebateIntegral(debateReleaseId: String, listener: (Int) -> Unit) {
        // The ongoing debate is cleared before the request, so isHaveGroupDiscussing returns false
        // even if the integral call fails; setting value also needs the main thread.
        groupDiscussInfo.value = null
        launchResult({ repo.getGroupDebateIntegral(debateReleaseId) }, {
            listener.invoke(it)
        }, isShowDialog = false)
    }

    /**
     * 追作业：拉取老师最近发布的练习
     */
    fun getExercise(listener: (WebEventData) -> Unit) {
        // Unlike the other calls here, this one keeps launchResult's default isShowDialog.
        launchResult({ repo.getExercise() }, {
            listener.invoke(it)
        })
    }

    /**
     * 私聊开始时每 3 秒取一次我的连麦状态，私聊结束时停止
     */
    fun getTrtcStatus(isStart: Boolean) {
        // Setting 0 makes the next tick fetch at once; -1 stops polling.
        trtcStatusTime = if (isStart) 0 else -1
    }

    private fun managerTrtcStatusTime() {
        if (trtcStatusTime < 0) return
        // Because of the post-increment, only ticks that see the counter at 0, 3, 6 and so on
        // fetch, so the first fetch is immediate and then one follows every third tick.
        if (trtcStatusTime++ % 3 != 0) return
        launchResult({ repo.getTrtcStatus() }, {
            // A reply that arrives after polling has been stopped (counter back at -1) is dropped.
            if (trtcStatusTime >= 0) privateChatStatus.postValue(it)
        }, isShowDialog = false)
    }

    /**
     * 取新版答题卡、投票的样式（存到 LessonConstant.styles）；取到（或已取过、或失败）后调 listener
     */
    fun getNewStyles(listener: () -> Unit) {
        // Styles are cached globally in LessonConstant.styles, and once the cache is non-empty no
        // request is made; listener runs on cache hit, success and failure alike.
        if (LessonConstant.styles.isNotEmpty()) {
            listener.invoke()
            return
        }
        launchResult({ repo.getNewStyles() }, {
            LessonConstant.styles = it
            listener.invoke()
        }, { listener.invoke() }, isShowDialog = false)
    }

    /**
     * 拉取战队PK信息，记下我的战队
     */
    fun getPkInfo() {
        launchResult({ repo.getPkInfo() }, {
            // myTeamId is stored globally before pkInfoData is posted, so observers see this PK's
            // team in LessonConstant.
            LessonConstant.myTeamId = it.myTeamId
            pkInfoData.postValue(it)
        }, isShowDialog = false)
    }

    /**
     * 战队PK结束：拉取PK结果
     */
    fun getPkResult(listener: (PkResult) -> Unit) {
        launchResult({ repo.getPkResult() }, {
            // isContrasting is reset only when a result arrives; after a failure it keeps its
            // value.
            isContrasting = false
            listener.invoke(it)
        }, isShowDialog = false)
    }

    /**
     * 一个PK事件结束：拉取该事件的结果说明和各战队得分
     */
    fun getPKEventResult(eventType: String, eventObjectId: String, listener: (String, List<TeamData>) -> Unit) {
        launchResult({ repo.getPKEventResult(eventType, eventObjectId) }, {
            // Splits the result into its message and the team scores for the listener.
            listener.invoke(it.message, it.teams)
        }, isShowDialog = false)
    }
}
