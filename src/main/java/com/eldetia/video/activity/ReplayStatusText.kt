/*
 * Picks the replay status text: the study-center message when liveRoomStatus is 4, otherwise the
 * replay-being-generated message.
 */
package com.eldetia.video.activity

import com.eldetia.common.ext.getStringFromRes
import com.eldetia.libvideo.entity.RoomInfo
import com.eldetia.video.R

internal class ReplayStatusText(private val info: RoomInfo) : () -> String {
    override fun invoke(): String {
        return getStringFromRes(if (info.liveRoom.liveRoomStatus == 4) R.string.data_watch_replay_in_study_center else R.string.lib_video_data_replay_generationing)
    }
}
