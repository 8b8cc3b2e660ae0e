/*
 * Wraps a single OkHttp WebSocket that the first addWebSocketListener opens and release closes;
 * once released, no new socket is opened. Every socket event fans out to the listener list in
 * order. The list is copy-on-write, so OkHttp's thread can iterate it while another thread adds
 * listeners or clears it.
 */
package com.eldetia.common.websocket

import com.eldetia.common.BaseApp
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/**
 * The classroom's push connection: connects to [wsUrl] when the first listener is added, then subscribes
 * each of [channels] with [socketToken] ({"action":"subscribe","channel":…,"token":…}). The server
 * answers a subscription with {"action":"subscribe_success","channel":…,"history":[…]}; every
 * other text is a pushed message and goes to the listeners as it came.
 */
class CustomWebsocketClient(
    private val wsUrl: String,
    private val socketToken: String,
    private val channels: List<String>
) {
    private val listeners = CopyOnWriteArrayList<CustomWebsocketListener>()

    /**
     * Pings every 30 seconds keep the connection alive; OkHttp fails the socket if a pong doesn't
     * come back, and that reaches listeners as onError.
     */
    private val httpClient = OkHttpClient.Builder()
        .pingInterval(30, TimeUnit.SECONDS)
        .build()

    private var socket: WebSocket? = null

    /**
     * Set by release and never reset, so adding listeners afterwards can't open a new socket.
     */
    private var isReleased = false

    private val socketListener = object : WebSocketListener() {
        // Listeners hear onConnected before any subscribe frame is sent; one frame goes out per
        // channel, in list order.
        override fun onOpen(webSocket: WebSocket, response: Response) {
            listeners.forEach { it.onConnected() }
            channels.forEach { channel ->
                webSocket.send(BaseApp.GSON.toJson(mapOf("action" to "subscribe", "channel" to channel, "token" to socketToken)))
            }
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            // Text that isn't JSON, or JSON that isn't an object, becomes null here and is then
            // passed on as an ordinary message.
            val json = try {
                JsonParser.parseString(text) as? JsonObject
            } catch (e: Throwable) {
                null
            }
            if (json?.get("action")?.takeIf { it.isJsonPrimitive }?.asString == "subscribe_success") {
                // A subscribe_success without a channel is reported with channel "".
                val channel = json.get("channel")?.asString ?: ""
                // String elements are unwrapped, while objects and arrays stay as their JSON text;
                // a missing history gives null.
                val history = json.getAsJsonArray("history")?.map { if (it.isJsonPrimitive) it.asString else it.toString() }?.toMutableList()
                listeners.forEach { it.onSubscribeSuccess(channel, history) }
            } else {
                listeners.forEach { it.onMessage(text) }
            }
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            listeners.forEach { it.onClosed() }
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            listeners.forEach { it.onError(t) }
        }
    }

    fun addWebSocketListener(listener: CustomWebsocketListener) {
        listeners.add(listener)
        // Only the first add on an unreleased client opens the socket. Listeners added later join
        // the list and miss an onConnected that has already fired.
        if (socket == null && !isReleased) {
            socket = httpClient.newWebSocket(Request.Builder().url(wsUrl).build(), socketListener)
        }
    }

    /** Closes the connection; no listener hears from it afterwards. */
    fun release() {
        isReleased = true
        listeners.clear()
        socket?.close(1000, null)
        socket = null
        // Stops OkHttp's dispatcher threads, so this client's httpClient can't run new calls
        // afterwards.
        httpClient.dispatcher.executorService.shutdown()
    }
}
