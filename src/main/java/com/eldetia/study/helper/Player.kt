package com.eldetia.study.helper

import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper

/**
 * Plays one audio file (a path or URL) with the system's MediaPlayer, in seconds: duration, the
 * position handed to onProgress each second while playing, and seekTo. The file is prepared at
 * once; mediaPlayer takes the prepared and completion listeners.
 */
class Player(url: String, private val onProgress: (Int) -> Unit) {
    var mediaPlayer: MediaPlayer? = MediaPlayer()
        private set

    private val handler = Handler(Looper.getMainLooper())

    private val progress = object : Runnable {
        override fun run() {
            val player = mediaPlayer ?: return
            onProgress(player.currentPosition / 1000)
            if (player.isPlaying) handler.postDelayed(this, 1000)
        }
    }

    /** The length in seconds, once prepared. */
    val duration: Int
        get() = (mediaPlayer?.duration ?: 0) / 1000

    init {
        mediaPlayer?.setDataSource(url)
        mediaPlayer?.prepareAsync()
    }

    fun play() {
        mediaPlayer?.start()
        handler.removeCallbacks(progress)
        handler.post(progress)
    }

    fun pause() {
        mediaPlayer?.pause()
        handler.removeCallbacks(progress)
    }

    fun seekTo(second: Int) {
        mediaPlayer?.seekTo(second * 1000)
    }

    /** Ends the playing for good: the player is released. */
    fun stop() {
        handler.removeCallbacks(progress)
        mediaPlayer?.release()
        mediaPlayer = null
    }
}
