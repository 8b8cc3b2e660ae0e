/*
 * A no-argument callback that does nothing when called.
 */
package com.ixtatro.xthk.viewmodel

// 默认的空操作回调
object NoOpVersionAction : () -> Unit {
    override fun invoke() {}
}
