package com.eldetia.common.binding

import android.view.View

/**
 * A click handler that layouts bind with setOnClickEvent.
 */
fun interface ViewClickConsumer {
    fun accept(view: View)
}
