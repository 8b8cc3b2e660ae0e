/*
 * A RelativeLayout that stacks a SurfaceView, a cover ImageView and a GestureView at full size and
 * drives one AliPlayer through them. A clip is loaded either from a VidSts or from a URL, and the
 * listeners set up in initAliVcPlayer turn player callbacks into PlayerStatus events for the one
 * listener registered through registerVideoEventWithPlayer. The flags isPrepared, isCompleted and
 * inSeek, together with mPlayerState, decide which control calls take effect and when progress is
 * reported. The host calls onStop and onResume to pause and restore playback, and onDestroy
 * releases the player, which is not created again.
 */
package com.eldetia.study.ui.widght.video

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.aliyun.player.AliPlayer
import com.aliyun.player.AliPlayerFactory
import com.aliyun.player.IPlayer
import com.aliyun.player.bean.ErrorInfo
import com.aliyun.player.bean.InfoCode
import com.aliyun.player.nativeclass.MediaInfo
import com.aliyun.player.nativeclass.TrackInfo
import com.aliyun.player.source.UrlSource
import com.aliyun.player.source.VidSts
import com.eldetia.common.utils.GlideApp
import com.eldetia.common.view.player.event.GestureEvent
import com.eldetia.common.view.player.event.PlayerStatus
import com.eldetia.common.view.player.gesture.GestureDialogManager
import com.eldetia.common.view.player.gesture.GestureView
import com.eldetia.common.view.player.quality.QualityItem
import com.eldetia.common.view.player.speed.SpeedValue
import java.lang.ref.WeakReference

class BaseVideoView : RelativeLayout, IReplayVideoPlayer {
    private lateinit var playerView: SurfaceView

    private lateinit var mAliyunVodPlayer: AliPlayer
    /**
     * Only one of this and mSource is non-null at a time, because setVidSts clears mSource and
     * setUrlSource clears this, so reTry prepares at most once.
     */
    private var mAliyunVidSts: VidSts? = null
    private lateinit var mCoverView: ImageView
    private lateinit var mGestureView: GestureView

    var isLoading = false
    private var isCompleted = false

    private var mAliyunMediaInfo: MediaInfo? = null

    private var mCurrentPosition = 0
    private var mVideoBufferPosition = 0
    /**
     * Mirrors the last state passed to the state-changed listener; start, pause and
     * switchPlayerState read it to decide whether to act.
     */
    private var mPlayerState = 0

    private var playSpeed: SpeedValue? = null
    private var isAutoPlay = false
    /**
     * A resume position that the rendering-start listener applies once on the first frame and then
     * sets back to 0; 0 means there is nothing to apply.
     */
    private var lastWatchSecond = 0L
    /**
     * While true, the info listener stores positions but sends no Progress events; a seek
     * completion, a completion, reTry, replay or reset clears it.
     */
    private var inSeek = false
    var isPrepared = false
    var isUpdate = false

    /**
     * Taken in onStop and read in onResume.
     */
    private var mSavePlayerState = 0

    var isSmallClassReplay = false

    private var mPlayEventListener: ((PlayerStatus) -> Unit)? = null

    var currentBritness = 80

    private var mSource:UrlSource?=null



