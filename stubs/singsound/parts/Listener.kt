/* Stand-in types of the SingSound SDK (see SingEngine.kt). */
package com.xs.impl

import com.constraint.ResultBody
import org.json.JSONObject

interface OnRealTimeResultListener {
    fun onBegin()
    fun onReady()
    fun onBackVadTimeOut()
    fun onRecordingBuffer(data: ByteArray, size: Int)
    fun onUpdateVolume(volume: Int)
    fun onFrontVadTimeOut()
    fun onResult(result: JSONObject)
    fun onRealTimeEval(result: JSONObject?)
    fun onEnd(resultBody: ResultBody)
    fun onRecordStop()
    fun onPlayCompeleted()
    fun onRecordLengthOut()
}
