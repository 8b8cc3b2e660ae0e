/*
 * A string callback with an empty body; the string it receives is discarded.
 */
package com.ixtatro.xthk.activity

internal object NewIntentStringConsumer : (String) -> Unit {
    override fun invoke(it: String) {
    }
}
