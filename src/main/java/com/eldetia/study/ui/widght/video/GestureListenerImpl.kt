package com.eldetia.study.ui.widght.video

import com.eldetia.common.view.player.event.GestureEvent
import com.eldetia.common.view.player.gesture.GestureView

/**
 * Hands the gestures over a BaseVideoView to its event listener: a single tap, or a double tap.
 */
class GestureListenerImpl(private val player: BaseVideoView) : GestureView.GestureListener {
    override fun onSingleTap() {
        player.mEventListener(GestureEvent.GestureClickEvent(true))
    }

    override fun onDoubleTap() {
        player.mEventListener(GestureEvent.GestureClickEvent(false))
    }
}
