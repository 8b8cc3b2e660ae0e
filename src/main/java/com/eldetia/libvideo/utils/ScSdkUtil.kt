package com.eldetia.libvideo.utils

import com.eldetia.common.utils.shence.ScXthkUtil
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONObject

/**
 * 神策埋点: the video module's events, sent with the app's common properties.
 */
object ScSdkUtil {
    fun registerSuperProperties() = ScXthkUtil.registerSuperProperties()

    /** A picture of the classroom was saved to the phone. */
    fun updateDownloadImg() {
        SensorsDataAPI.sharedInstance().track("DownloadImg", JSONObject())
    }

    /** Seek help was tapped on the classroom's common questions. */
    fun updateLiveClickSeekHelpBtn() {
        SensorsDataAPI.sharedInstance().track("LiveClickSeekHelpBtn", JSONObject())
    }

    /** The classroom's help and feedback page was shown. */
    fun updateLiveViewHelpFeedbackPage() {
        SensorsDataAPI.sharedInstance().track("LiveViewHelpFeedbackPage", JSONObject())
    }

    /** An invitation to the stage was refused: by tapping, for lack of permission, or on timeout. */
    fun updaterefuseInvite(isAudio: Boolean, isNoPermission: Boolean, isTimeout: Boolean) {
        SensorsDataAPI.sharedInstance().track("RefuseInvite", JSONObject().apply {
            put("is_audio", isAudio)
            put("is_no_permission", isNoPermission)
            put("is_timeout", isTimeout)
        })
    }

    /** An invitation to the stage was accepted. */
    fun updateAgreeInvite(isAudio: Boolean) {
        SensorsDataAPI.sharedInstance().track("AgreeInvite", JSONObject().apply {
            put("is_audio", isAudio)
        })
    }

    /** Casting to a device started. */
    fun updateStartProjectScreen(name: String) {
        SensorsDataAPI.sharedInstance().track("StartProjectScreen", JSONObject().apply {
            put("device_name", name)
        })
    }

    /** The eye-protection switch was turned on or off in the classroom. */
    fun updateLiveClickEyeshieldBtn(isOpen: Boolean) {
        SensorsDataAPI.sharedInstance().track("LiveClickEyeshieldBtn", JSONObject().apply {
            put("is_open", isOpen)
        })
    }

    /** More was tapped on the classroom's action bar. */
    fun updateLiveClickActionBarMoreBtn() {
        SensorsDataAPI.sharedInstance().track("LiveClickActionBarMoreBtn", JSONObject())
    }

    /** A note (mark) was added in a live class. */
    fun updateClickMark() {
        SensorsDataAPI.sharedInstance().track("ClickMark", JSONObject())
    }

    /** A red packet was shown. */
    fun updateShowRedpacket(redPacketId: String) {
        SensorsDataAPI.sharedInstance().track("ShowRedpacket", JSONObject().apply {
            put("redpacket_id", redPacketId)
        })
    }

    /** Sign was tapped on the sign-in popup, in time or after the sign time was over. */
    fun updateClickSign(isTimeOut: Boolean) {
        SensorsDataAPI.sharedInstance().track("LiveClickSign", JSONObject().apply {
            put("is_time_out", isTimeOut)
        })
    }

    /** The sign-in popup was shown. */
    fun updateLiveViewSignInPop() {
        SensorsDataAPI.sharedInstance().track("LiveViewSignInPop", JSONObject())
    }

    /** The prompt on closing an unfinished practice page was shown. */
    fun updateLiveViewPracticePromptPopup(isFullScreen: Boolean) {
        SensorsDataAPI.sharedInstance().track("LiveViewPracticePromptPopup", JSONObject().apply {
            put("is_full_screen", isFullScreen)
        })
    }

    /** "I know" was tapped on that prompt. */
    fun updateLiveClickWzdlBtn(isFullScreen: Boolean) {
        SensorsDataAPI.sharedInstance().track("LiveClickWzdlBtn", JSONObject().apply {
            put("is_full_screen", isFullScreen)
        })
    }

