/*
 * Runs the replay screen for a recorded big-class lesson: it fetches lesson info, then builds the
 * player, and reacts to view-model streams to drive playback, chat lists, classroom event panels
 * and seek-bar ticks. initView registers the click handlers and sizes the side bar on the first
 * layout of vBg. Once lesson info arrives it calls initPlayer before initPlayData, so the player
 * exists when stagePlayInfo emits and startPlay loads a source. Player and gesture events flow
 * back into the view model, which the observers turn into UI. Seek, replay and stage changes reset
 * chat by posting an empty list flagged true, which the chatList observer treats as "clear".
 */
package com.eldetia.video.activity

import android.app.Dialog
import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.doOnPreDraw
import androidx.databinding.DataBindingUtil
import arrow.core.toT
import com.jeremyliao.liveeventbus.LiveEventBus
import com.uber.autodispose.autoDispose
import com.eldetia.common.ext.clicks
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getPrefs
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.ext.isReadBoy
import com.eldetia.common.ext.logi
import com.eldetia.common.ext.setVisibleWithAnimation
import com.eldetia.common.ext.setWindowBrightness
import com.eldetia.common.ext.toast
import com.eldetia.common.view.TickSeekBar
import com.eldetia.common.view.player.event.GestureEvent
import com.eldetia.common.view.player.event.VideoPlayerEvent
import com.eldetia.common.utils.LogUploadManager
import com.eldetia.libvideo.constants.LessonConstant
import com.eldetia.libvideo.constants.VideoState
import com.eldetia.libvideo.entity.ReceiveData
import com.eldetia.libvideo.entity.ReplayEventData
import com.eldetia.libvideo.entity.VideoPlayInfo
import com.eldetia.libvideo.entity.VoteResultData
import com.eldetia.libvideo.ext.uiThread
import com.eldetia.libvideo.ext.toFlowable
import com.eldetia.libvideo.utils.HeartWebsocketClient
import com.eldetia.libvideo.utils.PopuWindowUtil
import com.eldetia.libvideo.utils.ScSdkUtil
import com.eldetia.libvideo.utils.VideoDialogUtil
import com.eldetia.libvideo.utils.VideoPaddingUtil
import com.eldetia.libvideo.utils.imageCropByRect
import com.eldetia.libvideo.utils.imageCropByRectByOld
import com.eldetia.libvideo.utils.throwingscreen.ThrowScreenViewModel
import com.eldetia.libvideo.view.messagelist.GroupChatMessageData
import com.eldetia.libvideo.view.messagelist.GroupChatType
import com.eldetia.libvideo.view.messagelist.SendUser
import com.eldetia.libvideo.view.player.replay.ReplayPlayerUtil
import com.eldetia.video.R
import com.eldetia.video.databinding.ActivityBigClassReplayBinding
import com.eldetia.video.databinding.ViewstubReplayUserGuideBinding
import com.eldetia.video.dialogfragment.ChangeTeacherFragment
import com.eldetia.video.dialogfragment.MarkerFragment
import com.eldetia.video.fragment.AnswerCardFragment
import com.eldetia.video.fragment.GroupDiscussFragment
import com.eldetia.video.fragment.VoteResultFragment
import com.eldetia.video.viewmodel.CustomVideoSeekBarListener
import com.eldetia.video.viewmodel.VodViewModel
import java.util.ArrayList

/**
 * Binds VodViewModel and the generated layout binding into the shared video base activity, which
 * supplies eventFragment, dialogFragment, the message adapters, the timers and scopeProvider.
 */
class BigClassReplayActivity : BaseVideoActivity<VodViewModel, ActivityBigClassReplayBinding>() {

    override val viewModel: VodViewModel by viewModels { vodViewModelFactory }
    override val throwScreenViewModel: ThrowScreenViewModel by viewModels {
        throwScreenViewModelFactory
    }

    /**
     * The player helper comes from a shared instance. onDestroy sets it to null, so later
     * callbacks that use ?. do nothing, while initPlayer uses !! and must run before destroy.
     */
    private var playerUtil: ReplayPlayerUtil? = ReplayPlayerUtil.getInstance()

    /**
     * Holds the dialog shown for a stage whose videoStatus is "2", so it can be dismissed once
     * refreshPlayData finishes.
     */
    var checkVideoDialog: Dialog? = null

    override fun layoutId(): Int = R.layout.activity_big_class_replay

    /**
     * Measured width of vBg in pixels, and 0 until the first layout. initSideBar scales the
     * side-bar width and every padding from it, so any call made while it is 0 yields 0-sized
     * values.
     */
    private var vBgWidth: Int = 0

    /**
     * Mark popup that is currently open, or null. It is kept so that a new popup, the end of
     * playback, or its own dismissal can close it.
     */
    private var markPopu: PopupWindow? = null

    override fun moreControlClicked() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The view models are assigned to the binding before super.initView, so binding
        // expressions resolve as soon as the base class begins its setup.
        mBinding.viewModel = viewModel
        LessonConstant.classType = 1
        mBinding.throwScreenViewModel = throwScreenViewModel
        super.initView(savedInstanceState)
        initLoadingView(mBinding.clContent)
        mBinding.vBg.keepScreenOn = true

