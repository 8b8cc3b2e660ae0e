/*
 * Accepts a non-null result of any type and does nothing with it.
 */
package com.ixtatro.xthk.viewmodel

object EventResultIgnorer : Function1<Any, Unit> {
    override fun invoke(it: Any) {}
}
