/*
 * Builds a log text showing the live-paused flag, possibly null.
 */
package com.eldetia.video.activity

internal class LivePausedMessage(private val flag: Boolean?) : () -> String {
    override fun invoke(): String {
        return "viewModel.isLivePaused:$flag"
    }
}
