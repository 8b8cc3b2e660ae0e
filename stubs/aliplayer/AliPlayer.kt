/*
 * Stand-in for the AliPlayer SDK's player (com.aliyun.player), which no registry here serves; a
 * player is not rebuilt: it decodes and shows nothing. It keeps the source and walks the states a
 * player reports (prepared, then started when auto-play is on, paused, stopped, completion) on the
 * main thread, with a duration of 0; once prepared its media info has that length and no tracks.
 */
package com.aliyun.player

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.SurfaceHolder
import com.aliyun.player.nativeclass.MediaInfo
import com.aliyun.player.nativeclass.PlayerConfig
import com.aliyun.player.nativeclass.TrackInfo
import com.aliyun.player.source.UrlSource
import com.aliyun.player.source.VidSts

object AliPlayerFactory {
    @JvmStatic
    fun createAliPlayer(context: Context) = AliPlayer()
}

class AliPlayer internal constructor() {
    private val main = Handler(Looper.getMainLooper())
    private var autoPlay = false
    private var source: Any? = null
    private var state = IPlayer.idle
    private var prepared: IPlayer.OnPreparedListener? = null
    private var stateChanged: IPlayer.OnStateChangedListener? = null
    private var renderingStart: IPlayer.OnRenderingStartListener? = null
    private var seekComplete: IPlayer.OnSeekCompleteListener? = null

    var config = PlayerConfig()
        @JvmName("putConfig") set
    val duration = 0L
    var mediaInfo: MediaInfo? = null
        private set

    /** The same as the config property, in the setter form that BaseVideoView uses. */
    fun setConfig(config: PlayerConfig) { this.config = config }

    fun setAutoPlay(autoPlay: Boolean) { this.autoPlay = autoPlay }
    fun enableHardwareDecoder(enable: Boolean) {}
    fun setMute(mute: Boolean) {}

    /** The same as setMute, in the property form that CourseDetailPlayer uses. */
    var isMute = false
        @JvmName("putMute") set
    fun setSpeed(speed: Float) {}
    fun setDisplay(holder: SurfaceHolder?) {}
    fun redraw() {}
    fun setDataSource(source: UrlSource) { this.source = source; mediaInfo = null; moveTo(IPlayer.initalized) }
    fun setDataSource(source: VidSts) { this.source = source; mediaInfo = null; moveTo(IPlayer.initalized) }

    /** The URL that was set, or null (a VidSts source has none). */
    val url get() = (source as? UrlSource)?.uri

    /** The player's state, one of IPlayer's constants. */
    val playerState get() = state

    fun prepare() = main.post {
        if (source == null) return@post
        mediaInfo = MediaInfo()
        moveTo(IPlayer.prepared)
        prepared?.onPrepared()
        if (autoPlay) start()
    }

    fun start() {
        if (state != IPlayer.prepared && state != IPlayer.paused && state != IPlayer.completion) return
        moveTo(IPlayer.started)
        main.post { renderingStart?.onRenderingStart() }
    }

    fun pause() { if (state == IPlayer.started) moveTo(IPlayer.paused) }
    fun stop() = moveTo(IPlayer.stopped)
    fun reset() { source = null; moveTo(IPlayer.idle) }
    fun release() { main.removeCallbacksAndMessages(null); state = IPlayer.idle }
    fun seekTo(position: Long, mode: IPlayer.SeekMode) = main.post { seekComplete?.onSeekComplete() }
    fun seekTo(position: Long) = seekTo(position, IPlayer.SeekMode.Inaccurate)

    /** No stream has tracks here: there is none selected and none to select. */
    fun currentTrack(type: TrackInfo.Type): TrackInfo? = null
    fun selectTrack(index: Int) {}

    /** No picture, so no snapshot is taken. */
    fun snapshot() {}

    private fun moveTo(newState: Int) {
        if (state == newState) return
        state = newState
        stateChanged?.onStateChanged(newState)
    }

    fun setOnPreparedListener(l: IPlayer.OnPreparedListener?) { prepared = l }
    fun setOnStateChangedListener(l: IPlayer.OnStateChangedListener?) { stateChanged = l }
    fun setOnRenderingStartListener(l: IPlayer.OnRenderingStartListener?) { renderingStart = l }
    fun setOnSeekCompleteListener(l: IPlayer.OnSeekCompleteListener?) { seekComplete = l }
    fun setOnErrorListener(l: IPlayer.OnErrorListener?) {}
    fun setOnCompletionListener(l: IPlayer.OnCompletionListener?) {}
    fun setOnInfoListener(l: IPlayer.OnInfoListener?) {}
    fun setOnLoadingStatusListener(l: IPlayer.OnLoadingStatusListener?) {}
    fun setOnTrackChangedListener(l: IPlayer.OnTrackChangedListener?) {}
    fun setOnSnapShotListener(l: IPlayer.OnSnapShotListener?) {}
}
