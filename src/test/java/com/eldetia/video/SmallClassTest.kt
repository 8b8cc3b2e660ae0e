/*
 * Enters live classes by password and pushes teacher class events through the backend's server,
 * then checks the screen's view model and views. enter grants camera and microphone, opens the
 * class by its code, idles, and taps on past the mobile-data warning only if it is showing. event
 * sends JSON to a room and idles 2 s so the screen can handle it. begun is enter followed by
 * live_start, and most small-class tests start from it. Each code goes with its room: XT2032 with
 * room-521 and token video-room-521, and XT2033 with room-531 and video-room-531.
 */
package com.eldetia.video

import android.Manifest
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.eldetia.common.user.User
import com.eldetia.libvideo.constants.VideoState
import com.eldetia.libvideo.view.CustomSmallClassRTCView
import com.eldetia.video.activity.OneToOneLiveActivity
import com.eldetia.video.activity.SmallClassLiveActivity
import com.eldetia.video.dialogfragment.SmallClassGroupFragment
import com.eldetia.video.fragment.SmallClassRankingFragment
import com.ixtatro.xthk.Backend
import com.ixtatro.xthk.Host
import com.ixtatro.xthk.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** V18: the small class XT2032 and V22: the one-to-one lesson XT2033, entered from the password page, and their teacher's class events. */
@RunWith(RobolectricTestRunner::class)
class SmallClassTest {
    /**
     * A getter, so each read gets the current test's Application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val host = Host()

    @Before
    fun setUp() {
        Backend.use(app)
        Backend.signIn()
    }

    @After
    fun tearDown() = host.close()

    /** The class's screen, entered by its password with the camera and microphone granted before. */
    private fun enter(code: String): Activity {
        // The grant has to come before passwordClass, which is what starts the class screen.
        host.grant(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        host.passwordClass(code)
        return host.next().also {
            // Three seconds let the screen load before any warning dialog is looked for.
            host.idle(3000)
            // on past the mobile-data warning where the screen shows it
            ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }?.findViewById<View>(R.id.tvContinue)?.performClick()
            host.idle(2000)
        }
    }

    private fun event(room: String, json: String) {
        // The room name passed here must match the room the entered class joined, or the screen
        // never receives the event.
        Backend.server.classEvent(room, json)
        // Two seconds of looper time let the screen handle the event before the caller asserts.
        host.idle(2000)
    }

    /** The class, begun by the teacher (its group then laid out). */
    private fun begun(): SmallClassLiveActivity = (enter("XT2032") as SmallClassLiveActivity).also {
        // teacherMessageId 10 is used for the start; the regroup event later uses 11.
        event("room-521", """{"action":"live_start","data":{"teacherMessageId":"10"}}""")
    }

    /**
     * Takes the first tile in the RTC container; the cast fails if that child is some other view.
     */
    private fun classmate(live: SmallClassLiveActivity) = live.findViewById<ViewGroup>(R.id.mRTCContainer).getChildAt(0) as CustomSmallClassRTCView

    @Test
    fun thePasswordOpensTheSmallClassWithItsGroup() {
        val live = enter("XT2032") as SmallClassLiveActivity
        assertEquals("video-room-521", User.videoToken)
        // Before the teacher's live_start the class is only entered, not playing.
        assertEquals(VideoState.UN_START, live.viewModel.videoState.value)
        event("room-521", """{"action":"live_start","data":{"teacherMessageId":"10"}}""")
        assertEquals(VideoState.PLAYING, live.viewModel.videoState.value)
        assertEquals("火箭队", live.viewModel.myTeamName.value)
        assertEquals("李乐乐", classmate(live).user!!.studentName)
        // The group fragment is expected to be attached exactly once after the start.
        assertNotNull(live.supportFragmentManager.fragments.filterIsInstance<SmallClassGroupFragment>().singleOrNull())
    }

    @Test
    fun theTeachersNewTeamsRegroupTheClass() {
        val live = begun()
        // The assertions expect both the learner's own team name and the first tile's teamId to
        // follow the new team t2.
        event("room-521", """{"action":"small_class_start_team_pk","data":{"teacherMessageId":"11","teams":[{"teamId":"t2","teamName":"飞鹰队","members":["2003","2001"]}]}}""")
        assertEquals("飞鹰队", live.viewModel.myTeamName.value)
        assertEquals("t2", classmate(live).user!!.teamId)
    }

    @Test
    fun aClassmatesFocusModeDimsTheirTileAndMineTurnsOver() {
        val live = begun()
        event("room-521", """{"action":"focus_mode","data":{"rtcUserId":"stu_2003","isFocusMode":true}}""")
        // The focus event names stu_2003, and it is the first tile that dims to half alpha.
        assertEquals(0.5f, classmate(live).alpha)
        live.findViewById<View>(R.id.mBtnFocusMode).performClick()
        host.idle(1000)
        // Turning on one's own focus mode needs the confirming dialog's ok button.
        ShadowDialog.getShownDialogs().last { it.isShowing }.findViewById<View>(R.id.ok).performClick()
        host.idle(2000)
        assertTrue(live.viewModel.isFocusMode.value!!)
    }

