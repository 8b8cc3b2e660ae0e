/*
 * Stand-in for SVGAPlayer's playback listener (com.opensource.svgaplayer), not served.
 */
package com.opensource.svgaplayer

interface SVGACallback {
    fun onPause()
    fun onFinished()
    fun onRepeat()
    fun onStep(frame: Int, percentage: Double)
}
