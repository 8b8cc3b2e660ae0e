package com.eldetia.libvideo.rtcmanager.smallclass

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.eldetia.common.ext.logi
import com.eldetia.libvideo.entity.SmallClassGroupUser
import com.eldetia.libvideo.entity.SmallClassSocketEvent
import com.eldetia.libvideo.rtcmanager.callback.RTCBoardEvent
import com.eldetia.libvideo.view.CustomSmallClassRTCView
import com.eldetia.libvideo.view.CustomSmallClassRandomContainer
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.io.File
import java.io.FileOutputStream

/**
 * The small class's room: the students' tiles (own tile, the row of classmates, the stage on the
 * board), focus mode, who may draw and who is muted, and pictures of the board. No RTC or
 * whiteboard engine runs here, so the tiles show the students' avatars, and the room's state comes
 * from the group and the teacher's socket events the screen hands in. What happens is reported
 * through observeEvent.
 */
class RTCBoardManager(
    private val context: Context,
    private val appId: Int,
    private val userId: String,
    private val userSig: String,
    private val roomId: Int
) : DefaultLifecycleObserver {

    private val events = PublishSubject.create<RTCBoardEvent>()

    /** Whether the user has focus mode on. */
    var isFocusMode = false

    /** The width of the user's own tile, in px. */
    var mMyViewWidth = 0

    private var rtcUserPrefix = ""

    private var teacherUserId = ""

    private var rtcContainer: ViewGroup? = null

    private var boardContainer: ViewGroup? = null

    private var teacherContainer: ViewGroup? = null

    private var mineView: CustomSmallClassRTCView? = null

    private var randomContainer: CustomSmallClassRandomContainer? = null

    /** The classmates' tiles, by RTC user id, in the order they came. */
    private val tiles = LinkedHashMap<String, CustomSmallClassRTCView>()

    /** The RTC user ids on the stage. */
    private val onStage = mutableListOf<String>()

    /** The RTC user ids that may draw on the board. */
    private val boardUsers = mutableSetOf<String>()

    /** The RTC user ids the teacher muted. */
    private val mutedUsers = mutableSetOf<String>()

    private var isInRoom = false

    fun observeEvent(): Observable<RTCBoardEvent> = events.hide()

    fun getMyUserId(): String = userId

    fun getRtcUserPrefix(): String = rtcUserPrefix

    fun setRtcUserPrefix(prefix: String) {
        rtcUserPrefix = prefix
    }

    fun setTeacherUserId(id: String) {
        teacherUserId = id
    }

    fun setRtcContainer(view: ViewGroup) {
        rtcContainer = view
    }

    fun setBoardContainer(view: ViewGroup) {
        boardContainer = view
    }

    fun setMTeacherContainer(view: ViewGroup) {
        teacherContainer = view
    }

    fun setMMineVideoClouView(view: CustomSmallClassRTCView) {
        mineView = view
    }

    fun setMRandomContainer(view: CustomSmallClassRandomContainer) {
        randomContainer = view
    }

    /** Enters the room. */
    fun initRTC() {
        isInRoom = true
        logi { "RTCBoardManager enter room $roomId as $userId (app $appId)" }
    }

    /** Shows the user's own tile; with no camera engine it shows the avatar. */
    fun startLocalPreview() {
        mineView?.visibility = View.VISIBLE
    }

    /** Clears the classmates and the stage before a new group is laid out. */
    fun init() {
        onStage.clear()
        randomContainer?.removeAllViews()
        rtcContainer?.removeAllViews()
        tiles.clear()
    }

    /**
     * Lays out the group: the user's own entry fills the own tile, every other student gets a
     * tile in the row.
     */
    fun initGroup(users: List<SmallClassGroupUser>) {
        users.forEach { addUser(it) }
        notifyOnlineUsers()
    }

    /** A student joined the class after the group was laid out. */
    fun addNewUser(user: SmallClassGroupUser) {
        if (user.rtcUserId == userId || tiles.containsKey(user.rtcUserId)) return
        addUser(user)
        notifyOnlineUsers()
    }

    private fun addUser(user: SmallClassGroupUser) {
        if (user.rtcUserId == userId) {
            mineView?.setUserInfo(user, isMe = true)
            return
        }
        val tile = tiles[user.rtcUserId] ?: CustomSmallClassRTCView(context).also { view ->
            tiles[user.rtcUserId] = view
            rtcContainer?.addView(view, tileParams())
        }
        tile.setUserInfo(user)
    }

    private fun tileParams(): LinearLayout.LayoutParams {
        val height = rtcContainer?.layoutParams?.height?.takeIf { it > 0 } ?: ViewGroup.LayoutParams.MATCH_PARENT
        val width = if (height > 0) height * 4 / 3 else ViewGroup.LayoutParams.WRAP_CONTENT
        return LinearLayout.LayoutParams(width, height)
    }

    private fun notifyOnlineUsers() {
        events.onNext(RTCBoardEvent.OnlineUserChangeEvent(tiles.size + 1))
    }

    fun changeAbsorbedModeByMe(isFocusMode: Boolean) {
        this.isFocusMode = isFocusMode
        mineView?.setFocusMode(isFocusMode)
    }

    fun changeAbsorbedModeByOther(rtcUserId: String, isFocusMode: Boolean) {
        tiles[rtcUserId]?.setFocusMode(isFocusMode)
    }

    /** The students the teacher muted now; everyone else may speak. */
    fun changeUserAudio(mutedIds: List<String>) {
        mutedUsers.clear()
        mutedUsers.addAll(mutedIds)
    }

    /** The students who may draw on the board now. */
    fun changeUserBoard(users: List<SmallClassSocketEvent.BoardUser>) {
        boardUsers.clear()
        users.forEach { boardUsers.add(it.id) }
    }

    /**
     * The teacher invited students to the stage (isRandom: picked at random). Those on the stage
     * before go back to the row; the invited ones move onto the board. The user hears whether
     * they are on the stage now.
     */
    fun onInviteSpeak(rtcUserIds: List<String>, isRandom: Boolean) {
        logi { "invite speak $rtcUserIds random:$isRandom" }
        val wasOnStage = onStage.contains(userId)
        onStage.forEach { id ->
            tiles[id]?.let { tile ->
                randomContainer?.removeView(tile)
                rtcContainer?.addView(tile, tileParams())
            }
        }
        onStage.clear()
        rtcUserIds.forEach { id ->
            tiles[id]?.let { tile ->
                rtcContainer?.removeView(tile)
                randomContainer?.addTile(tile)
            }
            onStage.add(id)
        }
        val isOnStage = onStage.contains(userId)
        if (isOnStage && !wasOnStage) {
            events.onNext(RTCBoardEvent.OnlineMeOnSpeakChangeEvent)
        }
        if (isOnStage != wasOnStage) {
            events.onNext(RTCBoardEvent.OnlineUserSpeakChangeEvent(isOnStage))
        }
    }

    /** Shows a student's integral on their tile. */
    fun setIntegralNum(studentId: String, integralNum: String) {
        tiles.values.firstOrNull { it.user?.studentId == studentId }?.setIntegralNum(integralNum)
    }

    /** With no whiteboard engine no stroke is kept, so there is nothing to take back. */
    fun drawBoardPrevious() {
        logi { "board undo: no strokes (user may draw: ${boardUsers.contains(userId)})" }
    }

    /** Lays the room out again. */
    fun refresh() {
        boardContainer?.requestLayout()
        rtcContainer?.requestLayout()
    }

    /** Saves a picture of the board to the cache and reports its path. */
    fun snapShot() {
        events.onNext(RTCBoardEvent.SnapShotEvent(boardPicture(context, boardContainer)))
    }

    /** The lesson ended: the stage and the teacher's video are cleared. */
    fun onLiveEnd() {
        onInviteSpeak(emptyList(), false)
        teacherContainer?.removeAllViews()
        events.onNext(RTCBoardEvent.TeacherInRoomEvent(false))
        events.onNext(RTCBoardEvent.TeacherOnlineEvent(false))
    }

    override fun onDestroy(owner: LifecycleOwner) {
        isInRoom = false
        owner.lifecycle.removeObserver(this)
        rtcContainer = null
        boardContainer = null
        teacherContainer = null
        mineView = null
        randomContainer = null
        tiles.clear()
        events.onComplete()
    }
}

/** A picture of the board saved to the cache: its path, or null when the board is not laid out or cannot be saved. */
internal fun boardPicture(context: Context, board: ViewGroup?): String? {
    if (board == null || board.width <= 0 || board.height <= 0) return null
    return try {
        val bitmap = Bitmap.createBitmap(board.width, board.height, Bitmap.Config.ARGB_8888)
        board.draw(Canvas(bitmap))
        val file = File(context.cacheDir, "board_${System.currentTimeMillis()}.jpg")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        bitmap.recycle()
        file.absolutePath
    } catch (e: Throwable) {
        e.printStackTrace()
        null
    }
}
