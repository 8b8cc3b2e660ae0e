package com.eldetia.libvideo.entity

/**
 * 新小班的房间信息
 * @property liveRoom 直播间
 * @property websocket 课堂 socket
 */
data class RoomInfo(
    val liveRoom: LiveRoom = LiveRoom(),
    val websocket: Websocket = Websocket()
)

/**
 * @property liveRoomStatus 直播状态：0 未开始，1 直播中，4 已结束
 */
data class LiveRoom(val liveRoomStatus: Int = 0)
