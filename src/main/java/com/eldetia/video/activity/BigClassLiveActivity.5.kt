package com.eldetia.video.activity

import android.app.Dialog
import arrow.core.Tuple2
import com.jeremyliao.liveeventbus.LiveEventBus
import com.uber.autodispose.AutoDispose
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.ext.logi
import com.eldetia.common.ext.toast
import com.eldetia.libvideo.constants.LessonConstant
import com.eldetia.libvideo.constants.VideoState
import com.eldetia.libvideo.entity.ChatAboutData
import com.eldetia.libvideo.entity.HandUpData
import com.eldetia.libvideo.ext.toFlowable
import com.eldetia.libvideo.rtcmanager.video.RTCVideoManager
import com.eldetia.libvideo.utils.ScSdkUtil
import com.eldetia.libvideo.utils.VideoDialogUtil
import com.eldetia.libvideo.view.messagelist.GroupChatMessageData
import com.eldetia.libvideo.view.messagelist.GroupChatType
import com.eldetia.libvideo.view.player.live.LivePlayerUtil
import com.eldetia.video.R
import com.eldetia.video.databinding.ActivityBigClassLiveBinding
import com.eldetia.video.dialogfragment.CheckPermissionsFragment
import com.eldetia.video.viewmodel.BigClassLiveViewModel
import com.eldetia.video.viewmodel.VoiceInteractionViewModel

class BigClassLiveActivity : BaseVideoActivity<BigClassLiveViewModel, ActivityBigClassLiveBinding>() {

    var checkPermissionsFragment: CheckPermissionsFragment? = null
    private var cancelHandUpDialog: Dialog? = null
    var isNeedJoinRTC = false
    private var inviteDialog: Dialog? = null

    private var rtcManager: RTCVideoManager? = null
    private var playerUtil: LivePlayerUtil? = null

