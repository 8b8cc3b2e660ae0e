/*
 * Stand-in for Alibaba's NUI speech SDK (com.alibaba.idst.nui), a vendor AAR that no registry serves,
 * whose recognition runs in Alibaba's cloud and is not rebuilt: a dialog opens and closes the audio
 * (the app's callback is asked for audio as on a device) and ends with the transcriber's completion,
 * recognising nothing.
 */
package com.alibaba.idst.nui

import android.content.Context

class Constants {
    enum class LogLevel { LOG_LEVEL_VERBOSE, LOG_LEVEL_DEBUG, LOG_LEVEL_INFO, LOG_LEVEL_WARNING, LOG_LEVEL_ERROR }
    enum class VadMode { TYPE_P2T, TYPE_VAD, TYPE_KWS }
    class NuiEvent private constructor(val name: String) {
        override fun toString() = name

        companion object {
            @JvmField val EVENT_ASR_PARTIAL_RESULT = NuiEvent("EVENT_ASR_PARTIAL_RESULT")
            @JvmField val EVENT_SENTENCE_END = NuiEvent("EVENT_SENTENCE_END")
            @JvmField val EVENT_MIC_ERROR = NuiEvent("EVENT_MIC_ERROR")
            @JvmField val EVENT_ASR_ERROR = NuiEvent("EVENT_ASR_ERROR")
            @JvmField val EVENT_DIALOG_ERROR = NuiEvent("EVENT_DIALOG_ERROR")
            @JvmField val EVENT_TRANSCRIBER_COMPLETE = NuiEvent("EVENT_TRANSCRIBER_COMPLETE")
        }
    }
    enum class AudioState { STATE_OPEN, STATE_CLOSE, STATE_PAUSE }
    enum class NuiVprEvent { TTS_EVENT_START, TTS_EVENT_END }
}

class AsrResult(@JvmField val asrResult: String?)

class KwsResult(@JvmField val kws: String?)

interface INativeNuiCallback {
    fun onNuiEventCallback(event: Constants.NuiEvent?, resultCode: Int, arg2: Int, kwsResult: KwsResult?, asrResult: AsrResult?)
    fun onNuiNeedAudioData(buffer: ByteArray, len: Int): Int
    fun onNuiAudioStateChanged(state: Constants.AudioState?)
    fun onNuiAudioRMSChanged(rms: Float)
    fun onNuiVprEventCallback(event: Constants.NuiVprEvent?)
}

class NativeNui {
    private var callback: INativeNuiCallback? = null
    private var inDialog = false

    /**
     * The parameters, level and saveLog are ignored and 0 is always returned, while the SDK checks
     * the parameters and can fail here.
     */
    fun initialize(callback: INativeNuiCallback, parameters: String, level: Constants.LogLevel, saveLog: Boolean): Int {
        this.callback = callback
        return 0
    }

    fun setParams(params: String) = if (callback == null) 240002 else 0

    fun startDialog(vadMode: Constants.VadMode, dialogParams: String): Int {
        val cb = callback ?: return 240002
        inDialog = true
        // Unlike the SDK, which then keeps calling onNuiNeedAudioData and reports results, this
        // only reports the audio as open; no audio is asked for and no event comes until
        // stopDialog.
        cb.onNuiAudioStateChanged(Constants.AudioState.STATE_OPEN)
        return 0
    }

    fun stopDialog(): Int {
        val cb = callback ?: return 240002
        if (!inDialog) return 240011
        inDialog = false
        cb.onNuiAudioStateChanged(Constants.AudioState.STATE_CLOSE)
        cb.onNuiEventCallback(Constants.NuiEvent.EVENT_TRANSCRIBER_COMPLETE, 0, 0, null, AsrResult(""))
        return 0
    }

    fun release(): Int {
        callback = null
        inDialog = false
        return 0
    }
}

object CommonUtils {
    @JvmStatic
    fun getModelPath(context: Context): String = context.filesDir.path + "/nui"

    @JvmStatic
    fun copyAssetsData(context: Context): Boolean = java.io.File(getModelPath(context)).mkdirs() || true
}
