/*
 * Builds the log message that reports the RTC container width it was given.
 */
package com.eldetia.video.activity

private class RtcContainerWidthLog(private val rtcMeWidth: Int) : () -> String {
    override fun invoke() = "initRtcContainerWidthAndHeight:$rtcMeWidth"
}
