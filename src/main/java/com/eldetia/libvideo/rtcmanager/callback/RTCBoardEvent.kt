package com.eldetia.libvideo.rtcmanager.callback

/**
 * What a classroom RTC manager reports to its screen.
 */
abstract class RTCBoardEvent {
    /** The teacher joined or left the RTC room. */
    data class TeacherOnlineEvent(val isOnline: Boolean) : RTCBoardEvent()

    /**
     * The teacher's video came or went; isVisible is true when only the teacher's camera changed
     * and the teacher stayed in the room.
     */
    data class TeacherInRoomEvent(val isInRoom: Boolean, val isVisible: Boolean = false) : RTCBoardEvent()

    /** The number of students in the room changed. */
    data class OnlineUserChangeEvent(val onlineUserNum: Int) : RTCBoardEvent()

    /** The user was put on the stage. */
    object OnlineMeOnSpeakChangeEvent : RTCBoardEvent()

    /** The user went on or off the stage. */
    data class OnlineUserSpeakChangeEvent(val isOnSpeak: Boolean) : RTCBoardEvent()

    /** A picture of the board was saved to path (null when it could not be). */
    data class SnapShotEvent(val path: String?) : RTCBoardEvent()

    /** The user's network quality: 0 unknown, 1 best … 6 down. */
    data class OnNetworkQuality(val quality: Int) : RTCBoardEvent()

    /** The user's camera shows its first frame. */
    object OnCameraReady : RTCBoardEvent()
}
