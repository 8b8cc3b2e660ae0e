/*
 * Closed set of web events, so handlers can match exhaustively with when; each case carries only
 * its own payload, such as a photo limit or title.
 */
package com.eldetia.libvideo.view

import com.eldetia.libvideo.entity.CustomWebJsEventParam

/**
 * 自定义WEBEvent
 */
sealed class WebEvent {
    object StartSubmit : WebEvent()
    object CloseWebEvent : WebEvent()
    class PickPhotos(val maxNum: Int) : WebEvent()
    class PageCallBack(val isSubmited: Boolean) : WebEvent()
    class WebTitle(val title: String) : WebEvent()
    class BtnStatusCallback(val result: CustomWebJsEventParam) : WebEvent()
}
