/*
 * Gives log text for a web console message; a null message yields "onConsoleMessage:null" because
 * of the safe call.
 */
package com.ixtatro.xthk.activity

import android.webkit.ConsoleMessage

internal class ConsoleMessageLogMessage(
    private val consoleMessage: ConsoleMessage?
) : Function0<String> {
    override fun invoke(): String = "onConsoleMessage:${consoleMessage?.message()}"
}
