package com.eldetia.libvideo.view.player.live

import com.eldetia.common.BaseApp

/**
 * 直播页面的播放器：直播间与其中的面板（如语音连麦）共用一个
 */
class LivePlayerUtil private constructor() {

    var mPlayer: LivePlayer? = LivePlayer(BaseApp.CONTEXT)
        private set

    companion object {
        val instance: LivePlayerUtil by lazy { LivePlayerUtil() }
    }
}
