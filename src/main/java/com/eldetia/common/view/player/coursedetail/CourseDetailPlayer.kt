/*
 * Hosts an Aliyun AliPlayer inside a RelativeLayout, together with its own SurfaceView, a
 * data-bound control overlay, a seek bar and a gesture layer. Construction sets up the surface,
 * then creates the player and wires its listeners, then inflates the overlay. Player callbacks
 * write shared state (mPlayerState, mCurrentPosition, isPrepared, isInSeek), and the buttons,
 * gestures and a repeating timer job read it back. Callers load media with setUrlSource, play with
 * start, and must forward the host's onResume, onStop and onDestroy. Start, pause and completion
 * are posted on the "EVENT_START_PLAYER_VIDEO" LiveEventBus key as 0, 1 and 2.
 */
package com.eldetia.common.view.player.coursedetail

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.RelativeLayout
import android.widget.SeekBar
import androidx.databinding.DataBindingUtil
import com.aliyun.player.AliPlayer
import com.aliyun.player.AliPlayerFactory
import com.aliyun.player.IPlayer
import com.aliyun.player.bean.InfoCode
import com.aliyun.player.nativeclass.PlayerConfig
import com.aliyun.player.source.UrlSource
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.R
import com.eldetia.common.databinding.LayoutCourseDetailPlayerBinding
import com.eldetia.common.ext.changeToLand
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.setWindowBrightness
import com.eldetia.common.ext.startCountDown
import com.eldetia.common.utils.ImageUtil
import com.eldetia.common.utils.NetUtil
import com.eldetia.common.utils.TimeUtil
import com.eldetia.common.view.player.event.GestureEvent
import com.eldetia.common.view.player.event.VideoPlayerEvent
import com.eldetia.common.view.player.speed.SpeedValue
import kotlinx.coroutines.Job
import java.lang.ref.WeakReference

