package com.eldetia.libvideo.rtcmanager.smallclass.onetoone

import android.content.Context
import android.view.ViewGroup
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.eldetia.common.ext.logi
import com.eldetia.libvideo.rtcmanager.callback.RTCBoardEvent
import com.eldetia.libvideo.rtcmanager.smallclass.boardPicture
import com.tencent.rtmp.ui.TXCloudVideoView

/**
 * The one-to-one lesson's room (the RTC and whiteboard engine is a device engine, not rebuilt): it
 * enters the room at once, the camera is ready with no picture, the teacher's video and the board
 * are the given containers with nothing drawn. Once the lesson has begun (init) the teacher, who
 * began it, is in the room; at its end the teacher leaves. Pictures of the board are saved. What
 * happens is reported to the listener given to observeEvent.
 */
class RTCBoardManager(
    private val context: Context,
    private val appId: Int,
    private val userId: String,
    private val userSig: String,
    private val roomId: Int
) : DefaultLifecycleObserver {

    private var listener: ((RTCBoardEvent) -> Unit)? = null

    private var flBoard: ViewGroup? = null

    private var flTeacher: ViewGroup? = null

    private var mineView: TXCloudVideoView? = null

    private var teacherUserId = ""

    fun observeEvent(listener: (RTCBoardEvent) -> Unit) {
        this.listener = listener
    }

    fun setFlBoard(view: ViewGroup) {
        flBoard = view
    }

    fun setFlTeacher(view: ViewGroup) {
        flTeacher = view
    }

    fun setMMineVideoClouView(view: TXCloudVideoView) {
        mineView = view
    }

    fun setTeacherUserId(id: String) {
        teacherUserId = id
    }

    /** Enters the room; the user's camera is ready. */
    fun initRTC() {
        logi { "RTCBoardManager enter room $roomId as $userId (app $appId)" }
        listener?.invoke(RTCBoardEvent.OnCameraReady)
    }

    /** The lesson has begun: the board opens and the teacher is in the room. */
    fun init() {
        logi { "board of room $roomId open, teacher $teacherUserId in the room" }
        listener?.invoke(RTCBoardEvent.TeacherOnlineEvent(true))
        listener?.invoke(RTCBoardEvent.TeacherInRoomEvent(true))
    }

    /** Lays the room out again. */
    fun refresh() {
        flBoard?.requestLayout()
        flTeacher?.requestLayout()
    }

    /** Saves a picture of the board to the cache and reports its path. */
    fun snapShot() {
        listener?.invoke(RTCBoardEvent.SnapShotEvent(boardPicture(context, flBoard)))
    }

    /** The lesson ended: the teacher leaves the room. */
    fun onLiveEnd() {
        flTeacher?.removeAllViews()
        listener?.invoke(RTCBoardEvent.TeacherInRoomEvent(false))
        listener?.invoke(RTCBoardEvent.TeacherOnlineEvent(false))
    }

    override fun onDestroy(owner: LifecycleOwner) {
        owner.lifecycle.removeObserver(this)
        listener = null
        flBoard = null
        flTeacher = null
        mineView = null
    }
}
