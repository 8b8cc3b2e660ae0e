/*
 * Plays a lesson's replay or recorded video stages. It picks a stage's VideoPlayInfo, works out
 * the resume time and duration text, and loads timeline events, chat data, lesson lists and styles
 * from VodRepository through launchResult. Player callbacks such as onProgressChange and the seek
 * handlers feed playerTime. A subscription in init turns each playerTime value into time text,
 * periodic chat requests, timed message display and timeline event triggers. While isShowSeek is
 * true that pipeline is skipped and judageSeekEvent updates the text instead. Event data is cached
 * in events, keyed by the (eventType, eventObjectId) pair.
 */
package com.eldetia.video.viewmodel

import androidx.lifecycle.MutableLiveData
import arrow.core.Tuple2
import arrow.core.toT
import com.jeremyliao.liveeventbus.LiveEventBus
import com.uber.autodispose.AutoDispose
import com.eldetia.common.ext.getPrefs
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.ext.logi
import com.eldetia.common.ext.toast
import com.eldetia.common.utils.LogUploadManager
import com.eldetia.common.utils.TimeUtil.formatTimeWithCouponReduceTime
import com.eldetia.common.view.player.quality.QualityItem
import com.eldetia.libvideo.base.BaseVideoViewModel
import com.eldetia.libvideo.constants.LessonConstant
import com.eldetia.libvideo.constants.VideoState
import com.eldetia.libvideo.entity.LessonInfo
import com.eldetia.libvideo.entity.NormalLesson
import com.eldetia.libvideo.entity.ReceiveData
import com.eldetia.libvideo.entity.ReplayEventData
import com.eldetia.libvideo.entity.RtmpInfo
import com.eldetia.libvideo.entity.TimeLineData
import com.eldetia.libvideo.entity.VideoPlayInfo
import com.eldetia.libvideo.ext.toFlowable
import com.eldetia.libvideo.utils.HeartWebsocketClient
import com.eldetia.video.activity.HighMark
import com.eldetia.video.R
import com.eldetia.video.repository.VodRepository
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.abs

class VodViewModel : BaseVideoViewModel() {

    private val repo = VodRepository()
    var watchSecondWithMark = -1
    /**
     * Teaching stage passed to playData.getLastWatchVideo when initPlayData picks the first stage
     * to play.
     */
    var teacherStageOfFirstPlay = 1
    var isShowMarkPopu = false
    var courseId = ""
    var stagePlayInfo = MutableLiveData<VideoPlayInfo>()
    var isChangeVideo = false
    /**
     * Set by getVidData from the stage duration; the playerTime pipeline only builds time text
     * once this is non-null.
     */
    val videoDuration = MutableLiveData<Int>()//视频时长 毫秒
    var lastWatchSecondWithShow = 0
    val isOldLiveRoom = MutableLiveData<Boolean>()//是否是老直播间
    val isHideMessage = MutableLiveData<Boolean>()//是否隐藏聊天
    /**
     * The pipeline requests chat again once playerTime is at least 60000 ms past this value.
     */
    var lastChatTime = 0//上次获取聊天数据的播放时间 毫秒
    val duration = MutableLiveData<String>()
    val durationInSmallClass = MutableLiveData<String>()
    val playDuration = MutableLiveData<String>()
    val playerTime = MutableLiveData<Int>()
    val videoBufferTime = MutableLiveData<Int>()
    val isPlaying = MutableLiveData<Boolean>()
    val isPlayEnd = MutableLiveData<Boolean>()
    val isHaveRecommondCourse = MutableLiveData<Boolean>()
    val difinition = MutableLiveData<QualityItem>()
    val difinitionName = MutableLiveData<String>()
    val speed = MutableLiveData<String>()
    var isShowChangeSpeed = false
    val videoTypeStr = MutableLiveData<String>()//视频类型
    val integralNum = MutableLiveData<String>()//积分数量
    /**
     * The flag is true when getVidData posts an empty list on a stage change, and false for lists
     * fetched by getChatData.
     */
    val chatList = MutableLiveData<Tuple2<ArrayList<ReceiveData>, Boolean>>()//点赞列表
    /**
     * The flag is true when the list is loaded from the server and false when it is reposted after
     * triggered events are marked; entries' videoDuration is converted to milliseconds on load.
     */
    val timeLineDatas = MutableLiveData<Tuple2<List<TimeLineData>?, Boolean>>()
    val eventData = MutableLiveData<Tuple2<ReplayEventData, String>>()//回放事件数据
    val eventParams = MutableLiveData<Tuple2<String, String>>()
    /**
     * Maps a teaching stage to the last position in seconds, recorded only while playing;
     * initLastWatchTime reads it outside record mode.
     */
    val lastWatchSeconds = HashMap<Int, Int>()
    var lastWatchTime = ""
    var isShowChangeQualitySuccessToast = false
    /**
     * Pending messages; once the current position reaches an entry's time it is moved into message
     * and removed from here.
     */
    var messageList = CopyOnWriteArrayList<ReceiveData>()
    val message = MutableLiveData<ArrayList<ReceiveData>>()//过滤后匹配视频时长的消息
    val lessons = MutableLiveData<List<NormalLesson>>()
    var isSeekToRight = MutableLiveData<Boolean>()
    var isShowSeek = MutableLiveData<Boolean>()
    var isShowSeekEvent = MutableLiveData<Boolean>()
    var seekEventName = MutableLiveData<String>()
    var nextLessonId = MutableLiveData<Tuple2<Boolean, String>>()
    /**
     * Filled by getEventData so each pair is requested from the server at most once.
     */
    val events = HashMap<Tuple2<String, String>, ReplayEventData>()//已获取的回放事件数据
    var mHighMark: HighMark? = null//新小班课回放：当前的高光时刻
    val needRefreshTimeLine = MutableLiveData<Unit>()//新小班课回放：需要重新获取时间线

