/*
 * Robolectric tests for the new small-class room reached by password XT2040, whose teacher events
 * go to room-516 through Backend.server.classEvent. enter() opens the room and waits 3000 ms;
 * event() posts the JSON, idles 2000 ms and passes on classEvent's return value. Assertions read
 * the room's binding views, toasts, child lists and on-screen positions. Every test but two calls
 * enter() first, since it sets live. aCountDownRunningWhenTheLearnerEntersShows posts its event
 * before entering, to check a countdown already running, and anEndedLessonClosesWithTheReplaysHint
 * navigates straight to another room's token.
 */
package com.eldetia.video

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.os.bundleOf
import com.eldetia.common.ext.navigation
import com.eldetia.common.user.User
import com.eldetia.libvideo.view.CustomChatOnWallView
import com.eldetia.video.activity.NewSmallClassLiveActivity
import com.ixtatro.xthk.Backend
import com.ixtatro.xthk.Host
import com.ixtatro.xthk.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** V20: the new small class XT2040 entered from the password page; the teacher's class events answered. */
@RunWith(RobolectricTestRunner::class)
class NewSmallClassTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val host = Host()
    private lateinit var live: NewSmallClassLiveActivity

    @Before
    fun setUp() {
        Backend.use(app)
        Backend.signIn()
    }

    @After
    fun tearDown() = host.close()

    private fun enter() {
        host.passwordClass("XT2040")
        live = host.next() as NewSmallClassLiveActivity
        host.idle(3000)
    }

    /**
     * The value classEvent returns is handed back after idling; the first test expects 1 from the
     * mic event.
     */
    private fun event(json: String): Int = Backend.server.classEvent("room-516", json).also { host.idle(2000) }

    /**
     * time_length 90 is 1 minute 30 seconds, so the minutes digit tvMin2 shows 1; status 1 shows
     * the countdown and status 2 hides it.
     */
    private fun countDown(status: Int) =
        event("""{"action":"count_down","data":{"id":"cd-1","status":$status,"time_length":90,"position_x":0.5,"position_y":0.5,"scale":1}}""")

    @Test
    fun thePasswordOpensTheRoomWhichHearsTheTeachersMic() {
        enter()
        assertEquals("video-room-516", User.videoToken)
        assertEquals("王小明", live.mBinding.platformMe.text.toString())
        // The learner's own platform shows the signed-in name, and the students row holds the
        // classmate's name.
        assertNotNull(host.withText(live.mBinding.llStudents, "李乐乐"))
        assertEquals(1, event("""{"action":"teacher_change_mic","data":{"teacherSetCameraStatus":true}}"""))
        assertEquals("老师打开了麦克风", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theTeacherClosingTheMicIsTold() {
        enter()
        event("""{"action":"teacher_change_mic","data":{"teacherSetCameraStatus":false}}""")
        assertEquals("老师关闭了麦克风", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aRewardFliesFromTheMiddleOfTheRoomAndLeaves() {
        enter()
        val added = ArrayList<View>()
        val removed = ArrayList<View>()
        // Every child added to or removed from clContainer is recorded while the reward plays.
        live.mBinding.clContainer.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View, child: View) { added += child }
            override fun onChildViewRemoved(parent: View, child: View) { removed += child }
        })
        event("""{"action":"reward_integral","data":{"studentId":"2001","integralNum":"5","isPlayAudio":true}}""")
        assertTrue(added.single() is ImageView)
        // Exactly one ImageView is added, and after the 2000 ms idle the removed list equals it,
        // so the reward's view has left again.
        assertEquals(added, removed)
    }

    @Test
    fun aChatGoesOnTheBoardsWallAtItsHeight() {
        enter()
        event("""{"action":"chat","data":{"messageId":"m1","message":"你好","y":0.5}}""")
        val board = live.mBinding.flBoard
        val message = board.getChildAt(0) as CustomChatOnWallView
        assertEquals("你好", message.text.toString())
        // y 0.5 puts the message's top at half the board's height, with no translationY left; for
        // example, an 800-pixel board gives a top of 400.
        assertEquals((board.height * 0.5f).toInt(), message.top)
        assertEquals(0f, message.translationY)
    }

    @Test
    fun theTeachersCountDownShowsAndStops() {
        enter()
        countDown(1)
        assertEquals(View.VISIBLE, live.mBinding.countDownView.visibility)
        assertEquals("1", live.mBinding.countDownView.binding!!.tvMin2.text.toString())
        countDown(2)
        assertEquals(View.GONE, live.mBinding.countDownView.visibility)
    }

    @Test
    fun aCountDownRunningWhenTheLearnerEntersShows() {
        // The countdown is posted before entering, so the room must show it on arrival; status 2
        // then ends it.
        countDown(1)
        enter()
        assertEquals(View.VISIBLE, live.mBinding.countDownView.visibility)
        countDown(2)
    }

    @Test
    fun anEndedLessonClosesWithTheReplaysHint() {
        "/video/newsmallclass/live".navigation(bundleOf("KEY_VIDEO_TOKEN" to "video-room-515"))
        val room = host.next()
        host.idle(3000)
        assertEquals("课程已结束，可到学习中心观看回放", ShadowToast.getTextOfLatestToast())
        // The ended room's token leads to the replay hint toast and the activity finishing.
        assertTrue(room.isFinishing)
    }

    @Test
    fun aPlatformMovesOntoTheBoardAtItsPlaceAndBack() {
        enter()
        val me = live.mBinding.platformMe
        val board = live.mBinding.flBoard
        event("""{"action":"student_move","data":{"studentId":"2001","x":0.5,"y":0.25,"isMoveInBoard":true}}""")
        val at = IntArray(2).also { me.getLocationInWindow(it) }
        val boardAt = IntArray(2).also { board.getLocationInWindow(it) }
        // x 0.5 and y 0.25 put the platform at the board's window origin plus half its width and a
        // quarter of its height, within 1 pixel; a board at (100, 200) sized 600 by 400 gives
        // (400, 300).
        assertEquals(boardAt[0] + board.width * 0.5, at[0].toDouble(), 1.0)
        assertEquals(boardAt[1] + board.height * 0.25, at[1].toDouble(), 1.0)
        event("""{"action":"student_move","data":{"studentId":"2001","isMoveInBoard":false}}""")
        // Moving back off the board clears both translations to 0.
        assertEquals(0f, me.translationX)
        assertEquals(0f, me.translationY)
    }

    @Test
    fun aHandRaisedIsQueuedOnlyWhileTheTeacherAsks() {
        enter()
        raiseHand()
        // Before any hand_up event the tap is refused with the hand-up-ended toast; after status 1
        // for h-1 it succeeds.
        assertEquals("举手已结束", ShadowToast.getTextOfLatestToast())
        event("""{"action":"hand_up","data":{"releaseId":"h-1","status":1}}""")
        raiseHand()
        assertEquals("举手成功", ShadowToast.getTextOfLatestToast())
    }

    private fun raiseHand() {
        val hand = live.mBinding.handUpView.findViewById<View>(R.id.ll)
        // The tap reaches the handle as raw down and up touch events at (0, 0), followed by 2000
        // ms of idling.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) hand.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0f, 0f, 0))
        host.idle(2000)
    }
}
