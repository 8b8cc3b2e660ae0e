/*
 * Sealed set of player gesture events, each a class with its own payload: a horizontal-drag
 * callback, seek position and direction, end position, click kind or brightness.
 */
package com.eldetia.common.view.player.event

sealed class GestureEvent {
    class GestureHorizontal(val listener:(duration:Long,maxWidth:Long) ->Unit) : GestureEvent()

    class GestureSeek(val seekPosition : Int,val isToRight : Boolean): GestureEvent()

    class GestureEnd(val seekPosition: Int) : GestureEvent()

    class GestureClickEvent(val isSingleClick : Boolean) : GestureEvent()

    class GestureBrightnessEvent(val brightness : Int) : GestureEvent()
}
