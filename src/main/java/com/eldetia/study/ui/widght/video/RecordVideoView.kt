/*
 * Wraps a VideoView, with a cover image drawn above it, in a FrameLayout. Preparation records the
 * duration, reports Prepared, and starts playback if auto play is set. start hides the cover,
 * reports playing and begins a progress loop that reposts itself every 500 ms and ends once the
 * video is not playing. Each event goes to whatever listener is set at that moment, so register
 * before setting the source.
 */
package com.eldetia.study.ui.widght.video

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.VideoView
import com.eldetia.common.view.player.event.PlayerStatus

/**
 * The recorded answer video's player (RecordVideoCompleteActivity): the video with its cover
 * until it plays, and what it goes through (prepared with its length, progress while playing,
 * completed) told to the listener.
 */
class RecordVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    /** The length in milliseconds, once prepared. */
    class MediaInfo(val duration: Int)

    private val video = VideoView(context)
    val coverView = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    var mediaInfo: MediaInfo? = null
        private set
    private var autoPlay = false
    private var listener: (PlayerStatus) -> Unit = {}
    /**
     * Reports position and buffered percent; the isPlaying check ends the loop after a pause or
     * completion.
     */
    private val progress = object : Runnable {
        override fun run() {
            if (!video.isPlaying) return
            listener(PlayerStatus.Progress(video.currentPosition.toLong(), video.bufferPercentage.toLong()))
            postDelayed(this, 500)
        }
    }

    init {
        addView(video, LayoutParams(-1, -1))
        // Added after the video so it draws on top until start hides it.
        addView(coverView, LayoutParams(-1, -1))
        video.setOnPreparedListener {
            mediaInfo = MediaInfo(video.duration)
            listener(PlayerStatus.Prepared)
            // The auto play flag is read here, so setAutoPlay counts only if called before
            // preparation finishes.
            if (autoPlay) start()
        }
        video.setOnCompletionListener { listener(PlayerStatus.Complate) }
    }

    fun setUrlSource(url: String) = video.setVideoPath(url)

    fun setAutoPlay(auto: Boolean) {
        autoPlay = auto
    }

    fun start() {
        coverView.visibility = View.GONE
        video.start()
        listener(PlayerStatus.IsPlaying(true))
        post(progress)
    }

    /**
     * Only seeks to the start and does not call start itself.
     */
    fun replay() = video.seekTo(0)

    fun seekTo(position: Int) = video.seekTo(position)

    fun registerVideoEventWithPlayer(listener: (PlayerStatus) -> Unit) {
        this.listener = listener
    }
}
