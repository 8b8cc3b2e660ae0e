/*
 * Stand-in for zlw's ZlwAudioRecorder (com.zlw.main.recorderlib, not served), over the
 * microphone, a device: nothing is captured. A recording that is stopped is written as silence
 * of the length it ran (paused time left out): MP3 frames (MPEG-1 layer III, 44.1 kHz, 32 kbit/s,
 * mono, no audio data) in the record dir, handed to the result listener.
 */
package com.zlw.main.recorderlib

import android.content.Context
import android.os.SystemClock
import com.zlw.main.recorderlib.recorder.RecordConfig
import com.zlw.main.recorderlib.recorder.RecordHelper
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class RecordManager private constructor() {
    companion object {
        private val instance = RecordManager()

        @JvmStatic
        fun getInstance() = instance
    }

    var recordConfig = RecordConfig()
        private set
    var state = RecordHelper.RecordState.IDLE
        private set
    private var dir = ""
    private var listener: RecordResultListener? = null
    private var startedAt = 0L
    private var recordedMs = 0L

    fun init(context: Context, showLog: Boolean) {}
    fun changeFormat(format: RecordConfig.RecordFormat) { recordConfig.format = format }
    fun changeRecordConfig(config: RecordConfig) { recordConfig = config }
    fun changeRecordDir(dir: String) { this.dir = dir }
    fun setRecordResultListener(listener: RecordResultListener?) { this.listener = listener }

    fun start() {
        recordedMs = 0
        startedAt = SystemClock.elapsedRealtime()
        state = RecordHelper.RecordState.RECORDING
    }

    fun pause() {
        if (state != RecordHelper.RecordState.RECORDING) return
        recordedMs += SystemClock.elapsedRealtime() - startedAt
        state = RecordHelper.RecordState.PAUSE
    }

    fun resume() {
        if (state != RecordHelper.RecordState.PAUSE) return
        startedAt = SystemClock.elapsedRealtime()
        state = RecordHelper.RecordState.RECORDING
    }

    fun stop() {
        if (state == RecordHelper.RecordState.IDLE) return
        if (state == RecordHelper.RecordState.RECORDING) recordedMs += SystemClock.elapsedRealtime() - startedAt
        state = RecordHelper.RecordState.IDLE
        val name = "record_" + SimpleDateFormat("yyyyMMdd_HH_mm_ss", Locale.US).format(Date()) + ".mp3"
        val file = File(dir, name).apply { parentFile?.mkdirs() }
        // A 104-byte frame holds 1152 samples, about 26.1 ms at 44.1 kHz.
        val frames = (recordedMs * 44100 / 1152 / 1000).toInt().coerceAtLeast(1)
        val frame = ByteArray(104).also { it[0] = 0xFF.toByte(); it[1] = 0xFB.toByte(); it[2] = 0x10; it[3] = 0xC0.toByte() }
        file.outputStream().use { out -> repeat(frames) { out.write(frame) } }
        listener?.onResult(file)
    }
}
