/*
 * Plays recorded lessons. setUrlSource takes the mp4 list of a VideoPlayInfo, and play loads one
 * entry into an AliPlayer drawn on a SurfaceView that fills this layout. The player's callbacks
 * are forwarded as VideoPlayerEvent values through one PublishSubject (registEvent). The state
 * listener keeps playerState and drives a one-second progress task on the main Handler.
 * currentPosition comes from the player's CurrentPosition info and is also set directly by seekTo;
 * quality changes and retries reuse it to continue from the same place. The showPlayer extension
 * at the end ties a SurfaceView's surface to a player and is used by LivePlayer too.
 */
package com.eldetia.libvideo.view.player.replay

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.FrameLayout
import com.aliyun.player.AliPlayer
import com.aliyun.player.AliPlayerFactory
import com.aliyun.player.IPlayer
import com.aliyun.player.bean.InfoCode
import com.aliyun.player.source.UrlSource
import com.eldetia.common.view.player.event.VideoPlayerEvent
import com.eldetia.common.view.player.quality.QualityItem
import com.eldetia.common.view.player.speed.SpeedValue
import com.eldetia.libvideo.entity.RtmpInfo
import com.eldetia.libvideo.entity.VideoPlayInfo
import com.eldetia.libvideo.R
import com.eldetia.libvideo.utils.PopuWindowUtil
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * 回放播放器：AliPlayer 播放一路 mp4（可换清晰度、倍速），播放器的变化作为 VideoPlayerEvent 发出
 */
