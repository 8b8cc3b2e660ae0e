/*
 * Gives log text for a pay-by-app string, with "str:" in front.
 */
package com.ixtatro.xthk.activity

internal class PayByAppLogMessage(private val str: String) : Function0<String> {
    override fun invoke(): String = "str:$str"
}