    /**
     * The lesson list is requested only in record mode, and a null integral is shown as "0".
     */
    override fun initLessonInfo(lessonInfo: LessonInfo) {
        super.initLessonInfo(lessonInfo)
        if (isRecord) {
            getLessonList()
        }
        isOldLiveRoom.value = lessonInfo.isOldLiveRoom
        integralNum.value = lessonInfo.integral ?: "0"
    }

    override fun initPlayData() {
        // Returns without changing state when there is no play data; an empty stage list finishes
        // the screen after LOADING is posted.
        val data = this.playData ?: return
        videoState.postValue(VideoState.LOADING)

        if (data.videoPlayInfo.isNullOrEmpty()) {
            finish()
        } else {
            val videoData = data.getLastWatchVideo(teacherStageOfFirstPlay)
            getVidData(videoData)
        }
    }

    private fun getVidData(videoData: VideoPlayInfo) {
        // Clears chat and dismisses the interaction dialog before any data for the new stage is
        // applied.
        chatList.postValue(ArrayList<ReceiveData>().toT(true))//清空点赞数
        isHideMessage.value = videoData.chatMessageStatus == 1
        //关闭互动弹窗
        LiveEventBus.get("EVENT_DISMISS_EVENT_FRG").post(Unit)
        // Stage info, resume time, duration text and the timeline request are all applied inside
        // the startTimer(1000) callback.
        startTimer(1000) {
            stagePlayInfo.value = videoData

            //初始化断点播放的时间
            initLastWatchTime(videoData)
            val durationSeconds = videoData.duration
            // The stage duration is in seconds; for example 125.5 gives 125500 ms for both
            // videoDuration and the duration text.
            videoDuration.postValue((durationSeconds * 1000).toInt())
            duration.value =
                formatTimeWithCouponReduceTime((durationSeconds * 1000).toLong())
            getTimeLineData(videoData.teachingStage)
        }
    }

    //初始化断点播放的时间
    private fun initLastWatchTime(videoData: VideoPlayInfo) {
        // Record mode ignores in-memory positions and uses the server's lastWatchSecond.
        val watchSecond = if (isRecord) null else lastWatchSeconds[videoData.teachingStage]
        // A resume time is shown only if the position lies within 10 seconds of neither end. For a
        // 600 s video the range is 10..590, so 300 gives the text for 300000 ms and 595 leaves the
        // text empty.
        lastWatchTime = if (watchSecond == null) {
            if (videoData.lastWatchSecond == 0) {
                ""
            } else {
                val duration = (videoData.duration - 10).toInt()
                if (videoData.lastWatchSecond !in 10..duration) {
                    ""
                } else {
                    formatTimeWithCouponReduceTime(videoData.lastWatchSecond * 1000L)
                }
            }
        } else {
            if ((10..(videoData.duration - 10).toInt()).contains(watchSecond)) {
                formatTimeWithCouponReduceTime(watchSecond * 1000L)
            } else {
                ""
            }
        }
    }

