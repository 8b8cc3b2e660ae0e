package com.eldetia.libvideo.utils.throwingscreen

import org.cybergarage.upnp.Device

/**
 * 投屏过程中的事件：搜索设备的结果、连接失败、开始和停止播放
 */
sealed class LelinkEvent {
    /** 搜索设备失败 */
    object BrowseFaild : LelinkEvent()

    /** 搜索到的设备 */
    class BrowseSuccess(val infos: List<Device>) : LelinkEvent()

    /** 连接设备失败 */
    object ConnectFaild : LelinkEvent()

    /** 设备开始播放 */
    object STARTPLAY : LelinkEvent()

    /** 设备停止播放 */
    object STOPPLAY : LelinkEvent()
}
