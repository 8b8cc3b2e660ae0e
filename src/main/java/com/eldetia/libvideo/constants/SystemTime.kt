package com.eldetia.libvideo.constants

import kotlin.math.abs

/**
 * 服务器时间减本机时间（毫秒），拿到课节信息时记下
 */
var serverTimeOffset = 0L

/**
 * 本机时间和服务器时间相差超过 10 分钟时为系统时间错误（课程的开始、结束按本机时间计算会出错）
 */
fun isSystemTimeError(): Boolean = abs(serverTimeOffset) > 10 * 60 * 1000L
