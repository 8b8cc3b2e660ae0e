/*
 * Gives the fixed log text for showing a custom view, returned on each call.
 */
package com.ixtatro.xthk.activity

internal object OnShowCustomViewLogMessage : Function0<String> {
    override fun invoke(): String = "onShowCustomView"
}
