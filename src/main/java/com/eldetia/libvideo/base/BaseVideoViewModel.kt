/*
 * Holds the state the classroom screens share and the calls they make. getLessonInfo loads the
 * lesson, then the play data, and only then publishes lessonInfo, so observers see playData
 * already set whenever its request succeeded. Player events (play, pause, speed, seeking,
 * background, casting) go out over HeartWebsocketClient with the position from heartParams, or 0
 * when none has been reported. The control bar is toggled by clicks and hidden by
 * managerControlTime after five one-second calls. The heartbeat is reset when the view model is
 * cleared.
 */
package com.eldetia.libvideo.base

import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import com.eldetia.common.entity.base.BaseEntity
import com.eldetia.common.ext.getPrefs
import com.eldetia.common.ext.toast
import com.eldetia.common.user.User
import com.eldetia.common.utils.LogUploadManager
import com.eldetia.libvideo.constants.LessonConstant
import com.eldetia.libvideo.constants.serverTimeOffset
import com.eldetia.libvideo.entity.HelpNormalQuestion
import com.eldetia.libvideo.entity.LessonInfo
import com.eldetia.libvideo.entity.LessonStudent
import com.eldetia.libvideo.entity.PlayData
import com.eldetia.libvideo.entity.RtmpInfo
import com.eldetia.libvideo.utils.HeartParams
import com.eldetia.libvideo.utils.HeartWebsocketClient
import com.eldetia.mvvmarch.network.ResponseThrowable
import kotlinx.coroutines.CoroutineScope

/**
 * Base of the classroom view models (live, replay, recorded): the lesson info and play data of
 * the lesson the video token names, the player's state and controls, notes and snapshots, and the
 * heartbeat that reports the playing position.
 */
open class BaseVideoViewModel : BaseStudingViewModel() {

    /** 课节接口，子类换成自己的仓库 */
    var baseVideoRepo: BaseVideoRepository = BaseVideoRepository()

    /** 是否是直播 */
    var isLive = false

    /** 是否是小班课 */
    var isSmallClass = false

    /** 是否是录播 */
    var isRecord = false

    val lessonInfo = MutableLiveData<LessonInfo>()

    /**
     * Stays null, or keeps its old value, when the play data request fails; getLessonInfo still
     * reports success in that case.
     */
    var playData: PlayData? = null

    /** 播放状态，见 VideoState */
    val videoState = MutableLiveData<Int>()

    val isLoading = MutableLiveData<Boolean>()

    /** 护眼模式 */
    val isProtectEye = MutableLiveData<Boolean>(getPrefs().isProtectEye)

    /** 是否显示控制栏 */
    val isShowControl = MutableLiveData<Boolean>(true)

    /** 是否显示新手引导 */
    val isShowUserGuide = MutableLiveData<Boolean>()

    /** 是否只看老师消息 */
    val isOnlyLookTeacher = MutableLiveData<Boolean>(false)

    /** 是否正显示课中测试（答题区） */
    val isShowNewVote = MutableLiveData<Boolean>(false)

    /** 老师发的图片，预览大图时用 */
    val teacherImgs = ArrayList<String>()

    /** 播放到的秒数，心跳上报 */
    val heartParams = MutableLiveData<Int>()

    /** 新加笔记的ID，打开笔记编辑 */
    val markId = MutableLiveData<String>()

    /** 截图用途：0 截图，1 笔记 */
    var snapShotType = 0

    /** 笔记的标记类型 */
    var markType = 0

    /** 是否跳转到了投屏页面 */
    var isJumpToThrowScreen = false

    /** 控制栏已显示的秒数 */
    private var controlShowTime = 0

    /** 投屏的地址 */
    open val throwingUrl: RtmpInfo?
        get() = null