    /**
     * Loads timeline entries for a teaching stage. With isMarkChanged, each new entry keeps the
     * isGet flag of an equal (==) entry from the current list, so events already shown do not fire
     * again.
     */
    fun getTimeLineData(type: Int? = null, isMarkChanged: Boolean = false) {
        launchResult(
            { repo.getTimeLineData(type) },
            {
                if (it.isNullOrEmpty()) {
                    timeLineDatas.value = (emptyList<TimeLineData>()).toT(true)
                } else {
                    if (isMarkChanged) {
                        //从服务器获取标记数据,保留之前标记的状态
                        val list = timeLineDatas.value?.a?.let { list1 ->
                            ArrayList<TimeLineData>(list1)
                        }
                        val temp = it.map { itTrue ->
                            val equal = list?.find { n -> n == itTrue }
                            if (equal != null) {
                                itTrue.isGet = equal.isGet
                            }

                            // Converts the server's seconds to milliseconds in place, matching the
                            // player positions it is compared with.
                            itTrue.videoDuration = itTrue.videoDuration * 1000
                            return@map itTrue
                        }
                        timeLineDatas.value = temp.toT(true)
                        logi { "timeLineDatas:${timeLineDatas.value}" }
                    } else {
                        timeLineDatas.postValue(it.map { itFalse ->
                            itFalse.videoDuration = itFalse.videoDuration * 1000
                            return@map itFalse
                        }.toT(true))
                    }
                    //只请求事件数据
                    it.forEach { data ->
                        getEventData(data.eventType.toT(data.eventObjectId), true)
                    }
                }
            },
            isChangeId = false
        )
    }


    private fun getEventData(
        eventParams: Tuple2<String, String>,
        isGetFirst: Boolean = false
    ) {
        // Event type "8" is never fetched or posted.
        if (eventParams.a == "8") return
        if (events[eventParams] == null) {
            launchResult(
                { repo.getEventData(eventParams.a, eventParams.b) },
                {
                    events[eventParams] = it
                    // A prefetch only fills the cache; the event is posted later, when playback or
                    // eventParams asks for it.
                    if (isGetFirst) return@launchResult
                    eventData.postValue(it toT eventParams.a)
                },
                isChangeId = false
            )
        } else if (!isGetFirst) {
            // A cache hit posts the stored data without a new request.
            val params = events[eventParams]!!
            eventData.postValue(params toT eventParams.a)
        }
    }

    fun getChatData(time: Int) {
        // Chat is not loaded in record mode.
        if (isRecord) return
        logi { "getChatData time:$time lastChatTime:$lastChatTime" }
        // lastChatTime is updated before the request, so the next fetch waits 60 s whatever the
        // result. For example, time 500 sets 1000, so the next fetch happens at playerTime 61000
        // or later. The request itself is sent in seconds.
        lastChatTime = if (time < 1000) 1000 else time
        launchResult(
            { repo.getChatData(time / 1000) },
            {
                val list = ArrayList<ReceiveData>()
                list.addAll(it)
                chatList.postValue(list.toT(false))
            },
            isChangeId = false
        )
    }

    /**
     * Reports that the video has finished; the response is ignored.
     */
    private fun finishWatch() {
        launchResult(
            { repo.finishWatch() },
            {},
            isChangeId = false
        )
    }

