/*
 * Runs the completion callback passed in each time it is invoked.
 */
package com.ixtatro.xthk.viewmodel

// 版本检查结束后执行传入的回调
class VersionCompleteCallback(private val complete: () -> Unit) : () -> Unit {
    override fun invoke() {
        complete()
    }
}