    /**
     * 获取课节信息，listener 得到是否成功
     */
    fun getLessonInfo(listener: (Boolean) -> Unit) {
        launchUI {
            val lesson = LessonInfoRequest(this@BaseVideoViewModel).fetch()
            // A missing or unsuccessful lesson answer stops here with false, and lessonInfo and
            // playData are left untouched.
            if (lesson == null || !lesson.isSuccess()) {
                listener(false)
                return@launchUI
            }
            // nowTime is taken as seconds. For example, if nowTime × 1000 is 3,000 ms ahead of the
            // local clock, serverTimeOffset becomes 3000. A zero or missing value keeps the old
            // offset.
            lesson.data?.nowTime?.takeIf { it > 0 }?.let {
                serverTimeOffset = it * 1000 - System.currentTimeMillis()
            }
            // the play data first: the screens' lesson-info observers start the room from it
            val play = PlayDataRequest(this@BaseVideoViewModel).fetch()
            if (play != null && play.isSuccess()) {
                playData = play.data
            }
            lessonInfo.value = lesson.data
            // true here only means the lesson info came back; it says nothing about whether the
            // play data did.
            listener(true)
        }
    }

    /**
     * 课节信息到达后：记下直播间和积分等，子类接着处理
     */
    open fun initLessonInfo(lessonInfo: LessonInfo) {
        // These values go into the process-wide LessonConstant, so other classroom screens and
        // dialogs can read them without holding this view model.
        LessonConstant.roomId = lessonInfo.roomNum
        LessonConstant.student = LessonStudent(User.studentId, User.getRealName(), User.getUserAvatar())
        LessonConstant.isLive = isLive
    }

    /**
     * 播放数据到达后由子类开始播放
     */
    open fun initPlayData() {
    }

    /** 重新获取播放数据 */
    suspend fun refreshPlayDataRequest(): BaseEntity<PlayData> = baseVideoRepo.getPlayData()

    /** 设置是否弹出回放互动 */
    suspend fun setVideoInteractionRequest(videoInteraction: Boolean): BaseEntity<Any> {
        // The preference is stored before the request is made, so it stays changed even if the
        // request fails.
        getPrefs().videoInteraction = videoInteraction
        return baseVideoRepo.setVideoInteraction(videoInteraction)
    }

    /**
     * Runs block for this lesson. Unless isChangeId says the call itself changes the lesson, a
     * result that comes back after the video token changed (another lesson) is dropped.
     */
    fun <T> launchResult(
        block: suspend CoroutineScope.() -> BaseEntity<T>,
        success: (T) -> Unit,
        error: (ResponseThrowable) -> Unit = {},
        isChangeId: Boolean
    ) {
        // The token is captured when the call starts and compared again when the result arrives;
        // errors are passed on either way.
        val token = User.videoToken
        launchResult(block, {
            if (isChangeId || token == User.videoToken) success(it)
        }, error, isShowDialog = false)
    }

    /**
     * 常见问题
     */
    fun getNormalQuestions(listener: (List<HelpNormalQuestion>) -> Unit) {
        launchResult({ baseVideoRepo.getNormalQuestions() }, {
            // A null list from the server becomes an empty one.
            listener(it.orEmpty())
        })
    }

    /**
     * 修改笔记内容
     */
    fun editNote(markId: String, content: String, listener: () -> Unit) {
        launchResult({ baseVideoRepo.editNote(markId, content) }, {
            listener()
        })
    }

    /**
     * 播放器截到的图：截图存到相册，笔记上传并打开笔记编辑
     */
    fun onSnapShot(bitmap: Bitmap) {
        // A value of 0 saves the snapshot to the gallery; any other value uploads it as a note.
        if (snapShotType == 0) {
            launchUI {
                val saved = baseVideoRepo.saveSnapShot(bitmap)
                toast { if (saved) "截图已保存到相册" else "截图失败" }
            }
        } else {
            launchResult({
                // The note is stamped with the last reported position (0 when none has been
                // reported) and with the current teaching stage.
                baseVideoRepo.addNote(bitmap, heartParams.value ?: 0, LessonConstant.teachingStage, markType)
            }, {
                // Posting the new id lets the note editor open from markId; complete dismisses the
                // loading dialog.
                markId.postValue(it.id)
            }, complete = {
                defUI.dismissDialog.call()
            }, isShowDialog = false)
        }
    }

