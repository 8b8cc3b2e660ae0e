/*
 * Wraps the NUI speech engine as one shared recognizer that records microphone audio and sends
 * transcription results to a cross-process event bus. A caller runs start, which rebuilds the
 * AudioRecord, reinitializes the engine with JSON built from the token bean, then opens a
 * push-to-talk dialog on the UI thread and reports success through the JS callback. The engine
 * then drives the recorder through the audio-state callback and pulls PCM through
 * onNuiNeedAudioData, so mAudioRecorder must already be assigned when those callbacks arrive.
 * Results and finish flags leave only through fireEvent; stop ends the dialog and release frees
 * the engine.
 */
package com.eldetia.lib_uniapp.util

import android.content.Context
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.JSONObject
import com.alibaba.idst.nui.AsrResult
import com.alibaba.idst.nui.CommonUtils
import com.alibaba.idst.nui.Constants
import com.alibaba.idst.nui.INativeNuiCallback
import com.alibaba.idst.nui.KwsResult
import com.alibaba.idst.nui.NativeNui
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ThreadUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.entity.common.NuiTokenBean
import com.eldetia.common.ext.logd
import com.eldetia.common.ext.logi
import com.eldetia.common.ext.toast
import io.dcloud.feature.uniapp.bridge.UniJSCallback
import kotlin.LazyThreadSafetyMode

class NuiUtils private constructor(): INativeNuiCallback {

    companion object {
        /**
         * Bytes in 20 ms of 16-bit mono audio at 16 kHz: 20*2*1*16000/1000 = 640. The recorder
         * buffer below is 640*2*2 = 2560 bytes.
         */
        private const val WAVE_FRAM_SIZE = 20 * 2 * 1 * 16000 / 1000

        private const val SAMPLE_RATE = 16000

        /**
         * Created once on first access under a lock, so every caller shares the same engine and
         * recorder.
         */
        val instance: NuiUtils by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { NuiUtils() }
    }

    private val nuiInstance = NativeNui()

    private lateinit var mAudioRecorder : AudioRecord

    private fun doInit(
        context: Context,
        bean: NuiTokenBean
    ) {
        val modelPath = CommonUtils.getModelPath(context)
        // A new timestamped debug directory is made on each init.
        val debugPath = "${context.externalCacheDir?.absolutePath}/debug_${System.currentTimeMillis()}"

        FileUtils.createOrExistsDir(debugPath)
        CommonUtils.copyAssetsData(context)

        // Frees the previous recorder's native resources before a repeated start replaces it.
        if (::mAudioRecorder.isInitialized) {
            mAudioRecorder.release()
        }
        mAudioRecorder = AudioRecord(
            MediaRecorder.AudioSource.DEFAULT,
            SAMPLE_RATE,
            AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT,
            WAVE_FRAM_SIZE * 2 * 2
        )

        // Passes this object as the engine callback. A nonzero result is only logged: setParams
        // still runs and start still tries to open the dialog.
        val ret = nuiInstance.initialize(
            this,
            genInitParams(bean, modelPath, debugPath),
            Constants.LogLevel.LOG_LEVEL_VERBOSE,
            true
        )
        if(ret != 0) {
            LogUtils.e("初始化实时语音失败：$ret")
        }

        nuiInstance.setParams(genParams())
    }

    fun start(
        context: Context,
        bean: NuiTokenBean,
        callback: UniJSCallback
    ) {
        doInit(context, bean)

        // The callback gets true only when startDialog returns 0, and false for any other code.
        ThreadUtils.runOnUiThread {
            val ret = nuiInstance.startDialog(
                Constants.VadMode.TYPE_P2T,
                genDialogParams(bean)
            )
            logd { "startDialog : $ret" }

            if (ret == 0) {
                callback.invoke(true)
            } else {
                callback.invoke(false)
            }
        }
    }

    fun stop() {
        // On a nonzero return the engine may send no finish event, so recorderFinish "0" is posted
        // here. On success, listeners wait for the event callback instead.
        val ret = nuiInstance.stopDialog()
        if(ret != 0) {
            fireEvent("recorderFinish", "0")
        }
    }

    fun release() {
        nuiInstance.release()
    }

