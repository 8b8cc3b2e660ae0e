package com.eldetia.common.webjs

/**
 * What a page or the mini program asks ShareDialog to share: a web page (title, url, content and
 * its picture imgUrl) or a picture (image, a link or base64 data).
 */
data class ShareData(
    val title: String = "",
    val url: String = "",
    val content: String = "",
    val imgUrl: String = "",
    val image: String = "",
)
