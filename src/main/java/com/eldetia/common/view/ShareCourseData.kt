package com.eldetia.common.view

/** 分享课程的标题、内容、链接与图片 */
data class ShareCourseData(val title: String?, val content: String?, val url: String?, val imgUrl: String?)
