/*
 * Wraps a speech-evaluation engine so callers drive recording, evaluation and playback through
 * plain callbacks. initEngine configures and creates the engine on a new background thread and
 * only then publishes it to the companion's mEngine, along with the student id that later goes
 * into each start config. Engine events that reach a caller are re-posted to the main thread
 * through ThreadUtils. startRecord, stopRecord, startPlay and delete act on whatever mEngine holds
 * and do nothing while it is null, so they take effect only after initialization finishes and
 * before delete clears it.
 */
package com.eldetia.common.flutter

import android.util.Log
import com.blankj.utilcode.util.ThreadUtils
import com.constraint.CoreProvideTypeEnum
import com.constraint.OffLineSourceEnum
import com.constraint.ResultBody
import com.xs.SingEngine
import com.xs.impl.OnRealTimeResultListener
import com.xs.utils.AiUtil
import com.eldetia.common.BaseApp
import org.json.JSONObject

class SingSoundUtils {

    /**
     * Companion state is shared by every SingSoundUtils instance, so a later initEngine overwrites
     * the engine all of them use.
     */
    companion object {
        var mEngine: SingEngine? = null
        /**
         * Set from userId during initEngine and read by startRecord when building the start
         * config.
         */
        var studentId = ""
    }

    /**
     * Returns at once while setup runs on the spawned thread; the caller learns the outcome
     * through onReadyCallback or onErrorCallback, and an exception during setup is only printed,
     * leaving mEngine unchanged.
     */
    fun initEngine(
        appId: String,
        userId: String,
        frontVadTime: Long,
        onReadyCallback: () -> Unit,
        onErrorCallback: (code: Int) -> Unit,
        onResult: (result: String) -> Unit,
        onRealTimeEval: (result: String) -> Unit,
        onFrontVadTimeOut: () -> Unit,
        onEnd: (code: Int) -> Unit
    ) {
        object : Thread() {
            override fun run() {
                try {
                    val engine = SingEngine.newInstance(BaseApp.CONTEXT)
                    // Assigned before the engine is configured, so it changes even if creation
                    // later throws.
                    studentId = userId
                    engine?.apply {
                        setServerType(CoreProvideTypeEnum.CLOUD)
                        setWavPath(AiUtil.getFilesDir(BaseApp.CONTEXT).path + "/record_temp/")
                        setOffLineSource(OffLineSourceEnum.SOURCE_CH)
                        setNewCfg(buildInitJson(appId, ""))
                        setFrontVadTime(frontVadTime)
                        setWarrantIdNeedUpdateCallback {
                        }
                        setListener(object : OnRealTimeResultListener {
                            override fun onBegin() {
                            }

                            override fun onReady() {
                                // Every forwarded listener event is posted to the UI thread, so
                                // caller code runs on the main thread whichever thread the engine
                                // reports from.
                                ThreadUtils.runOnUiThread {
                                    onReadyCallback.invoke()
                                }
                            }

                            override fun onBackVadTimeOut() {
                            }

                            override fun onRecordingBuffer(data: ByteArray, size: Int) {
                            }

                            override fun onUpdateVolume(volume: Int) {
                            }

                            override fun onFrontVadTimeOut() {
                                ThreadUtils.runOnUiThread {
                                    onFrontVadTimeOut.invoke()
                                }
                            }

                            override fun onResult(result: JSONObject) {
                                ThreadUtils.runOnUiThread {
                                    // The JSON result is passed on as its string form, leaving
                                    // parsing to the receiver.
                                    onResult.invoke(result.toString())
                                }
                            }

                            override fun onRealTimeEval(result: JSONObject?) {
                                ThreadUtils.runOnUiThread {
                                    onRealTimeEval.invoke(result.toString())
                                }
                            }

                            override fun onEnd(resultBody: ResultBody) {
                                ThreadUtils.runOnUiThread {
                                    // Only the result code reaches the caller; the full ResultBody
                                    // is only logged.
                                    onEnd.invoke(resultBody.code)
                                }
                                Log.i("--------onEnd", resultBody.toString())
                            }

                            override fun onRecordStop() {
                            }

                            override fun onPlayCompeleted() {
                            }

                            override fun onRecordLengthOut() {
                            }
                        })

                        // Audio errors are reported by id through onErrorCallback, also on the UI
                        // thread.
                        setAudioErrorCallback { errorId ->
                            ThreadUtils.runOnUiThread {
                                onErrorCallback.invoke(errorId)
                            }
                        }
                        // createEngine runs before mEngine is assigned, so the other methods keep
                        // seeing the previous value until creation returns.
                        createEngine()
                    }
                    // If newInstance returned null, mEngine becomes null here.
                    mEngine = engine
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }.start()
    }

    /**
     * 开始录音
     */
    fun startRecord(warrantId: String, evalTime: String, request: String) {
        // evalTime must parse as a Long and request as a JSON object; if either fails, the
        // exception is printed and start is never reached.
        try {
            mEngine?.apply {
                setAuthInfo(warrantId, evalTime.toLong())
                // The start config combines the studentId saved by initEngine with the caller's
                // request JSON.
                setStartCfg(buildStartJson(studentId, JSONObject(request)))
                start()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 停止录音
     */
    fun stopRecord() {
        // A no-op when no engine has been published.
        mEngine?.apply {
            stop()
        }
    }

    /**
     * 播放录音
     */
    fun startPlay() {
        mEngine?.apply {
            playback()
        }
    }

    /**
     * 声音评测结束调用
     */
    fun delete() {
        mEngine?.apply {
            delete()
        }
        // Clearing the reference makes every later call a no-op until initEngine runs again.
        mEngine = null
    }
}