    /** A quick reply was sent: one of the icons ("1", "2", "3", "OK") or one of the word replies. */
    fun updateSendFastReply(content: String, isIcon: Boolean = true) {
        SensorsDataAPI.sharedInstance().track("SendFastReply", JSONObject().apply {
            put("content", content)
            put("is_icon", isIcon)
        })
    }

    /** The vote result was shown; type 2 for options 1, 2 …, 3 for A, B …, 1 otherwise. */
    fun updateLiveViewVoteResult(type: Int) {
        SensorsDataAPI.sharedInstance().track("LiveViewVoteResult", JSONObject().apply {
            put("type", type)
        })
    }

    /** The answer card was folded away or opened again; packupGone tells whether it had been answered. */
    fun updateLivePackupAnswerSheetModule(packupGone: Boolean, show: Boolean) {
        SensorsDataAPI.sharedInstance().track("LivePackupAnswerSheetModule", JSONObject().apply {
            put("packup_gone", packupGone)
            put("show", show)
        })
    }

    /** The answer card was shown (isAnswer false) or its result (answerType 1 right, 2 wrong, 3 not answered). */
    fun updateLiveViewAnswerSheetModule(questionType: String, isAnswer: Boolean, answerType: Int) {
        SensorsDataAPI.sharedInstance().track("LiveViewAnswerSheetModule", JSONObject().apply {
            put("question_type", questionType)
            put("is_answer", isAnswer)
            put("answer_type", answerType)
        })
    }

    /** The class test's answer page loaded. */
    fun updateLiveViewClassTestAnswerModule() {
        SensorsDataAPI.sharedInstance().track("LiveViewClassTestAnswerModule", JSONObject())
    }

    /** The class test was closed before its page loaded. */
    fun updateLiveCloseClassTestAnswerModule() {
        SensorsDataAPI.sharedInstance().track("LiveCloseClassTestAnswerModule", JSONObject())
    }

    /** The class test's page was reloaded after a failed load. */
    fun updateLiveRefreshClassTestAnswerModule() {
        SensorsDataAPI.sharedInstance().track("LiveRefreshClassTestAnswerModule", JSONObject())
    }

    /** The class test's statistics page was shown. */
    fun updateLiveViewCourseTestStatisticsPage() {
        SensorsDataAPI.sharedInstance().track("LiveViewCourseTestStatisticsPage", JSONObject())
    }

    /** The class test was closed on its statistics page. */
    fun updateLiveCloseCourseTestStatisticsPage() {
        SensorsDataAPI.sharedInstance().track("LiveCloseCourseTestStatisticsPage", JSONObject())
    }

    /** The class test's answer analysis page was shown. */
    fun updateLiveViewCourseTestAnalysisPage() {
        SensorsDataAPI.sharedInstance().track("LiveViewCourseTestAnalysisPage", JSONObject())
    }

    /** The class test was closed on its answer analysis page. */
    fun updateLiveCloseCourseTestAnalysisPage() {
        SensorsDataAPI.sharedInstance().track("LiveCloseCourseTestAnalysisPage", JSONObject())
    }

    /** Back was tapped on the class test's answer analysis page. */
    fun updateLiveClickCourseTestAnalysisReturnBtn() {
        SensorsDataAPI.sharedInstance().track("LiveClickCourseTestAnalysisReturnBtn", JSONObject())
    }

    /** A class test was submitted (or its submit failed). */
    fun updateSubmitClassTest(answerNum: Int, notAnswerNum: Int, answerTime: Int, isSuccess: Boolean = true) {
        SensorsDataAPI.sharedInstance().track("SubmitClassTest", JSONObject().apply {
            put("answer_num", answerNum)
            put("not_answer_num", notAnswerNum)
            put("answer_time", answerTime)
            put("is_success", isSuccess)
        })
    }

    /** The classroom's problem feedback page was shown; isFromHelp: opened from the help list. */
    fun updateLiveViewProblemFeedbackPage(isFromHelp: Boolean) {
        SensorsDataAPI.sharedInstance().track("LiveViewProblemFeedbackPage", JSONObject().apply {
            put("is_from_help", isFromHelp)
        })
    }

