/*
 * Gives log text that shows the URL as "url = ...".
 */
package com.ixtatro.xthk.activity

internal class ShouldOverrideUrlLogMessage(private val url: String) : Function0<String> {
    override fun invoke(): String = "url = $url"
}
