/*
 * Holds one message's fields, each defaulting to empty or zero, with a send time stamped once at
 * construction.
 */
package com.eldetia.libvideo.utils

data class HeartParams(
    var msg_type: String = "",
    var id: Int = 0,
    var event_type: String = "",
    var video_point: Int = 0,
    var speed_num: Float = 0f,
    var from_video_point: Int = 0,
    var to_video_point: Int = 0,
    var teaching_stage: Int = 0,
    val send_message_time: Long = System.currentTimeMillis()
)
