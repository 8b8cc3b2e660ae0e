package com.eldetia.libvideo.base

import android.app.Service
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch as start

/**
 * A service whose coroutines run on the main thread and stop when it is destroyed.
 */
abstract class BaseService : Service(), CoroutineScope by MainScope() {
    fun launch(block: suspend CoroutineScope.() -> Unit): Job = start(block = block)

    override fun onDestroy() {
        cancel()
        super.onDestroy()
    }
}
