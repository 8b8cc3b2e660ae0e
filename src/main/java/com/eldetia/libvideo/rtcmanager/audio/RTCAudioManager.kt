/*
 * Stand-in for the app's audio-only RTC room (it wraps a real-time audio SDK, a device engine that
 * is not rebuilt): entering the room with the given credentials succeeds without any audio being
 * captured or played; the mute state of the local mic is only kept.
 */
package com.eldetia.libvideo.rtcmanager.audio

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.eldetia.common.ext.logi

/**
 * 语音连麦房间：进房、退房、开关本地麦克风
 */
class RTCAudioManager(
    private val context: Context,
    private val sdkAppId: Int,
    private val userId: String,
    private val userSign: String,
    private val roomId: Int
) {

    private val handler = Handler(Looper.getMainLooper())

    private var listener: ((Boolean) -> Unit)? = null

    /** 已进房 */
    var isInRoom = false
        private set

    /** 本地麦克风已关闭 */
    var isMuteLocalAudio = false
        private set

    fun init() {
        logi { "RTCAudioManager.init:$sdkAppId $userId $roomId" }
    }

    /** listener receives whether entering the room succeeded */
    fun setListener(listener: (Boolean) -> Unit) {
        this.listener = listener
    }

    fun enterRoom() {
        isInRoom = true
        handler.post { listener?.invoke(isInRoom) }
    }

    fun muteLocalAudio(isMute: Boolean) {
        isMuteLocalAudio = isMute
    }

    fun exitRoom() {
        isInRoom = false
        listener = null
        handler.removeCallbacksAndMessages(null)
    }
}