    /** Back was tapped on the problem feedback page. */
    fun updateLiveClickProblemFeedbackReturnBtn() {
        SensorsDataAPI.sharedInstance().track("LiveClickProblemFeedbackReturnBtn", JSONObject())
    }

    /** Add picture was tapped on the problem feedback page. */
    fun updateLiveClickSelectPictureBtn() {
        SensorsDataAPI.sharedInstance().track("LiveClickSelectPictureBtn", JSONObject())
    }

    /** The picture picker of the problem feedback page was opened. */
    fun updateLiveViewSelectPicturePage() {
        SensorsDataAPI.sharedInstance().track("LiveViewSelectPicturePage", JSONObject())
    }

    /** A problem feedback was submitted (or refused / failed). */
    fun updateLiveSubmitProblemFeedback(imgNum: Int, type: String, isSuccess: Boolean) {
        SensorsDataAPI.sharedInstance().track("LiveSubmitProblemFeedback", JSONObject().apply {
            put("img_num", imgNum)
            put("problem_type", type)
            put("is_success", isSuccess)
        })
    }

    /** An H5 interaction page was shown in the live classroom. */
    fun updateLiveViewH5InteractPage(h5TypeName: String) {
        SensorsDataAPI.sharedInstance().track("LiveViewH5InteractPage", JSONObject().apply {
            put("h5_type_name", h5TypeName)
        })
    }

    /** The H5 interaction page was reloaded. */
    fun updateLiveRefreshH5InteractPage(h5TypeName: String) {
        SensorsDataAPI.sharedInstance().track("LiveRefreshH5InteractPage", JSONObject().apply {
            put("h5_type_name", h5TypeName)
        })
    }

    /** The H5 interaction page was closed before its answer was submitted. */
    fun updateLiveClickCloseH5InteractBtn(h5TypeName: String) {
        SensorsDataAPI.sharedInstance().track("LiveClickCloseH5InteractBtn", JSONObject().apply {
            put("h5_type_name", h5TypeName)
        })
    }

    /** An H5 interaction answer was submitted, or failed to be. */
    fun updateSubmitH5(isAllRight: Boolean, interactionTime: Int, isSuccess: Boolean = true) {
        SensorsDataAPI.sharedInstance().track("SubmitH5", JSONObject().apply {
            put("is_all_right", isAllRight)
            put("interaction_time", interactionTime)
            put("is_success", isSuccess)
        })
    }

    /** A tab of the mark list was chosen; isMine: the own-marks tab. */
    fun updateLiveClickCheckMarkListTab(isMine: Boolean) {
        SensorsDataAPI.sharedInstance().track("LiveClickCheckMarkListTab", JSONObject().apply {
            put("is_mine", isMine)
        })
    }

    /**
     * Entered a classroom.
     * @param type 1 live, 2 replay, 3 record
     */
    fun updateEnterLiveRoom(type: Int, isFirstEnter: Boolean) {
        SensorsDataAPI.sharedInstance().track("EnterLiveRoom", JSONObject().apply {
            put("live_type", type)
            put("is_first_enter", isFirstEnter)
        })
    }

    /**
     * Left a classroom.
     * @param reason 1 by the user, 2 put out, 3 signed in elsewhere
     * @param rate the definition watched
     * @param type 1 live, 2 replay, 3 record
     */
    fun updateOutLiveRoom(reason: Int, rate: String?, type: Int = 1) {
        SensorsDataAPI.sharedInstance().track("OutLiveRoom", JSONObject().apply {
            put("out_reason", reason)
            put("rate", rate ?: "")
            put("live_type", type)
        })
    }

    /** The play-source (teaching stage) button was clicked. */
    fun updateLiveClickPlaySourceBtn() {
        SensorsDataAPI.sharedInstance().track("LiveClickPlaySourceBtn", JSONObject())
    }

    /** The play-next button at the end of a recorded lesson was clicked. */
    fun updateLiveClickPlayNextBtn() {
        SensorsDataAPI.sharedInstance().track("LiveClickPlayNextBtn", JSONObject())
    }