    init {
        // The base class's repository must be set before any base request runs.
        baseVideoRepo = repo
        // Each tick of the base countdown runs managerControlTime, except while the seek UI is
        // shown.
        startCountDown {
            if (isShowSeek.value != true) {
                managerControlTime()
            }
        }
        playerTime.toFlowable().filter { isShowSeek.value != true }.doOnNext {
            //判断是否需要获取点赞数据
            if (it - 60000 >= lastChatTime) {
                getChatData(it)
            }

            if (videoDuration.value != null) {
                val handleTime = formatTimeWithCouponReduceTime(it.toLong())
                playDuration.postValue(handleTime)
                durationInSmallClass.postValue("${handleTime}/${duration.value}")
            }

            //滑动进度条时不处理后续逻辑
            if (isShowSeek.value == true) return@doOnNext

            //如果消息列表不空
            if (messageList.isNotEmpty()) {
                //判断是否到了消息展示的时间，匹配对应时间段的消息
                val realShowMessage = messageList.filter { data1 ->
                    data1.millisecond <= it / 1000
                }

                message.postValue(ArrayList<ReceiveData>().apply {
                    addAll(realShowMessage)
                })
                //删除已经显示的消息
                val tempList = ArrayList<ReceiveData>()
                tempList.addAll(realShowMessage)
                messageList.removeAll(tempList)
            }

            //获取当前时间线数据
            val timeLineList = timeLineDatas.value?.a

            //判断触发 事件 事件小于2秒的都弹出
            if (!timeLineList.isNullOrEmpty() && getPrefs().videoInteraction) {
                val temp = (timeLineDatas.value?.a?.map { data ->
                    if (abs(it - data.videoDuration) <= 2000 && !data.isGet) {
                        eventParams.value = data.eventType toT data.eventObjectId
                        data.isGet = true
                    }
                    return@map data
                })
                // The flag is false because this repost only marks entries as triggered.
                timeLineDatas.value = temp!! toT false
            }
        }.`as`(AutoDispose.autoDisposable(this)).subscribe()

        // Each triggered pair goes through getEventData without isGetFirst, so cached or freshly
        // fetched data reaches eventData.
        eventParams.toFlowable().doOnNext {
            getEventData(it)
        }.`as`(AutoDispose.autoDisposable(this)).subscribe()
        isPlaying.toFlowable().doOnNext {
            startOrStopPlay(it)
        }.`as`(AutoDispose.autoDisposable(this)).subscribe()

        // At the end of playback, dialogs are dismissed and the control bar hidden unless the user
        // guide is showing. The finish is reported, playback stops and the heartbeat videoPoint is
        // reset.
        isPlayEnd.toFlowable().filter { it }.doOnNext {
            LiveEventBus.get("EVENT_DISMISS_DIALOG").post(Unit)
            LiveEventBus.get("EVENT_DISMISS_EVENT_FRG").post(Unit)
            if (isShowUserGuide.value != true) {
                hideControl()
            }
            finishWatch()
            startOrStopPlay(false)
            HeartWebsocketClient.videoPoint = 0
        }.`as`(AutoDispose.autoDisposable(this)).subscribe()

        //监听清晰度改变
        difinition.toFlowable().doOnNext {
            difinitionName.value = it.name
            LogUploadManager.getInstance().writeEvent(
                "CHANGE_QUALITY    " +
                        "name:${it.name}    " +
                        "difinition:${it.mQuality}"
            )
        }.`as`(AutoDispose.autoDisposable(this)).subscribe()

        //监听播放速度改变
        speed.toFlowable().doOnNext {
            LogUploadManager.getInstance().writeEvent("CHANGE_SPEED    speed:$it")
        }.`as`(AutoDispose.autoDisposable(this)).subscribe()

        //初始化数据
        speed.postValue(1.0f.toString() + "x")
        difinitionName.postValue("原画")
        playDuration.postValue("00:00:00")
    }

    /**
     * Stays null until a stage has been applied through getVidData.
     */
    override val throwingUrl: RtmpInfo? get() = stagePlayInfo.value?.firstUrl

    override fun onCleared() {
        super.onCleared()
        // Resets the heartbeat point as at play end, so later heartbeats do not carry this video's
        // position.
        HeartWebsocketClient.videoPoint = 0
    }

    /**
     * 判断触发 事件
     */
    fun judageSeekEvent(time: Int) {
        var eventName = ""
        var isSeekEvent = false
        timeLineDatas.value?.a?.forEach { data ->
            if (abs(time - data.videoDuration) < 3000) {
                isSeekEvent = true
                when (data.eventType) {
                    "2" -> {
                        eventName = getStringFromRes(R.string.data_answer_card)
                    }
                    "3" -> {
                        eventName = getStringFromRes(R.string.data_class_test)
                    }
                    "5" -> {
                        eventName = getStringFromRes(R.string.data_h5_contract)
                    }
                    "6" -> {
                        eventName = getStringFromRes(R.string.data_vote)
                    }
                    "7" -> {
                        eventName = getStringFromRes(R.string.data_group_discuss)
                    }
                    "10" -> {
                        eventName = getStringFromRes(R.string.data_new_answer_card)
                    }
                    else -> {
                        eventName = ""
                        isSeekEvent = false
                    }
                }
            }
        }

        seekEventName.postValue(eventName)
        isShowSeekEvent.postValue(isSeekEvent)
        val handleTime = formatTimeWithCouponReduceTime(time.toLong())
        playDuration.postValue(handleTime)
        durationInSmallClass.postValue("${handleTime}/${duration.value}")
    }

