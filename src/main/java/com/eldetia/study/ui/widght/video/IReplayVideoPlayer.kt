package com.eldetia.study.ui.widght.video

import com.aliyun.player.source.VidSts
import com.eldetia.common.view.player.event.PlayerStatus
import com.eldetia.common.view.player.quality.QualityItem

/**
 * What a replay's video view does for the screen that holds it: sources, play control, quality and
 * speed, and the player's events handed to one listener.
 */
interface IReplayVideoPlayer {
    fun getCurrentQuality(): QualityItem

    fun replay()

    fun switchPlayerState()

    fun setVidSts(vidSts: VidSts)

    fun seekTo(position: Int)

    fun onSeekStart()

    fun startByPlayer()

    fun pauseByPlayer()

    fun setUrlWithPlayer(url: String)

    fun snapShotByPlayer()

    /** Plays url from lastSecond on, once its first frame shows. */
    fun startPlayerWithLastWatchSecond(url: String, lastSecond: Long)

    fun setMuteModeWithPlayer(isMute: Boolean)

    fun registerVideoEventWithPlayer(listener: (PlayerStatus) -> Unit)

    fun setAutoPlayWithPlayer(auto: Boolean)

    fun destroy()

    fun setSpeed(speed: Float)

    fun changeQuality(quality: String)

    fun getQualityList(): List<String?>
}
