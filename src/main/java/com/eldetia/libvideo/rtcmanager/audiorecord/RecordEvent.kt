package com.eldetia.libvideo.rtcmanager.audiorecord

import java.io.File

/**
 * What RTCAudioRecordManager reports: the recording started, ended into file, or broke off (file
 * holds what was recorded until then).
 */
sealed class RecordEvent {
    object Start : RecordEvent()

    data class End(val file: File) : RecordEvent()

    data class Error(val file: File) : RecordEvent()
}
