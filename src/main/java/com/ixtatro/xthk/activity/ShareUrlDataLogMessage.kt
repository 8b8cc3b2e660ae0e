/*
 * Gives log text for share data, with "shareData:" in front.
 */
package com.ixtatro.xthk.activity

internal class ShareUrlDataLogMessage(private val shareData: String) : Function0<String> {
    override fun invoke(): String = "shareData:$shareData"
}
