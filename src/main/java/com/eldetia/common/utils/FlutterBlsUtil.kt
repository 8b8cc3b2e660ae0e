/*
 * Runs live speech recognition for Flutter through the NativeNui engine on one shared instance.
 * start builds a mono 16-bit recorder and initializes the engine, then opens a push-to-talk dialog
 * on the UI thread and answers the Flutter call with true or false. The engine then pulls
 * microphone audio through onNuiNeedAudioData and opens, pauses or closes the recorder through
 * onNuiAudioStateChanged. Recognized text is forwarded to NlsEventChannel, and the end of a
 * session is reported through fireEvent. Call start before stop, and release last.
 */
package com.eldetia.common.utils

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
import com.eldetia.common.BaseApp
import com.eldetia.common.entity.common.NuiTokenBean
import com.eldetia.common.ext.logd
import com.eldetia.common.ext.logi
import com.eldetia.common.ext.toast
import com.eldetia.common.flutter.NlsEventChannel
import io.flutter.plugin.common.MethodChannel

class FlutterBlsUtil private constructor() : INativeNuiCallback {
    private lateinit var mAudioRecorder: AudioRecord
    private val nuiInstance = NativeNui()

    /**
     * Runs on every start, so each session gets a fresh recorder and a new debug folder whose
     * timestamped name keeps runs apart.
     */
    private fun doInit(context: Context, bean: NuiTokenBean) {
        val modelPath = CommonUtils.getModelPath(context)
        val debugPath = context.externalCacheDir?.absolutePath + "/debug_" + System.currentTimeMillis()
        FileUtils.createOrExistsDir(debugPath)

        CommonUtils.copyAssetsData(context)
        // The isInitialized check keeps the first call from touching the unset lateinit property,
        // and releasing the old recorder frees the microphone before a new one is built.
        if (this::mAudioRecorder.isInitialized) {
            mAudioRecorder.release()
        }
        // The buffer is 640 * 4 = 2560 bytes; at 16000 samples a second of 2-byte mono samples
        // (32000 bytes a second) that holds 80 ms of audio.
        mAudioRecorder = AudioRecord(
                MediaRecorder.AudioSource.DEFAULT,
                SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                WAVE_FRAM_SIZE * 4
        )

        val ret = nuiInstance.initialize(
                this,
                genInitParams(bean, modelPath, debugPath),
                Constants.LogLevel.LOG_LEVEL_VERBOSE, true
        )
        // A nonzero init result is only logged; setParams and a later startDialog still run.
        if (ret != 0)
            LogUtils.e("初始化实时语音失败：$ret")
        nuiInstance.setParams(genParams())
    }

    /**
     * The Flutter result is answered on the UI thread, where startDialog runs, and is true only
     * when startDialog returns 0.
     */
    fun start(bean: NuiTokenBean, callback: MethodChannel.Result) {
        doInit(BaseApp.CONTEXT, bean)
        ThreadUtils.runOnUiThread {
            val ret = nuiInstance.startDialog(
                    Constants.VadMode.TYPE_P2T,
                    genDialogParams(bean)
            )
            logd { "startDialog : $ret" }
            if (ret == 0) {
                callback.success(true)
            } else {
                callback.success(false)
            }
        }
    }

    fun stop() {
        // When stopDialog fails, a "recorderFinish" event with "0" is sent at once; otherwise the
        // session's end arrives as EVENT_TRANSCRIBER_COMPLETE, which sends "1".
        val ret = nuiInstance.stopDialog()
        if (ret != 0) {
            fireEvent("recorderFinish", "0")
        }
    }

    fun release() {
        nuiInstance.release()
    }

    /**
     * If building the JSON throws, an empty string is handed to initialize.
     */
    private fun genInitParams(bean: NuiTokenBean, workpath: String, debugpath: String): String {
        return try {
            JSONObject().apply {
                put("app_key", bean.app_key)
                put("token", bean.token.id)
                put("url", "wss://nls-gateway.cn-shanghai.aliyuncs.com:443/ws/v1")
                put("device_id", DeviceUtils.getAndroidID())
                put("workspace", workpath)
                put("debug_path", debugpath)
                put("service_mode", "1")
            }.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
            ""
        }
    }

