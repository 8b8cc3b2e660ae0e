/*
 * A stateless object that looks up the AudioManager on every call and acts only on the media
 * stream.
 */
package com.eldetia.libvideo.mananger

import android.content.Context
import android.media.AudioManager
import com.eldetia.common.BaseApp

/**
 * 课堂音量：进入课堂时把过低的媒体音量调到一半，音量键按一格调节媒体音量并显示系统音量条。
 */
object VolumeManager {
    private val audioManager: AudioManager
        get() = BaseApp.CONTEXT.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    /**
     * 媒体音量低于最大值的一半时调到一半
     */
    fun changeVolume() {
        val max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        // Integer halving: with a maximum of 15 the target is 7, so a volume of 6 becomes 7, while
        // 7 or more is left alone; flag 0 shows no volume bar.
        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) < max / 2) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max / 2, 0)
        }
    }

    /**
     * 音量键调节媒体音量
     * @param isUp true: 音量+ false: 音量-
     */
    fun changeVolumeByKeyDown(isUp: Boolean) {
        // Each call moves the volume by one step.
        audioManager.adjustStreamVolume(
            AudioManager.STREAM_MUSIC,
            if (isUp) AudioManager.ADJUST_RAISE else AudioManager.ADJUST_LOWER,
            AudioManager.FLAG_SHOW_UI
        )
    }
}
