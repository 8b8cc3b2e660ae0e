/*
 * Stand-in for LaunchStarter (com.masterxing.launchstarter), a start-up task runner that no registry
 * serves: start() runs each added task on a worker thread, or on the main thread when it asks to,
 * and await() blocks until the tasks that need waiting for are done.
 */
package com.masterxing.launchstarter

import android.os.Handler
import android.os.Looper
import com.masterxing.launchstarter.task.Task
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class LaunchStarter private constructor() {
    private val tasks = mutableListOf<Task>()
    private var latch = CountDownLatch(0)

    fun addTask(task: Task) = apply { tasks += task }

    fun start() {
        latch = CountDownLatch(tasks.count { it.needWait() && !it.runOnMainThread() })
        val pool = Executors.newCachedThreadPool()
        tasks.forEach { task ->
            if (task.runOnMainThread()) {
                if (Looper.myLooper() == Looper.getMainLooper()) task.run() else Handler(Looper.getMainLooper()).post { task.run() }
            } else {
                pool.execute {
                    try {
                        task.run()
                    } finally {
                        if (task.needWait()) latch.countDown()
                    }
                }
            }
        }
        pool.shutdown()
    }

    fun await() {
        latch.await(WAIT_SECONDS, TimeUnit.SECONDS)
    }

    companion object {
        private const val WAIT_SECONDS = 10L

        @JvmStatic
        fun createInstance() = LaunchStarter()
    }
}
