package com.eldetia.libvideo.entity

/**
 * H5互动页通过 App.callAPP 传来的事件
 * @property name 事件名（pickPhotos、pageCallback、btnStatusCallback、shareImage 等）
 * @property param 事件参数
 */
data class CustomWebJsEvent(
    val name: String = "",
    val param: CustomWebJsEventParam = CustomWebJsEventParam()
)

/**
 * H5互动页事件的参数
 * @property maxNum 最多可选的图片数
 * @property isSubmited 是否已提交
 * @property url 分享的图片地址
 * @property isShowClose 是否显示关闭按钮
 * @property isShowBack 是否显示返回按钮
 */
data class CustomWebJsEventParam(
    val maxNum: Int = 0,
    val isSubmited: Boolean = false,
    val url: String = "",
    val isShowClose: Boolean = false,
    val isShowBack: Boolean = false
)
