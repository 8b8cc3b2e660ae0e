/*
 * Robolectric tests that enter big-class live lessons by password, push teacher events as JSON
 * through Backend.server.classEvent for room-501, and then check the room's views, view models,
 * repositories and the server's points balance. Each test signs in during setUp. Most tests call
 * enter() first, because it sets the live field that shown(), tap(), text() and event checks
 * depend on. points() reads the balance from the server's HTTP API, so credits are checked as the
 * earlier balance plus the reward rather than as fixed totals. Several tests send a closing event
 * at the end so the session they opened is ended.
 */
package com.eldetia.video

import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.eldetia.common.user.User
import com.eldetia.libvideo.constants.VideoState
import com.eldetia.libvideo.service.LiveDramasIoTransformer
import com.eldetia.libvideo.view.CustomTeacherDanMuView
import com.eldetia.libvideo.view.CustomEventWebview
import com.eldetia.video.activity.BigClassLiveActivity
import com.eldetia.video.dialogfragment.AnswerCardResultFragment
import com.eldetia.video.dialogfragment.CheckPermissionsFragment
import com.eldetia.video.dialogfragment.GroupDiscussResultFragment
import com.eldetia.video.dialogfragment.NormalQuestionFragment
import com.eldetia.video.dialogfragment.QuestionFeedbackFragment
import com.eldetia.video.dialogfragment.PhotoToWallFragment
import com.eldetia.video.dialogfragment.SignFragment
import com.eldetia.video.dialogfragment.SmallClassRedPacketFragment
import com.eldetia.video.fragment.AnswerCardFragment
import com.eldetia.video.fragment.DanmuMessageFragment
import com.eldetia.video.fragment.ConstrastResultFragment
import com.eldetia.video.fragment.ConstrastingFragment
import com.eldetia.video.fragment.GroupDiscussFragment
import com.eldetia.video.fragment.WebEventUnFullScreenFragment
import com.eldetia.video.fragment.VoteResultFragment
import com.eldetia.video.repository.AnswerCardRepository
import com.eldetia.video.repository.RedPacketRepository
import com.eldetia.video.dialogfragment.LookImageDialogFragment
import com.eldetia.video.dialogfragment.MarkerFragment
import com.eldetia.video.fragment.MarkChildFragment
import com.eldetia.video.fragment.MarkTeacherFragment
import com.eldetia.video.fragment.VoiceInteractionFragment
import com.eldetia.video.repository.BigClassLiveRepository
import com.eldetia.video.repository.MarkerRepository
import com.google.gson.JsonParser
import com.ixtatro.xthk.Backend
import com.ixtatro.xthk.Host
import com.ixtatro.xthk.R
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import android.app.Notification
import com.eldetia.libvideo.service.MediaService
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.URL