    /**
     * Collects credentials, a fixed gateway URL, the Android ID as device id, the model workspace
     * and the debug path. A JSONException yields an empty string, which is still passed to
     * initialize.
     */
    private fun genInitParams(bean: NuiTokenBean, workpath: String, debugpath: String): String {
        try {
            val object_ = JSONObject()
            object_.put("app_key", bean.app_key)
            object_.put("token", bean.token.id)

            object_.put(
                "url",
                "wss://nls-gateway.cn-shanghai.aliyuncs.com:443/ws/v1"
            )

            object_.put("device_id", DeviceUtils.getAndroidID())
            object_.put("workspace", workpath)
            object_.put("debug_path", debugpath)
            object_.put("service_mode", "1")
            return object_.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
            return ""
        }
    }

    /**
     * Turns on intermediate results and punctuation and sets max_sentence_silence to 2000, nested
     * under nls_config next to service_type.
     */
    private fun genParams(): String {
        try {
            val object_ = JSONObject()
            object_.put("enable_intermediate_result", true)
            object_.put("enable_punctuation_prediction", true)
            object_.put("max_sentence_silence", 2000)

            val arg = JSONObject()
            arg.put("nls_config", object_)
            arg.put("service_type", 4)
            return arg.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
            return ""
        }
    }

    private fun genDialogParams(bean: NuiTokenBean): String {
        try {
            val object_ = JSONObject()
            object_.put("app_key", bean.app_key)
            object_.put("token", bean.token.id)
            return object_.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
            return ""
        }
    }

    /**
     * Posts a one-entry map of event name to value on the "fireEvent" channel, so other processes
     * receive it too.
     */
    private fun fireEvent(event: String, params: String) {
        LiveEventBus.get("fireEvent")
            .postAcrossProcess(hashMapOf(event to params))
    }

    override fun onNuiEventCallback(
        event: Constants.NuiEvent?,
        resultCode: Int,
        arg2: Int,
        kwsResult: KwsResult?,
        asrResult: AsrResult?
    ) {
        logi { "onNuiEventCallback: $event" }

        // Partial and sentence-end results share one event name, and a null result is sent as "".
        // recorderFinish carries "0" after any error and "1" when transcription completes.
        when(event) {
            Constants.NuiEvent.EVENT_ASR_PARTIAL_RESULT,
            Constants.NuiEvent.EVENT_SENTENCE_END -> {
                logi { "result: ${asrResult?.asrResult?:""}" }
                fireEvent("recorderAsrResult", asrResult?.asrResult?:"")
            }
            Constants.NuiEvent.EVENT_ASR_ERROR,
            Constants.NuiEvent.EVENT_MIC_ERROR,
            Constants.NuiEvent.EVENT_DIALOG_ERROR  -> {
                ThreadUtils.runOnUiThread {
                    toast { "ERROR with $resultCode" }
                }
                fireEvent("recorderFinish", "0")
            }
            Constants.NuiEvent.EVENT_TRANSCRIBER_COMPLETE  ->
                fireEvent("recorderFinish", "1")
            else -> {

            }
        }
    }

    override fun onNuiAudioStateChanged(state: Constants.AudioState?) {
        logd { "onNuiAudioStateChanged : $state" }
        // The engine controls recording: open starts capture, pause stops it, and close releases
        // the recorder.
        when(state) {
            Constants.AudioState.STATE_OPEN -> mAudioRecorder.startRecording()
            Constants.AudioState.STATE_PAUSE -> mAudioRecorder.stop()
            Constants.AudioState.STATE_CLOSE -> mAudioRecorder.release()
            else -> { }
        }
    }

    override fun onNuiAudioRMSChanged(p0: Float) { }

    /**
     * The engine pulls up to len bytes of PCM. This returns -1 if the recorder is not initialized;
     * otherwise it returns AudioRecord.read's byte count or error code.
     */
    override fun onNuiNeedAudioData(buffer: ByteArray, len: Int): Int {
        if (mAudioRecorder.state != AudioRecord.STATE_INITIALIZED) {
            return -1
        }
        return mAudioRecorder.read(buffer, 0, len)
    }

    override fun onNuiVprEventCallback(event: Constants.NuiVprEvent?) {
        logd { "onNuiVprEventCallback : $event" }

    }
}
