/*
 * Gives the fixed log text for a user change, returned on each call.
 */
package com.ixtatro.xthk.activity

internal object ChangeUserLogMessage : Function0<String> {
    override fun invoke(): String = "changeUser"
}
