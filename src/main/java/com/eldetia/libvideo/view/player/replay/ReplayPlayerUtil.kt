/*
 * Each getInstance call makes a new holder with its own ReplayPlayer on the app context; player
 * and mPlayer return the same object.
 */
package com.eldetia.libvideo.view.player.replay

import com.eldetia.common.BaseApp

/**
 * 回放页面的播放器：每个页面取一个，页面销毁时 release
 */
class ReplayPlayerUtil private constructor() {
    val player = ReplayPlayer(BaseApp.CONTEXT)

    val mPlayer: ReplayPlayer
        get() = player

    fun release() {
        player.release()
    }

    companion object {
        fun getInstance() = ReplayPlayerUtil()
    }
}