    /** 倍速改变，上报心跳 */
    fun onSpeedChange(speed: Float) {
        // Every heartbeat event in this class carries video_point from heartParams, or 0 while it
        // is still unset.
        HeartWebsocketClient.send(
            HeartParams(msg_type = "event", event_type = "speed", speed_num = speed, video_point = heartParams.value ?: 0)
        )
    }

    /** 拖动了进度，上报心跳 */
    fun skipWatch() {
        HeartWebsocketClient.send(
            HeartParams(msg_type = "event", event_type = "skip", video_point = heartParams.value ?: 0)
        )
    }

    /** 切换到后台或回到前台 */
    fun isChangeToBackground(isBackground: Boolean) {
        // The switch is written to the upload log as well as sent over the heartbeat.
        LogUploadManager.getInstance().writeEvent(if (isBackground) "TO_BACKGROUND" else "TO_FOREGROUND")
        HeartWebsocketClient.send(
            HeartParams(msg_type = "event", event_type = if (isBackground) "background" else "foreground", video_point = heartParams.value ?: 0)
        )
    }

    /** 投屏状态改变 */
    fun onThrowChange(isThrowing: Boolean) {
        HeartWebsocketClient.send(
            HeartParams(msg_type = "event", event_type = if (isThrowing) "throw_screen" else "stop_throw_screen", video_point = heartParams.value ?: 0)
        )
    }

    /** 断开心跳 */
    fun resetHeartWebsocket() {
        HeartWebsocketClient.reset()
    }

    /** 开始或暂停播放 */
    fun startOrStopPlay(isPlay: Boolean) {
        HeartWebsocketClient.send(
            HeartParams(msg_type = "event", event_type = if (isPlay) "play" else "pause", video_point = heartParams.value ?: 0)
        )
    }

    /** 点了播放区域：显示或隐藏控制栏 */
    fun onControlViewClick() {
        // Clicks are ignored only when isEnableShowControl is false; an unset value still lets the
        // bar toggle.
        if (isEnableShowControl.value == false) return
        // Resetting the counter gives a newly shown bar its full five seconds.
        controlShowTime = 0
        // A null isShowControl counts as hidden, so the first click shows the bar.
        isShowControl.value = isShowControl.value != true
    }

    fun hideControl() {
        controlShowTime = 0
        // postValue lets this be called from any thread; the change is applied later on the main
        // thread.
        isShowControl.postValue(false)
    }

    /**
     * 每秒调用：控制栏显示 5 秒后隐藏
     */
    fun managerControlTime() {
        if (isShowControl.value == true) {
            // Example: the bar is shown and this runs once a second. On the fifth call the count
            // reaches 5, and hideControl hides the bar and resets the count.
            controlShowTime++
            if (controlShowTime >= 5) {
                hideControl()
            }
        } else {
            // While the bar is hidden the count is held at 0, so the next showing starts from
            // zero.
            controlShowTime = 0
        }
    }

    /** 切换只看老师/全部消息 */
    fun changeChatList() {
        // A null value counts as false, so the first toggle turns only-teacher on.
        isOnlyLookTeacher.value = isOnlyLookTeacher.value != true
    }

    override fun onCleared() {
        super.onCleared()
        // This runs after super.onCleared, so the cleared scope and the forever observers are
        // released before the heartbeat connection is reset.
        HeartWebsocketClient.reset()
    }

    /** 老师是否出镜（出镜时边栏变宽） */
    val isUpLiving = MutableLiveData<Boolean>()

    /** 控制栏能否显示：互动事件显示时为 false */
    val isEnableShowControl = MutableLiveData<Boolean>()
}
