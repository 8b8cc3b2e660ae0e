/*
 * Drives the replay screens under Robolectric and checks what each one shows at given play
 * positions. Each test reaches a screen by its route and a video token, lets Host advance the
 * looper, and then reads the screen's fragments, dialogs, pop-ups and view model. open always
 * passes the signed-in user's info as JSON, so it needs setUp to have signed in first. playedTo
 * waits on VodViewModel.playerTime through until. interaction must switch class events on before
 * any timed vote or card can be expected.
 */
package com.eldetia.video

import android.view.View
import android.widget.EditText
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import com.eldetia.common.ext.navigation
import com.eldetia.common.ext.toJson
import com.eldetia.common.user.User
import com.eldetia.video.activity.BaseVideoActivity
import com.eldetia.video.activity.BigClassReplayActivity
import com.eldetia.video.dialogfragment.LiveMoreFragment
import com.eldetia.video.fragment.RecordVoteFragment
import com.eldetia.video.fragment.SmallClassAnswerCardFragment
import com.eldetia.video.fragment.VoteResultFragment
import com.eldetia.video.viewmodel.VodViewModel
import com.ixtatro.xthk.Backend
import com.ixtatro.xthk.Host
import com.ixtatro.xthk.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** V2, V17, V19, V21, V23: the password classes' replays, the big-class, small-class and new small-class replays and the recorded lesson on the player stand-in, their events and chat at their times. */
@RunWith(RobolectricTestRunner::class)
class ReplayTest {
    /**
     * A getter rather than a stored value, so each read gets the Application of the test that is
     * running now.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val host = Host()

    @Before
    fun setUp() {
        // Backend.use comes before signIn, so the app's host prefs, routes and event bus belong to
        // this test's Application before any screen is opened.
        Backend.use(app)
        // open reads User.userInfo with !!, so without this sign-in every replay test fails with a
        // NullPointerException.
        Backend.signIn()
    }

    @After
    fun tearDown() = host.close()

    /** The replay opened as the study tab opens it, with the token the replacement gave, past the mobile-data warning. */
    private fun open(route: String, token: String, vararg extras: Pair<String, String>): BaseVideoActivity<*, *> {
        // The extras are spread after the token and user keys, and bundleOf puts each pair in
        // turn, so an extra with the same key would replace the earlier value.
        route.navigation(bundleOf("KEY_VIDEO_TOKEN" to token, "KEY_STRING" to User.userInfo!!.toJson(), *extras))
        // The cast fails with a ClassCastException if the route opened anything other than a video
        // screen.
        val replay = host.next() as BaseVideoActivity<*, *>
        host.idle()
        // last throws when no dialog is showing, so a replay that skips the mobile-data warning
        // fails here rather than later.
        ShadowDialog.getShownDialogs().last { it.isShowing }.findViewById<View>(R.id.tvContinue).performClick()
        return replay
    }

    /**
     * Up to 75 polls with 200 ms idled after each miss, so at most 15 s of looper time. A poll
     * that succeeds returns at once without idling. A timeout returns null, which no caller
     * checks, so the test's next assertion is what fails.
     */
    private fun until(done: () -> Boolean) = (1..75).firstOrNull { done() || run { host.idle(200); false } }

    /** Waits until the replay has played [ms]. */
    private fun playedTo(replay: BaseVideoActivity<*, *>, ms: Int) = until { ((replay.viewModel as VodViewModel).playerTime.value ?: 0) >= ms }

    /** The learner turns on the replay's class events in its "more" panel. */
    private fun interaction(replay: FragmentActivity) {
        // The half-second idles let the more button, and then the panel it opens, be laid out
        // before they are clicked.
        host.idle(500)
        replay.findViewById<View>(R.id.ivMore).performClick()
        host.idle(500)
        // single fails unless exactly one LiveMoreFragment is attached.
        replay.supportFragmentManager.fragments.filterIsInstance<LiveMoreFragment>().single().requireView().findViewById<View>(R.id.swVideoInteraction).performClick()
    }

    /**
     * Gives null when no VoteResultFragment is attached, which lets a test assert that the vote
     * has not come yet.
     */
    private fun vote(replay: FragmentActivity) = replay.supportFragmentManager.fragments.filterIsInstance<VoteResultFragment>().singleOrNull()

    @Test
    fun aReplaysVoteIsShownAtItsTimeAndNotBefore() {
        val replay = open("/video/big/class/replay", "video-room-500")
        interaction(replay)
        playedTo(replay, 4000)
        // At 4000 ms the vote's time has not been reached, so no result is shown.
        assertNull(vote(replay))
        playedTo(replay, 8000)
        // After the 8000 ms mark, the extra 600 ms lets the vote fragment be added before it is
        // read.
        host.idle(600)
        assertEquals(listOf(60, 30, 10), vote(replay)!!.options!!.map { it.optionPercent })
    }

    @Test
    fun theTutorsVideoPlaysWithItsOwnTimeline() {
        val replay = open("/video/big/class/replay", "video-room-500")
        playedTo(replay, 1000)
        // The change-teacher button opens a dialog fragment, and the tutor entry is then found in
        // it by its text.
        replay.findViewById<View>(R.id.btnChangeTeacher).performClick()
        host.idle(500)
        // withText gives null when no view has the text, so the !! fails if the entry is missing.
        host.withText(replay.dialogFragment!!.requireView(), "辅导老师")!!.performClick()
        host.idle(2500)
        val vm = replay.viewModel as VodViewModel
        assertEquals(2, vm.stagePlayInfo.value!!.teachingStage)
        // After switching, the stage is expected to be 2 and the timeline to hold a single 20000
        // ms video.
        assertEquals(listOf(20000), vm.timeLineDatas.value!!.a!!.map { it.videoDuration })
    }

