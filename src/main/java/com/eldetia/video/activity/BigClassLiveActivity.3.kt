package com.eldetia.video.activity

import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import androidx.constraintlayout.widget.ConstraintLayout
import arrow.core.Tuple2
import arrow.core.toT
import com.jeremyliao.liveeventbus.LiveEventBus
import com.uber.autodispose.autoDispose
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.ext.logi
import com.eldetia.common.ext.setVisibleWithAnimation
import com.eldetia.common.ext.toast
import com.eldetia.libvideo.constants.LessonConstant
import com.eldetia.libvideo.constants.VideoState
import com.eldetia.libvideo.constants.isSystemTimeError
import com.eldetia.libvideo.ext.toFlowable
import com.eldetia.libvideo.utils.DefinitionUtil
import com.eldetia.libvideo.utils.ScSdkUtil
import com.eldetia.libvideo.view.messagelist.GroupChatMessageData
import com.eldetia.libvideo.view.messagelist.GroupChatType
import com.eldetia.libvideo.view.player.live.LivePlayerUtil
import com.eldetia.video.R
import com.eldetia.video.databinding.ActivityBigClassLiveBinding
import com.eldetia.video.dialogfragment.PhotoToWallFragment
import com.eldetia.video.dialogfragment.SmallClassRedPacketFragment
import com.eldetia.video.fragment.AnswerCardFragment
import com.eldetia.video.fragment.VoteFragment
import com.eldetia.video.viewmodel.BigClassLiveViewModel
import com.eldetia.video.viewmodel.VoiceInteractionViewModel

class BigClassLiveActivity : BaseVideoActivity<BigClassLiveViewModel, ActivityBigClassLiveBinding>() {
    private var hintDialog: Dialog? = null
    var popu: PopupWindow? = null
    var redPacketFragment: SmallClassRedPacketFragment? = null
    private var takePhotoFrg: PhotoToWallFragment? = null
    private var vBgWidth = 0
    var playerUtil: LivePlayerUtil? = null

