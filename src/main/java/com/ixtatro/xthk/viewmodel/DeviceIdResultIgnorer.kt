/*
 * Accepts any result, including null, and discards it without side effects.
 */
package com.ixtatro.xthk.viewmodel

object DeviceIdResultIgnorer : Function1<Any?, Unit> {
    override fun invoke(it: Any?) {}
}
