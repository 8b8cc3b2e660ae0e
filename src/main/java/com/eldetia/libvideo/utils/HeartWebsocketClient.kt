/*
 * Keeps the playback position of the latest heartbeat and writes each heartbeat, as JSON, into the
 * class event log. reset sets the position back to zero.
 */
package com.eldetia.libvideo.utils

import com.eldetia.common.BaseApp
import com.eldetia.common.utils.LogUploadManager

/**
 * 课堂心跳：记下播放到的位置，把播放事件（倍速、拖动、前后台、投屏、播放暂停）写进课堂日志，
 * 随日志上传。
 */
object HeartWebsocketClient {
    /** 最近上报的播放位置（秒） */
    var videoPoint = 0

    fun send(params: HeartParams) {
        videoPoint = params.video_point
        LogUploadManager.getInstance().writeEvent("HEART    ${BaseApp.GSON.toJson(params)}")
    }

    /** 离开课堂时清空 */
    fun reset() {
        videoPoint = 0
    }
}
