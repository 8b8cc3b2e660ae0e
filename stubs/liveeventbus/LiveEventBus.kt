/*
 * The entry class of LiveEventBus (io.github.jeremyliao:live-event-bus-x 1.8.0, served and used as
 * it is), with get(String) in both forms that the app's Kotlin code calls: without a type, as
 * Observable<Any> (in 1.8.0 it is generic, and Kotlin can't infer its type at those calls), and
 * with one, get<T>(key). Everything else is the library's own; this class only hands on to its core.
 */
package com.jeremyliao.liveeventbus

import com.jeremyliao.liveeventbus.core.Config
import com.jeremyliao.liveeventbus.core.LiveEventBusCore
import com.jeremyliao.liveeventbus.core.Observable

object LiveEventBus {
    @JvmStatic
    fun <T> get(key: String, type: Class<T>): Observable<T> = LiveEventBusCore.get().with(key, type)

    @JvmStatic
    fun get(key: String): Observable<Any> = get(key, Any::class.java)

    @JvmStatic
    @JvmName("getTyped")
    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: String): Observable<T> = get(key) as Observable<T>

    @JvmStatic
    fun config(): Config = LiveEventBusCore.get().config()
}