    /** L5: the speed picked in the replay's speed pop-up is the speed it plays at. */
    @Test
    fun theReplayPlaysAtTheSpeedPickedInItsPopup() {
        val replay = open("/video/big/class/replay", "video-room-500")
        playedTo(replay, 1000)
        replay.findViewById<View>(R.id.btnChangeSpeed).performClick()
        // The speed pop-up is a PopupWindow, so it is reached through the shadow application's
        // latest pop-up; per the assertion below, tv1 is the item that gives 2.0x.
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.tv1).performClick()
        host.idle(500)
        val vm = replay.viewModel as VodViewModel
        assertEquals("2.0x", vm.speed.value)
        val at = vm.playerTime.value!!
        host.idle(4000)
        // At 2.0x, 4000 ms of looper time would ideally give 8000 ms of play; only a lower bound
        // of 6000 is checked.
        assertTrue(vm.playerTime.value!! - at >= 6000)
    }

    /** L5: a replay whose video is still being checked offers a retry, which keeps it while the video is held, or leaving. */
    @Test
    fun aReplayStillBeingCheckedOffersRetryOrLeaving() {
        // Token video-room-504 is the replay whose video is still held for checking.
        val replay = open("/video/big/class/replay", "video-room-504")
        host.idle(1500)
        val check = ShadowDialog.getShownDialogs().last { it.isShowing }
        check.findViewById<View>(R.id.tvRetry).performClick()
        host.idle()
        assertEquals("该视频暂时无法播放", ShadowToast.getTextOfLatestToast())
        // Retry only shows the toast and leaves the check dialog open.
        assertTrue(check.isShowing)
        check.findViewById<View>(R.id.tvExit).performClick()
        // Exit finishes the screen directly; no idle is needed before checking isFinishing.
        assertTrue(replay.isFinishing)
    }

    @Test
    fun theRecordedLessonsVoteComesAtItsTime() {
        // The recorded lesson also needs its course id as an extra.
        val record = open("/video/record", "video-room-513", "KEY_COURSE_ID" to "5012")
        interaction(record)
        playedTo(record, 9000)
        host.idle(600)
        val vote = record.supportFragmentManager.fragments.filterIsInstance<RecordVoteFragment>().single()
        // The recorded vote reports its options as percent strings, unlike the big-class vote's
        // integers.
        assertEquals(listOf("75%", "25%"), vote.viewModel.options.value!!.map { it.rate })
        assertEquals(listOf("第1讲 认识角色"), (record.viewModel as VodViewModel).lessons.value!!.map { it.name })
    }

    @Test
    fun theSmallClassReplaysChatComesAtItsTime() {
        val replay = open("/video/small/class/replay", "video-room-511")
        playedTo(replay, 3000)
        assertNotNull(host.withText(replay.window.decorView, "小班课开始啦"))
        // At 3000 ms the first message is shown and the later one is not, so chat follows play
        // time and is not loaded all at once.
        assertNull(host.withText(replay.window.decorView, "记住了"))
        playedTo(replay, 9500)
        host.idle(600)
        assertNotNull(host.withText(replay.window.decorView, "记住了"))
    }

    /** V21: the card comes at its time and is answered (is_live 0), its result shown. */
    @Test
    fun theNewSmallClassReplaysAnswerCardComesAtItsTimeAndIsAnswered() {
        val replay = open("/video/newsmallclass/replay", "video-room-515")
        interaction(replay)
        // A lambda that looks the fragment up again on each call, because the card is attached
        // only partway through the test.
        val card = { replay.supportFragmentManager.fragments.filterIsInstance<SmallClassAnswerCardFragment>().singleOrNull() }
        playedTo(replay, 4000)
        assertNull(card())
        playedTo(replay, 7500)
        host.idle(600)
        assertEquals(listOf("A", "B", "C"), card()!!.answerData!!.optionList.map { it.value })
        val view = card()!!.requireView()
        // Clicks the second option row (index 1) and then submits it with tvBtn.
        view.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvOptions).getChildAt(1).performClick()
        host.idle()
        view.findViewById<View>(R.id.tvBtn).performClick()
        host.idle(600)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.clResult).visibility)
    }

    @Test
    fun thePasswordClassesReplaysAreListed() {
        "/video/password/classroom/replay".navigation()
        val list = host.next()
        // Waits for the list to finish loading, up to the poll limit.
        until { host.withText(list.window.decorView, "五年级数学公开课（回放）") != null }
        assertNotNull(host.withText(list.window.decorView, "张老师"))
    }

    @Test
    fun anEndedPasswordClassOpensItsReplay() {
        "/video/password/classroom".navigation()
        val page = host.next()
        // Entering code XT2029 and submitting is expected to lead to the big-class replay.
        page.findViewById<EditText>(R.id.et).setText("XT2029")
        page.findViewById<View>(R.id.btnSubmit).performClick()
        host.idle(3000)
        // Reads the intent the page started rather than the activity, so Host.next is not needed
        // here.
        assertEquals(BigClassReplayActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
