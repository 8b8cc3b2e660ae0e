/*
 * Events the hand-up view sends its listener on press, release and cancel.
 */
package com.eldetia.libvideo.view

sealed class HandUpEvent {
    object StartTouch : HandUpEvent()
    object CancelHandUp : HandUpEvent()
    class IsTouch(val isTouching: Boolean): HandUpEvent()
}
