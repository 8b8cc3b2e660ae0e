/*
 * Identity function for Booleans: returns its argument unchanged.
 */
package com.eldetia.video.viewmodel

internal object BooleanPassThrough : (Boolean) -> Boolean {

    override fun invoke(it: Boolean): Boolean {
        return it
    }
}
