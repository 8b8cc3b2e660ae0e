/*
 * Gives the fixed log text for going to the app home page.
 */
package com.ixtatro.xthk.activity

internal object GoAppHomeLogMessage : Function0<String> {
    override fun invoke(): String = "goAppHome"
}
