/* Stand-in for LaunchStarter's task base (see LaunchStarter.kt). */
package com.masterxing.launchstarter.task

abstract class Task {
    abstract fun run()

    /** Whether await() waits for this task. */
    open fun needWait() = true

    open fun runOnMainThread() = false
}
