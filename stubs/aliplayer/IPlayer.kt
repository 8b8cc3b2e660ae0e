/*
 * Stand-in for the AliPlayer SDK's player states, seek modes and callbacks (com.aliyun.player),
 * not served here; see AliPlayer.kt.
 */
package com.aliyun.player

import android.graphics.Bitmap
import com.aliyun.player.bean.ErrorInfo
import com.aliyun.player.bean.InfoBean
import com.aliyun.player.nativeclass.TrackInfo

interface IPlayer {
    enum class SeekMode { Accurate, Inaccurate }

    fun interface OnPreparedListener { fun onPrepared() }
    fun interface OnStateChangedListener { fun onStateChanged(newState: Int) }
    fun interface OnRenderingStartListener { fun onRenderingStart() }
    fun interface OnSeekCompleteListener { fun onSeekComplete() }
    fun interface OnErrorListener { fun onError(errorInfo: ErrorInfo) }
    fun interface OnCompletionListener { fun onCompletion() }
    fun interface OnInfoListener { fun onInfo(infoBean: InfoBean) }
    fun interface OnSnapShotListener { fun onSnapShot(bitmap: Bitmap?, width: Int, height: Int) }
    interface OnTrackChangedListener {
        fun onChangedSuccess(trackInfo: TrackInfo?)
        fun onChangedFail(trackInfo: TrackInfo?, errorInfo: ErrorInfo?)
    }
    interface OnLoadingStatusListener {
        fun onLoadingBegin()
        fun onLoadingProgress(percent: Int, kbps: Float)
        fun onLoadingEnd()
    }

    companion object {
        const val idle = 0
        const val initalized = 1
        const val prepared = 2
        const val started = 3
        const val paused = 4
        const val stopped = 5
        const val completion = 6
        const val error = 7
    }
}
