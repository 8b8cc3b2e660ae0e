package com.eldetia.video.activity

/**
 * The toast when the chosen device could not be connected to.
 */
internal object ConnectFailMessage : () -> String {
    override fun invoke(): String = "投屏连接失败，请重试"
}
