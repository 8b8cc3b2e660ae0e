package com.eldetia.libvideo.ext

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 图片文件名（不含扩展名）：拍摄时间，精确到毫秒
 */
fun initImgFileName(): String =
    "IMG_" + SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.CHINA).format(Date())