class ReplayPlayer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /** 课节（直播间）号，日志用 */
    var courseId: String = ""

    /** 是否录播课（录播页面设置），只记下 */
    var isRecord = false

    private val surfaceView = SurfaceView(context)
    private val aliPlayer = AliPlayerFactory.createAliPlayer(context)
    private val events = PublishSubject.create<VideoPlayerEvent>()
    private val main = Handler(Looper.getMainLooper())

    /** 当前视频各清晰度的地址 */
    private var urls: List<RtmpInfo> = emptyList()
    /**
     * The entry now loaded; reTry loads it again.
     */
    private var currentUrl: RtmpInfo? = null
    /**
     * The last state reported by the state listener. The progress task, switchPlayerState and
     * onStop decide from it.
     */
    private var playerState = IPlayer.idle

    /** 倍速，每个教学阶段从 1.0 开始 */
    private var speed = 1f

    /** onStop 时是否在播放，onResume 时据此恢复 */
    private var isPlayingBeforeStop = false

    /** 当前清晰度 */
    var currentQuality: QualityItem? = null
        private set

    /** 已播放的位置（毫秒） */
    var currentPosition: Long = 0L
        private set

    /** 视频总长（毫秒） */
    val duration: Long
        get() = aliPlayer.duration

    /** 播放中每秒报一次进度 */
    private val progressTask = object : Runnable {
        override fun run() {
            if (playerState == IPlayer.started) {
                // Both arguments get the same position, in milliseconds narrowed to Int.
                events.onNext(VideoPlayerEvent.VideoProgressChangeEvent(currentPosition.toInt(), currentPosition.toInt()))
                // The task reschedules itself only while the state is started, so it stops on its
                // own after a pause or stop.
                main.postDelayed(this, 1000)
            }
        }
    }

    init {
        addView(surfaceView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        surfaceView.showPlayer(aliPlayer)
        aliPlayer.setOnPreparedListener { events.onNext(VideoPlayerEvent.VideoPreparedEvent) }
        aliPlayer.setOnRenderingStartListener { events.onNext(VideoPlayerEvent.VideoFirstFrameEvent) }
        aliPlayer.setOnSeekCompleteListener { events.onNext(VideoPlayerEvent.VideoSeekComplationEvent) }
        aliPlayer.setOnCompletionListener { events.onNext(VideoPlayerEvent.VideoPlayerComplationEvent) }
        aliPlayer.setOnErrorListener { events.onNext(VideoPlayerEvent.VideoErrorEvent) }
        // The CurrentPosition info carries the play position in extraValue; other info codes are
        // ignored.
        aliPlayer.setOnInfoListener { if (it.code == InfoCode.CurrentPosition) currentPosition = it.extraValue }
        aliPlayer.setOnSnapShotListener { bm, _, _ -> bm?.let { events.onNext(VideoPlayerEvent.VideoSnapShotEvent(it)) } }
        aliPlayer.setOnLoadingStatusListener(object : IPlayer.OnLoadingStatusListener {
            override fun onLoadingBegin() {
                events.onNext(VideoPlayerEvent.VideoLoadingStatusEvent(true))
            }

            override fun onLoadingProgress(percent: Int, kbps: Float) {}

            override fun onLoadingEnd() {
                events.onNext(VideoPlayerEvent.VideoLoadingStatusEvent(false))
            }
        })
        aliPlayer.setOnStateChangedListener { newState ->
            playerState = newState
            events.onNext(VideoPlayerEvent.VideoPlayerStatusEvent(newState == IPlayer.started))
            // The task is removed on every state change and posted again only on entering started.
            // This keeps a single chain of progress reports running.
            main.removeCallbacks(progressTask)
            if (newState == IPlayer.started) main.post(progressTask)
        }
    }

    /** 播放器的事件 */
    fun registEvent(): Observable<VideoPlayerEvent> = events

    /**
     * 播放这个教学阶段的视频：第一路清晰度，从头开始
     */
    fun setUrlSource(videoInfo: VideoPlayInfo) {
        // A null mp4 list becomes empty, and play(null) then emits VideoErrorEvent.
        urls = videoInfo.playUrl.mp4.orEmpty()
        currentPosition = 0L
        // Each new source starts at normal speed and position zero, whatever the previous video
        // used.
        speed = 1f
        aliPlayer.setSpeed(speed)
        play(urls.firstOrNull())
    }

    private fun play(url: RtmpInfo?) {
        // With no entry there is nothing to load, so the error event is the only result.
        if (url == null) {
            events.onNext(VideoPlayerEvent.VideoErrorEvent)
            return
        }
        currentUrl = url
        // currentQuality follows the loaded entry's definition, so it changes with every quality
        // switch.
        currentQuality = QualityItem.getItem(context, url.definition, false)
        aliPlayer.stop()
        aliPlayer.setDataSource(UrlSource().apply { uri = url.playUrl })
        // Autoplay is always on here, so playback starts once the player is prepared, whatever the
        // page state.
        aliPlayer.setAutoPlay(true)
        aliPlayer.prepare()
    }

    fun start() = aliPlayer.start()

    fun pause() = aliPlayer.pause()

    fun stop() = aliPlayer.stop()

    /** 播放中则暂停，否则继续（byUser：录播页面点了播放按钮，同样处理） */
    fun switchPlayerState(@Suppress("UNUSED_PARAMETER") byUser: Boolean = false) {
        // Any state but started, such as paused, prepared, completed or idle, leads to start.
        if (playerState == IPlayer.started) pause() else start()
    }

    /** 页面回到前台：之前在播放就继续 */
    fun onResume() {
        if (isPlayingBeforeStop) start()
        // The flag is reset so a second onResume does not start playback again.
        isPlayingBeforeStop = false
    }

    /** 页面不在前台：暂停并记下状态 */
    fun onStop() {
        // The state is read before pause, since pausing would change it.
        isPlayingBeforeStop = playerState == IPlayer.started
        pause()
    }

    /** 从头重播 */
    fun replay() {
        seekTo(0L)
        start()
    }

    /** 出错后从出错的位置重新加载 */
    fun reTry() {
        // The position is taken before reloading the same entry. seekTo then sets both
        // currentPosition and the player back to it.
        val position = currentPosition
        play(currentUrl)
        seekTo(position)
    }

    fun seekTo(position: Long) {
        // currentPosition is set at once rather than waiting for the player's report, so a quality
        // change or retry right after a seek uses the requested place. Accurate mode seeks to the
        // exact time.
        currentPosition = position
        aliPlayer.seekTo(position, IPlayer.SeekMode.Accurate)
    }

    /** 截下当前画面 */
    fun snapShot() {
        // A view with no size is skipped; the bitmap comes back through the snapshot listener.
        if (width <= 0 || height <= 0) return
        aliPlayer.snapshot()
    }

    /** 选清晰度：换一路地址，从当前位置接着播 */
    fun showQualitySelectDialog(activity: Activity) {
        if (urls.isEmpty()) return
        // The names keep the order of urls, so the chosen index picks both the label and the
        // entry.
        val names = urls.map { QualityItem.getItem(context, it.definition, false).name }.toTypedArray()
        AlertDialog.Builder(activity)
            .setItems(names) { _, which ->
                val position = currentPosition
                // The begin event, the reload, the seek and the success event all run in a row, so
                // true is sent as soon as the new source is requested, not when it plays.
                events.onNext(VideoPlayerEvent.VideoQualityChangeBegainEvent(names[which]))
                play(urls[which])
                seekTo(position)
                events.onNext(VideoPlayerEvent.VideoQualityChangeStatusEvent(true))
            }
            .show()
    }

    /** 选倍速：倍速弹窗（在页面的倍速按钮上方），选中的倍速交给播放器 */
    fun changeSpeed(activity: Activity) {
        // The popup anchors on the page's btnChangeSpeed if the activity has one, otherwise on
        // this view. It gets the current speed as text, for example "1.0", and its second lambda
        // does nothing.
        PopuWindowUtil.showChangeSpeedPopuWindow(activity, activity.findViewById(R.id.btnChangeSpeed) ?: this, "$speed", {
            speed = it.speed
            aliPlayer.setSpeed(speed)
            events.onNext(VideoPlayerEvent.VideoSpeedChangeEvent(speed, true))
        }, {})
    }

    /** 倍速弹框选中的倍速 */
    fun changeSpeed(speed: SpeedValue) {
        // Sets the same speed and event as the popup path, without any UI.
        this.speed = speed.speed
        aliPlayer.setSpeed(this.speed)
        events.onNext(VideoPlayerEvent.VideoSpeedChangeEvent(this.speed, true))
    }

    fun setMuteMode(isMute: Boolean) = aliPlayer.setMute(isMute)

    fun setPlayerBgColor() = setBackgroundColor(Color.BLACK)

    fun release() {
        // Removing the progress task keeps it from running against a freed player.
        main.removeCallbacks(progressTask)
        aliPlayer.release()
        events.onComplete()
    }

    /**
     * 老师是否出镜：出镜的画面（老师和课件）铺满播放器；不出镜时只有课件，按 16:9 居中显示完整
     */
    fun setUplive(isUplive: Boolean) {
        // Uses the same layout rule as LivePlayer: fill when the teacher is on camera or the size
        // is unknown; otherwise the largest centred 16:9 box, for example 1600x900 in a 2000x900
        // view.
        post {
            val params = surfaceView.layoutParams as LayoutParams
            if (isUplive || width <= 0 || height <= 0) {
                params.width = LayoutParams.MATCH_PARENT
                params.height = LayoutParams.MATCH_PARENT
            } else if (width * 9 > height * 16) {
                params.width = height * 16 / 9
                params.height = height
            } else {
                params.width = width
                params.height = width * 9 / 16
            }
            params.gravity = android.view.Gravity.CENTER
            surfaceView.layoutParams = params
        }
    }
}

/** 播放器的画面显示在这块 surface 上（surface 在时） */
internal fun SurfaceView.showPlayer(aliPlayer: AliPlayer) {
    // The player draws only while the surface exists. It gets the holder when the surface is
    // created, redraws when the size or format changes, and is detached when the surface is
    // destroyed.
    holder.addCallback(object : SurfaceHolder.Callback {
        override fun surfaceCreated(holder: SurfaceHolder) {
            aliPlayer.setDisplay(holder)
        }

        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            aliPlayer.redraw()
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            aliPlayer.setDisplay(null)
        }
    })
}
