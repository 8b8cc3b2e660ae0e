/*
 * Gives log text for a share: the URL with "share:" in front.
 */
package com.ixtatro.xthk.activity

internal class ShareLogMessage(private val url: String) : Function0<String> {
    override fun invoke(): String = "share:$url"
}