    /**
     * This wires every socket event to UI and view-model actions. Flowables are disposed with
     * scopeProvider, and LiveData observers follow this activity's lifecycle. Each call adds
     * another set of handlers.
     */
    private fun observeWsViewModel() {
        wsViewModel.videoInfo.toFlowable().doOnNext {
            val oldStage = LessonConstant.teachingStage
            if (it.teachingStage != oldStage) {
                // A stage change clears RTC, the break countdown and web events before the new
                // stage applies.
                viewModel.dismissRTC()
                viewModel.stopLiveBreak.postValue(Unit)
                dismissWebEvent()
                //旧流播放状态，之前流播放的方式
                ScSdkUtil.updateLiveSwitchPlaySource(LessonConstant.getTeachStageName(),LessonConstant.getTeachStageName(it.teachingStage))
            }
            // Playback is started on every video info message, not only on stage changes.
            viewModel.startOrStopPlay(true)
            // Photo-on-wall continues only in teaching stages 1 and 2.
            if (it.teachingStage != 1 && it.teachingStage != 2) {
                viewModel.stopPhotOnWall()
            }
            LessonConstant.teachingStage = it.teachingStage
            viewModel.flowerNum.postValue(it.flowerNum)
            viewModel.isTeacherLeave.postValue(false)
            viewModel.initVideoInfos(it.pullInfo)
            // The value is posted only when it changes, so observers are not re-triggered on every
            // video info push. postValue delivers later, so value may still hold an earlier state
            // at this point.
            if (viewModel.isUpLiving.value != (it.teacherMode == 1)) {
                viewModel.isUpLiving.postValue(it.teacherMode == 1)
            }
        }.`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe()


        // Room status and foreground state are refreshed only while resumed. skipWatch always
        // runs.
        wsViewModel.connectSuccess.observe(this, {
            if (wsViewModel.isOnResume) {
                viewModel.getRoomStatus()
                viewModel.switchToBackground(false)
            }
            viewModel.skipWatch()
        })


        wsViewModel.questionAboutData.toFlowable().doOnNext {
            when (it.action) {
                //发布投票
                "release_vote" -> showVoteFragment(it.data)
                "classroom_exercise" -> showClassTestDialog(
                    it.data.h5Url,
                    it.data.releaseId
                )
                //h5课件
                "h5_courseware_release" -> showH5(it.data)
                //答题卡
                "release_answer_sheet" -> showAnswerCardFrg(it.data)
                //投票结果
                "vote_close" -> {
                    // The result is shown only if a vote is being tracked and students may see it.
                    // voteId is cleared in every case.
                    if (viewModel.voteId.isNotEmpty() && it.data.isStudentLook) {
                        showVoteResultFragment(it.data.voteId)
                    }
                    viewModel.voteId = ""
                }
                else -> {
                }
            }

        }.`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe()

        wsViewModel.redPacketData.toFlowable().doOnNext {
            // Only showType "2" is the red-packet rain. Any other value, including null, shows the
            // normal dialog.
            if (it.showType == "2") {
                showRedpacketsRainDialog(it)
            } else {
                showRedPacketDialog(it)
            }
        }.`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe()

        //pk
        wsViewModel.teamPKData.toFlowable().doOnNext {
            when (it.action) {
                "start_team_pk" -> {
                    viewModel.getPkInfo()
                }
                "close_team_pk" -> {
                    viewModel.getPkResult {
                    }
                }
                "team_pk_event_close" -> {
                    viewModel.getPKEventResult(
                        it.data.eventType,
                        it.data.eventObjectId
                    ) { msg, group ->
                    }
                }
                else -> {

                }
            }
        }.`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe()

        //抢麦
        wsViewModel.robMicStart.toFlowable().doOnNext {
            // Status "1" starts snatching the mic. Any other status closes the snatch view.
            if (it.status == "1") {
                LessonConstant.robMicId = it.releaseId

                showVoiceFrg(it.seatNum, voiceType = VoiceInteractionViewModel.VOICE_TYPE_SNATCH)
            } else {
                //抢麦完后关闭抢麦界面
                initVoiceInteractionFrg()?.closeRobMic()
            }
        }.`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe()

        wsViewModel.handUpData.toFlowable().doOnNext {
            if (it.action == "hand_up") {
                if (it.data.status == 1) {
                    // A null releaseId is stored as an empty id.
                    LessonConstant.handUpId = it.data.releaseId ?: ""
                    when (it.data.mode) {
                        HandUpData.MODE_HAND_UP_AUDIO -> {
                            showVoiceFrg(
                                voiceType = VoiceInteractionViewModel.VOICE_TYPE_HAND_UP,
                                handUpData = it.data
                            )
                        }
                        HandUpData.MODE_HAND_UP_VIDEO -> {
                            dismissDialogAndEventFrg()
                            viewModel.isHandUp.postValue(false)
                            viewModel.isShowHandUp.postValue(true)
                        }
                    }
                } else {
                    // Any status other than 1 ends the hand-up. The dialog and fragment references
                    // are cleared so a later hand-up creates new ones.
                    LessonConstant.handUpId = ""
                    viewModel.isShowHandUp.postValue(false)
                    val frg = initVoiceInteractionFrg()
                    frg?.closeHandUp()
                    dismissCheckAudioPermissionFrg()
                    cancelHandUpDialog?.dismiss()
                    cancelHandUpDialog = null
                    checkPermissionsFragment?.dismiss()
                    checkPermissionsFragment = null
                }
            } else if (it.action == "hand_up_number") {
                // The hand-up count is shown only while voice speaking.
                if (viewModel.isVoiceSpeak) {
                    initVoiceInteractionFrg()?.refreshHandUpNum(
                        it.data.handUpNumber
                    )
                }
            }
        }.`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe()

        //上麦
        wsViewModel.wsRTCTeacher.toFlowable().doOnNext {
            // The invite id is stored before the branch, so it is recorded even for type/mode
            // pairs that match no branch below.
            viewModel.setInviteId(it.inviteId)
            when {
                it.type == "1" && it.mode == "2" -> {
                    checkJoinTRTCRoom()
                }
                it.type == "1" && it.mode == "1" -> {
                    //点击邀请上麦弹框
                    checkAudioPermission { permission ->
                    }
                }
                it.type == "2" && it.mode == "1" -> {
                    viewModel.responseInvite(true) {

                    }
                }
                (it.type == "4" || it.type == "3") && it.mode == "2" -> {
                    viewModel.isVoiceSpeak = false
                    if (viewModel.onRTCUsers.isEmpty() && it.type != "3") {
                        dismissRTC(false)
                    }

                    if (!viewModel.isUnderLineExercise) {
                        dismissEventFragment()
                    }
                    dismissDialogFragment()
                    inviteDialog = VideoDialogUtil.showInviteByTeacherDialog(this, false) {

                    }
                    ScSdkUtil.updateLiveViewInviteInteractPop(it.type == "3",true)

                }
                // Type 4 in mode 1 switches to voice speaking. The event fragment is closed only
                // when no voice fragment is open and no offline exercise is running.
                it.type == "4" && it.mode == "1" -> {
                    dismissDialogFragment()
                    if (initVoiceInteractionFrg() == null) {
                        if (!viewModel.isUnderLineExercise) {
                            dismissEventFragment()
                        }
                    }
                    viewModel.isVoiceSpeak = true
                    inviteDialog = VideoDialogUtil.showInviteByTeacherDialog(this) {

                    }
                    ScSdkUtil.updateLiveViewInviteInteractPop(false,false)

                }
            }
        }.`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe()

        wsViewModel.liveControlData.toFlowable().doOnNext {
            when (it.action) {
                //强制结束直播
                "live_end" -> {
                    // A forced end stops playback, clears every open event and marks the video as
                    // ended.
                    dismissClassMark()
                    viewModel.videoState.postValue(VideoState.END)
                    playerUtil?.mPlayer?.stop()
                    viewModel.isContrasting = false
                    viewModel.stopPhotOnWall()
                    dismissAllEvent()
                    viewModel.startOrStopPlay(false)
                }
                //重置状态
                "reset_status" -> {
                    viewModel.isShowHandUp.postValue(false)
                    viewModel.cancelShutUp(false)
                    viewModel.stopLiveBreak.postValue(Unit)
                }
                //主播推流结束
                "live_stream_publish_done" -> {
                    // Teacher-leave state is entered only when the stream that ended belongs to
                    // the current teaching stage, the live has not ended, and the parent-meeting
                    // hint is not showing. The cleanup below runs in every case.
                    if (LessonConstant.teachingStage == it.data.teachingStage && (viewModel.videoState.value != VideoState.END) && viewModel.isShowParentMeetingHint.value != true) {
                        playerUtil?.mPlayer?.setMuteMode(true)
                        viewModel.isTeacherLeave.postValue(true)
                        viewModel.isLoading.postValue(false)
                        viewModel.dismissRTC()
                    }
                    dismissClassMark()
                    viewModel.startOrStopPlay(false)
                    if (initVoiceInteractionFrg() != null) {
                        dismissEventFragment()
                    }
                    // RTC is dismissed here only if a manager exists.
                    if (rtcManager != null) {
                        dismissRTC()
                    }
                }
                //主播开播
                "live_start_notice" -> {
                    mainTeacherStartOrEndLive(true)
                }
                //主播下播
                "live_end_notice" -> {
                    mainTeacherStartOrEndLive(false)
                }
                //结束当前互动事件
                "submit_live_event" -> {
                    if (viewModel.voteId.isNotEmpty()) {
                        dismissDialogAndEventFrg()
                        if (viewModel.isShowVoteResult) {
                            showVoteResultFragment(viewModel.voteId)
                        }
                    }
                    viewModel.voteId = ""
                    LiveEventBus.get<Unit>("EVENT_CLOSE_H5").post(Unit)
                    LiveEventBus.get<Unit>("EVENT_CLOSE_ANSWER_SHEET")
                        .post(Unit)
                    LiveEventBus.get<Unit>("EVENT_CLOSE_CLASS_TEST").post(Unit)
                    LiveEventBus.get<Unit>("EVENT_END_NEW_ANSWER_SHEET_AND_VOTE_EVENT").post(Unit)
                    dismissWebEvent()
                    if (getDanmuMessageFrg() != null) {
                        dismissEventFragment()
                    }
                    viewModel.stopLiveBreak.postValue(Unit)
                    if (initVoiceInteractionFrg() != null) {
                        dismissEventFragment()
                    }
                    if (rtcManager != null) {
                        dismissRTC()
                    }
                }
                //休息计时
                "start_to_rest" -> {
                    viewModel.breakTime =
                        System.currentTimeMillis() + it.data.duration * 1000
                    viewModel.enableCountDownBreakTime = true

                    managerBreak(true)
                }
                //取消休息
                "end_the_rest" -> {
                    viewModel.breakTime = -1
                    managerBreak(false)
                }

                "parent_meeting_start" -> {
                    viewModel.isShowParentMeetingHint.value = true
                    playerUtil?.mPlayer?.setMuteMode(true)
                }
                else -> {
                }
            }
        }.`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe()

        wsViewModel.chatAbout.toFlowable().doOnNext {
            when (it.action) {
                "chat_delete" -> {
                    deleteMessage(it.data.uuid)
                }
                "forbid_chat" -> {
                    when (it.data.type) {
                        //禁言全部
                        ChatAboutData.TYPE_FORBID_CHAT_ALL -> {
                            viewModel.shutUpParams.postValue(Tuple2(true, true))
                            addMessage(it.data.initGroupChatMessageData(), true)
                            viewModel.setShutUpEventId(it.data.eventId)
                        }
                        //禁言单人
                        ChatAboutData.TYPE_FORBID_CHAT_SINGLE -> {
                            // A forbidTime of -1 leaves the current shut-up time unchanged.
                            if (it.data.forbidTime != -1) {
                                viewModel.setShutUpTime(it.data.forbidTime)
                            }
                            // The all-muted flag (first element) is kept and only the single-user
                            // flag is set. The !! requires shutUpParams to already hold a value.
                            viewModel.shutUpParams.postValue(Tuple2(viewModel.shutUpParams.value!!.a,true))
                            addMessage(it.data.initGroupChatMessageData(), true)
                            viewModel.setShutUpEventId(it.data.eventId)
                        }
                        //解除禁言全部
                        ChatAboutData.TYPE_UNTIE_CHAT_ALL -> {
                            viewModel.cancelShutUp(false)
                        }
                        //解除禁言单人
                        ChatAboutData.TYPE_UNTIE_CHAT_SINGLE -> {
                            viewModel.cancelShutUp(true)
                        }
                        else -> {
                        }
                    }
                }
                "notice" -> {
                    // If the notice panel is open, new content goes through setNewNoticeContent.
                    // Otherwise it replaces noticeContent directly.
                    if (viewModel.isOpenNotice.value == true) {
                        viewModel.setNewNoticeContent(it.data.content)
                    } else {
                        viewModel.noticeContent.postValue(it.data.content)
                    }
                    addMessage(GroupChatMessageData(it.data.content, GroupChatType.NOTICE_MESSAGE),true)
                }
                "live_only_look_teacher" -> {
                    viewModel.setNeedShowChangeOnlyLookTeacherHint(false)
                    viewModel.enableChangeToLookTeacher.postValue(!it.data.onlyTeacherStatus)
                    addMessage(
                        GroupChatMessageData(
                            getStringFromRes(if (it.data.onlyTeacherStatus) R.string.data_is_open_change_to_teacher_hint else R.string.data_is_close_change_to_teacher_hint),
                            GroupChatType.EVENT_MESSAGE
                        ), true,
                        true
                    )
                    if (it.data.onlyTeacherStatus) {
                        // Before forcing teacher-only view, this records whether the student had
                        // already chosen it. When the teacher lifts the mode, the view is switched
                        // back only if the student had not chosen it.
                        viewModel.setLastIsOnlyLookTeacher(viewModel.isOnlyLookTeacher.value == true)
                        if (viewModel.isOnlyLookTeacher.value != true) {
                            viewModel.isOnlyLookTeacher.postValue(true)
                        }
                    } else {
                        if (!viewModel.lastIsOnlyLookTeacher) {
                            viewModel.isOnlyLookTeacher.postValue(false)
                        }
                    }

                }
                "wonderful_message_remove" -> {
                    removeGroupDiscussGoodWord(it.data.uuid)
                }
                else -> {

                }
            }
        }.`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe()

        wsViewModel.receiveData.toFlowable().doOnNext {
            when (it.action) {
                "chat" -> {
                    if (!it.data.isMe) {
                        // Messages from other users go to the chat list if they come from the
                        // student's own group, from a teacher (userRole 2) or have messageType
                        // "5". The second argument flags the last two cases. Only the remaining
                        // messages go to the danmu view.
                        if (it.data.courseClassGroupId == LessonConstant.myGroupId || it.data.userRole == 2 || it.data.messageType == "5") {
                            addMessage(
                                it.data.toMessageData(
                                    viewModel.isUpLiving.value ?: false
                                ), it.data.userRole == 2 || it.data.messageType == "5"
                            )
                        }
                        if (it.data.userRole != 2 && it.data.messageType != "5") {
                            getDanmuMessageFrg()?.addMessage(it.data)
                        }

                    }
                    // Every non-teacher message is counted, including the student's own. It is
                    // lower-cased so counting ignores case. A teacher message of type "2" is
                    // stored in teacherImgs once.
                    if (it.data.userRole != 2) {
                        viewModel.addStatistics(
                            it.data.userId,
                            it.data.message.toLowerCase()
                        )
                    } else if (it.data.messageType == "2") {
                        if (!viewModel.teacherImgs.contains(it.data.message)) {
                            viewModel.teacherImgs.add(it.data.message)
                        }
                    }

                    // A message from debater type 1 or 2 loads debate info if no debate fragment
                    // is open. Any other non-teacher message closes an open debate fragment and
                    // requests its integral.
                    if (it.data.debaterType == 1 || it.data.debaterType == 2) {
                        if (initGroupDiscussFrg() == null) {
                            viewModel.getGroupDebateInfo()
                        }


                    } else if (it.data.debaterType != 1 && it.data.debaterType != 2 && it.data.userRole != 2) {
                        if (initGroupDiscussFrg() != null) {
                            // The debate release id is read before dismissEventFragment() removes
                            // the fragment it comes from. The integral request still uses it after
                            // the dismiss.
                            val closeDebateReleaseId = initGroupDiscussFrg()!!.data!!.debaterInfo.debateReleaseId
                            dismissEventFragment()
                            viewModel.getGroupDebateIntegral(closeDebateReleaseId) {

                            }
                        }
                    }
                }
                "gift" -> {

                    addMessage(
                        it.data.toMessageData(action = it.action)
                    )
                    // The flower count is replaced by giftNum, not added to it.
                    viewModel.flowerNum.postValue(it.data.giftNum)
                }
                else -> {
                    //不做任何处理
                }
            }
        }.`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe()
        wsViewModel.goodWord.observe(this, {
            addGroupDiscussGoodWord(it)
        })

        wsViewModel.inviteSpeakData.toFlowable().doOnNext {
            when (it.action) {
                //禁/解麦
                "invite_speak_user_voice_status" -> {
                    val studentIds = it.data.studentIds
                    if (!studentIds.isNullOrEmpty()) {
                        if (viewModel.isVoiceSpeak) {
                            initVoiceInteractionFrg()?.changeUserMuteStatus(
                                it.data.status,
                                studentIds
                            )
                        } else {
                            // This requires LessonConstant.student to be set. Status "2" mutes the
                            // local microphone.
                            if (studentIds.contains(LessonConstant.student!!.getStudentId())) {
                                rtcManager?.muteLocalAudio(it.data.status == "2")
                            }
                        }
                    }
                }
                "invite_speak_user_video_status" -> {
                    rtcManager?.changeUserVideoStatus(it.data.studentIds!!, it.data.status == "1")
                }
                "invite_speak_close" -> {
                    val studentIds = it.data.studentIds
                    // Mode "1" is voice interaction and is handled inside the voice fragment.
                    // Other modes are the RTC video list. If the student is among those removed,
                    // they leave the room and will not rejoin.
                    if (it.data.mode == "1") {
                        if (!studentIds.isNullOrEmpty()) {
                            initVoiceInteractionFrg()?.removeUsers(studentIds)
                        }
                    } else {
                        if (!studentIds.isNullOrEmpty()) {
                            studentIds.forEach { studentId ->

                                viewModel.removeUser(studentId)

                                if (studentId == LessonConstant.student!!.getStudentId()) {
                                    isNeedJoinRTC = false
                                    rtcManager?.exitRoom()
                                    if (viewModel.isMeOnRTC.value == true) {
                                        viewModel.isMeOnRTC.postValue(false)
                                    }

                                }
                            }
                        }
                        if (viewModel.isHaveUserOnRtc.value != (it.data.speakerNum != 0)) {
                            viewModel.isHaveUserOnRtc.postValue(it.data.speakerNum != 0)
                        }
                        // The RTC view is refreshed with the remaining users after all removals.
                        rtcManager?.addSpeakUsers(viewModel.onRTCUsers)
                    }
                    // The live player is unmuted for the removed student whatever the mode, since
                    // it is muted while they speak.
                    if (!studentIds.isNullOrEmpty()) {
                        if (studentIds.contains(LessonConstant.student!!.getStudentId())) {
                            playerUtil?.mPlayer?.setMuteMode(false)
                        }
                    }
                }
                "invite_speak_random" -> {
                    if (it.data.status == "1") {
                        if (viewModel.isHaveUserOnRtc.value != true) {
                            viewModel.isHaveUserOnRtc.postValue(true)
                        }
                        viewModel.isShowRTC.postValue(true)
                    } else {
                        if (viewModel.isHaveUserOnRtc.value != (it.data.speakerNum != 0)) {
                            viewModel.isHaveUserOnRtc.postValue(it.data.speakerNum != 0)
                        }
                    }
                }
                "invite_speak_message" -> {
                    logi { "invite_speak_message: ${it.data}" }
                    // Messages about the student's own id are ignored.
                    if (it.data.studentId == LessonConstant.student!!.getStudentId()) {
                        return@doOnNext
                    }
                    if (it.data.mode == "1") {
                        if (it.data.studentId != LessonConstant.student!!.getStudentId()) {

                            // The first speaker opens the voice fragment with that user. Later
                            // speakers are added to the open fragment.
                            if (initVoiceInteractionFrg() == null) {
                                showVoiceFrg(
                                    onlineUsers = listOf(it.data.initOnlineUser()),
                                    voiceType = VoiceInteractionViewModel.VOICE_TYPE_DEFAULT
                                )
                            } else {
                                initVoiceInteractionFrg()?.addUser(it.data.initOnlineUser())
                            }
                        }
                    } else {
                        if (viewModel.isHaveUserOnRtc.value != true) {
                            viewModel.isShowRTC.postValue(true)
                        }
                        viewModel.addUser(it.data.initOnlineUser())
                        rtcManager?.addSpeakUsers(viewModel.onRTCUsers)

                        if (viewModel.isHaveUserOnRtc.value != (it.data.speakerNum != 0)) {
                            viewModel.isHaveUserOnRtc.postValue(it.data.speakerNum != 0)
                        }
                    }
                }
                else -> {
                }
            }

        }.`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe()


        wsViewModel.effectData.toFlowable().doOnNext {
            showGifPlay(it.initEffectData())
        }.`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe()

        wsViewModel.importantData.toFlowable().doOnNext {
            when (it.action) {
                //学生加入直播间 / 学生离开直播间
                "student_num" -> {

                    viewModel.onlineStudentNum.postValue(
                        String.format(
                            getStringFromRes(R.string.data_live_online_student_num),
                            it.data.studentNum
                        )
                    )
                    // The first-join hint is shown only for other students.
                    if (it.data.isFirstEntry && it.data.studentId != LessonConstant.student?.getStudentId()) {
                        addMessage(
                            GroupChatMessageData(
                                String.format(
                                    getStringFromRes(R.string.data_student_first_join_room_hint),
                                    it.data.studentName
                                ),
                                GroupChatType.EVENT_MESSAGE
                            )
                        )
                    }
                }
                //退费或回收
                "refund_or_recycled" -> {
                    showOutSideDialog()
                }
                //弹幕开启
                "start_bullet_chat" -> {
                    showDanmuMessageFrg()
                }
                //统计数据
                "message_count" -> {
                    // The statistics adapter is attached once, on the first message_count event.
                    if (mBinding.clSideBar.rvStatistics.adapter == null) {
                        mBinding.clSideBar.rvStatistics.adapter = statisticsAdapter
                    }
                    viewModel.startOrStopStartistics(it.data.messageCountStatus)
                }
                //结束课例内小组分组辩论
                "group_debate_end" -> {
                    if (initGroupDiscussFrg() != null) {
                        dismissEventFragment()
                    }
                    // The integral is requested even when no debate fragment is open.
                    viewModel.getGroupDebateIntegral(it.data.debateReleaseId) {

                    }
                }
                //移除学员
                "remove_user" -> {
                    showOutSideDialog(it.data.message)
                }
                //结束弹幕
                "finish_bullet_chat" -> {
                    if (getDanmuMessageFrg() != null) {
                        dismissEventFragment()
                    }
                }

                //开始课例内分组辩论
                "group_debate_start" -> {
                    viewModel.getGroupDebateInfo()
                }
                "new_client_learn_notice"->{
                    //自己被踢
                    if(it.data.learnUuid == LessonConstant.learnUuid){
                        LiveEventBus.get<Unit>("EVENT_ACCOUNT_SQUEEZED_OUT").post(Unit)
                    }
                }
                else -> {
                }
            }


        }.`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe()

        wsViewModel.assetsData.toFlowable().doOnNext {
            // The award sound plays only when isPlayAudio is set. The integral is updated either
            // way.
            if (it.isPlayAudio) {
                showEffect("get_award")
            }
            viewModel.integralNum.postValue(it.integralNum)

        }.`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe()

        wsViewModel.webEventData.toFlowable().doOnNext {
            val classInfo = viewModel.lessonInfo.value

            when (it.action) {
                "webview_event_start" -> {
                    // Shift-audition lessons do not open web events.
                    if (classInfo?.isShiftAudition == "1") {
                        toast { "" }
                    } else {
                        if (it.data.isFull) {
                            showFullWebEventDialog(it.data.url, it.data.eventType, it.data.eventId)
                        } else {
                            showNotFullWebEventDialog(
                                it.data.url,
                                it.data.eventType,
                                it.data.eventId
                            )
                        }
                    }
                }
                "webview_event_end" -> {
                    // Without autoCloseWindow, the event page stays open and receives the popup
                    // content instead.
                    if (it.data.autoCloseWindow) {
                        dismissWebEvent()
                    } else {
                        LiveEventBus.get<Any>("EVENT_END_WEB_EVENT").post(
                            it.data.popWindow?.content ?: ""
                        )
                    }
                }
            }
        }.`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe()

        wsViewModel.patrolEvent.toFlowable().doOnNext {
            when (it.action) {
                "patrol_invite" -> {
                    startMonitorPatrol(it.data.webRtc)
                }
                "patrol_remove" -> {
                    stopMonitorPatrol()
                }
                else -> {

                }
            }
        }.`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe()

        wsViewModel.privateChat.observe(this, {
            when (it.action) {
                "assistant_private_chat_start" -> {
                    if (it.data.studentId == LessonConstant.student?.getStudentId()) {
                        startPrivateChatCheck(it.data.assistantName)
                    }
                }
                "assistant_private_chat_close" -> {
                    if (it.data.studentId == LessonConstant.student?.getStudentId()) {
                        stopPrivateChat()
                    }
                }
                "assistant_private_set_mic" -> {
                    // Status 2 mutes the local microphone.
                    mBinding.clSideBar.myLocal.muteLocalAudio(it.data.status == 2)
                    toast { "" }
                }
            }
        })

        wsViewModel.photoOnWall.observe(this, {
            when (it.action) {
                "start_photo_on_wall_notify" -> {
                    viewModel.startPhotoOnWall(it.data.releaseId)
                }
                "close_photo_on_wall_notify" -> {
                    if (viewModel.isShowPhotoOnWall.value == true) {
                        toast { "" }
                    }
                    viewModel.stopPhotOnWall()
                }
            }
        })

        wsViewModel.rewardIntegral.observe(this, {
            // An upload of type 1 ends photo-on-wall if it is showing.
            if (it.uploadType == 1 && viewModel.isShowPhotoOnWall.value == true) {
                viewModel.stopPhotOnWall()
                toast { "" }
            }
            startTimer(1000L) {

            }
            logi { "reward: $it" }
        })

        wsViewModel.changeQuality.observe(this, {
            changeQualityByTeacher(it.attribute)
        })

        wsViewModel.lightRemind.observe(this){
            mBinding.remindView.showRemind(it)
        }
        wsViewModel.newAnswerCard.observe(this){
            showNewAnswerCardAndVoteFragment(it, true)
        }
        wsViewModel.newVote.observe(this){
            showNewAnswerCardAndVoteFragment(it, false)
        }
    }


}
