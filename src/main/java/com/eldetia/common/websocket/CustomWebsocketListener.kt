package com.eldetia.common.websocket

/**
 * What a CustomWebsocketClient reports; each callback may come on the socket's thread.
 */
abstract class CustomWebsocketListener {
    open fun onConnected() {}

    open fun onClosed() {}

    /** A channel was subscribed; historys are the messages it held before, oldest first. */
    open fun onSubscribeSuccess(channel: String, historys: MutableList<String>?) {}

    open fun onError(e: Throwable) {}

    /** A message pushed on one of the subscribed channels, as the JSON text it came as. */
    open fun onMessage(msg: String) {}
}
