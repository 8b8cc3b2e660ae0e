/*
 * Shows a live stream with an AliPlayer drawn on a SurfaceView that fills this layout. The
 * player's callbacks become VideoPlayerEvent values on one PublishSubject, which callers read
 * through videoPlayerEvent. setLocalSource stores the url and restarts the player on it. reTry
 * plays the stored url again and marks a refresh, and the next first frame or error settles it
 * with a VideoRefreshStatusEvent. A loading timeout is kept on the main-thread Handler. release
 * clears that handler, frees the player and completes the subject.
 */
package com.eldetia.libvideo.view.player.live

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.SurfaceView
import android.widget.FrameLayout
import com.aliyun.player.AliPlayerFactory
import com.aliyun.player.IPlayer
import com.aliyun.player.source.UrlSource
import com.eldetia.common.view.player.event.VideoPlayerEvent
import com.eldetia.libvideo.view.player.replay.showPlayer
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * 直播播放器：AliPlayer 播放直播流，播放器的变化作为 VideoPlayerEvent 发出
 */
class LivePlayer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val surfaceView = SurfaceView(context)
    private val aliPlayer = AliPlayerFactory.createAliPlayer(context)
    /**
     * A PublishSubject hands subscribers only the events emitted after they subscribe; nothing is
     * replayed to late ones.
     */
    private val events = PublishSubject.create<VideoPlayerEvent>()
    /**
     * Holds the pending loading timeout; release removes everything posted here.
     */
    private val main = Handler(Looper.getMainLooper())

    /** 当前直播流地址 */
    private var url: String? = null

    /** 重试后等待结果：首帧为成功，出错为失败 */
    private var isRefreshing = false

    /** 加载超过 10 秒报超时 */
    private val loadingTimeOut = Runnable { events.onNext(VideoPlayerEvent.VideoLoadingTimeOut) }

    /** 课节（直播间）号，日志用 */
    var courseId: String = ""

    /** 页面在后台：换流时不自动播放 */
    var isPause = false

    /** 播放器的事件 */
    val videoPlayerEvent: Observable<VideoPlayerEvent> = events

    /**
     * The listeners are set once. Each one forwards to events, apart from the refresh and timeout
     * bookkeeping.
     */
    init {
        addView(surfaceView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        surfaceView.showPlayer(aliPlayer)
        aliPlayer.setOnPreparedListener { events.onNext(VideoPlayerEvent.VideoPreparedEvent) }
        aliPlayer.setOnRenderingStartListener {
            events.onNext(VideoPlayerEvent.VideoFirstFrameEvent)
            // Only the first frame after a reTry reports refresh success. Clearing the flag keeps
            // later frames from reporting it again.
            if (isRefreshing) {
                isRefreshing = false
                events.onNext(VideoPlayerEvent.VideoRefreshStatusEvent(true))
            }
        }
        aliPlayer.setOnErrorListener {
            events.onNext(VideoPlayerEvent.VideoErrorEvent)
            // An error while refreshing reports the refresh as failed, once, in the same way.
            if (isRefreshing) {
                isRefreshing = false
                events.onNext(VideoPlayerEvent.VideoRefreshStatusEvent(false))
            }
        }
        aliPlayer.setOnLoadingStatusListener(object : IPlayer.OnLoadingStatusListener {
            override fun onLoadingBegin() {
                events.onNext(VideoPlayerEvent.VideoLoadingStatusEvent(true))
                // If onLoadingEnd does not arrive within 10 000 ms, loadingTimeOut emits
                // VideoLoadingTimeOut.
                main.postDelayed(loadingTimeOut, 10_000)
            }

            override fun onLoadingProgress(percent: Int, kbps: Float) {}

            override fun onLoadingEnd() {
                // The pending timeout is cancelled, so a load that ends in time reports no
                // timeout.
                main.removeCallbacks(loadingTimeOut)
                events.onNext(VideoPlayerEvent.VideoLoadingStatusEvent(false))
            }
        })
        // Only the started state counts as playing. Every other state, such as paused, prepared or
        // stopped, reports false.
        aliPlayer.setOnStateChangedListener { newState ->
            events.onNext(VideoPlayerEvent.VideoPlayerStatusEvent(newState == IPlayer.started))
        }
        aliPlayer.setOnSnapShotListener { bitmap, _, _ ->
            bitmap?.let { events.onNext(VideoPlayerEvent.VideoSnapShotEvent(it)) }
        }
    }

    /** 静音（连麦时直播声音关闭） */
    var muteMode = false
        set(value) {
            field = value
            aliPlayer.setMute(value)
        }

    /** 播放这一路直播流 */
    fun setLocalSource(url: String) {
        // stop comes before setDataSource so the old stream is dropped. Autoplay follows isPause
        // at this moment, so a page in the background only prepares and needs start() later.
        this.url = url
        aliPlayer.stop()
        aliPlayer.setDataSource(UrlSource().apply { uri = url })
        aliPlayer.setAutoPlay(!isPause)
        aliPlayer.prepare()
    }

    fun start() = aliPlayer.start()

    fun pause() = aliPlayer.pause()

    fun stop() = aliPlayer.stop()

    /** 重新拉当前的流 */
    fun reTry() {
        // Nothing happens before the first setLocalSource, since there is no url to reload.
        val url = url ?: return
        isRefreshing = true
        setLocalSource(url)
    }

    /** 截下当前画面 */
    fun snapShot() {
        // A view with no size yet is skipped. The bitmap arrives later through the snapshot
        // listener as a VideoSnapShotEvent.
        if (width <= 0 || height <= 0) return
        aliPlayer.snapshot()
    }

    /**
     * 老师是否出镜：出镜的画面（老师和课件）铺满播放器；不出镜时只有课件，按 16:9 居中显示完整
     */
    fun setUpLive(isUpLive: Boolean) {
        // post runs after layout, so width and height are measured. If either is still zero, the
        // surface just fills the view.
        post {
            val params = surfaceView.layoutParams as LayoutParams
            if (isUpLive || width <= 0 || height <= 0) {
                params.width = LayoutParams.MATCH_PARENT
                params.height = LayoutParams.MATCH_PARENT
            } else if (width * 9 > height * 16) {
                params.width = height * 16 / 9
                params.height = height
            } else {
                params.width = width
                params.height = width * 9 / 16
            }
            params.gravity = Gravity.CENTER
            surfaceView.layoutParams = params
        }
    }

    fun release() {
        // Dropping the pending timeout means it cannot fire after the player is freed.
        main.removeCallbacksAndMessages(null)
        aliPlayer.release()
        events.onComplete()
    }
}
