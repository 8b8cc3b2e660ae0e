package com.eldetia.libvideo.entity

/**
 * 网页互动事件的开始/结束
 * @property isFull 是否全屏打开
 * @property url 网页地址
 * @property eventType 事件类型
 * @property eventId 事件ID
 * @property autoCloseWindow 结束时是否直接关闭
 * @property popWindow 结束时网页里弹出的内容
 * @property status 打开方式（追作业）："FullScreen" 全屏，"FullVideo" 半屏
 */
data class WebEventData(
    val isFull: Boolean = false,
    val url: String = "",
    val eventType: String = "",
    val eventId: Int = 0,
    val autoCloseWindow: Boolean = true,
    val popWindow: PopWindow? = null,
    val status: String = ""
)

/**
 * @property content 弹窗内容
 */
data class PopWindow(
    val content: String = ""
)