    /** The lesson list at the end of a recorded lesson was shown. */
    fun updateLiveViewPlayendJiangciCatalogList() {
        SensorsDataAPI.sharedInstance().track("LiveViewPlayendJiangciCatalogList", JSONObject())
    }

    /** The replay button at the end of a video was clicked. */
    fun updateLiveClickReplayBtn() {
        SensorsDataAPI.sharedInstance().track("LiveClickReplayBtn", JSONObject())
    }

    /** The control bars were shown. */
    fun updateLiveViewActionBar() {
        SensorsDataAPI.sharedInstance().track("LiveViewActionBar", JSONObject())
    }

    /** The "continue from last time" banner was shown. */
    fun updateLiveViewAutomaticLocationPop() {
        SensorsDataAPI.sharedInstance().track("LiveViewAutomaticLocationPop", JSONObject())
    }

    /** The check-marks button was clicked. */
    fun updateLiveClickCheckMarkBtn() {
        SensorsDataAPI.sharedInstance().track("LiveClickCheckMarkBtn", JSONObject())
    }

    /** The play source was switched from one teaching stage to another. */
    fun updateLiveSwitchPlaySource(from: String, to: String) {
        SensorsDataAPI.sharedInstance().track("LiveSwitchPlaySource", JSONObject().apply {
            put("from_source", from)
            put("to_source", to)
        })
    }

    /** The vote module was shown; messType: 1 text options, 2 numbered options, 3 lettered options. */
    fun updateLiveViewVoteModule(messType: Int) {
        SensorsDataAPI.sharedInstance().track("LiveViewVoteModule", JSONObject().apply {
            put("mess_type", messType)
        })
    }

    /** A vote was submitted, or failed to be; messType as in updateLiveViewVoteModule. */
    fun updateVote(isSuccess: Boolean, messType: Int) {
        SensorsDataAPI.sharedInstance().track("Vote", JSONObject().apply {
            put("is_success", isSuccess)
            put("mess_type", messType)
        })
    }

    /** The hand-up module was shown: in the live room, for a video or a voice hand-up. */
    fun updateLiveViewHandsupModule(isLive: Boolean, isVideo: Boolean) {
        SensorsDataAPI.sharedInstance().track("LiveViewHandsupModule", JSONObject().apply {
            put("is_live", isLive)
            put("is_video", isVideo)
        })
    }

    /** The hand was raised. */
    fun updateHandUp(isAudio: Boolean) {
        SensorsDataAPI.sharedInstance().track("HandUp", JSONObject().apply {
            put("is_audio", isAudio)
        })
    }

    /** The raised hand was taken down; duration is how long it was up, in ms. */
    fun updateCancelHandUp(isAudio: Boolean, duration: Long) {
        SensorsDataAPI.sharedInstance().track("CancelHandUp", JSONObject().apply {
            put("is_audio", isAudio)
            put("duration", duration)
        })
    }

    /** A time on the stage ended; type is the invitation's type, duration in ms. */
    fun updateFinishInvite(isAudio: Boolean, type: String, duration: Int) {
        SensorsDataAPI.sharedInstance().track("FinishInvite", JSONObject().apply {
            put("is_audio", isAudio)
            put("type", type)
            put("duration", duration)
        })
    }

    /** Refresh was tapped in the live room. */
    fun updateClickRefresh() {
        SensorsDataAPI.sharedInstance().track("ClickRefresh", JSONObject())
    }

    /** The teacher's invitation to the stage popped up; isType3: invitation type "3", else "4". */
    fun updateLiveViewInviteInteractPop(isType3: Boolean, isVideo: Boolean) {
        SensorsDataAPI.sharedInstance().track("LiveViewInviteInteractPop", JSONObject().apply {
            put("type", if (isType3) "3" else "4")
            put("is_video", isVideo)
        })
    }

    /** The team match (PK) result page was shown for a PK event of this type. */
    fun updateLiveViewTeamMatchResultPage(eventType: String) {
        SensorsDataAPI.sharedInstance().track("LiveViewTeamMatchResultPage", JSONObject().apply {
            put("event_type", eventType)
        })
    }
}