    private fun genParams(): String {
        var params = ""
        try {
            val nls_config = JSONObject()
            // Intermediate results are turned on so EVENT_ASR_PARTIAL_RESULT events reach
            // onNuiEventCallback while the user is still speaking.
            nls_config.put("enable_intermediate_result", true)
            nls_config.put("enable_punctuation_prediction", true)
            nls_config.put("max_sentence_silence", 2000)
            val tmp = JSONObject()
            tmp.put("nls_config", nls_config)
            tmp.put("service_type", 4)
            params = tmp.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return params
    }

    private fun genDialogParams(bean: NuiTokenBean): String {
        var params = ""
        try {
            val dialog_param = JSONObject()
            dialog_param.put("app_key", bean.app_key)
            dialog_param.put("token", bean.token.id)
            params = dialog_param.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * Partial and sentence-end events both forward their text, so listeners get every partial
     * update as well as each final sentence, with an empty string in place of a null result.
     * Events not listed here are only logged.
     */
    override fun onNuiEventCallback(event: Constants.NuiEvent?, resultCode: Int, arg2: Int, kwsResult: KwsResult?, asrResult: AsrResult?) {
        logi { "onNuiEventCallback: $event" }
        when (event) {
            Constants.NuiEvent.EVENT_ASR_PARTIAL_RESULT, Constants.NuiEvent.EVENT_SENTENCE_END -> {
                logi { "result: ${asrResult?.asrResult ?: ""}" }
                fireEvent("recorderAsrResult", asrResult?.asrResult ?: "")
                NlsEventChannel.instance.sendEvent(asrResult?.asrResult ?: "")
            }
            Constants.NuiEvent.EVENT_MIC_ERROR, Constants.NuiEvent.EVENT_ASR_ERROR, Constants.NuiEvent.EVENT_DIALOG_ERROR -> {
                // The toast is posted to the UI thread rather than shown from the callback's own
                // thread.
                ThreadUtils.runOnUiThread {
                    toast { "ERROR with $resultCode" }
                }
                fireEvent("recorderFinish", "0")
            }
            Constants.NuiEvent.EVENT_TRANSCRIBER_COMPLETE -> {
                fireEvent("recorderFinish", "1")
            }
        }
    }

    /**
     * Returns the number of bytes read into the buffer, or -1 once the recorder is no longer
     * initialized, for example after a STATE_CLOSE has released it.
     */
    override fun onNuiNeedAudioData(buffer: ByteArray, len: Int): Int {
        return if (mAudioRecorder.state != AudioRecord.STATE_INITIALIZED) {
            -1
        } else mAudioRecorder.read(buffer, 0, len)
    }

    override fun onNuiAudioStateChanged(state: Constants.AudioState?) {
        logd { "onNuiAudioStateChanged : $state" }
        // PAUSE only stops recording and keeps the recorder, while CLOSE releases it, so only the
        // next start, through doInit, makes a usable one again.
        if (state == Constants.AudioState.STATE_OPEN) {
            mAudioRecorder.startRecording()
        } else if (state == Constants.AudioState.STATE_CLOSE) {
            mAudioRecorder.release()
        } else if (state == Constants.AudioState.STATE_PAUSE) {
            mAudioRecorder.stop()
        }
    }

    override fun onNuiAudioRMSChanged(rms: Float) {}


    override fun onNuiVprEventCallback(event: Constants.NuiVprEvent?) {
        logd { "onNuiVprEventCallback : $event" }
    }

    companion object {
        private const val SAMPLE_RATE = 16000
        private const val WAVE_FRAM_SIZE = 640
        /**
         * The synchronized lazy delegate builds one instance, even when threads ask for it at the
         * same time.
         */
        val instance: FlutterBlsUtil by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            FlutterBlsUtil()
        }
    }

    private fun fireEvent(event: String, params: String) {
    }

}
