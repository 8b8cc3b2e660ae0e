/*
 * Stand-in for the SingSound speech evaluation SDK (com.xs, com.constraint), a vendor SDK that no
 * registry serves, whose scoring runs in the vendor's cloud and is not rebuilt: the engine gets
 * ready, and a recording begins and ends with an error result that says nothing was evaluated.
 */
package com.xs

import android.content.Context
import com.constraint.CoreProvideTypeEnum
import com.constraint.OffLineSourceEnum
import com.constraint.ResultBody
import com.xs.impl.OnRealTimeResultListener
import org.json.JSONObject

class SingEngine private constructor() {
    private var listener: OnRealTimeResultListener? = null
    private var audioError: ((Int) -> Unit)? = null

    fun setServerType(type: CoreProvideTypeEnum) {}
    fun setWavPath(path: String) {}
    fun setOffLineSource(source: OffLineSourceEnum) {}
    fun setNewCfg(cfg: JSONObject) {}
    fun setFrontVadTime(time: Long) {}
    fun setWarrantIdNeedUpdateCallback(callback: () -> Unit) {}
    fun setAuthInfo(warrantId: String, authTimeout: Long) {}
    fun setStartCfg(cfg: JSONObject) {}

    fun setListener(listener: OnRealTimeResultListener) {
        this.listener = listener
    }

    fun setAudioErrorCallback(callback: (Int) -> Unit) {
        audioError = callback
    }

    fun buildInitJson(appKey: String, secretKey: String): JSONObject =
        JSONObject().put("appKey", appKey).put("secretKey", secretKey)

    fun buildStartJson(userId: String, request: JSONObject): JSONObject =
        JSONObject().put("userId", userId).put("request", request)

    fun createEngine() {
        listener?.onReady()
    }

    fun start() {
        listener?.onBegin()
    }

    fun stop() {
        listener?.onRecordStop()
        listener?.onEnd(ResultBody(-1, "no evaluation service"))
    }

    fun playback() {
        listener?.onPlayCompeleted()
    }

    fun delete() {
        listener = null
    }

    companion object {
        @JvmStatic
        fun newInstance(context: Context) = SingEngine()
    }
}
