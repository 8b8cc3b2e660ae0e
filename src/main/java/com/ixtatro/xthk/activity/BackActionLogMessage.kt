/*
 * Gives the fixed log text for a back action, built only when called.
 */
package com.ixtatro.xthk.activity

internal object BackActionLogMessage : Function0<String> {
    override fun invoke(): String = "backAction"
}
