/*
 * Stand-in for the app's video RTC room of the big class (it wraps a real-time audio/video SDK, a
 * device engine that is not rebuilt): entering the room succeeds without any camera, microphone or
 * remote video; the views, the users on the stage and the mute states are only kept.
 */
package com.eldetia.libvideo.rtcmanager.video

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import arrow.core.Tuple2
import com.eldetia.common.ext.logi
import com.eldetia.libvideo.entity.JoinVoiceUser
import com.eldetia.libvideo.entity.WebRtc
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * 大班连麦房间：老师画面、台上学生的画面，进房、退房、开关本地麦克风和学生的摄像头
 */
class RTCVideoManager(private val context: Context) {

    private val handler = Handler(Looper.getMainLooper())

    private var listener: ((Boolean) -> Unit)? = null

    private var flTeacher: ViewGroup? = null
    private var rlStudent: ViewGroup? = null

    /** 学生画面区域的宽高 */
    private var rlStudentSize: Tuple2<Int, Int>? = null

    /** 已进房 */
    var isInRoom = false
        private set

    /** 本地麦克风已关闭 */
    var isMuteLocalAudio = false
        private set

    /** 显示本地摄像头画面的 view，null 时摄像头关着 */
    var localView: ViewGroup? = null
        private set

    /** 台上的学生 */
    val speakUsers = ArrayList<JoinVoiceUser>()

    /** 关了摄像头的学生 */
    val closedVideoUsers = HashSet<String>()

    fun init() {
        logi { "RTCVideoManager.init" }
    }

    fun setFlTeacher(flTeacher: ViewGroup) {
        this.flTeacher = flTeacher
    }

    fun setRlStudent(rlStudent: ViewGroup) {
        this.rlStudent = rlStudent
    }

    fun setRlStudentSize(size: Tuple2<Int, Int>) {
        rlStudentSize = size
    }

    /** listener receives whether this user is in the room (true after entering, false on leaving) */
    fun setListener(listener: (Boolean) -> Unit) {
        this.listener = listener
    }

    fun enterRoom(webRtc: WebRtc) {
        logi { "RTCVideoManager.enterRoom:${webRtc.sdkAppId} ${webRtc.rtcUserId} ${webRtc.roomId}" }
        isInRoom = true
        LiveEventBus.get<Boolean>("EVENT_IS_IN_TRTC_ROOM").post(true)
        handler.post { listener?.invoke(isInRoom) }
    }

    fun addSpeakUsers(users: List<JoinVoiceUser>) {
        speakUsers.clear()
        speakUsers.addAll(users)
    }

    fun muteLocalAudio(isMute: Boolean) {
        isMuteLocalAudio = isMute
    }

    /** 打开本地摄像头，画面显示在 view 里 */
    fun startLocalPreview(view: ViewGroup) {
        localView = view
    }

    fun stopLocalPreview() {
        localView = null
    }

    /** isOpen: the students' cameras are opened again, otherwise closed */
    fun changeUserVideoStatus(studentIds: List<String>, isOpen: Boolean) {
        if (isOpen) closedVideoUsers.removeAll(studentIds.toSet()) else closedVideoUsers.addAll(studentIds)
    }

    fun exitRoom() {
        if (isInRoom) LiveEventBus.get<Boolean>("EVENT_IS_IN_TRTC_ROOM").post(false)
        isInRoom = false
        listener = null
        handler.removeCallbacksAndMessages(null)
    }
}