    /** The bars, hidden after their 5 s, come back on a tap on the room. */
    @Test
    fun theBarsComeBackOnATapOnTheRoom() {
        val live = begun()
        // Hides the bars through the view model instead of waiting out their 5 s.
        live.viewModel.hideControl()
        host.idle()
        live.findViewById<View>(R.id.mMainBg).performClick()
        host.idle()
        assertTrue(live.viewModel.isShowControl.value!!)
    }

    /** The layout's bound views: a flower sent (the room's count shown), a sign-in, a hand raised at the teacher's hand-up, a quick reply. */
    @Test
    fun theSmallClassesBoundViewsSendAFlowerSignInRaiseAHandAndReplyQuickly() {
        val live = begun()
        // the room's chat open, whatever an earlier mute-all left
        event("room-521", """{"action":"forbid_chat","data":{"type":3,"eventId":"e1"}}""")
        // Each tap is followed by 1.5 s of looper time so its request and update finish before the
        // check.
        val tap = { id: Int -> live.findViewById<View>(id).performClick(); host.idle(1500) }
        val text = { id: Int -> live.findViewById<TextView>(id).text.toString() }
        tap(R.id.tvFlower)
        // Only a lower bound is checked on the room's flower count.
        assertTrue(text(R.id.tvFlowerNum).toInt() >= 1)
        tap(R.id.tvSign)
        assertEquals(true, live.viewModel.isSignSuccess.value)
        // The hand-up count stays hidden until the learner raises a hand.
        assertEquals(View.GONE, live.findViewById<View>(R.id.tvHandUpNum).visibility)
        event("room-521", """{"action":"hand_up","data":{"status":1,"releaseId":"hu-s"}}""")
        // The teacher's hand_up with status 1 is what brings the raise-hand button up.
        assertEquals(View.VISIBLE, live.findViewById<View>(R.id.tvHandUp).visibility)
        tap(R.id.tvHandUp)
        assertEquals("1人已举手", text(R.id.tvHandUpNum))
        // After the learner raises a hand the count reads one and the button hides.
        assertEquals(View.GONE, live.findViewById<View>(R.id.tvHandUp).visibility)
        // Status 0 with the same releaseId ends the hand-up before the quick reply is tapped.
        event("room-521", """{"action":"hand_up","data":{"status":0,"releaseId":"hu-s"}}""")
        tap(R.id.tvQuick666)
        // The quick-reply button puts its text into sendMsg.
        assertEquals("666", live.viewModel.sendMsg.value)
    }

    /** 战队排名 lists the teams by their members' points. */
    @Test
    fun theRankingListsTheTeamsByPoints() {
        val live = begun()
        live.findViewById<View>(R.id.mBtnRanking).performClick()
        host.idle(1500)
        val ranking = live.supportFragmentManager.fragments.filterIsInstance<SmallClassRankingFragment>().single().viewModel.teamRanking.value!!
        assertTrue(ranking.isNotEmpty())
        // sortedByDescending is stable, so this equality holds only if the list already runs from
        // most points to fewest.
        assertEquals(ranking.sortedByDescending { it.integralNum.toInt() }, ranking)
        // Each team's points must equal the sum of its students' points; for example, members with
        // 3 and 5 give 8. toInt throws on a non-numeric value.
        for (team in ranking) assertEquals(team.integralNum.toInt(), team.studentRanking!!.sumOf { it.integralNum.toInt() })
    }

    @Test
    fun theTeachersMuteAllStopsTheChatAndFlowers() {
        val live = begun()
        // Type 1 is the mute-all that the assertions expect to stop both chat and flowers.
        event("room-521", """{"action":"forbid_chat","data":{"type":1,"eventId":"e1"}}""")
        assertTrue(live.viewModel.isForbiddenWords.value!!)
        assertFalse(live.viewModel.isCanSendFlower.value!!)
    }

    @Test
    fun thePasswordOpensTheOneToOneLessonWithItsTeacherTillItsEnd() {
        val live = enter("XT2033") as OneToOneLiveActivity
        assertEquals("video-room-531", User.videoToken)
        // The one-to-one lesson is already playing on entry, with no live_start sent.
        assertEquals(VideoState.PLAYING, live.viewModel.videoState.value)
        assertTrue(live.viewModel.isTeacherInRoom.value!!)
        event("room-531", """{"action":"live_end","data":{}}""")
        assertEquals(VideoState.END, live.viewModel.videoState.value)
        // live_end both ends the video and marks the teacher as out of the room.
        assertFalse(live.viewModel.isTeacherInRoom.value!!)
    }

    @Test
    fun theTeachersWordsReachTheOneToOneChat() {
        val live = enter("XT2033") as OneToOneLiveActivity
        // A chat event with userRole 2 and messageType "1" is expected to reach the adapter's
        // message list.
        event("room-531", """{"action":"chat","data":{"message":"请看黑板","messageType":"1","userRole":2,"studentName":"张老师"}}""")
        assertTrue(live.allMsgAdapter!!.messageList.any { it.text == "请看黑板" })
    }
}
