/*
 * Wraps an RTCVideoManager for the student's own tile: it turns the local preview on or off, joins
 * and leaves the patrol room, and mutes or unmutes the microphone for private chat. updateCamera
 * combines three flags (page resumed, camera free, preview wanted) with whether the manager is in
 * a room, and each state change calls it. The black placeholder view is shown whenever the manager
 * reports a local view, and release stops the preview and leaves the room.
 */
package com.eldetia.libvideo.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.eldetia.libvideo.entity.WebRtc
import com.eldetia.libvideo.rtcmanager.video.RTCVideoManager
import com.eldetia.video.R

/**
 * 大班边栏里学生自己的画面：课中的本地预览；巡课时进巡课房间让老师看到；私聊时开麦并显示老师名字；
 * 大窗时可点缩小。摄像头只在页面可见、没被拍照占用、且在预览或巡课时打开。
 */
class MyLocalPreviewView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val rtcManager = RTCVideoManager(context).apply { init() }

    /** 摄像头画面（没有摄像头引擎，摄像头开着时是黑底） */
    private val vCamera = View(context).apply {
        setBackgroundColor(Color.BLACK)
        visibility = GONE
    }

    private val tvTeacherName = TextView(context).apply {
        setTextColor(Color.WHITE)
        visibility = GONE
    }

    private val tvShrink = TextView(context).apply {
        setText(R.string.btn_shrink)
        setTextColor(Color.WHITE)
        visibility = GONE
    }

    private var isOnResume = false
    /**
     * Starts true, so only setOnResume and a preview or patrol request are needed to open the
     * camera; isOnResume starts false, so nothing opens before that.
     */
    private var isCameraOpen = true
    private var isShowPreview = false

    init {
        addView(vCamera, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(tvTeacherName, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.START))
        addView(tvShrink, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
    }

    fun setOnResume(isOnResume: Boolean) {
        // Only records the flag; the camera follows it on the next updateCamera call made by one
        // of the other methods.
        this.isOnResume = isOnResume
    }

    /** 页面回到前台/退到后台时开关摄像头 */
    fun startOrStopLocal(isStart: Boolean) = startOrStopCamera(isStart)

    /** 拍照上墙占用摄像头前关掉，拍完再打开 */
    fun startOrStopCamera(isOpen: Boolean) {
        isCameraOpen = isOpen
        updateCamera()
    }

    private fun updateCamera() {
        // All conditions must hold. For example, resumed, camera free and in the patrol room opens
        // the camera even with the preview off, while any one of them false stops it.
        if (isOnResume && isCameraOpen && (isShowPreview || isMonitorPatrol())) {
            rtcManager.startLocalPreview(this)
        } else {
            rtcManager.stopLocalPreview()
        }
        vCamera.visibility = if (rtcManager.localView != null) VISIBLE else GONE
    }

    /** 大窗时显示缩小；老师出镜时自己固定是大窗，不能缩小 */
    fun changeStatus(isBig: Boolean, isUpLiving: Boolean = false) {
        tvShrink.visibility = if (isBig && !isUpLiving) VISIBLE else GONE
    }

    fun setShrinkListener(listener: () -> Unit) {
        tvShrink.setOnClickListener { listener() }
    }

    fun muteLocalAudio(isMute: Boolean) {
        rtcManager.muteLocalAudio(isMute)
    }

    fun startShowMyLocalPreview() {
        isShowPreview = true
        updateCamera()
    }

    fun stopMyLocalPreview() {
        isShowPreview = false
        updateCamera()
    }

    /** 进巡课房间，老师只看画面，麦克风关着；进房成功后回调 listener */
    fun startMonitorPatrol(webRtc: WebRtc, listener: () -> Unit) {
        rtcManager.setListener {
            // The listener runs only when entering succeeds, but updateCamera runs on every
            // result, so the camera follows isInRoom.
            if (it) listener()
            updateCamera()
        }
        // Muted before entering, so the microphone is already off when the room is joined.
        rtcManager.muteLocalAudio(true)
        rtcManager.enterRoom(webRtc)
    }

    fun stopMonitorPatrol() {
        rtcManager.exitRoom()
        // After leaving, the camera stays on only if the ordinary preview is still wanted.
        updateCamera()
    }

    fun isMonitorPatrol() = rtcManager.isInRoom

    /** 私聊：开麦，显示老师名字；给了 flTeacher 时老师画面显示在里面 */
    fun startPrivateChat(teacherName: String, flTeacher: ViewGroup? = null) {
        flTeacher?.let { rtcManager.setFlTeacher(it) }
        rtcManager.muteLocalAudio(false)
        tvTeacherName.text = teacherName
        tvTeacherName.visibility = VISIBLE
    }

    fun stopPrivateChat() {
        rtcManager.muteLocalAudio(true)
        tvTeacherName.visibility = GONE
    }

    fun release() {
        rtcManager.stopLocalPreview()
        rtcManager.exitRoom()
    }
}
