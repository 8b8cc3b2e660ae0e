/*
 * The entry class of LiveEventBus (io.github.jeremyliao:live-event-bus-x 1.8.0, served and used as
 * it is), with get(String) typed as in the releases that the app's code was written against:
 * Observable<Object>. In 1.8.0 it is generic, and Kotlin can't infer its type at the app's calls.
 * Everything else is the library's own; this class only hands on to its core.
 */
package com.jeremyliao.liveeventbus;

import com.jeremyliao.liveeventbus.core.Config;
import com.jeremyliao.liveeventbus.core.LiveEventBusCore;
import com.jeremyliao.liveeventbus.core.Observable;

public final class LiveEventBus {
    public static <T> Observable<T> get(String key, Class<T> type) {
        return LiveEventBusCore.get().with(key, type);
    }

    public static Observable<Object> get(String key) {
        return get(key, Object.class);
    }

    public static Config config() {
        return LiveEventBusCore.get().config();
    }
}
