package com.eldetia.libvideo.constants

/**
 * 课堂视频的状态
 */
object VideoState {
    /** 未开始 */
    const val UN_START = 0

    /** 播放中 */
    const val PLAYING = 1

    /** 已结束 */
    const val END = 2

    /** 加载中 */
    const val LOADING = 3
}
