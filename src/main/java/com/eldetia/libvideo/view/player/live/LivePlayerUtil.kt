/*
 * Keeps one LivePlayer on the app context through a lazy singleton. release frees it and clears
 * the reference, and the next read of player builds a new one.
 */
package com.eldetia.libvideo.view.player.live

import com.eldetia.common.BaseApp

/**
 * 直播页面的播放器：直播间与其中的面板（如语音连麦）共用一个
 */
class LivePlayerUtil private constructor() {

    var mPlayer: LivePlayer? = LivePlayer(BaseApp.CONTEXT)
        private set

    /** 当前的播放器；上一个直播间 release 后再取时新建一个 */
    val player: LivePlayer
        get() = mPlayer ?: LivePlayer(BaseApp.CONTEXT).also { mPlayer = it }

    /** 直播间关闭：释放播放器 */
    fun release() {
        mPlayer?.release()
        mPlayer = null
    }

    companion object {
        val instance: LivePlayerUtil by lazy { LivePlayerUtil() }
    }
}
