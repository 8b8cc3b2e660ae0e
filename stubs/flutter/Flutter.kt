/*
 * Stand-in for the Flutter engine (io.flutter), a whole host runtime that is not rebuilt: no Dart
 * runs. An engine holds the channels that the app registers on it; a call that the Dart side would
 * make reaches the native handler through [BinaryMessenger.callFromDart] (a handler's exception is
 * answered as the error "error", as the engine answers it), and what native code sends to Dart is
 * kept in [BinaryMessenger.sent] (method calls) and [BinaryMessenger.events] (stream events).
 */
package io.flutter.plugin.common

class MethodCall(@JvmField val method: String, @JvmField val arguments: Any?) {
    @Suppress("UNCHECKED_CAST")
    fun <T> argument(key: String): T? = (arguments as? Map<String, Any?>)?.get(key) as T?
}

class BinaryMessenger {
    val handlers = mutableMapOf<String, MethodChannel.MethodCallHandler>()
    val streams = mutableMapOf<String, EventChannel.StreamHandler>()
    val sent = mutableListOf<Pair<String, MethodCall>>()
    val events = mutableListOf<Pair<String, Any?>>()

    /** What the Dart side would do: call [method] on [channel]; the answer goes to [result]. */
    fun callFromDart(channel: String, method: String, arguments: Any?, result: MethodChannel.Result) {
        val handler = handlers[channel] ?: return result.notImplemented()
        try {
            handler.onMethodCall(MethodCall(method, arguments), result)
        } catch (e: RuntimeException) {
            result.error("error", e.message, android.util.Log.getStackTraceString(e))
        }
    }

    /** What the Dart side would do: listen to [channel]'s stream. */
    fun listenFromDart(channel: String) {
        streams[channel]?.onListen(null, object : EventChannel.EventSink {
            override fun success(event: Any?) {
                events += channel to event
            }

            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                events += channel to errorCode
            }

            override fun endOfStream() {}
        })
    }
}

class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {
    interface Result {
        fun success(result: Any?)
        fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)
        fun notImplemented()
    }

    fun interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    fun setMethodCallHandler(handler: MethodCallHandler?) {
        if (handler == null) messenger.handlers.remove(name) else messenger.handlers[name] = handler
    }

    @JvmOverloads
    fun invokeMethod(method: String, arguments: Any?, callback: Result? = null) {
        messenger.sent += name to MethodCall(method, arguments)
    }
}

class EventChannel(private val messenger: BinaryMessenger, private val name: String) {
    interface EventSink {
        fun success(event: Any?)
        fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)
        fun endOfStream()
    }

    interface StreamHandler {
        fun onListen(arguments: Any?, events: EventSink?)
        fun onCancel(arguments: Any?)
    }

    fun setStreamHandler(handler: StreamHandler?) {
        if (handler == null) messenger.streams.remove(name) else messenger.streams[name] = handler
    }
}
