/*
 * Returns the localized teacher open-mic or close-mic text, chosen by the teacherSetCameraStatus
 * flag of the given change event.
 */
package com.eldetia.video.activity

import com.eldetia.common.ext.getStringFromRes
import com.eldetia.libvideo.entity.SmallClassTeacherChangeMic
import com.eldetia.video.R

internal class TeacherMicHint(private val mic: SmallClassTeacherChangeMic) : () -> String {
    override fun invoke(): String {
        return getStringFromRes(if (mic.teacherSetCameraStatus) R.string.data_teacher_open_mic else R.string.data_teacher_close_mic)
    }

}