        registerListener()
        LessonConstant.liveType = "回放"
        // An optional start stage passed by the caller. Empty strings are skipped, and any other
        // value must be a decimal integer because toInt throws otherwise.
        intent.getStringExtra("KEY_STAGE")?.let {
            if (it.isNotEmpty()) viewModel.teacherStageOfFirstPlay = it.toInt()
        }

        // Resume position in seconds. The prepared event seeks to it, multiplied by 1000, and then
        // resets it to -1 so the seek happens only once.
        intent.getStringExtra("KEY_CURRENT_TIME")?.let {
            if (it.isNotEmpty()) viewModel.watchSecondWithMark = it.toInt()
        }

        // The listener removes itself on the first layout pass, so the block runs once. After it,
        // vBgWidth holds the measured width used by later initSideBar calls that the isUpLiving
        // observer triggers.
        mBinding.vBg.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                view: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                view.removeOnLayoutChangeListener(this)
                if (vBgWidth == 0) {
                    initSideBar(false)
                    vBgWidth = view.width
                }
            }

        })
        // The adapters must exist before the chat and message observers begin calling addToStart
        // on them.
        setMessageAdapter()

        // The setup runs only when lessonInfo has a value. initPlayer comes before initPlayData so
        // the player is registered before any stage play info can start playback.
        fetchLessonInfo {
            viewModel.lessonInfo.value?.let {
                viewModel.initLessonInfo(it)
                initPlayer()
                viewModel.initPlayData()
                ScSdkUtil.updateEnterLiveRoom(
                    2,
                    viewModel.lessonInfo.value!!.isFirstEnterLive
                )
            }
        }

        viewModel.getNewStyles()

    }

    /**
     * While casting, the remote device plays and the local player stays paused, so it is resumed
     * only when not casting.
     */
    override fun onStart() {
        if (throwScreenViewModel.isThrowing.value != true) {
            playerUtil?.mPlayer?.onResume()
        }
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
        playerUtil?.mPlayer?.onStop()
    }

    /**
     * The player view is detached from the gesture view before release, so the shared player
     * object is not left attached to this destroyed layout. The exit report carries the current
     * definition name, which can be null if no first frame arrived.
     */
    override fun onDestroy() {
        mBinding.mGestureView.removeView(playerUtil?.mPlayer as View?)
        playerUtil?.release()
        playerUtil = null
        val rateStr = viewModel.difinition.value?.name
        ScSdkUtil.updateOutLiveRoom(1, rateStr, 2)

        super.onDestroy()
    }


    override fun onBackPressed() {
        // Back is swallowed while the user guide is showing. The guide's second step clears
        // isShowUserGuide and allows leaving again.
        if (viewModel.isShowUserGuide.value == true) return
        super.onBackPressed()
    }

    override fun startObserver() {
        super.startObserver()
        observerViewModel()
    }

    private fun registerListener() {
        mBinding.btnQuality.clicksWithThrottle {
            viewModel.hideControl()
            // The quality dialog needs a known definition, and difinition is first posted on the
            // first-frame event, so taps before that only hide the controls.
            if (viewModel.difinition.value == null) return@clicksWithThrottle
            playerUtil?.mPlayer?.showQualitySelectDialog(this)
        }

        mBinding.btnChangeSpeed.clicksWithThrottle {
            viewModel.hideControl()
            playerUtil?.mPlayer?.changeSpeed(this)
        }

        mBinding.ivIsPlaying.clicks {
            playerUtil?.mPlayer?.switchPlayerState()
        }

        mBinding.ivThrowScreen.clicksWithThrottle {
            showThrowingScreenDialog()
            viewModel.hideControl()
        }

        mBinding.ivMore.clicksWithThrottle {
            showMoreControl(2)
            viewModel.hideControl()
        }

        mBinding.ivThrowScreen.clicksWithThrottle {
            showThrowingScreenDialog()
            viewModel.hideControl()
        }


        mBinding.ivAddNote.clicksWithThrottle {
            // Notes can only be added from visible controls. A tap while they are hidden does
            // nothing.
            if (viewModel.isShowControl.value == true) {
                showMarkPopu()
            }
        }

        mBinding.ivSnapShot.clicksWithThrottle {
            viewModel.hideControl()
            addNoteOrSnapShot(false)
        }

        mBinding.btnChangeTeacher.clicksWithThrottle {
            showTeacherChange()
            ScSdkUtil.updateLiveClickPlaySourceBtn()
        }

        mBinding.tvLookMarker.clicksWithThrottle {
            viewModel.hideControl()
            showMarkerDialog()
        }

        mBinding.clThrowScreen.tvChangeDevice.clicksWithThrottle {
            showThrowingScreenDialog()
        }

        mBinding.clPlayEnd.tvReplay.clicksWithThrottle {
            replay()
            ScSdkUtil.updateLiveClickReplayBtn()
        }

        mBinding.clPlayEnd.tvReplay2.clicksWithThrottle {
            replay()
            ScSdkUtil.updateLiveClickReplayBtn()

        }
        // The listener gets a supplier rather than the player itself, so it always reads the
        // current mPlayer, which may be null after onDestroy.
        mBinding.seekBar.setOnSeekBarChangeListener(
            CustomVideoSeekBarListener(
                { playerUtil?.mPlayer }, viewModel
            )
        )
    }

    private fun observerViewModel() {
        // A stage with videoStatus "2" opens the check dialog and is dropped here, so it never
        // reaches the player.
        viewModel.stagePlayInfo.toFlowable().filter {
            if (it.videoStatus == "2") {
                showVideoCheckDialog(it)
            }
            it.videoStatus != "2"
        }.filter {
            // The mp4 list is always handed to the cast view model. Playback stops here while
            // casting, and onThrowingChange reposts the stage when casting ends if isChangeVideo
            // is set.
            throwScreenViewModel.videoInfo.postValue(it.playUrl.mp4)
            throwScreenViewModel.isThrowing.value != true
        }.doOnNext {
            // Stops the current source before the new stage starts, so two sources never overlap.
            viewModel.startOrStopPlay(false)
            playerUtil?.mPlayer?.stop()
            // The live-style layout follows the active teacher's teachMode. For example, with
            // isMainTeacher true and roomTeacherMajor.teachMode 1 it is true, and if that teacher
            // is null it is false.
            viewModel.isUpLiving.value = if (it.isMainTeacher) {
                viewModel.lessonInfo.value?.roomTeacherMajor?.teachMode == 1
            } else {
                viewModel.lessonInfo.value?.roomTeacherAssistant?.teachMode == 1
            }
            viewModel.videoTypeStr.value = it.teachingStageBtn
            LessonConstant.teachingStage = it.teachingStage
            // The heartbeat's video point restarts at 0 for every newly started stage.
            HeartWebsocketClient.videoPoint = 0
            startPlay(it)
            viewModel.speed.postValue("1.0x")
            viewModel.lastWatchSecondWithShow = it.lastWatchSecond
        }.autoDispose(scopeProvider).subscribe()

        // Each emission is a pair of a message list and a clear flag. When the flag is true, both
        // adapters, the cached messages and the teacher image set are emptied. This subscription
        // is bound to the view model's scope rather than the activity's.
        viewModel.chatList.toFlowable().doOnNext {
            logi { "observerViewModel chatList ${it.a}" }
            if (it.b) {
                allMsgAdapter?.clear()
                teacherMsgAdapter?.clear()
                viewModel.messageList.clear()
                viewModel.message.postValue(arrayListOf())
                viewModel.teacherImgs.clear()
            } else viewModel.messageList.addAll(it.a)
        }.autoDispose(viewModel).subscribe()

        viewModel.isUpLiving.toFlowable().doOnNext {
            playerUtil?.mPlayer?.setUplive(it)
            initSideBar(it)
        }.autoDispose(scopeProvider).subscribe()

        // Empty batches are ignored. Image messages (type "2") also record their content in
        // teacherImgs, at most once per distinct value.
        viewModel.message.toFlowable().doOnNext { l ->
            if (l.isNullOrEmpty()) return@doOnNext
            l.map {
                if (it.messageType == "2" && !viewModel.teacherImgs.contains(it.message)) {
                    viewModel.teacherImgs.add(it.message)
                }
                it.toMessageData(viewModel.isUpLiving.value ?: false)
            }.apply {
                allMsgAdapter?.addToStart(this)
                // The teacher-only list gets messages from userRole 2, the user's own messages,
                // and type "5" messages. The full list gets the whole batch.
                filter { msg ->
                    val receiveData = (msg.fromUser as SendUser).receiveData
                    receiveData?.userRole == 2 || receiveData?.isMe == true || receiveData?.messageType == "5"
                }.let {
                    teacherMsgAdapter?.addToStart(it)
                }
            }
        }.autoDispose(scopeProvider).subscribe()

        //课件事件: 投票 答题卡 分组讨论
        viewModel.eventData.toFlowable().doOnNext {
            // The second element is the event code and the first is its data. Codes "3", "5" and
            // "9" dismiss any open panel before showing, "4" plays an effect without touching the
            // panel, and unlisted codes are ignored.
            when (it.b) {
                "2" -> { //答题卡
                    showAnswerCardFrg(it.a)
                }
                "3" -> {
                    dismissEventFragment { showAnswerCardFrg(it.a) }
                }
                "4" -> {
                    showGifPlay(it.a.initEffectData())
                }
                "5" -> {
                    dismissEventFragment { showNewAnswerCardAndVoteFragment(it.a, false) }
                }
                "6" -> {
                    showVoteResultFragment(it.a)
                }
                "7" -> showGroupDiscuss(it.a) //分组讨论
                "9" -> dismissEventFragment { showGroupDiscuss(it.a) }
                "10" -> showNewAnswerCardAndVoteFragment(it.a, true)
            }
        }.autoDispose(scopeProvider).subscribe()

        // Ticks are rebuilt only when the flag is true and interaction is enabled in prefs. Events
        // of type "1", "4" and "9" get no tick, and each other event becomes a tick at its
        // videoDuration. When the flag is false, as after a seek or replay, the current ticks
        // stay.
        viewModel.timeLineDatas.toFlowable().doOnNext {
            if (it.b && getPrefs().videoInteraction) {
                it.a?.filter {
                    it.eventType != "1" && it.eventType != "4" && it.eventType != "9"
                }?.map {
                    TickSeekBar.TickData(it.videoDuration)
                }?.let { l ->
                    mBinding.seekBar.ticks = l
                }
            }
        }.autoDispose(scopeProvider).subscribe()

        // Changes are ignored while the mark popup is open. showMarkPopu sets isShowControl to
        // true before raising isShowMarkPopu, and its dismiss callback lowers the flag before
        // hiding, so both transitions still animate.
        viewModel.isShowControl.toFlowable().filter {
            !viewModel.isShowMarkPopu
        }.doOnNext {
            logi { "observerViewModel isShowControl" }
            mBinding.clTopControllerBar.setVisibleWithAnimation(it toT Gravity.TOP)
            mBinding.clBottomController.setVisibleWithAnimation(it toT Gravity.BOTTOM)
            mBinding.llSideController.setVisibleWithAnimation(it toT Gravity.END)
            if (it) {
                ScSdkUtil.updateLiveViewActionBar()
            }
        }.autoDispose(scopeProvider).subscribe()

        // Each toggle of the teacher-only filter adds a hint line to both message lists.
        viewModel.isOnlyLookTeacher.toFlowable().doOnNext {
            addMessage(
                GroupChatMessageData(
                    getStringFromRes(if (it) R.string.data_look_teacher_message_hint else R.string.data_look_all_message_hint),
                    GroupChatType.EVENT_MESSAGE
                )
            )
        }.autoDispose(scopeProvider).subscribe()

        // Any change of isPlayEnd, to true or to false, closes the mark popup and the mark input.
        viewModel.isPlayEnd.observe(this) {
            dismissClassMark()
        }
    }

    override fun onThrowingChange(isThrowing: Boolean) {
        // Casting start clears isChangeVideo and pauses locally. When casting stops, either the
        // current stage is re-emitted so the stagePlayInfo observer restarts it, or the paused
        // player simply resumes.
        if (isThrowing) {
            viewModel.isChangeVideo = false
            playerUtil?.mPlayer?.pause()
        } else {
            if (viewModel.isChangeVideo) {
                viewModel.stagePlayInfo.postValue(viewModel.stagePlayInfo.value!!)
            } else {
                playerUtil?.mPlayer?.onResume()
            }
        }
    }

    /**
     * Bus events keyed by string: one starts or pauses playback, one closes the event panel, and
     * one toggles seek-bar ticks. Values that are not Boolean are ignored.
     */
    override fun observerEvent() {
        super.observerEvent()
        LiveEventBus.get("EVENT_ENABLE_PLAY").observe(this) {
            if (it is Boolean) {
                if (it) {
                    playerUtil?.mPlayer?.start()
                } else {
                    playerUtil?.mPlayer?.pause()
                }
            }
        }

        LiveEventBus.get("EVENT_DISMISS_EVENT_FRG").observe(this) {
            dismissEventFragment { }
        }

        LiveEventBus.get("EVENT_VIDEO_INTERACTION").observe(this) {
            if (it is Boolean) {
                viewModel.setVideoInteraction(it)
                // Re-emitting the current timeline with the flag true makes the timeline observer
                // rebuild the ticks. If no timeline list was loaded, the pair holds null and no
                // ticks are set.
                if (it) viewModel.timeLineDatas.setValue(viewModel.timeLineDatas.value?.a toT true)
                else mBinding.seekBar.ticks = emptyList()
            }
        }
    }

    /**
     * Every show method goes through dismissEventFragment, so at most one event panel is open at a
     * time.
     */
    private fun showAnswerCardFrg(data: ReplayEventData) {
        dismissEventFragment {
            eventFragment = AnswerCardFragment().also {
                it.answerData = data
                it.isLive = false
            }
            showEventFragment()
        }
    }

    /**
     * Styles are fetched again before the answer card or vote result is shown. Both show methods
     * then dismiss once more, which does nothing if nothing is open.
     */
    private fun showNewAnswerCardAndVoteFragment(
        data: ReplayEventData,
        isAnswerCard: Boolean
    ) {
        dismissEventFragment {
            viewModel.getNewStyles {
                if (isAnswerCard) showAnswerCardFrg(data) else showVoteResultFragment(data)
            }
        }
    }

    /**
     * The vote options are copied into a new list. The style id travels in the arguments, and the
     * panel is shown at full height.
     */
    private fun showVoteResultFragment(data: ReplayEventData) {
        dismissEventFragment {
            eventFragment = VoteResultFragment().apply {
                options =
                    ArrayList<VoteResultData>().apply {
                        addAll(data.voteResult)
                    }

            }
            eventFragment?.arguments = Bundle().apply {
                putString("KEY_STRING", data.styleUuid)
            }
            showEventFragment(true)
        }
    }

    private fun showGroupDiscuss(info: ReplayEventData) {
        dismissEventFragment {
            eventFragment = GroupDiscussFragment().also {
                it.data = info
            }
            showEventFragment(true)
        }
    }

    /**
     * Cleanup runs inside the base class's record-vote dismissal, and the listener is called last,
     * so a new panel is added only after the old fragment and any dialog are gone.
     * commitAllowingStateLoss lets this happen even after the state has been saved.
     */
    private fun dismissEventFragment(listener: () -> Unit) {
        dismissRecordVoteFragment {
            if (eventFragment != null) {
                supportFragmentManager.beginTransaction().remove(eventFragment!!)
                    .commitAllowingStateLoss()
                eventFragment = null
            }
            // Control toggling is turned back on here and turned off again by showEventFragment,
            // so it stays disabled only while a panel is showing.
            viewModel.isEnableShowControl.postValue(true)
            dialogFragment?.dismiss()
            dialogFragment = null
            listener()
        }
    }

    /**
     * Width always fills the parent. Height wraps for answer cards (the default) and fills for
     * vote results and group discussions.
     */
    private fun showEventFragment(isFull: Boolean = false) {
        val layoutParams = (mBinding.flEvent.layoutParams as ConstraintLayout.LayoutParams)
        layoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT
        layoutParams.height =
            if (!isFull) ConstraintLayout.LayoutParams.WRAP_CONTENT else ConstraintLayout.LayoutParams.MATCH_PARENT
        mBinding.flEvent.layoutParams = layoutParams as ViewGroup.LayoutParams
        if (eventFragment != null) {
            supportFragmentManager.beginTransaction().replace(
                R.id.flEvent, eventFragment!!
            ).commitAllowingStateLoss()
        }
        viewModel.isEnableShowControl.postValue(false)
    }


    /**
     * Attaches the player view to the gesture layer and subscribes to player events on the UI
     * thread for the activity's lifetime. This must run once lesson info is loaded, because
     * roomNum is read with !!.
     */
    private fun initPlayer() {
        playerUtil!!.player.apply {
            mBinding.mGestureView.addVideoView(this as View)
            courseId = viewModel.lessonInfo.value!!.roomNum
            this.registEvent().observeOn(uiThread).doOnNext {
                when (it) {
                    is VideoPlayerEvent.VideoPreparedEvent -> {
                        logi { "initPlayer prepared" }
                        mBinding.mGestureView.setEnable(true)
                        viewModel.isPlayEnd.postValue(false)
                        // The "last watched" prompt shows for 5 seconds or until Continue is
                        // tapped. lastWatchTime is then cleared, so the prompt appears only on the
                        // first prepare.
                        if (!viewModel.lastWatchTime.isNullOrEmpty()) {
                            mBinding.llLastWatchTime.visibility = View.VISIBLE
                            mBinding.tvLastTime.text = viewModel.lastWatchTime
                            val job = startTimer(5000L) {
                                mBinding.llLastWatchTime.visibility = View.GONE
                            }
                            mBinding.tvBtnContinue.clicksWithThrottle {
                                job?.cancel()
                                mBinding.llLastWatchTime.visibility = View.GONE
                            }
                            viewModel.lastWatchTime = ""
                            ScSdkUtil.updateLiveViewAutomaticLocationPop()
                        }
                        // The value is in seconds, so for example 90 seeks to 90000. It is reset
                        // to -1 so later prepares, such as a quality change or replay, do not seek
                        // again.
                        if (viewModel.watchSecondWithMark != -1) {
                            playerSeekTo(viewModel.watchSecondWithMark * 1000L)
                            viewModel.watchSecondWithMark = -1
                        }
                    }
                    is VideoPlayerEvent.VideoFirstFrameEvent -> {
                        // The first frame starts chat loading from 1 and records the active
                        // definition. If the activity is no longer resumed, the player is stopped
                        // so it does not play in the background.
                        logi { "initPlayer first frame" }
                        viewModel.videoState.postValue(VideoState.PLAYING)
                        viewModel.heartParams.postValue(0)
                        viewModel.getChatData(1)
                        viewModel.difinition.postValue(playerUtil?.mPlayer?.currentQuality)
                        if (!isOnResume) {
                            playerUtil?.mPlayer?.onStop()
                        }
                        mBinding.mGestureView.setDuration(playerUtil?.mPlayer?.duration ?: 0L)


                    }
                    is VideoPlayerEvent.VideoPlayerStatusEvent -> {
                        logi { "initPlayer status" }
                        viewModel.isPlaying.postValue(it.isPlaying)
                        if (it.isPlaying) {
                            viewModel.videoState.postValue(VideoState.PLAYING)
                        }
                    }
                    is VideoPlayerEvent.VideoPlayerComplationEvent -> {
                        // At the end of playback the end state is set and any event panel is
                        // closed.
                        viewModel.isPlayEnd.postValue(true)
                        viewModel.videoState.postValue(VideoState.END)
                        dismissEventFragment { }
                    }
                    is VideoPlayerEvent.VideoProgressChangeEvent -> {
                        viewModel.onProgressChange(it.currentPosition, it.bufferPosition)
                    }
                    is VideoPlayerEvent.VideoSeekComplationEvent -> {
                        // After a seek, chat is cleared and reloaded from the new position (1 if
                        // the player is gone). All timeline entries get their fourth field set to
                        // false, and they are posted with the flag false so the existing ticks are
                        // kept.
                        viewModel.videoState.postValue(VideoState.PLAYING)
                        viewModel.chatList.postValue(arrayListOf<ReceiveData>() toT true)

                        val currentSecond =
                            playerUtil?.mPlayer?.currentPosition?.toInt() ?: 1
                        viewModel.getChatData(currentSecond)

                        if (viewModel.timeLineDatas.value?.a.isNullOrEmpty()
                                .not()
                        ) {
                            viewModel.timeLineDatas.postValue(
                                viewModel.timeLineDatas.value!!.a!!.map { timeLineData ->
                                    timeLineData.copy(
                                        timeLineData.component1(),
                                        timeLineData.component2(),
                                        timeLineData.component3(),
                                        false
                                    )
                                } toT false
                            )
                        }
                        viewModel.onSeekComplete(currentSecond)

                    }
                    is VideoPlayerEvent.VideoSnapShotEvent -> {
                        // The crop depends on the room style and the layout mode. A null result,
                        // from a missing frame or a failed crop, shows a toast instead of storing
                        // the snapshot.
                        val bitmap = if (viewModel.isOldLiveRoom.value == true) it.bitmap?.imageCropByRectByOld(
                            viewModel.isUpLiving.value ?: false
                        ) else it.bitmap?.imageCropByRect(
                            viewModel.isUpLiving.value ?: false
                        )
                        if (bitmap == null) {
                            toast { "snapshot failed" }
                        } else {
                            viewModel.onSnapShot(bitmap)
                            // The on-screen preview appears only for snapshot type 0, while every
                            // successful snapshot reaches the view model.
                            if (viewModel.snapShotType == 0) {
                                mBinding.ivSnapShotShow.onSnapShot(bitmap)
                            }
                        }
                    }
                    is VideoPlayerEvent.VideoErrorEvent -> {
                        // The error UI's retry action calls replay, and the pending quality-change
                        // toast is cancelled.
                        onPlayerError { this@BigClassReplayActivity.replay() }
                        viewModel.startOrStopPlay(false)
                        viewModel.isShowChangeQualitySuccessToast = false
                    }
                    is VideoPlayerEvent.VideoLoadingStatusEvent -> {
                        if (it.isLoading) {
                            viewModel.videoState.postValue(VideoState.LOADING)
                        } else {
                            viewModel.videoState.postValue(VideoState.PLAYING)
                        }
                    }
                    is VideoPlayerEvent.VideoQualityChangeBegainEvent -> {
                        // The quality hint stays up with no timer until the status event replaces
                        // it with a self-hiding hint.
                        setHintText(
                            getStringFromRes(R.string.data_changeing_difinition),
                            false
                        )
                        viewModel.isShowChangeQualitySuccessToast = true
                    }
                    is VideoPlayerEvent.VideoQualityChangeStatusEvent -> {
                        if (it.isSuccess) {
                            viewModel.difinition.value =
                                playerUtil?.mPlayer?.currentQuality
                            setHintText(
                                initHintText(viewModel.difinition.value?.name ?: "")
                            )
                        } else {
                            setHintText(
                                getStringFromRes(R.string.data_change_difinition_field_hint)
                            )
                        }
                        viewModel.isShowChangeQualitySuccessToast = false
                    }
                    is VideoPlayerEvent.VideoSpeedChangeEvent -> {
                        // Exact float matches give the labels. For example, 1.25F gives "1.25x",
                        // while any other speed, such as 3F, is shown as "1.0x" even though
                        // onSpeedChange receives the real value.
                        val speedName = when (it.speed) {
                            0.8F -> "0.8x"
                            1.25F -> "1.25x"
                            1.5F -> "1.5x"
                            2F -> "2.0x"
                            else -> "1.0x"
                        }
                        viewModel.speed.postValue(speedName)
                        if (it.isNeedShowHint) setHintText(initHintText(speedName))
                        viewModel.onSpeedChange(it.speed)

                    }
                    else -> {}
                }
            }.autoDispose(scopeProvider).subscribe()

            mBinding.mGestureView.registerEvent {
                when (it) {
                    is GestureEvent.GestureClickEvent -> {
                        // A single tap toggles the controls and any other tap toggles play or
                        // pause.
                        if (it.isSingleClick) viewModel.onControlViewClick()
                        else playerUtil?.mPlayer?.switchPlayerState()
                    }

                    is GestureEvent.GestureBrightnessEvent -> {
                        this@BigClassReplayActivity.setWindowBrightness(it.brightness)
                    }

                    is GestureEvent.GestureHorizontal -> {
                        // The horizontal-drag callback is fed only once a duration is known, so
                        // drags before prepare do nothing.
                        if ((playerUtil?.mPlayer?.duration ?: 0L) > 0L) it.listener(
                            playerUtil?.mPlayer?.duration ?: 0L,
                            playerUtil?.mPlayer?.currentPosition ?: 0L
                        )
                    }

                    is GestureEvent.GestureSeek -> {
                        viewModel.onGestureSeekEnd(it.seekPosition, it.isToRight)
                    }

                    is GestureEvent.GestureEnd -> {
                        viewModel.onSeekEnd()
                        // The seek happens on gesture end through playerSeekTo, which clears chat
                        // first.
                        playerSeekTo(it.seekPosition.toLong())
                    }
                }
            }
        }
    }

    /**
     * Every new source resets the speed label and checks the user guide. The guide stub inflates
     * only on the first call, because the binding's stub proxy gives a null viewStub afterwards.
     */
    private fun startPlay(videoInfo: VideoPlayInfo) {
        logi { "startPlay $videoInfo" }
        viewModel.speed.postValue("1.0x")
        playerUtil?.mPlayer?.setUrlSource(videoInfo)
        checkUserGuide()
    }

    private fun showThrowingScreenDialog() {
        // Without an mp4 URL for the current stage, nothing opens.
        showThrowingScreenDialog(viewModel.stagePlayInfo.value?.playUrl?.mp4?.firstOrNull()?.playUrl ?: return)
    }

    private fun showMarkerDialog() {
        // The marker list seeks through playerSeekTo. KEY_FOUR_AND_THREE is true only when the
        // room is neither live-style nor old-style.
        dialogFragment = MarkerFragment.Companion.getInstance(this::playerSeekTo).apply {
            arguments = Bundle().apply {
                putBoolean("KEY_ISRECODE", false)
                putBoolean("is_show_teacher_mark", true)
                putBoolean(
                    "KEY_FOUR_AND_THREE",
                    !(this@BigClassReplayActivity.viewModel.isUpLiving.value ?: false) && !(this@BigClassReplayActivity.viewModel.isOldLiveRoom.value
                        ?: false)
                )
            }
        }
        dialogFragment?.show(this.supportFragmentManager, "")
        ScSdkUtil.updateLiveClickCheckMarkBtn()
    }

    private fun showTeacherChange() {
        val changeStages = ArrayList<String>()
        // The dialog lists each stage's button label in playVideo order, so the chosen index
        // selects the matching videoPlayInfo entry. Both playData and stagePlayInfo must be
        // loaded, because they are read with !!.
        viewModel.playData!!.videoPlayInfo.map { it.teachingStageBtn }.let {
            changeStages.addAll(it)
        }
        dialogFragment = ChangeTeacherFragment.instance {
            viewModel.hideControl()
            ScSdkUtil.updateLiveSwitchPlaySource(
                LessonConstant.getTeachStageName(
                    viewModel.stagePlayInfo.value!!.teachingStage
                ),
                LessonConstant.getTeachStageName(viewModel.playData!!.videoPlayInfo[it].teachingStage)
            )
            viewModel.playVideo(it)
        }
        dialogFragment?.apply {
            arguments = Bundle().apply {
                putString("KEY_TEACHERS_TYPE", viewModel.stagePlayInfo.value!!.teachingStageBtn)
                putStringArrayList("KEY_DATA", changeStages)
            }
        }
        dialogFragment?.show(this.supportFragmentManager, "")
    }

    /**
     * Sizes the side bar and the point player to a fraction of vBgWidth and pads the board area by
     * the same measure. For example, a fraction of 0.25 on a 1920-pixel background gives widths of
     * 480.
     */
    internal fun initSideBar(isUplive: Boolean) {
        mBinding.ivSnapShotShow.setUpliving(isUplive)
        val width = (vBgWidth * VideoPaddingUtil.getPercentWithSideBarWidth(isUplive)).toInt()
        mBinding.clSideBar.clSideBar.layoutParams =
            (mBinding.clSideBar.clSideBar.layoutParams as ConstraintLayout.LayoutParams).apply {
                // A height of 0 in ConstraintLayout means "match constraints", so the height comes
                // from the view's constraints.
                this.height = 0
                this.width = width
            }
        mBinding.vPointPlayer.layoutParams =
            (mBinding.vPointPlayer.layoutParams as ConstraintLayout.LayoutParams).apply {
                this.height = 0
                this.width = width
            }

        val paddingTop = VideoPaddingUtil.getPercentWithPaddingTop(isUplive, vBgWidth)
        val paddingLeft = VideoPaddingUtil.getPercentWithPaddingLeft(isUplive, vBgWidth)
        val paddingBottom = VideoPaddingUtil.getPercentWithPaddingBottom(isUplive, vBgWidth)
        val paddingRight = VideoPaddingUtil.getPercentWithPaddingRight(isUplive, vBgWidth)
        val paddingRightBoard = VideoPaddingUtil.getPercentWithPaddingBoardRight(isUplive, vBgWidth)
        mBinding.clSideBar.clSideBar.setPadding(0, paddingTop, paddingRight, paddingBottom)
        mBinding.clSideBar.clTeacher.setPadding(0,0,0,paddingRightBoard)
        mBinding.clBoard.setPadding(paddingLeft, paddingTop, paddingRightBoard, paddingBottom)
    }

    private fun setMessageAdapter() {
        initMessageAdapter()
        mBinding.clSideBar.messgageTeacher.setAdapter(teacherMsgAdapter)
        mBinding.clSideBar.messgageAll.setAdapter(allMsgAdapter)
    }

    /**
     * Lets the base class place its record-vote panel in this layout's container.
     */
    override val recordVoteContainer: View get() = mBinding.flVoteContainer

    override fun snapShotWithPlayer() {
        playerUtil?.mPlayer?.snapShot()
    }

    /**
     * With isNeedHide false the hint stays until a later call replaces it. Otherwise it hides
     * after 3 seconds.
     */
    private fun setHintText(msg: String?, isNeedHide: Boolean = true) {
        mBinding.tvLiveHint.visibility = View.VISIBLE
        mBinding.tvLiveHint.text = msg

        if (isNeedHide) {
            startTimer(3000L) {
                mBinding.tvLiveHint.visibility = View.GONE
            }
        }

    }

    /**
     * Positions are in milliseconds. Chat is cleared before seeking so the seek-complete handler
     * reloads into empty lists.
     */
    internal fun playerSeekTo(p: Long) {
        viewModel.chatList.postValue(arrayListOf<ReceiveData>() toT true)
        playerUtil?.mPlayer?.seekTo(p)
    }

    /**
     * Restarts from the beginning and applies the same chat and timeline reset as a finished seek,
     * so ticks keep their positions while the timeline entries get their fourth field cleared.
     */
    fun replay() {
        playerUtil?.mPlayer?.replay()
        viewModel.videoState.postValue(VideoState.LOADING)
        viewModel.isPlayEnd.postValue(false)
        viewModel.chatList.postValue(arrayListOf<ReceiveData>() toT true)
        if (viewModel.timeLineDatas.value?.a.isNullOrEmpty()
                .not()
        ) {
            viewModel.timeLineDatas.postValue(
                viewModel.timeLineDatas.value!!.a!!.map { timeLineData ->
                    timeLineData.copy(
                        timeLineData.component1(),
                        timeLineData.component2(),
                        timeLineData.component3(),
                        false
                    )
                } toT false
            )
        }
    }

    private fun checkUserGuide() {
        // The guide shows only when the prefs flag is false. Its setup is posted so it runs after
        // the controls are laid out, and it forces all three control bars visible during the two
        // steps.
        if (getPrefs().isShowUserGuideInReplay.not()) {
            mBinding.vsUserGuide.setOnInflateListener { _, view ->
                val binding =
                    DataBindingUtil.bind<ViewstubReplayUserGuideBinding>(view) ?: return@setOnInflateListener
                binding.viewModel = viewModel
                mBinding.tvLookMarker.post {
                    viewModel.isShowUserGuide.value = true
                    binding.groupUserGuide1.visibility = View.VISIBLE
                    mBinding.clTopControllerBar.visibility = View.VISIBLE
                    mBinding.clBottomController.visibility = View.VISIBLE
                    mBinding.llSideController.visibility = View.VISIBLE
                    binding.tvNextStep1.clicksWithThrottle {
                        binding.groupUserGuide1.visibility = View.GONE
                        binding.groupUserGuide2.visibility = View.VISIBLE
                    }

                    binding.tvNextStep2.clicksWithThrottle {
                        binding.root.visibility = View.GONE
                        viewModel.isShowUserGuide.value = false
                    }
                }
            }
            mBinding.vsUserGuide.viewStub?.inflate()
        }

    }

    /**
     * Adds the line to both lists, forcing it in, and writes it to the uploaded event log.
     */
    private fun addMessage(data: GroupChatMessageData) {
        allMsgAdapter?.addToStart(data, true)
        teacherMsgAdapter?.addToStart(data, true)
        LogUploadManager.getInstance().writeEvent("ADD_MESSAGE_TO_LIST    ${data.text}     ")
    }

    private fun showVideoCheckDialog(videoInfo: VideoPlayInfo) {
        // A true answer closes the screen, and false refreshes the stage's play data and dismisses
        // the dialog once that is done.
        checkVideoDialog = VideoDialogUtil.showVideoCheckDialog(this) {
            if (it) finish()
            else viewModel.refreshPlayData(videoInfo) {
                checkVideoDialog?.dismiss()
            }
        }
    }

    private fun showMarkPopu() {
        // Any earlier popup is closed first so only one exists. Choosing a type stores it as
        // markType and adds a note. Closing the popup clears markPopu, lowers the flag and hides
        // the controls.
        markPopu?.dismiss()
        if (viewModel.isShowControl.value == false) {
            viewModel.isShowControl.value = true
        }
        viewModel.isShowMarkPopu = true
        markPopu = PopuWindowUtil.showMarkPopuWindowInBigClass(
            this,
            mBinding.ivAddNote, {
                viewModel.markType = it
                addNoteOrSnapShot(true)
            }) {
            markPopu = null
            viewModel.isShowMarkPopu = false
            viewModel.isShowControl.value = false
            viewModel.hideControl()
        }
    }

    private fun dismissClassMark() {
        markPopu?.dismiss()
        markPopu = null
        dismissClassMarkInputFrg()
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only on isReadBoy devices is vBg measured again before the next draw and the side bar
        // resized for the current layout mode.
        if (isReadBoy()) {
            mBinding.vBg.doOnPreDraw {
                vBgWidth = it.width
                initSideBar(viewModel.isUpLiving.value ?: false)
            }
        }
    }
}
