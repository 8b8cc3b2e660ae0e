/*
 * Gives log text for an app call: the captured JSON with "callAPP:" in front.
 */
package com.ixtatro.xthk.activity

internal class CallAppLogMessage(private val jsonData: String) : Function0<String> {
    override fun invoke(): String = "callAPP:$jsonData"
}
