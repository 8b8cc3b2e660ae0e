package com.ixtatro.xthk

import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.idlefish.flutterboost.FlutterBoost
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import java.util.WeakHashMap

/**
 * The Dart side of the app's Flutter engine, which does not run here (see stubs/flutter): its pages
 * listen to the engine's event streams and call native code over the channels the app set up on the
 * engine's messenger; what native code answers and what it sends to Dart is printed.
 */
object Dart {
    private const val NATIVE = "com.xyxx.flutter/native"

    /** The engine the application set up (a new one after a restart). */
    val messenger: BinaryMessenger get() = FlutterBoost.instance().engine!!.dartExecutor.binaryMessenger

    /** How much of each messenger's sends and events is printed. */
    private val seen = WeakHashMap<BinaryMessenger, Pair<Int, Int>>()

    /**
     * `METHOD` or `METHOD={JSON}` on the app's channel, or `CHANNEL#METHOD...` on another one of the
     * engine (FlutterBoost's router); `@host/` in the JSON is [host]. The arguments come as Dart's
     * codec hands them over: maps, lists, ints (longs past 32 bits), doubles, strings, booleans.
     */
    fun call(step: String, host: String = Backend.server.baseUrl()) {
        val name = step.substringBefore('=')
        val channel = if ('#' in name) name.substringBefore('#') else NATIVE
        val method = name.substringAfter('#')
        val arguments = step.substringAfter('=', "").takeIf { it.isNotEmpty() }?.let { value(JsonParser.parseString(it.replace("@host/", host))) }
        val m = messenger
        // the pages listen to the engine's streams (speech recognition's) before they call
        listened.getOrPut(m) { HashSet() }.let { done -> m.streams.keys.filter(done::add).forEach(m::listenFromDart) }
        var answered = false
        m.callFromDart(channel, method, arguments, object : MethodChannel.Result {
            override fun success(result: Any?) = println("native answers $method: success($result)").also { answered = true }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) =
                println("native answers $method: error($errorCode, $errorMessage)").also { answered = true }
            override fun notImplemented() = println("native answers $method: notImplemented").also { answered = true }
        })
        if (!answered) println("native answers $method: nothing (yet)")
    }

    private val listened = WeakHashMap<BinaryMessenger, MutableSet<String>>()

    private fun value(e: JsonElement): Any? = when {
        e.isJsonNull -> null
        e.isJsonObject -> e.asJsonObject.entrySet().associate { it.key to value(it.value) }
        e.isJsonArray -> e.asJsonArray.map(::value)
        e.asJsonPrimitive.isBoolean -> e.asBoolean
        e.asJsonPrimitive.isNumber -> e.asBigDecimal.let { n -> runCatching<Any> { n.intValueExact() }.recoverCatching { n.longValueExact() }.getOrElse { n.toDouble() } }
        else -> e.asString
    }

    /** Prints what native code sent to Dart since the last print: method calls and stream events. */
    fun pushed() {
        val m = FlutterBoost.instance().engine?.dartExecutor?.binaryMessenger ?: return
        val (calls, events) = seen[m] ?: (0 to 0)
        m.sent.drop(calls).forEach { (channel, call) -> println("  Dart gets on $channel: ${call.method}(${call.arguments ?: ""})") }
        m.events.drop(events).forEach { (channel, event) -> println("  Dart gets on $channel: event $event") }
        seen[m] = m.sent.size to m.events.size
    }
}