class CourseDetailPlayer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : RelativeLayout(
    context, attrs
) {
    /**
     * Holds the view only through a WeakReference, so the listener registered on the player does
     * not by itself keep the view reachable; it forwards loading begin and end to the view.
     */
    class CustomLoadingStatusChangeListener(player: CourseDetailPlayer) :
        IPlayer.OnLoadingStatusListener {

        private val mPlayer: WeakReference<CourseDetailPlayer> = WeakReference(player)
        override fun onLoadingBegin() {
            mPlayer.get()?.onLoadingBegin()
        }

        /**
         * Loading progress is ignored; only begin and end change the overlay.
         */
        override fun onLoadingProgress(progress: Int, percent: Float) {
        }

        override fun onLoadingEnd() {
            mPlayer.get()?.onLoadingEnd()
        }
    }

    /**
     * Copied into the binding once, inside initControlView during construction, so assigning it
     * later does not reach the overlay.
     */
    var isNeedMarginBottom: Boolean = false

    //指定是否要准备就绪后自动播放
    var isAutoPlay: Boolean = false
        set(value) {
            // The property initializer writes the field directly, so this setter only runs on
            // later assignments, once the player exists; start sets it to true, so every later
            // prepare also auto-starts.
            mAliyunVodPlayer.setAutoPlay(value)
            field = value
        }

    /**
     * Position saved by retry and restored by the rendering-start listener; zero means there is
     * nothing to restore.
     */
    private var errorCurrentPosition: Long = 0L
    //显示控制器倒计时
    private var showControlTime: Int = -1
    //播放视频
    private lateinit var mAliyunVodPlayer: AliPlayer
    //已播放位置
    private var mCurrentPosition: Long = 0
    //缓冲位置
    private var mVideoBufferPosition: Long = 0
    //刷新进度条
    private var job: Job? = null
    /**
     * Receives loading and seek-complete events; onDestroy clears it.
     */
    private var listener: ((VideoPlayerEvent) -> Unit)? = null
    private var isLoading: Boolean = false
    private var isCompleted = false

    //是否已经PrePared,准备就绪
    private var isPrepared: Boolean = false

    //视频播放状态 (2:准备完成 3:播放中 4:暂停 6:播放完成)
    private var mPlayerState: Int = 0

    //播放状态保存  use for on stop
    private var mSavePlayerState: Int = 0
    /**
     * Kept so that retry re-prepares only when a source has been set.
     */
    private var mSource: UrlSource? = null
    /**
     * While true, the timer stops writing to the seek bar so it does not pull the thumb back
     * during a drag or a pending seek; seek-complete, prepared and completion clear it.
     */
    private var isInSeek: Boolean = false
    private var playSpeed: SpeedValue? = null
    private var playerBinding: LayoutCourseDetailPlayerBinding? = null
    private lateinit var playerView:SurfaceView

    /**
     * Order matters: the player's setDisplay needs the surface holder, and the overlay adds the
     * surface to the gesture view.
     */
    init {
        initVideoView()
    }

    private fun initVideoView() {
        initSurfaceView()
        initAliVcPlayer()
        initControlView()
    }

    //初始化布局控制
    private fun initControlView() {
        // Inflated without a parent; addSubView gives it match-parent params at the end of this
        // method.
        val inflate =
            LayoutInflater.from(this.context).inflate(R.layout.layout_course_detail_player, null)
        val bind = DataBindingUtil.bind<LayoutCourseDetailPlayerBinding>(inflate)
        playerBinding = bind
        //播放暂停状态切换
        playerBinding?.btnPlayerControl?.clicksWithThrottle {
            switchPlayerState()
        }

        //切换到竖屏播放
        playerBinding?.btnChangeToProtrait?.clicksWithThrottle {
            changeToPortrait()
        }

        //重播
        playerBinding?.btnReplay?.clicksWithThrottle {
            replay()
        }
        playerBinding?.vReplayBg?.clicksWithThrottle {

        }
        //请求重新请求加载
        playerBinding?.btnRefresh?.clicksWithThrottle {
            retry()
        }
        //切换全屏播放
        playerBinding?.ivFull?.clicksWithThrottle {
            // The screen only rotates when the context is an Activity, but isPortrait is cleared
            // either way.
            if (context is Activity) {
                (context as Activity).changeToLand()
            }
            playerBinding?.isPortrait = false
        }
        playerBinding?.isPortrait = true
        playerBinding?.isNeedMarginBottom = isNeedMarginBottom
        playerBinding?.isShowControl = false
        playerBinding?.seekBar?.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            // Fires on user drags and on the timer's programmatic updates, and both show
            // mCurrentPosition rather than the dragged progress.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                playerBinding?.tvPlayTime?.text = TimeUtil.formatTimeWithCouponReduceTime(mCurrentPosition)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                isInSeek = true
            }

            // Progress is in the player's duration units, because the prepared listener sets max
            // to the duration; with a duration of 120000, releasing the thumb at 30000 seeks to
            // 30000.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                isInSeek = false
                onSeekEnd(seekBar?.progress?.toLong() ?: 0L)
            }

        })
        //手势管理
        playerBinding?.mGestureView?.addVideoView(playerView)
        // A single tap toggles the overlay, any other tap toggles play and pause, and brightness
        // gestures change window brightness only when hosted by an Activity.
        playerBinding?.mGestureView?.registerEvent {
            if (it is GestureEvent.GestureClickEvent) {
                //是否是单击屏幕事件
                if (it.isSingleClick) {
                    onControlViewClick()
                } else {
                    switchPlayerState()
                }
            } else if (it is GestureEvent.GestureBrightnessEvent && context is Activity) {
                //亮度改变事件
                (context as Activity).setWindowBrightness(it.brightness)
            }
        }
        //开始播放事件
        bind?.starPlay?.clicksWithThrottle {
            start()
        }
        bind?.ivCover?.clicksWithThrottle {

        }
        addSubView(inflate)
    }

    fun changeToPortrait() {
        if (context is Activity) {
            (context as Activity).requestedOrientation =
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        playerBinding?.isPortrait = true
    }

    /**
     * Re-prepares without resetting; playback then resumes through the prepared listener, which
     * relies on isAutoPlay being true.
     */
    private fun replay() {
        isCompleted = false
        isInSeek = false
        mAliyunVodPlayer.prepare()
    }

    /**
     * Saves the last position before resetting; for example, an error at 45000 leaves
     * errorCurrentPosition at 45000, and the first frame rendered after re-prepare seeks back
     * there.
     */
    private fun retry() {
        isCompleted = false
        //重新加载去restart
        errorCurrentPosition = mCurrentPosition
        isPrepared = false
        reset()
        val mSource = mSource
        if (null != mSource) {
            mAliyunVodPlayer.setDataSource(mSource)
            mAliyunVodPlayer.prepare()
        }
    }

    //播放器状态重置
    private fun reset() {
        isCompleted = false
        isInSeek = false
        stop()
        mAliyunVodPlayer.reset()
    }

    /**
     * Playing (3) pauses, prepared (2) or paused (4) starts, and any other state, such as
     * completed (6), is ignored.
     */
    private fun switchPlayerState() {
        if (mPlayerState == 3) {
            pause()
        } else if (mPlayerState == 4
            || mPlayerState == 2
        ) {
            start()
        }
    }

    /**
     * Surface callbacks rebind the display and redraw on creation, and detach it on destruction so
     * the player stops drawing to a released surface; the isInitialized guards cover callbacks
     * that arrive before the player exists.
     */
    private fun initSurfaceView() {
        playerView = SurfaceView(context.applicationContext)
        playerView.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(surfaceHolder: SurfaceHolder) {
                if (::mAliyunVodPlayer.isInitialized) {
                    mAliyunVodPlayer.setDisplay(surfaceHolder)
                    mAliyunVodPlayer.redraw()
                }
            }

            override fun surfaceChanged(
                surfaceHolder: SurfaceHolder, format: Int, w: Int, h: Int
            ) {
                if (::mAliyunVodPlayer.isInitialized) {
                    mAliyunVodPlayer.redraw()
                }
            }

            override fun surfaceDestroyed(surfaceHolder: SurfaceHolder) {
                if (::mAliyunVodPlayer.isInitialized) {
                    mAliyunVodPlayer.setDisplay(null)
                }
            }
        })
    }

    /**
     * Network timeout is 12000 with one retry, and decoding stays in software; auto-play begins
     * off and is driven through isAutoPlay.
     */
    private fun initAliVcPlayer() {
        mAliyunVodPlayer = AliPlayerFactory.createAliPlayer(context.applicationContext)
        mAliyunVodPlayer.setAutoPlay(false)
        val config: PlayerConfig = mAliyunVodPlayer.config
        config.mNetworkTimeout = 12000
        config.mNetworkRetryCount = 1
        mAliyunVodPlayer.config = config
        mAliyunVodPlayer.enableHardwareDecoder(false)
        // Auto-start runs before the seek bar max, the gesture duration and the duration text are
        // filled in.
        mAliyunVodPlayer.setOnPreparedListener {
            isPrepared = true
            isInSeek = false
            playerBinding?.isPlayEnd = false
            //准备就绪后是否自动播放
            if (isAutoPlay) {
                start()
            }
            playerBinding?.seekBar?.max = mAliyunVodPlayer.duration.toInt()
            playerBinding?.mGestureView?.duration = mAliyunVodPlayer.duration
            playerBinding?.tvDuration?.text = TimeUtil.formatMS(mAliyunVodPlayer.duration)
        }
        // isNetworkError lets the overlay tell a lost connection apart from other playback errors.
        mAliyunVodPlayer.setOnErrorListener {
            playerBinding?.isError = true
            playerBinding?.isNetworkError = !NetUtil.isNetworkAvailable()
            playerBinding?.isLoading = false
        }
        mAliyunVodPlayer.setOnLoadingStatusListener(CustomLoadingStatusChangeListener(this))
        mAliyunVodPlayer.setOnCompletionListener {
            onComplate()
        }
        // These cached positions are what the timer copies to the seek bar.
        mAliyunVodPlayer.setOnInfoListener {
            when (it.code) {
                InfoCode.BufferedPosition -> {
                    mVideoBufferPosition = it.extraValue
                }
                InfoCode.CurrentPosition -> {
                    mCurrentPosition = it.extraValue
                }
                else -> {}
            }
        }
        // Every state change updates mPlayerState, which start, pause, seekTo, switchPlayerState
        // and the timer all branch on.
        mAliyunVodPlayer.setOnStateChangedListener {
            mPlayerState = it
            playerBinding?.isPlaying = (it == 3)
        }
        mAliyunVodPlayer.setOnSeekCompleteListener {
            onSeekComplate()
        }
        // Each first frame restarts the progress job, hides the cover and applies any position
        // saved by retry.
        mAliyunVodPlayer.setOnRenderingStartListener {
            startProgressUpdateTimer()
            playerBinding?.ivCover?.visibility = GONE
            if (errorCurrentPosition != 0L) {
                seekTo(errorCurrentPosition)
                errorCurrentPosition = 0L
            }
        }
        mAliyunVodPlayer.setDisplay(playerView.holder)
    }

    /**
     * Completion brings back the cover, hides the controls and forces portrait before posting 2.
     */
    private fun onComplate() {
        isInSeek = false
        playerBinding?.ivCover?.visibility = VISIBLE
        playerBinding?.isPlayEnd = true
        playerBinding?.isShowControl = false
        hideControl()
        changeToPortrait()
        LiveEventBus.get<Int>("EVENT_START_PLAYER_VIDEO").post(2)
    }

    fun setCover(url: String) {
        playerBinding?.ivCover?.run {
            visibility = VISIBLE
            ImageUtil.loadImg(url, this, R.drawable.icon_placeholder_xthk_big)
        }
    }

    private fun onSeekComplate() {
        isInSeek = false
        listener?.invoke(VideoPlayerEvent.VideoSeekComplationEvent)
    }

    private fun addSubView(view: View) {
        addView(
            view, LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
        )
    }

    /**
     * Cancels any earlier job so only one runs; each run of the block ticks the overlay countdown
     * and, while playing or paused, prepared and not seeking, copies the cached positions to the
     * seek bar and play-time text.
     */
    private fun startProgressUpdateTimer() {
        job?.cancel()
        job = null
        job = startCountDown {

            managerControlTime()

            if (mPlayerState == 3 || mPlayerState == 4) {
                if (!isPrepared || isInSeek) {
                    return@startCountDown
                }

                if (isInSeek) {
                    return@startCountDown
                }
                playerBinding?.seekBar?.progress = mCurrentPosition.toInt()
                playerBinding?.seekBar?.secondaryProgress = mVideoBufferPosition.toInt()
                playerBinding?.tvPlayTime?.text = TimeUtil.formatMS(mCurrentPosition)
            }
        }
    }

    fun onResume() {
        setMuteMode(false)
        resumePlayerState()
    }

    /**
     * Saves the state before pausing, so a video stopped while playing (3) starts again in
     * onResume and one stopped while paused (4) stays paused.
     */
    fun onStop() {
        setMuteMode(true)
        savePlayerState()
    }

    /**
     * Any other saved state, such as prepared or completed, leaves the player as it is.
     */
    private fun resumePlayerState() {
        if (mSavePlayerState == 4) {
            pause()
        } else if (mSavePlayerState == 3) {
            start()
        }
    }

    private fun savePlayerState() {
        mSavePlayerState = mPlayerState
        pause()
    }

    /**
     * Stops and releases the player; the view must not drive playback after this call.
     */
    fun onDestroy() {
        stop()
        mAliyunVodPlayer.release()
        job?.cancel()
        job = null
        listener = null
    }

    /**
     * Setting isAutoPlay first means a tap made before preparation completes still starts playback
     * from the prepared listener; the player is started directly only when prepared (2) or paused
     * (4).
     */
    fun start() {
        playerBinding?.starPlay?.visibility = GONE
        isAutoPlay = true
        if (mPlayerState == 4 || mPlayerState == 2) {
            mAliyunVodPlayer.start()
            LiveEventBus.get<Int>("EVENT_START_PLAYER_VIDEO").post(0)
        }
    }

    /**
     * Only acts while playing (3), so the event 1 is never posted for an already paused player.
     */
    private fun pause() {
        if (mPlayerState == 3) {
            mAliyunVodPlayer.pause()
            LiveEventBus.get<Int>("EVENT_START_PLAYER_VIDEO").post(1)
        }
    }

    private fun stop() {
        mAliyunVodPlayer.stop()
    }

    /**
     * Ignored after completion (6); it always calls start after the accurate seek, so seeking
     * while paused resumes playback, and onSeekComplate clears isInSeek.
     */
    private fun seekTo(position: Long) {

        if (mPlayerState == 6) {
            return
        }
        isInSeek = true
        mAliyunVodPlayer.seekTo(position, IPlayer.SeekMode.Accurate)
        mAliyunVodPlayer.start()
    }

    private fun setMuteMode(isMute: Boolean) {
        mAliyunVodPlayer.isMute = isMute
    }

    /**
     * Each new source resets the speed to 1 and the prepared flag; playback starts after prepare
     * only if isAutoPlay is true.
     */
    fun setUrlSource(url: String) {
        playSpeed = SpeedValue.ONE
        mAliyunVodPlayer.setSpeed(playSpeed!!.speed)
        isPrepared = false
        val source = UrlSource()
        source.uri = url
        mSource = source
        mAliyunVodPlayer.setDataSource(source)
        mAliyunVodPlayer.prepare()
    }

    /**
     * Storing the position first makes the play-time text jump at once, before the seek completes.
     */
    fun onSeekEnd(position: Long) {
        mCurrentPosition = position
        if (isCompleted) {
            isInSeek = false
        } else {
            seekTo(position)
            isInSeek = true
        }
    }

    /**
     * isPlaying ends up true for every state except paused (4).
     */
    private fun onLoadingEnd() {
        isLoading = false
        listener?.invoke(VideoPlayerEvent.VideoLoadingStatusEvent(false))
        if (mPlayerState == 4) {
            pause()
        }
        playerBinding?.isPlaying = mPlayerState != 4
        playerBinding?.isLoading = false
    }

    private fun onLoadingBegin() {
        isLoading = true
        listener?.invoke(VideoPlayerEvent.VideoLoadingStatusEvent(true))
        playerBinding?.isLoading = true
    }

    private fun onControlViewClick() {
        if (playerBinding?.isShowControl == true) {
            hideControl()
        } else {
            showControlView()
        }
    }

    /**
     * Setting -1 keeps the next timer tick at or below zero, so the overlay stays hidden.
     */
    private fun hideControl() {
        if (playerBinding?.isShowControl == true) playerBinding?.isShowControl = false
        showControlTime = -1
    }

    /**
     * With 5, the timer decrements to 4, 3, 2 and 1 while keeping the overlay shown, and hides it
     * on the tick that reaches 0.
     */
    private fun showControlView() {
        showControlTime = 5
        playerBinding?.isShowControl = true
    }

    /**
     * Pre-decrement, so the value is reduced before the comparison; the overlay binding is written
     * only when its value would actually change.
     */
    private fun managerControlTime() {
        if (--showControlTime > 0) {
            if (playerBinding?.isShowControl != true) playerBinding?.isShowControl = true
        } else {
            if (playerBinding?.isShowControl != false) playerBinding?.isShowControl = false
        }
    }
}
