package com.eldetia.libvideo.entity

/**
 * 新小班课堂中还在进行的事件
 * @property countDown 老师发起、尚未结束的倒计时
 */
data class ClassRoomStatus(val countDown: CountDown? = null)
