/*
 * Function object that returns the opposite of its Boolean argument.
 */
package com.eldetia.video.viewmodel

internal object BooleanNegation : (Boolean) -> Boolean {
    override fun invoke(it: Boolean): Boolean {
        return !it
    }
}
