/*
 * Hosts an AliPlayer inside a RelativeLayout and draws its own controls over the video.
 * Construction builds a SurfaceView, then the player bound to that surface, then an inflated
 * data-bound control layer whose gesture view holds the surface. Player callbacks write the shared
 * fields mPlayerState, mCurrentPosition, mVideoBufferPosition and the binding flags. A repeating
 * countdown job, started when rendering begins, reads those fields on each tick to refresh the
 * seek bar, the time label and the control-hiding timer. The host calls setUrlSource to begin,
 * onResume and onStop around visibility, and onDestroy last.
 */
package com.ixtatro.xthk.view

import android.app.Activity
import android.content.Context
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
import com.aliyun.player.source.UrlSource
import com.ixtatro.xthk.R
import com.ixtatro.xthk.databinding.LayoutPlayVideoPlayerBinding
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.ext.startCountDown
import com.eldetia.common.utils.TimeUtil
import com.eldetia.common.view.player.event.GestureEvent
import com.eldetia.common.view.player.event.VideoPlayerEvent
import com.eldetia.libvideo.utils.VideoDialogUtil

import java.lang.ref.WeakReference

import kotlinx.coroutines.Job

class PlayVideoPlayer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {

    /**
     * Created in initAliVcPlayer during init. The surface callbacks check isInitialized because
     * the SurfaceView exists before the player does.
     */
    lateinit var mAliyunVodPlayer: AliPlayer
    /**
     * Created first so that initAliVcPlayer can bind its holder and initControlView can place it
     * in the gesture view.
     */
    private lateinit var playerView: SurfaceView
    private var playerBinding: LayoutPlayVideoPlayerBinding? = null

    /**
     * Ticks left before the controls hide, with -1 meaning hidden. managerControlTime decrements
     * it on each progress tick.
     */
    private var showControlTime = -1

    /**
     * State captured by onStop and replayed by onResume. Only paused or started cause any action.
     */
    private var mSavePlayerState = 0
    /**
     * Last position in ms from the info listener, or the drop point of a seek-bar drag. It feeds
     * the seek bar and the position restored after an error.
     */
    internal var mCurrentPosition: Long = 0
    /**
     * Position saved when an error occurs, then restored and cleared on the next rendering start.
     * 0 means nothing to restore.
     */
    private var errorCurrentPosition: Long = 0
    /**
     * Mirror of the last state reported by the player. start, pause and switchPlayerState act only
     * on it.
     */
    private var mPlayerState = 0
    /**
     * True while the user drags or a seek is pending. The progress tick skips updates so the thumb
     * is not pulled back to the old position.
     */
    internal var isInSeek = false
    private var isCompleted = false
    /**
     * False from setUrlSource until the prepared callback, because the duration and seek bar max
     * are unknown before then.
     */
    private var isPrepared = false
    private var isLoading = false

    private var mVideoBufferPosition: Long = 0
    private var mSource: UrlSource? = null
    /**
     * The progress tick. It is cancelled before each restart so only one runs.
     */
    private var job: Job? = null
    /**
     * Receives loading and seek-complete events. It is cleared in onDestroy.
     */
    private var listener: ((VideoPlayerEvent) -> Unit)? = null

    init {
        initVideoView()
    }

    /**
     * The order matters: the player binds the surface holder, and the controls place the surface
     * and read the player's duration.
     */
    private fun initVideoView() {
        initSurfaceView()
        initAliVcPlayer()
        initControlView()
    }

    private fun initControlView() {

        // Inflated without a parent, then added by addSubView with MATCH_PARENT params so it fills
        // this layout.
        val inflate =
            LayoutInflater.from(context).inflate(R.layout.layout_play_video_player, null)
        playerBinding = DataBindingUtil.bind(inflate)
        playerBinding?.run {

            btnPlayerControl.run {
                clicksWithThrottle {
                    switchPlayerState()
                }
            }

            ivReplay.run {
                clicksWithThrottle {
                    replay()
                }
            }
            // Swallows clicks on the replay background
            vReplayBg.run {
                clicksWithThrottle {
                }
            }

            // Controls start hidden until a single tap shows them.
            isShowControl = false

            seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                // Runs for drags and for programmatic progress changes alike, so the label always
                // matches the thumb.
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    tvPlayTime.text =
                        "${TimeUtil.formatMS(progress.toLong())}/${
                            TimeUtil.formatMS(mAliyunVodPlayer.duration)
                        }"
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    isInSeek = true
                }

