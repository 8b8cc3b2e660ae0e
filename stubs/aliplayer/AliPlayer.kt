/*
 * Stand-in for the AliPlayer SDK's player (com.aliyun.player), which no registry here serves; a
 * player is not rebuilt: it decodes and shows nothing. It keeps the source and walks the states a
 * player reports (prepared, then started when auto-play is on, paused, stopped, completion) on the
 * main thread. A file over HTTP lasts as long as its server states (X-Content-Duration, in seconds,
 * asked with a HEAD request while preparing), else one minute (as the host's MediaPlayer gives every
 * source); a live stream (flv, m3u8, rtmp) has no length and no end. While started, the position runs with the main clock
 * at the speed set and is reported (InfoCode.CurrentPosition) every half second; a file completes at
 * its end. Once prepared its media info has that length and no tracks.
 */
package com.aliyun.player

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.SurfaceHolder
import com.aliyun.player.bean.InfoBean
import com.aliyun.player.bean.InfoCode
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
    private var info: IPlayer.OnInfoListener? = null
    private var completion: IPlayer.OnCompletionListener? = null
    private var snapShot: IPlayer.OnSnapShotListener? = null
    private var speed = 1f

    /** The position (ms) when last started, sought or paused, and the clock then. */
    private var position = 0L
    private var clockAt = 0L
    private val tick = object : Runnable {
        override fun run() {
            val now = currentPosition
            if (duration in 1..now) {
                position = duration
                moveTo(IPlayer.completion)
                completion?.onCompletion()
                return
            }
            info?.onInfo(InfoBean(InfoCode.CurrentPosition, now))
            main.postDelayed(this, 500)
        }
    }

    var config = PlayerConfig()
        @JvmName("putConfig") set
    /** The length (ms) once prepared: a minute for a file, 0 for a live stream. */
    val duration get() = if (mediaInfo == null || isStream) 0L else length

    private var length = LENGTH
    private val isStream get() = url.orEmpty().substringBefore('?').let { u -> u.endsWith(".flv") || u.endsWith(".m3u8") || u.startsWith("rtmp") }

    /** Where playback is (ms). */
    val currentPosition get() = if (state == IPlayer.started) position + ((SystemClock.uptimeMillis() - clockAt) * speed).toLong() else position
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
    fun setSpeed(speed: Float) { position = currentPosition; clockAt = SystemClock.uptimeMillis(); this.speed = speed }
    fun setDisplay(holder: SurfaceHolder?) {}
    fun redraw() {}
    fun setDataSource(source: UrlSource) { this.source = source; mediaInfo = null; moveTo(IPlayer.initalized) }
    fun setDataSource(source: VidSts) { this.source = source; mediaInfo = null; moveTo(IPlayer.initalized) }

    /** The URL that was set, or null (a VidSts source has none). */
    val url get() = (source as? UrlSource)?.uri

    /** The player's state, one of IPlayer's constants. */
    val playerState get() = state

    fun prepare() {
        val u = url
        if (u == null || isStream || !u.startsWith("http")) main.post { becomePrepared(LENGTH) }
        else Thread { val l = lengthOf(u); main.post { if (url == u) becomePrepared(l) } }.start()
    }

    private fun lengthOf(u: String) = try {
        (java.net.URL(u).openConnection() as java.net.HttpURLConnection).run {
            requestMethod = "HEAD"
            connectTimeout = 2000
            getHeaderField("X-Content-Duration")?.toDouble()?.let { (it * 1000).toLong() }.also { disconnect() }
        } ?: LENGTH
    } catch (e: Exception) {
        LENGTH
    }

    private fun becomePrepared(length: Long) {
        if (source == null) return
        this.length = length
        position = 0L
        mediaInfo = MediaInfo()
        mediaInfo!!.duration = duration.toInt()
        moveTo(IPlayer.prepared)
        prepared?.onPrepared()
        if (autoPlay) start()
    }

    fun start() {
        if (state != IPlayer.prepared && state != IPlayer.paused && state != IPlayer.completion) return
        if (state == IPlayer.completion && position >= duration) position = 0L
        clockAt = SystemClock.uptimeMillis()
        moveTo(IPlayer.started)
        main.removeCallbacks(tick)
        main.post(tick)
        main.post { renderingStart?.onRenderingStart() }
    }

    fun pause() { if (state == IPlayer.started) { position = currentPosition; main.removeCallbacks(tick); moveTo(IPlayer.paused) } }
    fun stop() { position = currentPosition; main.removeCallbacks(tick); moveTo(IPlayer.stopped) }
    fun reset() { source = null; moveTo(IPlayer.idle) }
    fun release() { main.removeCallbacksAndMessages(null); state = IPlayer.idle }
    fun seekTo(position: Long, mode: IPlayer.SeekMode) {
        this.position = if (duration > 0) position.coerceIn(0L, duration) else position
        clockAt = SystemClock.uptimeMillis()
        main.post { seekComplete?.onSeekComplete() }
    }
    fun seekTo(position: Long) = seekTo(position, IPlayer.SeekMode.Inaccurate)

    /** No stream has tracks here: there is none selected and none to select. */
    fun currentTrack(type: TrackInfo.Type): TrackInfo? = null
    fun selectTrack(index: Int) {}

    /** Nothing is decoded, so a snapshot is a black frame. */
    fun snapshot() {
        val frame = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888)
        main.post { snapShot?.onSnapShot(frame, frame.width, frame.height) }
    }

    private companion object {
        const val LENGTH = 60_000L
    }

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
    fun setOnCompletionListener(l: IPlayer.OnCompletionListener?) { completion = l }
    fun setOnInfoListener(l: IPlayer.OnInfoListener?) { info = l }
    fun setOnLoadingStatusListener(l: IPlayer.OnLoadingStatusListener?) {}
    fun setOnTrackChangedListener(l: IPlayer.OnTrackChangedListener?) {}
    fun setOnSnapShotListener(l: IPlayer.OnSnapShotListener?) { snapShot = l }
}