    // 观察者模式 更新UI
    private fun observerViewModel() {
        // 观察直播间信息LiveData
        viewModel.lessonInfo.observe(this) {
            ScSdkUtil.updateEnterLiveRoom(1,it.isFirstEnterLive)
            // Live status 3 or 4 closes the room right after entering: the state is marked END and
            // the screen finishes.
            if (it.liveStatus == 3 || it.liveStatus == 4) {
                toast { "${it.liveStatus}" }
                viewModel.videoState.postValue(VideoState.END)
                finish()
            } else {
                // 判断是否是系统时间错误，错误则不阻断流程
                if (!isSystemTimeError && it.outSide) {
                    showOutSideDialog(it.outSideReason)
                }
            }
        }
        // 观察WebSocket 发过来的消息
        viewModel.websocketData.observe(this) {
            wsViewModel.initWebSocket(it)
        }
        // 观察是否显示RTC
        viewModel.isShowRTC.toFlowable().doOnNext {
            if (it) {
                mBinding.clSideBar.svgaRtc.stopAnimation()
            } else {
                mBinding.clSideBar.svgaRtc.startAnimation()
            }
        }.autoDispose(scopeProvider).subscribe()
        // 观察是否显示 直播的顶部和底部控制器
        viewModel.isShowControl.toFlowable().doOnNext {
            // While the mark popup is open, the bars keep their current visibility.
            if (!viewModel.isShowMarkPopu) {
                mBinding.clTopControllerBar.setVisibleWithAnimation(it toT Gravity.TOP)
            }
            logi { "isShowControl:$it isShowMarkPopu:${viewModel.isShowMarkPopu}" }
            // Before the start and after the end, only the top bar follows the control toggle.
            if (viewModel.videoState.value == VideoState.UN_START || viewModel.videoState.value == VideoState.END) {

            } else {
                if (!viewModel.isShowMarkPopu) {
                    // During the photo wall the bottom bar is forced hidden and never re-shown by
                    // this toggle.
                    if (viewModel.isShowPhotoOnWall.value == true) {
                        if (mBinding.clBottomController.visibility == View.VISIBLE) {
                            mBinding.clBottomController.setVisibleWithAnimation(false toT Gravity.BOTTOM)
                        }
                    } else {
                        mBinding.clBottomController.setVisibleWithAnimation(it toT Gravity.BOTTOM)
                    }
                    mBinding.llSideController.setVisibleWithAnimation(it toT Gravity.END)
                }

            }
            if (it) {
                ScSdkUtil.updateLiveViewActionBar()
            }
        }.autoDispose(scopeProvider).subscribe()
        // 观察视屏状态是否切换了
        viewModel.isUpLiving.toFlowable().doOnNext {
            logi { "改版直播间: 观察视屏状态是否切换了:${it}" }
            playerUtil?.mPlayer?.setUpLive(it)
            // The view width is 0 until the first layout pass, so the first call waits for layout
            // and caches the width. While the width stays 0, every emission posts again.
            if (vBgWidth == 0){
                mBinding.vBg.post {
                    vBgWidth = mBinding.vBg.width
                    initSideBar(it)
                }
            }else{
                initSideBar(it)
            }
            // Going on mic makes the student's own view the big one.
            if(it){
                // 如果连麦了 默认老师视频gone myLocal visible
                viewModel.myLocalIsBig.value = true
            }else{
                // 如果下麦了 默认老师视频visible myLocal gone
                if( viewModel.myLocalIsBig.value == true){
                    mBinding.clSideBar.myLocal.changeStatus(true)
                }
            }
        }.autoDispose(scopeProvider).subscribe()
        //教师视频或者ppt共享开始播放
        viewModel.playVideo.toFlowable()
            .filter { !wsViewModel.isToThrowScreen && throwScreenViewModel.isThrowing.value != true }
            .doOnNext {
                viewModel.isLoading.postValue(true)
                startPlay(it.playUrl)
                viewModel.qualityName.postValue(DefinitionUtil.getDefinition(it.definition))
            }.autoDispose(scopeProvider).subscribe()

        //观察直播状态改变了
        viewModel.videoState.toFlowable().doOnNext {
            //根据状态更新手势的显示与隐藏
            mBinding.mGestureView.setEnable(it != VideoState.UN_START && it != VideoState.END)
            //根据状态更新是否允许送花
            viewModel.enableSendFlower.postValue(it != VideoState.UN_START && it != VideoState.END)

            if (it == VideoState.END) {
                showLiveEnd()
                dismissAllEvent()
                // Both mute flags are set true when the live ends.
                viewModel.shutUpParams.postValue(true toT true)
                wsViewModel.isLiveEnd = true
            }

        }.autoDispose(scopeProvider).subscribe()
        //观察老师是是否禁言了
        viewModel.isForbiddenWords.toFlowable().doOnNext {
            if (!it) {
                // The "mute lifted" message is shown only when a cancel was flagged and the live
                // has not ended. The flag is reset on every unmute.
                if (viewModel.isCancelShutUp) {
                    //提示学生已解除全员禁言
                    if (viewModel.videoState.value != VideoState.END) {
                        addMessage(GroupChatMessageData(getStringFromRes(R.string.data_forbidden_words_cancel), GroupChatType.MESSAGE_SYSTEM), true)
                    }
                }
                viewModel.isCancelShutUp = false
            } else {
                popu?.dismiss()
                dismissSpeakFrg()
            }
        }.autoDispose(scopeProvider).subscribe()

        // 观察是否只看老师
        viewModel.isOnlyLookTeacher.toFlowable().doOnNext {

            // This flag suppresses the hint for exactly one emission. It is cleared before a
            // change pushed by room status, and reset to true after every emission, so only
            // user-driven switches are announced.
            if (viewModel.isNeedShowChangeOnlyLookTeacherHint) {
                addMessage(
                    GroupChatMessageData(
                        getStringFromRes(
                            if (it) R.string.data_look_teacher_message_hint else R.string.data_look_all_message_hint
                        ), GroupChatType.EVENT_MESSAGE
                    ), true,true
                )
            }
            viewModel.isNeedShowChangeOnlyLookTeacherHint = true
        }.autoDispose(scopeProvider).subscribe()
        // 观察是否有人举手
        viewModel.onVoiceStatusData.toFlowable().filter { it.isNotEmpty() }.doOnNext {
            showVoiceFrg(type = VoiceInteractionViewModel.VOICE_TYPE_DEFAULT, joinVoiceData = it)
        }.autoDispose(scopeProvider).subscribe()

        //观察是否可以发送点赞红包
        viewModel.isWaitForSendFlower.observe(this) {
            mBinding.clSideBar.ivWaitForSendFlower.startAnimation()
        }
        //观察是否可以发送弹幕 热词红包
        viewModel.isWaitForSendMsg.observe(this) {
            mBinding.clSideBar.ivWaitForHotword.startAnimation()
            mBinding.clSideBar.ivWaitForSendWords.startAnimation()
        }
        // 观察是否显示举手
        viewModel.isShowHandUp.observe(this) {
            if (it) {
                initHandUpSvga()
            } else {
                mBinding.svgaHandUp.stopAnimation(true)
            }
        }

        viewModel.isHandUp.observe(this) {
            if (it) {
                mBinding.svgaHandUp.stopAnimation(true)
            }
        }

        // 金榜统计
        viewModel.statisticsDatas.observe(this) {
            statisticsAdapter.forceUpdate()
        }

        // 全员禁言
        viewModel.shutUpMessage.observe(this) {
            addMessage(it)
        }

        // 老师消息
        viewModel.teacherMsgs.observe(this) {
            if (!it.isNullOrEmpty()) {
                teacherMsgAdapter?.addToStart(it.map { data ->
                    if (data.messageType == "2") {
                        val isUpLiving = viewModel.isUpLiving.value ?: false
                        viewModel.teacherImgs.apply {
                            if (!contains(data.message)) {
                                add(data.message)
                            }
                        }
                        data.toMessageData(isUpLiving)
                    } else {
                        val isUpLiving = viewModel.isUpLiving.value ?: false
                        data.toMessageData(isUpLiving)
                    }
                }, true)
            }
        }
        // 观察拉取历史聊天记录成功
        viewModel.chatMessages.observe(this) { _list ->
            if (!_list.isNullOrEmpty()) {
                allMsgAdapter?.addToStart(_list.map {
                    val isUpLiving = viewModel.isUpLiving.value ?: false
                    it.toMessageData(isUpLiving)
                }, true)
            }
        }

        // 观察加入直播间 前几个在线人的公告
        viewModel.joinNoticeContent.observe(this) {
            if (!it.isNullOrEmpty()) {
                addMessage(GroupChatMessageData(it, GroupChatType.NOTICE_MESSAGE), true)
            }
        }

        viewModel.sendMessage.observe(this) {
            addMyMessage(content = it.content, currentLevel = it.currentLevel, currentLevelTitle = it.currentLevelTitle)
        }

        viewModel.stopLiveBreak.observe(this) {
            if (mBinding.clBreakCountDown.visibility == View.VISIBLE) {
                managerBreak(false)
            }
        }
        // 大PK 小PK
        viewModel.pkInfoData.toFlowable().doOnNext { pkInfo ->
            if (pkInfo.isFirst) {
                // After the first PK event, isContrasting is set; later events fetch room status
                // only while it is false.
                showTeamPKStartFrg(pkInfo)
                viewModel.isContrasting = true
            } else {
                if (!viewModel.isContrasting) {
                    viewModel.getRoomStatus()

                }
            }
        }.autoDispose(scopeProvider).subscribe()

        viewModel.groupDiscussInfo.observe(this) {
            showGroupDiscuss(it)
        }

        // 我上麦了
        viewModel.isMeOnRTC.toFlowable().doOnNext {
            // With no RTC teacher the whole emission is skipped, so startRTCTime is not set for
            // that session.
            val wsRTCTeacher = wsViewModel.wsRTCTeacher.value ?: return@doOnNext
            if (it) {
                viewModel.startRTCTime = System.currentTimeMillis()
            } else {
                // The session length is in milliseconds, narrowed to Int.
                ScSdkUtil.updateFinishInvite(false, wsRTCTeacher.type, (System.currentTimeMillis() - viewModel.startRTCTime).toInt())
                showMyLocalPreiview()
            }
        }.autoDispose(scopeProvider).subscribe()
        // 刷新房间状态
        viewModel.roomStatus.toFlowable().doOnNext {
            logi {
                "直播间状态数据2 :$it"
            }
            wsViewModel.lastRefreshRoomStatusTime = System.currentTimeMillis()
            // 教师 视频数据
            if (viewModel.isUpLiving.value != (it.videoPlayInfo.teacherMode == 1)) {
                viewModel.isUpLiving.postValue(it.videoPlayInfo.teacherMode == 1)
            }
            
            // 体验课不展示 追作业事件
            if (viewModel.lessonInfo.value?.isShiftAudition != "1"){
                // 是否有追作业事件
                viewModel.isShowExerciseEntry.value = it.isReleasedHomework
            }

            if (!it.pullInfo.isNullOrEmpty()) {
                // Within the same teaching stage, a teacher-side quality change only switches
                // quality. A stage change, or no chosen definition yet, re-initialises the streams
                // from pullInfo.
                if (viewModel.definition.isNotEmpty()
                    && LessonConstant.teachingStage == it.videoPlayInfo.teachingStage
                    && viewModel.definition != it.videoPlayInfo.streamQuality
                ) {
                    val streamQuality = it.videoPlayInfo.streamQuality
                    if (!streamQuality.isNullOrEmpty()) {
                        changeQualityByTeacher(streamQuality)
                    }
                } else {
                    viewModel.initVideoInfos(it.pullInfo!!)
                }
            } else {
                if (viewModel.videoState.value != VideoState.END && viewModel.videoState.value != VideoState.UN_START) {
                    viewModel.isTeacherLeave.value = true
                }
            }
            // The stage is saved after the quality check above, which compares against the
            // previous stage. Moving this line earlier would make that comparison always equal.
            LessonConstant.teachingStage = it.videoPlayInfo.teachingStage
            //教师课堂测试H5
            if (it.homework != null || viewModel.isShowExerciseEntry.value == true) {
                if (viewModel.lessonInfo.value?.isShiftAudition != "1") {
                    when (it.homework?.content?.status) {
                        "FullScreen" -> {
                            showFullWebEventDialog(it.homework!!.content.url, it.homework!!.content.eventType, it.homework!!.content.eventId)
                        }
                        "FullVideo" -> {
                            showNotFullWebEventDialog(it.homework!!.content.url, it.homework!!.content.eventType, it.homework!!.content.eventId)
                        }
                    }
                }
            } else {
                // Each event missing from room status closes its open view, so views follow the
                // latest server state.
                LiveEventBus.get<String>("EVENT_END_WEB_EVENT").post("")
            }
            //新答题卡
            if (it.newAnswer == null) {
                LiveEventBus.get<Unit>("EVENT_CLOSE_NEW_ANSWER_SHEET").post(Unit)
            } else {
                showNewAnswerCardAndVoteFragment(it.newAnswer!!, true)
            }

            //弹幕消息(拉取历史弹幕消息)
            if (it.bulletChat != null && it.bulletChat!!.releaseId != 0) {
                showDanmuMessageFrg()
            } else {
                if (getDanmuMessageFrg() != null) {
                    dismissEventFragment()
                }
            }
            //新投票
            if (it.newVote == null) {
                LiveEventBus.get<Unit>("EVENT_CLOSE_NEW_VOTE").post(Unit)
            } else {
                showNewAnswerCardAndVoteFragment(it.newVote!!, false)
            }
            //分组辩论
            if (it.debater != null && it.debater!!.status == 1) {
                viewModel.getGroupDebateInfo()
            } else {
                if (initGroupDiscussFrg() != null) {
                    dismissEventFragment()
                }
            }
            //红包雨接口
            if (it.redPacket == null) {
                dismissRedpacketsRainDialog()
                redPacketFragment?.dismiss()
                redPacketFragment = null
            } else {
                // showType "1" shows a single red packet; any other value shows red-packet rain.
                if (it.redPacket!!.showType == "1") {
                    showRedPacketDialog(it.redPacket!!)
                } else {
                    showRedpacketsRainDialog(it.redPacket!!)
                }
            }
            //H5事件
            if (it.h5 != null) {
                showH5(it.h5!!.content)
            } else {
                LiveEventBus.get<Unit>("EVENT_CLOSE_H5").post(Unit)
            }
            //课堂测试
            if (it.classroomExercise != null) {
                showClassTestDialog(it.classroomExercise!!.content.h5Url, it.classroomExercise!!.eventId)
            } else {
                LiveEventBus.get<Unit>("EVENT_CLOSE_CLASS_TEST").post(Unit)
            }
            //答题卡
            if (it.answer == null) {
                // The answer-card fragment is closed only when it is the current event fragment,
                // so other open events stay visible. The vote check below follows the same rule.
                if (getEventFragment() != null && getEventFragment() is AnswerCardFragment) {
                    dismissEventFragment()
                }
            } else {
                showAnswerCardFrg(it.answer!!)
            }
            // 投票
            if (it.vote == null) {
                viewModel.setVoteId("")
                if (getEventFragment() != null && getEventFragment() is VoteFragment) {
                    dismissEventFragment()
                }
            } else {
                showVoteFragment(it.vote!!)
            }
            if (it.handUp == null) {
                viewModel.isShowHandUp.postValue(false)
                LessonConstant.handUpId = ""
                initVoiceInteractionFrg()?.closeHandUp()
            }else{
                dismissDialogFragment()
                if (it.handUp!!.mode == 1) {
                    //全员举手
                    viewModel.isShowHandUp.postValue(false)
                    LessonConstant.handUpId = ""
                    logi { "全员举手 isUpLiving:${viewModel.isUpLiving.value} handUp:${it.handUp}" }
                    if (initVoiceInteractionFrg() != null){
                        if (initVoiceInteractionFrg()?.handUpId == it.handUp!!.releaseId){
                            initVoiceInteractionFrg()?.refreshHandUpNum(it.handUp!!.handUpNumber)
                        } else {
                            showVoiceFrg(
                                type = VoiceInteractionViewModel.VOICE_TYPE_HAND_UP,
                                data = it.handUp
                            )
                        }
                    }else{
                        showVoiceFrg(
                            type = VoiceInteractionViewModel.VOICE_TYPE_HAND_UP,
                            data = it.handUp
                        )
                    }
                } else {
                    dismissEventFragment()
                    initVoiceInteractionFrg()?.closeHandUp()
                    // Applies only when a previous id exists and differs from the new one.
                    if (LessonConstant.handUpId?.isNotEmpty() == true && it.handUp!!.releaseId != LessonConstant.handUpId) {
                        viewModel.isHandUp.value = false
                        viewModel.isShowHandUp.value = false
                    }
                    // The hand-up button is offered only when it is not already shown, the student
                    // is not at handUpStatus -1 and is not speaking. isHandUp then mirrors whether
                    // the hand is already raised (handUpStatus 1).
                    if (viewModel.isShowHandUp.value == false
                        && it.handUp?.handUpStatus != -1
                        && it.handUp?.speakStatus != 1
                    ) {
                        viewModel.isShowHandUp.value = true
                        viewModel.isHandUp.value = it.handUp?.handUpStatus == 1
                    }
                }
                // The release id is saved last so that the comparison above sees the id from the
                // previous refresh. A new release id clears the old raised-hand state.
                LessonConstant.handUpId = it.handUp!!.releaseId
            }

            //禁言
            if (it.shutUp == null) {
                viewModel.cancelShutUp(false)
            } else {
                // Room status is polled repeatedly and carries the same shutUp event each time, so
                // the timer and the system message are applied once per eventId. The id is stored
                // only after the message is added.
                if (viewModel.shutUpEventId != it.shutUp!!.eventId) {
                    viewModel.setShutUpTime(-1)
                    // The first flag is true for types 1 and 2, the second only for type 3. Only
                    // type 3 with a positive duration gets a countdown; the timer is reset to -1
                    // first so an older countdown does not carry over.
                    viewModel.shutUpParams.value = Tuple2(1 <= it.shutUp!!.shutUpType && it.shutUp!!.shutUpType < 3, it.shutUp!!.shutUpType == 3)
                    if (it.shutUp!!.shutUpType == 3 && it.shutUp!!.shutUpSecond > 0) {
                        viewModel.setShutUpTime(it.shutUp!!.shutUpSecond)
                    }
                    val content =
                    when (it.shutUp!!.shutUpType) {
                        1, 2 -> getStringFromRes(R.string.data_live_shutup_all_hint)
                        else -> {
                            // Rounds the mute length up to whole minutes: 90 s gives 1 plus a
                            // remainder of 30, so 2 minutes; 60 s gives exactly 1. When the
                            // seconds are zero or less, no minute text is formatted.
                            var time = it.shutUp!!.shutUpSecond / 60
                            if (it.shutUp!!.shutUpSecond % 60 != 0) time++
                            if (time > 0) {
                                String.format(getStringFromRes(R.string.data_shut_up_time), "$time")
                            } else ""
                        }
                    }
                    addMessage(GroupChatMessageData(content, GroupChatType.MESSAGE_SYSTEM), true)
                    viewModel.shutUpEventId = it.shutUp!!.eventId
                }
            }

            // 是否只看老师
            if (it.onlyTeacher == null) {
                // A missing onlyTeacher means the restriction was lifted. Acting only when
                // switching was disabled keeps repeated refreshes from re-adding the message.
                if (viewModel.enableChangeToLookTeacher.value == false) {
                    viewModel.isNeedShowChangeOnlyLookTeacherHint = false
                    viewModel.enableChangeToLookTeacher.postValue(true)
                    // Returns to "all" only if the user was not already in teacher-only mode
                    // before the restriction.
                    if(!viewModel.lastIsOnlyLookTeacher){
                        viewModel.isOnlyLookTeacher.postValue(false)
                    }
                    val messageData = GroupChatMessageData(getStringFromRes(R.string.data_is_close_change_to_teacher_hint), GroupChatType.EVENT_MESSAGE)
                    addMessage(messageData, true,true)
                }
            } else {
                if (viewModel.enableChangeToLookTeacher.value == true) {
                    viewModel.isNeedShowChangeOnlyLookTeacherHint = false
                    // Switching stays enabled only when isOnly is false.
                    viewModel.enableChangeToLookTeacher.postValue(!it.onlyTeacher!!.isOnly)
                    val messageData = GroupChatMessageData(getStringFromRes(R.string.data_is_open_change_to_teacher_hint), GroupChatType.EVENT_MESSAGE)
                    addMessage(messageData, true,true)
                    // Records the user's own choice before teacher-only is forced on, so it can be
                    // restored when the restriction ends.
                    viewModel.lastIsOnlyLookTeacher = viewModel.isOnlyLookTeacher.value ?: false
                    if(viewModel.isOnlyLookTeacher.value != true){
                        viewModel.isOnlyLookTeacher.postValue(true)
                    }
                }
            }
            // 课间操
            if (it.liveRest == null) {
                managerBreak(false)
            } else {
                // The end of the break is absolute wall-clock time: timeLength 300 (seconds) gives
                // now + 300000 ms. Each refresh recomputes it, while the panel is opened only once
                // below.
                viewModel.setBreakTime(System.currentTimeMillis() + it.liveRest!!.timeLength * 1000)
                viewModel.setEnableCountDownBreakTime(true)
                if (mBinding.clBreakCountDown.visibility != View.VISIBLE) {
                    managerBreak(true)
                }
            }
            //风采墙事件
            if (it.photoOnWall != null) {
                viewModel.startPhotoOnWall(it.photoOnWall!!)
            } else if (viewModel.isShowPhotoOnWall.value == true) {
                viewModel.stopPhotOnWall()
            }
            // END from room status drives the videoState observer, which shows the end screen and
            // mutes chat.
            if (it.liveStatus == VideoState.END) {
                viewModel.videoState.value = VideoState.END
            }
        }.autoDispose(scopeProvider).subscribe()

        // 观察我是 小窗 还是  tx 显示之上
        viewModel.myLocalIsBig.observe(this) {
            logi { "viewModel.myLocalIsBig:${it}" }
            // Posted so that flTeacher has been measured before its width is read.
            mBinding.clSideBar.clMyLocal.post {
                mBinding.clSideBar.myLocal.changeStatus(it,viewModel.isUpLiving.value?:false)
                mBinding.clSideBar.clMyLocal.let<View, Unit> { clMyLocal ->
                    val layoutParams = clMyLocal.layoutParams as ConstraintLayout.LayoutParams
                    if (it){
                        // -1 clears a constraint in ConstraintLayout. The big window sits below
                        // the teacher view at full width; the small one overlaps its top-right
                        // corner.
                        layoutParams.topToTop = -1
                        layoutParams.topToBottom = mBinding.clSideBar.clTeacher.id
                        layoutParams.topMargin = 0
                        layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                        layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                        layoutParams.width = 0
                        layoutParams.marginEnd = 0
                    }else{
                        layoutParams.topToTop = mBinding.clSideBar.clTeacher.id
                        layoutParams.topToBottom = -1
                        layoutParams.topMargin = getDimensFromRes(R.dimen.dp_4)
                        layoutParams.endToEnd = mBinding.clSideBar.clTeacher.id
                        layoutParams.startToStart = -1
                        // The small window is 36% of the teacher view's width; a 500 px teacher
                        // view gives 180 px.
                        layoutParams.width = (mBinding.clSideBar.flTeacher.width * 0.36).toInt()
                        layoutParams.marginEnd = getDimensFromRes(R.dimen.dp_4)
                    }
                    clMyLocal.layoutParams = layoutParams
                    if(it){
                        mBinding.clSideBar.myLocal.setPadding(0,0,0,0)
                    }else{
                        mBinding.clSideBar.myLocal.setBackgroundResource(R.drawable.icon_my_local_preview_bg)
                        mBinding.clSideBar.myLocal.setPadding(
                            getDimensFromRes(R.dimen.dp_2),
                            getDimensFromRes(R.dimen.dp_2),
                            getDimensFromRes(R.dimen.dp_2),
                            getDimensFromRes(R.dimen.dp_2)
                        )
                    }
                }
            }
        }

        // 观察是否是其他的学生在连麦 false：没有
        viewModel.isHaveUserOnRtc.observe(this){
            logi { "isHaveUserOnRtc:$it" }
            if (it){
                // 有其他人在连麦
                viewModel.myLocalIsBigBeforeTRTCStart = viewModel.myLocalIsBig.value ?: true
                if(viewModel.myLocalIsBigBeforeTRTCStart){ // 连麦之前是大窗，需要置换成小窗
                    // Posted so that the change runs after the current layout pass.
                    mBinding.clSideBar.clTeacher.post {
                        viewModel.myLocalIsBig.value = false
                    }
                }

            }else{ // 没有其他人连麦
                // 连麦之前的状态进行恢复
                viewModel.myLocalIsBig.value = viewModel.myLocalIsBigBeforeTRTCStart
            }
        }

        val isPlayingPrivateChatVoice = viewModel.privateChatStatus
        isPlayingPrivateChatVoice.observe(this) {
            // 0 stops private chat; 1 (hand raised, not on mic) calls muteLocalAudio(false); 2
            // (speaking) calls muteLocalAudio(true).
            when (it) {
                0 -> { stopPrivateChat() }
                1 -> { // 举手状态的我，未上麦
                    mBinding.clSideBar.myLocal.muteLocalAudio(false)
                }
                2 -> { // 说话状态的我，已上麦
                    mBinding.clSideBar.myLocal.muteLocalAudio(true)
                }
            }
        }


        // 风采墙事件
        viewModel.isShowPhotoOnWall.observe(this) {
            logi { "风采墙事件:it_${it}" }
            if (it) {
                LiveEventBus.get<Unit>("EVENT_HIDE_INPUT").post(Unit)
                dismissRTC()
                dismissSpeakFrg()
                dismissEventFragment()
                dismissDialogFragment()
            }

            // The photo fragment and the hint dialog are dismissed on every emission, whether the
            // wall starts or stops.
            takePhotoFrg?.dismiss()
            takePhotoFrg = null

            hintDialog?.dismiss()
            hintDialog = null
        }
    }
}
