package com.eldetia.libvideo.rtcmanager.audiorecord

import android.content.Context
import android.media.MediaRecorder
import java.io.File

/**
 * Records the local microphone into an AAC file in the cache folder, one file per press, and
 * reports Start, End or Error to the listener.
 */
class RTCAudioRecordManager(private val context: Context) {

    private var recorder: MediaRecorder? = null
    private var file: File? = null
    private var listener: ((RecordEvent) -> Unit)? = null

    /** Makes the folder the recordings go to. */
    fun init() {
        recordDir().mkdirs()
    }

    fun setListener(listener: (RecordEvent) -> Unit) {
        this.listener = listener
    }

    fun startLocalAudioRecord() {
        if (recorder != null) return
        val out = File(recordDir(), "record_${System.currentTimeMillis()}.aac")
        file = out
        try {
            recorder = MediaRecorder().apply {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                setOutputFile(out.path)
                prepare()
                start()
            }
            listener?.invoke(RecordEvent.Start)
        } catch (e: Exception) {
            e.printStackTrace()
            release()
            listener?.invoke(RecordEvent.Error(out))
        }
    }

    fun stopLocalAudioRecord() {
        val out = file ?: return
        if (recorder == null) return
        val isStopped = try {
            recorder?.stop()
            true
        } catch (e: RuntimeException) {
            // stop() right after start() has no data yet
            false
        }
        release()
        listener?.invoke(if (isStopped) RecordEvent.End(out) else RecordEvent.Error(out))
    }

    fun destroy() {
        try {
            recorder?.stop()
        } catch (e: RuntimeException) {
        }
        release()
        listener = null
    }

    private fun release() {
        recorder?.release()
        recorder = null
        file = null
    }

    private fun recordDir() = File(context.cacheDir, "audio_record")
}