/** V1, V3: the password class XT2030 entered from its page; V4 to V16: the teacher's class events answered; L5: the room's dialogs and pop-ups. */
@RunWith(RobolectricTestRunner::class)
class ClassroomTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val host = Host()
    /**
     * lateinit: reading live before enter() throws UninitializedPropertyAccessException.
     */
    private lateinit var live: BigClassLiveActivity

    @Before
    fun setUp() {
        Backend.use(app)
        // Signs in with no argument; aLearnerRemovedIsToldWhyAndKeptOut signs in again with
        // another token before entering.
        Backend.signIn()
    }

    @After
    fun tearDown() = host.close()

    /** The lesson, on past the mobile-data warning and the camera and microphone's request. */
    private fun enter(code: String = "XT2030") {
        host.passwordClass(code)
        live = host.next() as BigClassLiveActivity
        // Idles 3000 ms after each step so the room can load, the mobile-data dialog can appear
        // and the permission fragment can show.
        host.idle(3000)
        ShadowDialog.getShownDialogs().last { it.isShowing }.findViewById<View>(R.id.tvContinue).performClick()
        host.idle(3000)
        // The permission fragment is closed only if it is shown; each ?. turns this step into a
        // no-op when it is not.
        shown<CheckPermissionsFragment>()?.requireView()?.findViewById<View>(R.id.tvClose)?.performClick()
        host.idle(1000)
    }

    /**
     * singleOrNull returns null both when no fragment of type T is attached and when more than one
     * is, so a null result can also mean duplicates.
     */
    private inline fun <reified T> shown() = live.supportFragmentManager.fragments.filterIsInstance<T>().singleOrNull()

    /**
     * Clicks the parent of the view carrying the text, and throws NullPointerException when no
     * view has that text.
     */
    private fun tap(text: String) = (host.withText(live.window.decorView, text)!!.parent as View).performClick()

    private fun event(json: String) {
        Backend.server.classEvent("room-501", json)
        // Two seconds of idling let the room handle the event before the caller asserts.
        host.idle(2000)
    }

    /**
     * Opens a plain URL connection to asset-count with a fixed Authorization token and reads
     * data.integral as an Int. For example, a reply with integral 20 gives 20, and after a 5-point
     * sign-in the test expects 25.
     */
    private fun points() = URL(Backend.server.baseUrl() + "api/user/asset-count").openConnection().run {
        setRequestProperty("Authorization", "seed-token-1001")
        JsonParser.parseString(getInputStream().reader().readText()).asJsonObject["data"].asJsonObject["integral"].asInt
    }

    @Test
    fun thePasswordOpensTheLiveLessonWithItsStream() {
        enter()
        assertEquals("video-room-501", User.videoToken)
        // The playing address must end with the room's flv path.
        assertTrue(live.viewModel.playVideo.value!!.playUrl.endsWith("stub/live/room-501.flv"))
    }

    @Test
    fun aWrongPasswordStaysOnThePage() {
        host.passwordClass("XT0000")
        // The invalid password leaves only a toast, and no activity is started, so
        // nextStartedActivity is null.
        assertEquals("口令无效", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun aSignInIsCreditedOnceAndNotAskedAgain() {
        enter()
        val before = points()
        val sign = shown<SignFragment>()!!
        sign.requireView().findViewById<View>(R.id.btnSign).performClick()
        host.idle()
        // The 5 points show in the sign fragment and are added to the server balance.
        assertEquals("5", sign.requireView().findViewById<TextView>(R.id.tvIntegral).text.toString())
        assertEquals(before + 5, points())
        // On a second entry the sign fragment must not appear, so a sign-in is asked for only
        // once.
        enter()
        assertNull(shown<SignFragment>())
    }

    @Test
    fun aVoteIsTalliedAndItsResultShown() {
        enter()
        event("""{"action":"release_vote","data":{"voteId":"v-t","isStudentLook":true,"content":[{"optionId":1,"optionName":"A"},{"optionId":2,"optionName":"B"}]}}""")
        tap("B")
        live.findViewById<View>(R.id.tvSubmit).performClick()
        host.idle()
        event("""{"action":"vote_close","data":{"voteId":"v-t","isStudentLook":true}}""")
        // single() fails unless exactly one option is named B; its count of 1 is the learner's own
        // vote, flagged as the learner's choice.
        val b = shown<VoteResultFragment>()!!.options!!.single { it.optionName == "B" }
        assertEquals(1, b.selectNum)
        assertTrue(b.isMeSelect)
    }

    /** The teacher's answer card [id] (A right, worth 10), with A chosen. */
    private fun chooseA(id: String) {
        // is_answer marks A as the right option, and integral 10 is the reward the callers expect
        // for it.
        event("""{"action":"release_answer_sheet","data":{"answerSheetId":"$id","questionType":1,"answerTime":30,"integral":10,"optionList":[{"value":"A","is_answer":"1"},{"value":"B","is_answer":"0"}]}}""")
        tap("A")
        host.idle(500)
    }

    @Test
    fun aRightAnswerIsCreditedItsPoints() {
        enter()
        val before = points()
        chooseA("as-t")
        live.findViewById<View>(R.id.tvSubmitAnswer).performClick()
        host.idle()
        val result = shown<AnswerCardFragment>()!!.viewModel.answerSheet.value!!
        assertTrue(result.isRight)
        assertEquals(10, result.integralNum)
        assertEquals(before + 10, points())
    }

    @Test
    fun aRedPacketOpensOnce() {
        enter()
        val before = points()
        event("""{"action":"redpacket","data":{"redPacketId":"rp-t","packetType":2,"showType":"1","integral":8}}""")
        val packet = shown<SmallClassRedPacketFragment>()!!.requireView()
        packet.findViewById<View>(R.id.mBtnOpen).performClick()
        host.idle(1000)
        assertEquals("8", packet.findViewById<TextView>(R.id.tvIntegral).text.toString())
        // Opening the same packet again through the repository returns code 501011, and the
        // balance rises by 8 only once.
        assertEquals(501011, runBlocking { RedPacketRepository().openRedPacket("rp-t") }.code)
        assertEquals(before + 8, points())
    }

    @Test
    fun chatGoesOutAndTheTeachersComesBack() {
        enter()
        live.viewModel.sendChat("老师我懂了")
        host.idle()
        assertNotNull(host.withText(live.window.decorView, "老师我懂了"))
        event("""{"action":"chat","data":{"message":"同学们好","userRole":2,"studentName":"张老师"}}""")
        // The teacher's chat, pushed as an event, must also reach the window.
        assertNotNull(host.withText(live.window.decorView, "同学们好"))
    }

    /**
     * Throws NullPointerException when the view is null, for example a fragment without a view.
     */
    private fun text(v: View?, id: Int) = v!!.findViewById<TextView>(id).text.toString()

    @Test
    fun aPhotoGoesOnTheWallAndIsCredited() {
        enter()
        val before = points()
        // The camera is granted before the wall event; the idles of 1500, 1000 and 4000 ms cover
        // opening the fragment, taking the photo and confirming it.
        host.grant(android.Manifest.permission.CAMERA)
        event("""{"action":"start_photo_on_wall_notify","data":{"releaseId":"pw-t"}}""")
        live.findViewById<View>(R.id.ivPhotoOnWall).performClick()
        host.idle(1500)
        val photo = shown<PhotoToWallFragment>()!!.requireView()
        photo.findViewById<View>(R.id.ivTakePhoto).performClick()
        host.idle(1000)
        photo.findViewById<View>(R.id.ivSure).performClick()
        host.idle(4000)
        assertEquals(before + 6, points())
        assertEquals("获得6积分", text(shown<AnswerCardResultFragment>()!!.view, R.id.tvIntegral))
        // After confirming, the photo fragment is gone and the result fragment shows the 6-point
        // credit.
        assertNull(shown<PhotoToWallFragment>())
        event("""{"action":"close_photo_on_wall_notify","data":{"releaseId":"pw-t"}}""")
    }

    @Test
    fun aTeamPkCountsTheTeamsAnswers() {
        enter()
        event("""{"action":"start_team_pk","data":{}}""")
        // The PK starts before the answer card, and the card's closing event names the card by
        // eventObjectId.
        host.idle(2000)
        chooseA("as-pk")
        live.findViewById<View>(R.id.tvSubmitAnswer).performClick()
        host.idle()
        event("""{"action":"team_pk_event_close","data":{"eventType":"answer_sheet","eventObjectId":"as-pk"}}""")
        // The score line gives 10 to one team and 0 to the other after the one right answer; the
        // result after close_team_pk names the winner.
        assertEquals("火箭队：10分\n飞鹰队：0分", text(shown<ConstrastingFragment>()!!.view, R.id.tvTeams))
        event("""{"action":"close_team_pk","data":{}}""")
        assertEquals("火箭队获胜", text(shown<ConstrastResultFragment>()!!.view, R.id.tvTitle))
    }

    @Test
    fun aGroupDebateCreditsWhatWasSaid() {
        enter()
        val before = points()
        event("""{"action":"group_debate_start","data":{"debateReleaseId":"gd-t"}}""")
        assertEquals(1, shown<GroupDiscussFragment>()!!.data!!.debaterType)
        live.viewModel.sendChat("我方认为分数更好算")
        host.idle()
        event("""{"action":"group_debate_end","data":{"debateReleaseId":"gd-t"}}""")
        assertNull(shown<GroupDiscussFragment>())
        assertNotNull(shown<GroupDiscussResultFragment>())
        // One chat sent during the debate adds 2 to the balance, and the end event swaps the
        // debate fragment for its result.
        assertEquals(before + 2, points())
        // Further idling after the checks, before teardown.
        host.idle(3500)
    }

    @Test
    fun chatWhileAllAreMutedIsRefused() {
        enter()
        event("""{"action":"forbid_chat","data":{"type":1,"message":"老师开启了全员禁言","eventId":"mute-t"}}""")
        // type 1 mutes everyone and sets isForbiddenWords; type 3 further down lifts it and shows
        // the lifting notice.
        assertEquals(true, live.viewModel.isForbiddenWords.value)
        live.viewModel.sendChat("我还想说")
        host.idle()
        // A chat refused while muted must not reach the window.
        assertNull(host.withText(live.window.decorView, "我还想说"))
        event("""{"action":"forbid_chat","data":{"type":3}}""")
        assertNotNull(host.withText(live.window.decorView, "老师已解除全员禁言"))
    }

    @Test
    fun anEffectPlaysTheSoundDownloadedForIt() {
        enter()
        // The sound for the effect id must already be available after enter(), before the effect
        // event arrives.
        assertNotNull(LiveDramasIoTransformer.getAudioUri("applause"))
        event("""{"action":"special_effects","data":{"effect_id":"applause","duration":"1000"}}""")
        assertNotNull(live.dramaFragment)
    }

    @Test
    fun helpOpensItsQuestionsThenTheProblemKinds() {
        enter()
        live.findViewById<View>(R.id.ivQuestionFeedback).performClick()
        host.idle()
        val help = shown<NormalQuestionFragment>()!!.requireView()
        assertNotNull(host.withText(help, "听不到声音怎么办？"))
        help.findViewById<View>(R.id.tvHelp).performClick()
        host.idle()
        // The help fragment lists its questions, and its help button opens the feedback fragment
        // with its problem kinds.
        assertNotNull(host.withText(shown<QuestionFeedbackFragment>()!!.requireView(), "画面卡顿"))
    }

    /** V12, L4: an H5 event stays open through a room-status refresh until the teacher ends it; its page's bridge calls are answered. */
    @Test
    fun anH5EventOpensItsPageWhoseButtonsFollowThePage() {
        enter()
        val url = Backend.server.baseUrl() + "h5/courseware?id=7001"
        event("""{"action":"webview_event_start","data":{"isFull":false,"url":"$url","eventType":"courseware","eventId":7001}}""")
        // The room status is refreshed before the fragment is looked up, so the test checks that
        // the H5 page survives the refresh.
        live.viewModel.getRoomStatus()
        host.idle()
        val page = shown<WebEventUnFullScreenFragment>()!!.requireView()
        val web = page.findViewById<WebView>(R.id.webView)
        assertTrue(shadowOf(web).lastLoadedUrl.startsWith(url))
        (shadowOf(web).getJavascriptInterface("App") as CustomEventWebview).callAPP("""{"name":"btnStatusCallback","param":{"isShowClose":true}}""")
        host.idle()
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.btnClose).visibility)
        event("""{"action":"webview_event_end","data":{"eventId":7001}}""")
    }

    @Test
    fun theLessonsEndClosesTheRoom() {
        enter()
        event("""{"action":"live_end","data":{}}""")
        assertNotNull(host.withText(live.window.decorView, app.getString(R.string.data_live_end_hint)))
        // The end of the lesson shows its hint and also mutes chat.
        assertEquals(true, live.viewModel.isForbiddenWords.value)
    }

    /** V10: a hand raised in the teacher's voice hand-up is queued; the teacher's invitation then links the voice. */
    @Test
    fun aRaisedHandIsQueuedAndTheTeachersInvitationLinksTheVoice() {
        enter()
        // RECORD_AUDIO is granted before the hand-up event.
        host.grant(android.Manifest.permission.RECORD_AUDIO)
        event("""{"action":"hand_up","data":{"status":1,"releaseId":"hu-t","mode":1}}""")
        val voice = shown<VoiceInteractionFragment>()!!
        voice.requireView().findViewById<View>(R.id.tvBtnHandUp).performClick()
        host.idle()
        assertEquals(true, voice.viewModel.isHandUp.value)
        // After the tap the view model marks the hand as up, the button shows 1, and the server's
        // room status reports handUpStatus 1.
        assertEquals("1", text(voice.view, R.id.tvBtnHandUp))
        assertEquals(1, runBlocking { BigClassLiveRepository().getRoomStatus() }.data!!.handUp!!.handUpStatus)
        event("""{"action":"invite_rtc","data":{"inviteId":"iv-t","type":"4","mode":"1","webRtc":{"sdkAppId":1,"rtcUserId":"2001","userSign":"sig","roomId":501}}}""")
        // The invitation's accept button is on the most recent dialog still showing.
        ShadowDialog.getShownDialogs().last { it.isShowing }.findViewById<View>(R.id.tvAccept).performClick()
        host.idle()
        assertEquals("连麦成功", ShadowToast.getTextOfLatestToast())
        assertEquals(true, voice.viewModel.isInRoom.value)
        // Ends the hand-up so the room's state does not carry over.
        event("""{"action":"hand_up","data":{"status":0,"releaseId":"hu-t"}}""")
    }

    /** V10: a voice link accepted while the learner is on the teacher's video co-mic links once that co-mic ends. */
    @Test
    fun aVoiceLinkAcceptedOnTheVideoCoMicWaitsForItsEnd() {
        enter()
        host.grant(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO)
        // The video-info event comes first, then a hand-up, then an invitation with type 1 and
        // mode 2 that puts the learner on RTC.
        event("""{"action":"live_video_info","data":{"teachingStage":1,"teacherMode":2}}""")
        event("""{"action":"hand_up","data":{"status":1,"releaseId":"hu-v","mode":1}}""")
        val voice = shown<VoiceInteractionFragment>()!!
        val webRtc = """"webRtc":{"sdkAppId":1,"rtcUserId":"2001","userSign":"sig","roomId":501}"""
        event("""{"action":"invite_rtc","data":{"inviteId":"iv-v","type":"1","mode":"2",$webRtc}}""")
        assertEquals(true, live.viewModel.isMeOnRTC.value)
        event("""{"action":"invite_rtc","data":{"inviteId":"iv-w","type":"4","mode":"1",$webRtc}}""")
        // The voice invitation is accepted while isMeOnRTC is true, but isInRoom stays false.
        ShadowDialog.getShownDialogs().last { it.isShowing }.findViewById<View>(R.id.tvAccept).performClick()
        host.idle()
        assertEquals(false, voice.viewModel.isInRoom.value)
        // invite_speak_close lists the learner's RTC id 2001 with speakerNum 0; only then does the
        // waiting voice link join and isInRoom turn true.
        event("""{"action":"invite_speak_close","data":{"mode":"2","studentIds":["2001"],"speakerNum":0}}""")
        assertEquals(true, voice.viewModel.isInRoom.value)
        event("""{"action":"hand_up","data":{"status":0,"releaseId":"hu-v"}}""")
        // Ends the hand-up and sends teacherMode 1 after the assertions.
        event("""{"action":"live_video_info","data":{"teachingStage":1,"teacherMode":1}}""")
    }

    /** V14: the teacher's picture in the chat opens large, and is saved. */
    @Test
    fun aTeachersPictureOpensLargeAndIsSaved() {
        enter()
        val url = Backend.server.baseUrl() + "stub/course.png"
        // messageType 2 carries the picture's address as the message.
        event("""{"action":"chat","data":{"message":"$url","messageType":"2","userRole":2,"studentName":"张老师"}}""")
        live.window.decorView.findViewById<View>(R.id.ivImg).performClick()
        host.idle()
        val look = shown<LookImageDialogFragment>()!!
        // The large view holds exactly the one address; saving it ends with the saved toast after
        // 2000 ms.
        assertEquals(listOf(url), look.imgs)
        host.withText(look.requireView(), "保存")!!.performClick()
        host.idle(2000)
        assertEquals("图片已保存", ShadowToast.getTextOfLatestToast())
    }

    /** V16: the mark button shows the teacher's marks and the learner's notes at their times; an edited note is kept. */
    @Test
    fun theMarkListShowsBothMarksAndKeepsAnEditedNote() {
        enter()
        live.findViewById<View>(R.id.btnMarkList).performClick()
        host.idle()
        // The marks live in MarkerFragment's child fragments; single() below fails unless exactly
        // one teacher list and one notes list are present.
        val marks = shown<MarkerFragment>()!!.childFragmentManager.fragments
        assertNotNull(host.withText(marks.filterIsInstance<MarkTeacherFragment>().single().requireView(), "重点：找准单位“1”"))
        // at its time: 600 s, the unit addNote's video_point sends
        assertNotNull(host.withText(marks.filterIsInstance<MarkTeacherFragment>().single().requireView(), "10:00"))
        val notes = marks.filterIsInstance<MarkChildFragment>().single()
        (host.withText(notes.requireView(), "分数应用题：先找单位“1”")!!.parent as View).performClick()
        host.idle()
        // Tapping the note's row opens an input that must be the notes fragment's only child
        // fragment.
        val input = notes.childFragmentManager.fragments.single().requireView()
        input.findViewById<EditText>(R.id.etSpeak).setText("先找单位“1”再列式")
        input.findViewById<View>(R.id.tvSend).performClick()
        host.idle()
        assertNotNull(host.withText(notes.requireView(), "先找单位“1”再列式"))
        // The edited text must show in the list and be the content of the only mark that
        // MarkerRepository returns.
        assertEquals("先找单位“1”再列式", runBlocking { MarkerRepository().getMarks() }.data!!.single().content)
        // Puts note sm-1 back to the text the test found it with.
        runBlocking { MarkerRepository().editNote("sm-1", "分数应用题：先找单位“1”") }
    }

    /** A lesson not begun yet: its room opens without a stream, and Back leaves it without the live lesson's question. */
    @Test
    fun aLessonNotBegunOpensWithoutAStreamAndIsLeftWithoutAsking() {
        enter("XT2031")
        // The lesson not yet begun has state UN_START and no playVideo value.
        assertEquals(VideoState.UN_START, live.viewModel.videoState.value)
        assertNull(live.viewModel.playVideo.value)
        live.onBackPressed()
        assertTrue(live.isFinishing)
    }

    /** The teacher ends the card: the choice made goes in then; an answer after the card closed is refused. */
    @Test
    fun anAnswerAfterTheCardClosedIsRefused() {
        enter()
        val before = points()
        chooseA("as-late")
        // The card is closed with A chosen but not submitted; the choice is submitted then and is
        // credited 10.
        event("""{"action":"submit_live_event","data":{}}""")
        assertEquals(10, shown<AnswerCardFragment>()!!.viewModel.answerSheet.value!!.integralNum)
        host.idle(3500)
        // 3500 ms later, an answer to the same card returns code 501009, and the balance is still
        // only 10 higher.
        assertEquals(501009, runBlocking { AnswerCardRepository().answerSheet(true, "as-late", "[\"A\"]") }.code)
        assertEquals(before + 10, points())
    }

    /** L5, V3: the teacher removes the learner (李乐乐: the run's one removal): the out-of-class dialog gives the reason, and its button
     * leaves the room; back in by the password, the room refuses the learner's class calls (604) and the dialog gives the reason again. */
    @Test
    fun aLearnerRemovedIsToldWhyAndKeptOut() {
        // Signs in with a second token before entering.
        Backend.signIn("seed-token-1002")
        enter()
        event("""{"action":"remove_user","data":{"message":"上课打扰同学"}}""")
        // The expected reason is the string resource followed by the message from the event.
        val reason = app.getString(R.string.data_out_side_reason) + "上课打扰同学"
        val dialog = ShadowDialog.getShownDialogs().last { it.isShowing }
        assertEquals(reason, dialog.findViewById<TextView>(R.id.tvReason).text.toString())
        dialog.findViewById<View>(R.id.tvConfirm).performClick()
        assertTrue(live.isFinishing)
        host.passwordClass("XT2030")
        host.next()
        host.idle(3000)
        // The second dialog is the last one showing that has a tvReason view; assertNotSame makes
        // sure it is a new dialog rather than the first one still listed.
        val again = ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(R.id.tvReason) != null }
        assertNotSame(dialog, again)
        assertEquals(reason, again.findViewById<TextView>(R.id.tvReason).text.toString())
    }

    /** V3: the lesson of a course the user had refunded (the seed's 5004, order 8102): the room refuses the learner (602) and shows the
     * out-of-class dialog, which counts its 10 seconds down. */
    @Test
    fun aRefundedCoursesLessonShowsTheOutOfClassDialog() {
        // No enter() here: this password's room refuses the learner, so the test only waits for
        // the out-of-class dialog.
        host.passwordClass("XT2034")
        host.next()
        host.idle(3000)
        val dialog = ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(R.id.tvReason) != null }
        val countDown = dialog.findViewById<TextView>(R.id.tvCountDown).text.toString()
        // The regex accepts one digit followed by s, or 10s; for example 9s and 10s pass, so the
        // check holds at any point in the countdown.
        assertTrue(countDown, Regex("[0-9]s|10s").matches(countDown))
    }

    /** L5: a reply picked in the quick-reply pop-up goes out as the learner's chat. */
    @Test
    fun aQuickReplyGoesOutAsChat() {
        enter()
        live.findViewById<View>(R.id.ivHotWord).performClick()
        // The quick replies open in a PopupWindow, which Robolectric exposes as latestPopupWindow.
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.ivKnow).performClick()
        host.idle()
        assertNotNull(host.withText(live.window.decorView, app.getString(R.string.data_hot_word_listener_knowed)))
    }

    /** L5: while the bullet chat is on, another group's message crosses its danmaku view. */
    @Test
    fun anotherGroupsMessageCrossesTheBulletChat() {
        enter()
        event("""{"action":"start_bullet_chat","data":{}}""")
        event("""{"action":"chat","data":{"message":"我们组也会","userRole":1,"studentName":"李同学","courseClassGroupId":"g-9"}}""")
        // The message comes from another group id while the bullet chat is on, and the danmaku
        // view's last message must be that text.
        val danmu = shown<DanmuMessageFragment>()!!.requireView().findViewById<CustomTeacherDanMuView>(R.id.mDanmaku)
        assertEquals("我们组也会", danmu.lastMessage!!.message)
        event("""{"action":"finish_bullet_chat","data":{}}""")
        // After finish_bullet_chat the danmaku fragment is gone.
        assertNull(shown<DanmuMessageFragment>())
    }

    /** L3: the lesson keeps a foreground notification until it closes. */
    @Test
    fun theLessonRunsInTheForegroundUntilItCloses() {
        enter()
        val name = MediaService::class.java.name
        // The intent is the last started one whose component is MediaService; a separate instance
        // is built from it so its last foreground notification can be read.
        val intent = shadowOf(app).allStartedServices.last { it.component!!.className == name }
        val service = Robolectric.buildService(MediaService::class.java, intent).create().get()
        assertEquals("直播课进行中", shadowOf(service).lastForegroundNotification.extras.getString(Notification.EXTRA_TEXT))
        live.onBackPressed()
        // Back asks first, and tvExit on that dialog confirms leaving.
        ShadowDialog.getShownDialogs().last { it.isShowing }.findViewById<View>(R.id.tvExit).performClick()
        assertTrue(live.isFinishing)
        // host.close() runs here so the service stop can be checked; tearDown calls it again after
        // the test.
        host.close()
        assertEquals(name, shadowOf(app).nextStoppedService.component!!.className)
    }
}
