/*
 * Stand-in for the TRTC SDK's video view (Tencent's real-time audio/video SDK is not served; a
 * device engine, not rebuilt): a plain frame on which no video is rendered.
 */
package com.tencent.rtmp.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class TXCloudVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /** Releases the view's renderer; there is none here. */
    fun onDestroy() {
        removeAllViews()
    }
}