    /**
     * 手势滑动完成
     */
    fun onGestureSeekEnd(position: Int, isToRight: Boolean) {
        // isShowSeek is set before the position is posted, so the playerTime pipeline ignores that
        // position until onSeekEnd clears it.
        isShowSeek.value = true
        judageSeekEvent(position)
        playerTime.postValue(position)
        isSeekToRight.value = isToRight
    }

    /**
     * 拖动结束
     */
    fun onSeekEnd() {
        isShowSeek.value = false
    }

    /**
     * 更新播放进度
     */
    fun onProgressChange(currentPosition: Int, bufferPosition: Int) {
        // Heartbeats use whole seconds; for example 65432 ms gives 65.
        val secondsTime = currentPosition / 1000
        heartParams.postValue(secondsTime)
        if (isPlaying.value == true) {
            // The position is stored under the stage in LessonConstant.teachingStage, and
            // initLastWatchTime later reads it for that stage.
            lastWatchSeconds[LessonConstant.teachingStage] = secondsTime
        }
        if (isShowSeek.value != true) {
            // Position updates are held back while seeking, so the seek preview text stays in
            // place.
            playerTime.postValue(currentPosition)
        }
        videoBufferTime.postValue(bufferPosition)
    }

    fun playVideo(position: Int) {
        // Switches to the stage at position and sets isChangeVideo; nothing happens if there is no
        // play data.
        playData?.videoPlayInfo?.get(position)?.also {
            getVidData(it)
            isChangeVideo = true
        }
    }

    /**
     * 拖动进度完成
     */
    fun onSeekComplete(progress: Int) {
        // Posts the final position, then calls skipWatch.
        playerTime.postValue(progress)
        skipWatch()
    }

    fun getLessonList(
        isNeedShowDialog: Boolean = false,
        listener: (List<NormalLesson>) -> Unit = {}
    ) {
        // A null list is published as empty. The listener runs only when isNeedShowDialog is true.
        launchResult(
            { repo.getLessonList(courseId) },
            { data ->
                val list = data.list.orEmpty()
                lessons.value = list
                if (isNeedShowDialog) {
                    listener(list)
                }
            },
            isChangeId = false
        )
    }

    fun getVideoToken(roomId: String, listener: () -> Unit) {
        // The only request in this class that passes isChangeId = true. The listener runs on
        // success and the token result is not used here.
        launchResult({ repo.getVideoToken(roomId) }, { listener() }, isChangeId = true)
    }

    fun refreshPlayData(videoInfo: VideoPlayInfo, listener: () -> Unit) {
        // Replaces playData, then looks for the same videoId. If it is missing or has videoStatus
        // "2", a toast is shown and the listener is not called.
        launchResult({ refreshPlayDataRequest() }, {
            playData = it
            val playInfo = it.videoPlayInfo.find { info ->
                info.videoId == videoInfo.videoId
            }
            if (playInfo == null || playInfo.videoStatus == "2") {
                toast { "该视频暂时无法播放" }
                return@launchResult
            }

            getVidData(playInfo)
            listener()
        }, {}, isChangeId = false)
    }

    /** 回放中的课堂互动是否弹出：读本机设置，设了就保存并告诉服务器 */
    var videoInteraction: Boolean
        get() = getPrefs().videoInteraction
        /**
         * The JvmName keeps this setter from clashing on the JVM with the explicit
         * setVideoInteraction(Boolean) function below.
         */
        @JvmName("putVideoInteraction") set(value) = setVideoInteraction(value)

    /**
     * Sends the setting through setVideoInteractionRequest; the response is ignored.
     */
    fun setVideoInteraction(videoInteraction: Boolean) {
        launchResult(
            { setVideoInteractionRequest(videoInteraction) }, {}, isChangeId = false
        )
    }

    /** 新版答题卡、投票的样式（事件数据的 styleUuid 指向其中一种），取到一次后不再取 */
    var newStyles: Any? = null

    /**
     * 取新版答题卡、投票的样式；取到（或已取过、或失败）后调 listener
     */
    fun getNewStyles(listener: () -> Unit = {}) {
        // Once styles are loaded they are reused. They are also stored in LessonConstant.styles
        // for code that reads them from there.
        if (newStyles != null) {
            listener()
            return
        }
        launchResult({ repo.getNewStyles() }, {
            // newStyles is assigned only in this callback, so after the other callback a later
            // call requests the styles again.
            newStyles = it
            LessonConstant.styles = it
            listener()
        }, { listener() }, isChangeId = false)
    }
}