                // The flag is cleared here, then seekTo inside onSeekEnd sets it again until the
                // seek completes.
                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    isInSeek = false
                    onSeekEnd(seekBar?.progress?.toLong() ?: 0L)
                }
            })
            // The video surface sits inside the gesture view rather than directly in this layout.
            mGestureView.apply {
                addVideoView(playerView)
            }

            // A single click toggles the controls; any other click toggles play and pause.
            mGestureView.registerEvent {
                if (it is GestureEvent.GestureClickEvent) {
                    if (it.isSingleClick) {
                        onControlViewClick()
                    } else {
                        switchPlayerState()
                    }
                }
            }

            // Finishes the host only when the context is an Activity; otherwise the click does
            // nothing.
            btnBack.run {
                clicksWithThrottle {
                    (context as? Activity)?.finish()
                }
            }
        }
        addSubView(inflate)
    }

    /**
     * Re-prepares the current data source. Autoplay starts playback once it is prepared, and the
     * rendering start restores any saved error position.
     */
    private fun replay() {
        isCompleted = false
        isInSeek = false
        mAliyunVodPlayer.prepare()
    }

    private fun reset() {
        isCompleted = false
        isInSeek = false
        stop()
        mAliyunVodPlayer.reset()
    }

    /**
     * Only started, paused and prepared are handled. Clicks in any other state, such as completion
     * or error, are ignored.
     */
    private fun switchPlayerState() {
        when (mPlayerState) {
            IPlayer.started -> {
                pause()
            }
            IPlayer.paused, IPlayer.prepared -> {
                start()
            }
            else -> {

            }
        }
    }

    private fun initSurfaceView() {
        playerView = SurfaceView(context.applicationContext)
        // Rebinds the display whenever the surface is recreated and detaches it on destroy, so the
        // player never draws to a dead surface.
        playerView.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(surfaceHolder: SurfaceHolder) {
                if (this@PlayVideoPlayer::mAliyunVodPlayer.isInitialized) {
                    mAliyunVodPlayer.setDisplay(surfaceHolder)
                    mAliyunVodPlayer.redraw()
                }
            }

            override fun surfaceChanged(
                surfaceHolder: SurfaceHolder,
                format: Int,
                width: Int,
                height: Int
            ) {
                if (this@PlayVideoPlayer::mAliyunVodPlayer.isInitialized) {
                    mAliyunVodPlayer.redraw()
                }
            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                if (this@PlayVideoPlayer::mAliyunVodPlayer.isInitialized) {
                    mAliyunVodPlayer.setDisplay(null)
                }
            }
        })
    }

    private fun initAliVcPlayer() {
        mAliyunVodPlayer = AliPlayerFactory.createAliPlayer(context.applicationContext)
        // With autoplay on, prepare() starts playback without an explicit start() call.
        mAliyunVodPlayer.setAutoPlay(true)
        val config = mAliyunVodPlayer.config
        // 12000 ms network timeout with one retry. Hardware decoding is then disabled.
        config.mNetworkTimeout = 12000
        config.mNetworkRetryCount = 1
        mAliyunVodPlayer.config = config
        mAliyunVodPlayer.enableHardwareDecoder(false)
        mAliyunVodPlayer.setOnPreparedListener {
            isPrepared = true
            isInSeek = false
            playerBinding?.isPlayEnd = false
            // The seek bar works in ms, so a 90000 ms video gives a max of 90000 and a progress of
            // 45000 at the halfway point.
            playerBinding?.seekBar?.max = mAliyunVodPlayer.duration.toInt()
            playerBinding?.mGestureView?.setDuration(mAliyunVodPlayer.duration)
            playerBinding?.tvPlayTime?.text = "00:00/${TimeUtil.formatMS(mAliyunVodPlayer.duration)}"
        }
        mAliyunVodPlayer.setOnErrorListener {
            playerBinding?.isLoading = false
            onPlayerError()
        }
        // Wrapped in a weak-reference listener so the player's callback does not hold this view.
        mAliyunVodPlayer.setOnLoadingStatusListener(CustomLoadingStatusChangeListener(this))
        mAliyunVodPlayer.setOnCompletionListener {
            onComplate()
        }
        mAliyunVodPlayer.setOnInfoListener { infoBean ->
            when (infoBean.code) {
                // Only the buffered and current positions are kept; other info codes are dropped.
                InfoCode.BufferedPosition -> mVideoBufferPosition = infoBean.extraValue
                InfoCode.CurrentPosition -> mCurrentPosition = infoBean.extraValue
                else -> {

                }
            }
        }
        mAliyunVodPlayer.setOnStateChangedListener {
            mPlayerState = it
            playerBinding?.isPlaying = mPlayerState == IPlayer.started
        }
        mAliyunVodPlayer.setOnSeekCompleteListener {
            onSeekComplate()
        }
        // The first rendered frame starts the tick. After an error retry, it seeks back to the
        // saved position once.
        mAliyunVodPlayer.setOnRenderingStartListener {
            startProgressUpdateTimer()
            if (errorCurrentPosition != 0L) {
                seekTo(errorCurrentPosition)
                errorCurrentPosition = 0
            }
        }
        // Binds now in case the surface already exists; surfaceCreated binds it again otherwise.
        mAliyunVodPlayer.setDisplay(playerView.holder)
    }

    private fun onComplate() {
        isInSeek = false
        // Shows the end overlay, and hideControl sets the timer to -1 so later ticks keep the
        // controls hidden.
        playerBinding?.isPlayEnd = true
        playerBinding?.isShowControl = false
        hideControl()
    }

    private fun onSeekComplate() {
        isInSeek = false
        // Tells the listener the seek has finished once the flag is clear.
        listener?.invoke(VideoPlayerEvent.VideoSeekComplationEvent)
    }

    private fun addSubView(view: View) {
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    private fun startProgressUpdateTimer() {
        job?.cancel()
        job = null
        // The control timer runs on every tick; the progress update needs a started or paused
        // state, preparation, and no seek in progress.
        job = startCountDown {
            managerControlTime()
            if (mPlayerState == IPlayer.started || mPlayerState == IPlayer.paused) {
                if (!isPrepared) {
                    return@startCountDown
                }
            } else {
                return@startCountDown
            }

            if (isInSeek) return@startCountDown

            if (isInSeek) return@startCountDown
            playerBinding?.run {
                // Positions are in ms and are narrowed to Int for the SeekBar.
                seekBar.progress = mCurrentPosition.toInt()
                seekBar.secondaryProgress = mVideoBufferPosition.toInt()
                tvPlayTime.text =
                    "${TimeUtil.formatMS(mCurrentPosition)}/${
                        TimeUtil.formatMS(mAliyunVodPlayer.duration)
                    }"
            }
        }
    }


    fun onResume() {

        // Unmutes before restoring the saved state.
        setMuteMode(false)
        resumePlayerState()
    }

    fun onStop() {
        // Mutes, then saves the current state before pausing, so onResume can restart only a video
        // that was actually playing.
        setMuteMode(true)
        savePlayerState()
    }


    private fun resumePlayerState() {
        when (mSavePlayerState) {
            IPlayer.paused -> {
                pause()
            }
            IPlayer.started -> {
                start()
            }
        }
    }

    private fun savePlayerState() {
        mSavePlayerState = mPlayerState
        pause()
    }

    fun onDestroy() {
        // The player is released after stopping, so no call on it is valid afterwards; the tick
        // and listener are dropped too.
        stop()
        mAliyunVodPlayer.release()
        job?.cancel()
        job = null
        listener = null
    }


    fun start() {
        if (mPlayerState == IPlayer.paused || mPlayerState == IPlayer.prepared) {
            mAliyunVodPlayer.start()
            // The bus event posts 0 for start and 1 for pause, and only when the player call is
            // actually made.
            LiveEventBus.get("EVENT_START_PLAYER_VIDEO").post(0)
        }
    }

    private fun pause() {
        if (mPlayerState == IPlayer.started) {
            mAliyunVodPlayer.pause()
            LiveEventBus.get("EVENT_START_PLAYER_VIDEO").post(1)
        }
    }

    private fun stop() {
        mAliyunVodPlayer.stop()
    }

    private fun seekTo(time: Long) {
        // No seeking once playback has completed
        if (mPlayerState == IPlayer.completion) return
        isInSeek = true
        // Accurate mode seeks to the exact ms. The following start() resumes a paused video after
        // seeking.
        mAliyunVodPlayer.seekTo(time, IPlayer.SeekMode.Accurate)
        mAliyunVodPlayer.start()
    }

    private fun setMuteMode(isMute: Boolean) {
        mAliyunVodPlayer.setMute(isMute)
    }

    fun setUrlSource(url: String) {
        // Cleared so the tick stops updating progress until the new source reports its duration.
        isPrepared = false
        val source = UrlSource()
        source.uri = url
        mSource = source

        mAliyunVodPlayer.setDataSource(source)
        mAliyunVodPlayer.prepare()
    }

    fun onSeekEnd(progress: Long) {
        // Stored before seeking so that an error during the seek restores the dropped position.
        mCurrentPosition = progress
        if (isCompleted) {
            isInSeek = false
            return
        }
        seekTo(mCurrentPosition)
        isInSeek = true
    }

    private fun onLoadingEnd() {
        isLoading = false
        listener?.invoke(VideoPlayerEvent.VideoLoadingStatusEvent(false))
        if (mPlayerState == IPlayer.paused) {
            pause()
        }
        // Shows the playing state for any state except paused, including prepared.
        playerBinding?.isPlaying = mPlayerState != IPlayer.paused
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
     * Setting -1 means the next decrement gives -2, which keeps the controls hidden.
     */
    private fun hideControl() {
        if (playerBinding?.isShowControl == true) {
            playerBinding?.isShowControl = false
        }
        showControlTime = -1
    }

    private fun showControlView() {
        // With 5, the ticks decrement it to 4, 3, 2 and 1 and keep the controls shown, then hide
        // them when it reaches 0.
        showControlTime = 5
        playerBinding?.isShowControl = true
    }

    private fun managerControlTime() {
        // The pre-decrement runs every tick; the binding is written only when the visibility
        // actually changes.
        if (--showControlTime > 0) {
            if (playerBinding?.isShowControl != true) {
                playerBinding?.isShowControl = true
            }
        } else {
            if (playerBinding?.isShowControl != false) {
                playerBinding?.isShowControl = false
            }
        }
    }

    private fun onPlayerError() {
        // The retry button calls replay, which re-prepares, and the rendering start then seeks to
        // this saved position.
        errorCurrentPosition = mCurrentPosition
        VideoDialogUtil.showBigClassCommonSelectDialog(
            context,
            getStringFromRes(R.string.data_video_video_error_hint),
            getStringFromRes(R.string.btn_exit_play),
            getStringFromRes(R.string.btn_retry),
            {
                (context as? Activity)?.finish()
            },
            {
                replay()
            }
        )
    }

    /**
     * Holds the view through a WeakReference. Once the view is collected, loading callbacks do
     * nothing.
     */
    class CustomLoadingStatusChangeListener(player: PlayVideoPlayer) :
        IPlayer.OnLoadingStatusListener {
        private val mPlayer: WeakReference<PlayVideoPlayer>?
        override fun onLoadingBegin() {
            if (mPlayer != null) {
                val player = mPlayer.get()
                player?.onLoadingBegin()
            }
        }

        override fun onLoadingProgress(percent: Int, kbps: Float) {}
        override fun onLoadingEnd() {
            if (mPlayer != null) {
                val player = mPlayer.get()
                player?.onLoadingEnd()
            }
        }

        init {
            mPlayer = WeakReference(player)
        }
    }
}
