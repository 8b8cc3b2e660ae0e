/*
 * Stand-in for the AliPlayer SDK's event beans, source and config (com.aliyun.player.*), not
 * served here; see AliPlayer.kt.
 */
package com.aliyun.player.bean

enum class InfoCode { BufferedPosition, CurrentPosition }

class InfoBean(val code: InfoCode, val extraValue: Long)

class ErrorInfo(val msg: String = "")
