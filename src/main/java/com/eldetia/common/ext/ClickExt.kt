package com.eldetia.common.ext

import android.os.SystemClock
import android.view.View

private const val THROTTLE_MS = 500L

fun View.clicks(block: () -> Unit) {
    setOnClickListener { block() }
}

@JvmName("clicksOn")
fun clicks(view: View, block: () -> Unit) = view.clicks(block)

/**
 * Like clicks, but a tap within 500 ms of the last one that got through is dropped.
 */
infix fun View.clicksWithThrottle(block: () -> Unit) = clickWithTrigger(THROTTLE_MS, block)

@JvmName("clicksWithThrottleOn")
fun clicksWithThrottle(view: View, block: () -> Unit) = view.clicksWithThrottle(block)

/**
 * Like clicksWithThrottle, with the window given in ms.
 */
fun View.clickWithTrigger(time: Long = THROTTLE_MS, block: () -> Unit) {
    var last = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (last == 0L || now - last >= time) {
            last = now
            block()
        }
    }
}