    constructor(context: Context) : super(context) {
        initVideoView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initVideoView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {

        initVideoView()
    }

    override fun getCurrentQuality(): QualityItem {
        val currentTrack = mAliyunVodPlayer.currentTrack(TrackInfo.Type.TYPE_VOD)
        // Falls back to "FD" when the player reports no current VOD track.
        val vodDefinition: String = if (currentTrack != null) currentTrack.vodDefinition else "FD"
        return QualityItem.getItem(context, vodDefinition, false)
    }

    fun getMediaInfo(): MediaInfo? {
        return mAliyunVodPlayer.mediaInfo
    }

    val currentPosition: Int
        get() = mCurrentPosition

    private fun initVideoView() {
        initSurfaceView()
        initAliVcPlayer()
        initCoverView()
        initGestureView()
    }

    /**
     * Keeps the current position in error_current_position, stops the player and prepares it again
     * with the source it already holds; on the next first frame the position is sought back,
     * unless lastWatchSecond is non-zero.
     */
    fun reTry() {
        isCompleted = false
        inSeek = false
        error_current_position = mCurrentPosition
        isPrepared = false
        reset()
        mAliyunVidSts?.run {
            mAliyunVodPlayer.prepare()
        }

        mSource?.let { mAliyunVodPlayer.prepare() }
    }

    /**
     * 0 means no position is waiting to be restored after a retry.
     */
    private var error_current_position = 0

    /**
     * Prepares again without stopping first and keeps the current source; used to play the clip
     * again.
     */
    override fun replay() {
        isCompleted = false
        inSeek = false
        mAliyunVodPlayer.prepare()
    }

    private fun reset() {
        isCompleted = false
        inSeek = false
        stop()

    }

    private fun initCoverView() {
        mCoverView = ImageView(context)
        addSubView(mCoverView)
    }

    fun setCoverViewUrl(url: String) {
        GlideApp.with(mCoverView)
            .load(url)
            .into(mCoverView)
        mCoverView.visibility = View.VISIBLE
    }

    fun getCoverView(): ImageView {
        return mCoverView
    }

    /**
     * Any other state does nothing, and because start returns early when isAutoPlay is false, a
     * paused player stays paused in that case.
     */
    override fun switchPlayerState() {
        if (mPlayerState == IPlayer.started) {
            pause()
        } else if (mPlayerState == IPlayer.paused || mPlayerState == IPlayer.prepared) {
            start()
        }
    }

    private fun initSurfaceView() {
        playerView = SurfaceView(context.applicationContext)
        addSubView(playerView)
        // The isInitialized checks cover callbacks that arrive before initAliVcPlayer has assigned
        // the player, since the surface view is created first.
        playerView.getHolder().addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(surfaceHolder: SurfaceHolder) {
                if (this@BaseVideoView::mAliyunVodPlayer.isInitialized) {
                    mAliyunVodPlayer.setDisplay(surfaceHolder)
                    mAliyunVodPlayer.redraw()
                }
            }

            override fun surfaceChanged(
                surfaceHolder: SurfaceHolder,
                format: Int,
                width: Int,
                height: Int,
            ) {
                if (this@BaseVideoView::mAliyunVodPlayer.isInitialized) {
                    mAliyunVodPlayer.redraw()
                }
            }

            // Detaches the player from the surface so that it does not keep drawing to a destroyed
            // surface.
            override fun surfaceDestroyed(surfaceHolder: SurfaceHolder) {
                if (this@BaseVideoView::mAliyunVodPlayer.isInitialized) {
                    mAliyunVodPlayer.setDisplay(null)
                }
            }
        })
    }


    private fun initAliVcPlayer() {
        mAliyunVodPlayer = AliPlayerFactory.createAliPlayer(context.applicationContext)
        val config = mAliyunVodPlayer.config
        config.mNetworkRetryCount = 1000
        config.mNetworkTimeout = 30000
        config.mMaxBufferDuration = 60000
        mAliyunVodPlayer.setConfig(config)
        mAliyunVodPlayer.setConfig(config)
        // If media info is missing, isPrepared stays false and no Prepared event is sent, so
        // Progress events also stay suppressed.
        mAliyunVodPlayer.setOnPreparedListener {
            mAliyunMediaInfo = getMediaInfo()
            if (mAliyunMediaInfo == null) {
                return@setOnPreparedListener
            }
            mAliyunMediaInfo?.setDuration(mAliyunVodPlayer.duration.toInt())
            isPrepared = true
            this.mPlayEventListener?.invoke(PlayerStatus.Prepared)
        }
        mAliyunVodPlayer.setOnErrorListener {
            mPlayEventListener?.invoke(PlayerStatus.Error(it.msg))
        }
        mAliyunVodPlayer.setOnLoadingStatusListener(
            CustomLoadingStatusChangeListener(this))
        mAliyunVodPlayer.setOnCompletionListener {
            isCompleted = true
            inSeek = false
            this.mPlayEventListener?.invoke(PlayerStatus.Complate)
        }

        // A successful switch resumes playback and reports success only when auto play is on; a
        // failure is always reported.
        mAliyunVodPlayer.setOnTrackChangedListener(object :IPlayer.OnTrackChangedListener{
            override fun onChangedSuccess(trackInfo: TrackInfo?) {
                if (!isAutoPlay) return
                this@BaseVideoView.start()
                mPlayEventListener?.invoke(PlayerStatus.ChangeQualityStatus(true))
            }

            override fun onChangedFail(trackInfo: TrackInfo?, errorInfo: ErrorInfo?) {
                mPlayEventListener?.invoke(PlayerStatus.ChangeQualityStatus(false))
            }

        })

        // Example: while a seek is pending, a CurrentPosition update is stored in mCurrentPosition
        // but no Progress event is sent until the seek-complete listener clears inSeek.
        mAliyunVodPlayer.setOnInfoListener {
            when (it.code) {
                InfoCode.CurrentPosition -> mCurrentPosition = it.extraValue.toInt()
                InfoCode.BufferedPosition -> mVideoBufferPosition = it.extraValue.toInt()
                else -> {

                }
            }
            if (!inSeek) {
                if ((mPlayerState == IPlayer.started || mPlayerState == IPlayer.paused) && isPrepared) {
                    this.mPlayEventListener?.invoke(PlayerStatus.Progress(
                        mCurrentPosition.toLong(),
                        mVideoBufferPosition.toLong()))
                }
            }
        }
        // Starting also clears isCompleted, so a later seekTo does not take its early return.
        mAliyunVodPlayer.setOnStateChangedListener { playerState ->
            mPlayerState = playerState
            if (playerState == IPlayer.started) isCompleted = false
            this.mPlayEventListener?.invoke(PlayerStatus.IsPlaying(playerState == IPlayer.started))
        }
        mAliyunVodPlayer.setOnSeekCompleteListener {
            inSeek = false
            this.mPlayEventListener?.invoke(PlayerStatus.SeekComplate)
        }
        // On the first frame the cover is hidden. Without auto play, playback is paused here, after
        // any seek (which starts it), so the frame stays as a still image.
        mAliyunVodPlayer.setOnRenderingStartListener {
            mCoverView.visibility = View.GONE
            this.mPlayEventListener?.invoke(PlayerStatus.FirstFrime)
            // lastWatchSecond wins; if both values are non-zero, error_current_position is left in
            // place for the next first frame.
            if (this.lastWatchSecond != 0L) {
                this.seekTo(this.lastWatchSecond.toInt())
                this.lastWatchSecond = 0
            } else if (error_current_position != 0) {
                seekTo(error_current_position)
                error_current_position = 0
            }
            if (!isAutoPlay) {
                pause()
            }
        }
        mAliyunVodPlayer.setOnSnapShotListener { bitmap, width, height -> }

        // Attaches the holder at once; the surface callbacks attach it again whenever the surface
        // is recreated.
        mAliyunVodPlayer.setDisplay(playerView.holder)
    }

    private fun initGestureView() {
        mGestureView = GestureView(context)
        addSubView(mGestureView)
        mGestureView.setOnGestureListener(GestureListenerImpl(this))
        mGestureView.show()
        // When the context is not an Activity, mGestureDialogManager stays null.
        if (context is Activity) {
            initGestureDialogManager(context as Activity)
        }
    }

    internal var mGestureDialogManager: GestureDialogManager? = null

    private fun initGestureDialogManager(activity: Activity) {
        mGestureDialogManager = GestureDialogManager(activity)
    }

    private fun addSubView(view: View) {
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun onResume() {
        resumePlayerState()
    }

    fun onStop() {
        savePlayerState()
    }

    /**
     * A paused state is restored by pausing, and a started state is restored only when auto play
     * is on.
     */
    private fun resumePlayerState() {
        if (mSavePlayerState == IPlayer.paused) {
            pause()
        } else if (mSavePlayerState == IPlayer.started && isAutoPlay) {
            start()
        }
    }

    /**
     * The state is copied before pausing, because the pause will change mPlayerState through the
     * state-changed listener.
     */
    private fun savePlayerState() {
        mSavePlayerState = mPlayerState
        pause()
    }


    /**
     * mAliyunVodPlayer is never assigned again after this, so this view cannot play anything more.
     */
    fun onDestroy() {
        stop()
        mAliyunVodPlayer.release()
        mAliyunMediaInfo = null
    }

    /*****************************播放器控制api开始************************************/
    fun start() {
        // The isAutoPlay flag also blocks starts made by the host through startByPlayer, not only
        // the automatic start.
        if (!isAutoPlay) return
        if (mPlayerState == IPlayer.paused || mPlayerState == IPlayer.prepared) {
            mAliyunVodPlayer.start()
        }
    }

    fun pause() {
        if (mPlayerState == IPlayer.started) {
            mAliyunVodPlayer.pause()
        }
    }

    fun stop() {
        mAliyunVodPlayer.stop()
    }

    /**
     * Starts playback whatever isAutoPlay says; this is why the rendering-start listener pauses
     * after its seek.
     */
    fun seek(position: Int) {
        inSeek = true
        mAliyunVodPlayer.seekTo(position.toLong())
        mAliyunVodPlayer.start()
    }

    /**
     * Unlike setAutoPlayWithPlayer, this also passes the flag on to the player.
     */
    fun setAutoPlay(auto: Boolean) {
        isAutoPlay = auto
        mAliyunVodPlayer.setAutoPlay(auto)
    }

    fun snapShot() {
        mAliyunVodPlayer.snapshot()
    }

    fun setMuteMode(isMute: Boolean) {
        mAliyunVodPlayer.setMute(isMute)
    }
    /*****************************播放器控制api结束************************************/

    override fun setVidSts(vidSts: VidSts) {
        playSpeed = SpeedValue.ONE
        mAliyunVodPlayer.setSpeed(playSpeed!!.speed)
        isPrepared = false
        isCompleted = false
        mAliyunVidSts = vidSts
        mSource = null
        prepareVidsts(vidSts)
    }


    fun getSurfaceView(): SurfaceView {
        return playerView
    }

    /**
     * Speed and flags are reset the same way as in setVidSts, then the new URL source is set and
     * prepared.
     */
    fun setUrlSource(url:String){
        playSpeed = SpeedValue.ONE
        mAliyunVodPlayer.setSpeed(playSpeed!!.speed)
        isPrepared = false
        isCompleted = false
        UrlSource().apply {
            uri = url
            mSource = this
            mAliyunVidSts = null

            mAliyunVodPlayer.setDataSource(this)
            mAliyunVodPlayer.prepare()
        }

    }

    private fun prepareVidsts(vidSts: VidSts) {
        mAliyunVodPlayer.setDataSource(vidSts)
        mAliyunVodPlayer.prepare()
    }


    /**
     * The position is recorded even after completion, but then no seek is made. Example:
     * seekTo(5000) after completion sets mCurrentPosition to 5000 and clears inSeek.
     */
    override fun seekTo(position: Int) {
        mCurrentPosition = position
        if (isCompleted) {
            inSeek = false
            return
        }
        seek(position)
        inSeek = true
    }

    override fun onSeekStart() {
        inSeek = true
    }



    /**
     * Clears the loading flag and restarts the timer that onLoadingBegin also sets.
     */
    private fun onLoadingEnd() {
        val loadingCostTime: Long = (System.currentTimeMillis() - startTime) / 1000
        startTime = System.currentTimeMillis()
        isLoading = false
        mPlayEventListener?.invoke(PlayerStatus.LoadingStatus(false))
    }

    private var startTime: Long = System.currentTimeMillis()

    private fun onLoadingBegin() {
        startTime = System.currentTimeMillis()
        isLoading = true
        mPlayEventListener?.invoke(PlayerStatus.LoadingStatus(true))
    }

    /**
     * Holds the view only weakly, so the player's listener does not keep the view alive; callbacks
     * after the view is collected are dropped.
     */
    class CustomLoadingStatusChangeListener(player: BaseVideoView) :
        IPlayer.OnLoadingStatusListener {
        private val mPlayer: WeakReference<BaseVideoView>

        init {
            mPlayer = WeakReference<BaseVideoView>(player)
        }

        override fun onLoadingEnd() {
            val player: BaseVideoView? = mPlayer?.get()
            player?.onLoadingEnd()
        }

        override fun onLoadingBegin() {
            val player: BaseVideoView? = mPlayer?.get()
            player?.onLoadingBegin()
        }

        override fun onLoadingProgress(percent: Int, netSpeed: Float) {}
    }

    internal var mEventListener: (GestureEvent) -> Unit = { }

    override fun startByPlayer() {
        this.start()

    }

    override fun pauseByPlayer() {
        this.pause()

    }

    override fun setUrlWithPlayer(url: String) {
        this.startPlayerWithLastWatchSecond(url, 0)

    }

    override fun snapShotByPlayer() {
        snapShot()
    }

    /**
     * The resume position is set after prepare has been called; it is read only in the
     * rendering-start callback, so it takes effect on that clip's first frame.
     */
    override fun startPlayerWithLastWatchSecond(url: String, lastSecond: Long) {
        setUrlSource(url)
        this.lastWatchSecond = lastSecond

    }

    override fun setMuteModeWithPlayer(isMute: Boolean) {
        setMuteMode(isMute)
    }

    override fun registerVideoEventWithPlayer(listener: (PlayerStatus) -> Unit) {
        mPlayEventListener = listener
    }

    override fun setAutoPlayWithPlayer(auto: Boolean) {
        this.isAutoPlay = auto
    }

    override fun destroy() {
        this.onDestroy()
    }

    override fun setSpeed(speed: Float) {
        mAliyunVodPlayer.setSpeed(speed)
    }

    /**
     * Selects the index in trackInfos of the first track whose vodDefinition equals quality, and
     * ignores an unknown quality. Media info must be present, or the !! throws a
     * NullPointerException.
     */
    override fun changeQuality(quality: String) {
        val track = getMediaInfo()!!.trackInfos.find { it.vodDefinition == quality }
        if (track != null) {
            var index  = getMediaInfo()!!.trackInfos.indexOfFirst {
                it.vodDefinition == quality
            }
            mAliyunVodPlayer.selectTrack(index)
        }
    }

    /**
     * Gives definitions in track order, entries may be null, and it throws a NullPointerException
     * the same way when media info is null.
     */
    override fun getQualityList(): List<String?> {
        return getMediaInfo()!!.trackInfos.map {
                it.vodDefinition
            }
    }


}
