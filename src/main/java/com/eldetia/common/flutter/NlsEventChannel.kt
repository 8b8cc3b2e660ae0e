/*
 * A singleton stream handler that lets native code push string events to Dart over one event
 * channel. setup must register it on an engine before Dart can listen.
 */
package com.eldetia.common.flutter

import com.blankj.utilcode.util.ThreadUtils

import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.EventChannel.EventSink

/**
 * 描述: NLS事件通知通信通道
 * */
class NlsEventChannel : EventChannel.StreamHandler {
    companion object {
        private const val CHANNEL_NATIVE = "com.xyxx.flutter/nls-event"

        val instance: NlsEventChannel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            NlsEventChannel()
        }
    }

    /**
     * Holds the sink only between onListen and onCancel, so events sent outside that window are
     * silently dropped.
     */
    private var eventSink: EventSink? = null


    fun setup(engine : FlutterEngine) {
        EventChannel(engine.dartExecutor.binaryMessenger, CHANNEL_NATIVE).setStreamHandler(this)
    }

    override fun onListen(arguments: Any?, events: EventSink?) {
        eventSink = events
    }

    override fun onCancel(arguments: Any?) {
        eventSink = null
    }

    //发射数据
    fun sendEvent(event: String) {
        // Posted to the main thread because Flutter channel messages must be sent from the
        // platform thread.
        ThreadUtils.runOnUiThread {
            eventSink?.success(event)
        }

    }



}
