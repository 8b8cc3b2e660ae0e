/*
 * Gives the fixed log text for hiding a custom view, returned on each call.
 */
package com.ixtatro.xthk.activity

internal object OnHideCustomViewLogMessage : Function0<String> {
    override fun invoke(): String = "onHideCustomView"
}
