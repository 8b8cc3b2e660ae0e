/*
 * Picks the replay hint text from the lesson's live status. Status 4 gives the study-center replay
 * string, and any other value gives the replay-generating string.
 */
package com.eldetia.video.activity

import com.eldetia.common.ext.getStringFromRes
import com.eldetia.libvideo.entity.LessonInfo
import com.eldetia.video.R

//根据课程直播状态返回回放提示文案
private class ReplayStatusLabel(private val info: LessonInfo) : () -> String {
    override fun invoke() = if (info.liveStatus == 4) {
        R.string.data_watch_replay_in_study_center.getStringFromRes()
    } else {
        R.string.lib_video_data_replay_generationing.getStringFromRes()
    }
}
