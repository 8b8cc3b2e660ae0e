/* Stand-in for the AliPlayer SDK's media info and tracks (not served here); see AliPlayer.kt. */
package com.aliyun.player.nativeclass

class MediaInfo {
    /** The length in milliseconds, as the stand-in player gives it (see AliPlayer.kt). */
    var duration = 0
        @JvmName("putDuration") set
    val trackInfos: List<TrackInfo> = emptyList()

    /** The same as the duration property, in the setter form that BaseVideoView uses. */
    fun setDuration(duration: Int) { this.duration = duration }
}

class TrackInfo {
    enum class Type { TYPE_VIDEO, TYPE_AUDIO, TYPE_SUBTITLE, TYPE_VOD }

    val vodDefinition: String = ""
}
