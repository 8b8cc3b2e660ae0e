/*
 * A string callback whose body is empty, so any string passed in is ignored.
 */
package com.ixtatro.xthk.activity

internal object InitViewStringConsumer : (String) -> Unit {
    override fun invoke(it: String) {
    }
}
