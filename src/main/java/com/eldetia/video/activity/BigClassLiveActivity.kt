/*
 * Runs a student's screen for a large live class: it plays the teacher's stream, keeps the side
 * bar with chat, local camera and call area in step, and shows or closes classroom events such as
 * votes, answer cards, hand-ups, red packets, PK and web exercises. Two sources feed the same show
 * and dismiss helpers: room-status snapshots from BigClassLiveViewModel.roomStatus, which rebuild
 * the whole event state, and single push messages from WsViewModel. Only one fragment lives in
 * flEvent (eventFragment), one in flPKEvent (pkEventFragment) and one in the dialogFragment slot,
 * and most show helpers first dismiss whatever holds the slot. Startup runs in order: layout,
 * lesson info, permissions and lesson setup, sign-in, user guide, then the PK check or a delayed
 * room-status refresh. The lifecycle methods pause and mute the player, report foreground or
 * background, and start or stop the local camera preview.
 */
package com.eldetia.video.activity

import android.app.Dialog
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.View.VISIBLE
import android.widget.PopupWindow
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.doOnLayout
import androidx.core.view.doOnNextLayout
import androidx.core.view.doOnPreDraw
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import arrow.core.Tuple2
import arrow.core.toT
import com.eldetia.common.BaseApp
import com.eldetia.common.ext.clicks
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.fullScreen
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.common.ext.getPrefs
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.ext.hideInput
import com.eldetia.common.ext.isHaveAudioPermision
import com.eldetia.common.ext.isHaveCameraPermission
import com.eldetia.common.ext.isReadBoy
import com.eldetia.common.ext.logi
import com.eldetia.common.ext.prefs
import com.eldetia.common.ext.setVisibleWithAnimation
import com.eldetia.common.ext.setWindowBrightness
import com.eldetia.common.ext.toast
import com.eldetia.common.utils.LogUploadManager
import com.eldetia.common.utils.PermissionPageUtils
import com.eldetia.common.utils.TimeUtil
import com.eldetia.common.view.player.event.GestureEvent
import com.eldetia.common.view.player.event.VideoPlayerEvent
import com.eldetia.common.view.player.quality.QualityLanguage
import com.eldetia.common.view.svga.CustomSVGAParser
import com.eldetia.libvideo.adapter.BaseAdapter
import com.eldetia.libvideo.constants.LessonConstant
import com.eldetia.libvideo.constants.VideoState
import com.eldetia.libvideo.constants.isSystemTimeError
import com.eldetia.libvideo.entity.ChatAboutData
import com.eldetia.libvideo.entity.HandUpData
import com.eldetia.libvideo.entity.JoinVoiceUser
import com.eldetia.libvideo.entity.LessonInfo
import com.eldetia.libvideo.entity.PkInfoData
import com.eldetia.libvideo.entity.PhotoOnWall
import com.eldetia.libvideo.entity.PkResult
import com.eldetia.libvideo.entity.ReceiveData
import com.eldetia.libvideo.entity.RedPacketData
import com.eldetia.libvideo.entity.ReplayEventData
import com.eldetia.libvideo.entity.StatisticsData
import com.eldetia.libvideo.entity.TeamData
import com.eldetia.libvideo.entity.VoteResultData
import com.eldetia.libvideo.entity.WSRTCTeacher
import com.eldetia.libvideo.entity.WebEventData
import com.eldetia.libvideo.entity.WebRtc
import com.eldetia.libvideo.ext.uiThread
import com.eldetia.libvideo.ext.toFlowable
import com.eldetia.libvideo.rtcmanager.video.RTCVideoManager
import com.eldetia.libvideo.service.startMediaService
import com.eldetia.libvideo.service.stopMediaService
import com.eldetia.libvideo.utils.PopuWindowUtil
import com.eldetia.libvideo.utils.ScSdkUtil
import com.eldetia.libvideo.utils.VideoDialogUtil
import com.eldetia.libvideo.utils.VideoPaddingUtil
import com.eldetia.libvideo.utils.throwingscreen.ThrowScreenViewModel
import com.eldetia.libvideo.view.messagelist.GroupChatMessageData
import com.eldetia.libvideo.view.messagelist.GroupChatType
import com.eldetia.libvideo.view.messagelist.SendUser
import com.eldetia.libvideo.view.player.live.LivePlayerUtil
import com.eldetia.video.R
import com.eldetia.video.databinding.ActivityBigClassLiveBinding
import com.eldetia.video.databinding.ItemStatisticsBinding
import com.eldetia.video.databinding.ViewstubLiveOfBigClassLiveEndBinding
import com.eldetia.video.databinding.ViewstubLiveUserGuideBinding
import com.eldetia.video.dialogfragment.AnswerCardResultFragment
import com.eldetia.video.dialogfragment.BigClassInputFragment
import com.eldetia.video.dialogfragment.CheckAudioPermissionFragment
import com.eldetia.video.dialogfragment.CheckPermissionsFragment
import com.eldetia.video.dialogfragment.GroupDiscussResultFragment
import com.eldetia.video.dialogfragment.LiveChangeQualityFragment
import com.eldetia.video.dialogfragment.MarkerFragment
import com.eldetia.video.dialogfragment.NewAnswerCardFragment
import com.eldetia.video.dialogfragment.PhotoToWallFragment
import com.eldetia.video.dialogfragment.RedpacketsRainFragment
import com.eldetia.video.dialogfragment.SignFragment
import com.eldetia.video.dialogfragment.SmallClassRedPacketFragment
import com.eldetia.video.dialogfragment.WebEventFullScreenFragment
import com.eldetia.video.fragment.AnswerCardFragment
import com.eldetia.video.fragment.ConstrastResultFragment
import com.eldetia.video.fragment.ConstrastingFragment
import com.eldetia.video.fragment.ContrastStartFragment
import com.eldetia.video.fragment.DanmuMessageFragment
import com.eldetia.video.fragment.GroupDiscussFragment
import com.eldetia.video.fragment.VoiceInteractionFragment
import com.eldetia.video.fragment.VoteFragment
import com.eldetia.video.fragment.VoteResultFragment
import com.eldetia.video.fragment.WebEventUnFullScreenFragment
import com.eldetia.video.viewmodel.BigClassLiveViewModel
import com.eldetia.video.viewmodel.VoiceInteractionViewModel
import com.eldetia.video.viewmodel.WsViewModel
import com.jeremyliao.liveeventbus.LiveEventBus
import com.opensource.svgaplayer.SVGAParser
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.autoDispose
import permissions.dispatcher.PermissionRequest

/**
 * Binds BigClassLiveViewModel and ActivityBigClassLiveBinding to the base video activity. Most
 * fields below hold the dialog or fragment that is showing now, so a later event can dismiss it,
 * reuse it or skip a repeat.
 */
class BigClassLiveActivity : BaseVideoActivity<BigClassLiveViewModel, ActivityBigClassLiveBinding>() {

    /**
     * Holds the cancel-hand-up confirmation from ivHandUp, so that a hand-up end message or
     * dismissRTC can close it.
     */
    private var cancelHandUpDialog: Dialog? = null
    /**
     * Holds the audio-permission fragment from checkAudioPermission. It is dismissed before a new
     * one is shown, and its own result callback sets the field back to null.
     */
    private var checkAudioPermissionFrg: CheckAudioPermissionFragment? = null
    /**
     * Holds the camera-and-audio permission fragment from checkBothCameraAndAudioPermission. Its
     * callback does not clear it. dismissRTC and the hand-up end message dismiss it and set it to
     * null.
     */
    private var checkPermissionsFragment: CheckPermissionsFragment? = null
    //如果当前在实时音视频房间，设定退出成功监听，监护巡课也需要设定此监听
    private var exitTRTCRoomSuccessListener: (() -> Unit)? = null
    /**
     * Holds the camera-permission hint from showTakePhotoFragment. Both dialog buttons clear it,
     * and every isShowPhotoOnWall change dismisses it.
     */
    private var hintDialog: Dialog? = null
    /**
     * Holds the teacher's invite dialog from the wsRTCTeacher handler. dismissRTC and
     * showPkResultFrg close it.
     */
    private var inviteDialog: Dialog? = null
    /**
     * Holds the private-chat invite. If it is still non-null when stopPrivateChat runs, the
     * teacher ended the chat before the student answered, and that case gets its own toast.
     */
    private var invitePrivateChatDialog: Dialog? = null
    /**
     * Mirrors the last Boolean from EVENT_IS_IN_TRTC_ROOM. While it is true, startMonitorPatrol
     * waits for the room exit before it joins the patrol.
     */
    private var isInRTCRoom: Boolean = false
    /**
     * Set true by startMonitorPatrol. Cleared by the patrol-start callback or by
     * stopMonitorPatrol. The deferred exit listener checks it, so a patrol removal that arrives
     * before the room exit stops the join.
     */
    private var isNeedJoinMonitorPatrol: Boolean = false
    /**
     * Set true only after an invite is accepted in checkJoinTRTCRoom. initRTC does nothing while
     * it is false. It is cleared when the call ends or the student is removed from the speakers.
     */
    private var isNeedJoinRTC: Boolean = false
    /**上次显示弱网时间**/
    private var lastShowNetworkSlowHintTime: Long = 0L
    /**
     * Holds the note popup from showMarkPopu. dismissClassMark closes it on live end or when the
     * stream stops.
     */
    private var markPopu: PopupWindow? = null
    /**
     * PK fragments use flPKEvent and this field, not eventFragment, so a PK view can sit over
     * another event. btnGetExercise refuses to load while it is non-null.
     */
    var pkEventFragment: Fragment? = null
    /**
     * Holds the quick-reply popup. Turning on forbidden words, dismissSpeakFrg and dismissAllEvent
     * close it, and the popup's own dismiss callback sets it to null.
     */
    private var popu: PopupWindow? = null
    /**
     * Holds the single red packet. showRedPacketDialog compares its redPacketId with the incoming
     * one to skip repeats.
     */
    private var redPacketFragment: SmallClassRedPacketFragment? = null
    /**
     * Holds the red-packet-rain fragment. It is compared by redPacketId in the same way, and its
     * dismiss callback clears it.
     */
    private var redpacketsRainFragment: RedpacketsRainFragment? = null
    /**
     * Created on first need in initRTC and set to null whenever the call room is left. Several
     * handlers treat non-null as "in a call room" and call dismissRTC only then.
     */
    var rtcManager: RTCVideoManager? = null
    /**
     * Holds the text-input fragment from showSpeakDialog. dismissSpeakFrg closes it along with the
     * keyboard and the quick-reply popup.
     */
    private var speakFrg: BigClassInputFragment? = null
    /**
     * While this fragment is visible, onResume, onStop and showMyLocalPreiview leave the local
     * preview alone. showPhotoToWall creates a new one only while the field is null.
     */
    private var takePhotoFrg: PhotoToWallFragment? = null//拍照
    /**
     * Width of vBg in pixels, recorded after layout. initSideBar multiplies it by a percentage. 0
     * means it has not been measured yet, so the isUpLiving observer posts its side-bar setup
     * until after layout.
     */
    private var vBgWidth: Int = 0

    /**
     * NewInstanceFactory builds the view model with its no-argument constructor. The by viewModels
     * delegate keeps the same instance across configuration changes.
     */
    override val viewModel: BigClassLiveViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }

    /**
     * Receives the push messages that observeWsViewModel dispatches. It also carries flags that
     * the activity sets, such as isOnResume, isToThrowScreen, isOutSide and isLiveEnd.
     */
    private val wsViewModel: WsViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }

    /**
     * Drives screen casting. Its isThrowing value decides whether onStart restarts local playback
     * and whether playVideo values reach the player.
     */
    override val throwScreenViewModel: ThrowScreenViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }

    /**
     * Created on first use and attached to rvStatistics only when the first "message_count" push
     * arrives. The list supplier reads viewModel.statisticsDatas on every call, and the
     * statisticsDatas observer calls forceUpdate when that list changes.
     */
    private val statisticsAdapter by lazy {
        BaseAdapter<StatisticsData, ItemStatisticsBinding>(
            R.layout.item_statistics,
            { viewModel.statisticsDatas.value },
            { },
            { data, binding, _ -> binding.data = data }
        )
    }

    /**
     * Shared player holder. onDestroy releases it and sets it to null, so any later callback that
     * uses playerUtil?. does nothing.
     */
    var playerUtil: LivePlayerUtil? = LivePlayerUtil.instance

    /**
     * The startup chain already requests room status, so the first onResume skips it. Every later
     * resume re-reads it.
     */
    private var isFirstOnResume: Boolean = true

    override fun layoutId(): Int = R.layout.activity_big_class_live

    /**
     * Binds both view models and sets the LessonConstant class flags before super.initView runs.
     * The rest of the setup waits until the root view has been laid out.
     */
    override fun initView(savedInstanceState: Bundle?) {
        mBinding.viewModel = viewModel
        LessonConstant.classType = 1
        LessonConstant.isLive = true
        mBinding.throwScreenViewModel = throwScreenViewModel
        super.initView(savedInstanceState)
        initLoadingView(mBinding.clContent)
        // The rest of the setup needs the root view to be laid out
        mBinding.root.doOnLayout {
            // Keeps the display awake while vBg is on screen.
            mBinding.vBg.keepScreenOn = true
            initViewListener()
            LessonConstant.liveType = "直播"
            // The lambda runs after lesson info is fetched. checkPermission then starts the lesson
            // setup, which reads viewModel.lessonInfo.
            fetchLessonInfo {
                viewModel.getRoomStatus()
                // the lesson's data, permissions and sign-in, as OneToOneLiveActivity's start does
                checkPermission()
            }
            // Records vBg's width on the next layout pass. initSideBar uses this width for the
            // side-bar size.
            mBinding.vBg.doOnNextLayout {
                vBgWidth = it.width
            }
            // Creates the message adapters. setMessageAdapter, run from startInitLessonInfo,
            // attaches them to the two message lists.
            initMessageAdapter()
            // Paired with stopMediaService in onDestroy.
            startMediaService(this)
        }
    }

    /**
     * Runs the base observers first, then the view-model observers and the push observers. Each
     * set is registered once per call.
     */
    override fun startObserver() {
        super.startObserver()
        observerViewModel()
        observeWsViewModel()
    }

    /**
     * When not casting, the player starts before super.onStart. After the flags are set it starts
     * again, with the mute state and play reporting. While casting, only the flags change and the
     * early return skips restarting local playback.
     */
    override fun onStart() {
        if (throwScreenViewModel.isThrowing.value != true) {
            playerUtil?.mPlayer?.start()
        }
        super.onStart()
        // Clearing isToThrowScreen lets the playVideo filter in observerViewModel pass values
        // again after the student returns from the casting screen.
        wsViewModel.isToThrowScreen = false
        wsViewModel.isOnResume = true
        playerUtil?.mPlayer?.isPause = false
        LogUploadManager.instance.writeEvent("ENTER_LIVE")
        viewModel.switchToBackground(false)
        if (throwScreenViewModel.isThrowing.value == true) {
            return
        }
        playerUtil?.mPlayer?.start()
        // The stream stays muted while the student is in a call, or while the private-chat flag
        // asks for it. Otherwise the student would hear the teacher's stream on top of the call
        // audio.
        playerUtil?.mPlayer?.muteMode = viewModel.isMutedPlayerWithOnTRTC || viewModel.isMeOnRTC.value == true
        viewModel.startOrStopPlay(true)
    }

    /**
     * Reports the patrol device info on every resume. The local camera restarts only when the
     * student is not on RTC and the photo-to-wall fragment is not visible; in those cases the
     * preview is left as it is.
     */
    override fun onResume() {
        super.onResume()
        viewModel.reportPatrolDeviceInfo()
        wsViewModel.isToThrowScreen = false
        mBinding.clSideBar.myLocal.setOnResume(true)
        if (viewModel.isMeOnRTC.value != true
            && takePhotoFrg?.isVisible != true
        ) {
            mBinding.clSideBar.myLocal.startOrStopLocal(true)
        }

        // Skipped on the first resume, because the startup chain has just requested room status.
        // Each later return to the foreground re-reads it, so events missed while away are caught
        // up.
        if (!isFirstOnResume) {
            viewModel.getRoomStatus()
        }
        isFirstOnResume = false
    }

    /**
     * Plays the background hint only when all four hold: the user did not choose to leave, the
     * stream is playing or loading, the teacher has not left, and the move to the background was
     * not a jump to casting.
     */
    override fun onStop() {
        super.onStop()
        mBinding.remindView.release()
        if (!isFinishedByUser
            && (viewModel.videoState.value == VideoState.PLAYING || viewModel.videoState.value == VideoState.LOADING)
            && viewModel.isTeacherLeave.value != true
            && !viewModel.isJumpToThrowScreen
        ) {
            showEffect("swtich_to_bg_hint")
        }

        // Mutes before pausing and marks the player paused. It then reports background state, so
        // onStart can undo each step.
        playerUtil?.mPlayer?.muteMode = true
        wsViewModel.isOnResume = false
        playerUtil?.mPlayer?.isPause = true
        playerUtil?.mPlayer?.pause()
        viewModel.switchToBackground(true)
        LogUploadManager.instance.writeEvent("LEAVE_LIVE")

        // Mirrors onResume: the local camera stops only when it is not in use by RTC or the photo
        // fragment.
        mBinding.clSideBar.myLocal.setOnResume(false)
        if (viewModel.isMeOnRTC.value != true
            && takePhotoFrg?.isVisible != true
        ) {
            mBinding.clSideBar.myLocal.startOrStopLocal(false)
        }
    }

    /**
     * Closes all events first. The player view is removed from the gesture view before release,
     * and playerUtil is set to null, so later callbacks stop touching the released player.
     */
    override fun onDestroy() {
        dismissAllEvent()
        mBinding.mGestureView.removeView(playerUtil?.mPlayer)
        playerUtil?.release()
        playerUtil = null
        mBinding.clSideBar.myLocal.release()
        stopMediaService(this)
        super.onDestroy()
    }

    /**
     * Back is ignored while the user guide shows. Before the class starts or after it ends, the
     * student leaves at once. During the class, a confirmation dialog decides. Both exit paths
     * report leave code 1 and reset the heartbeat socket before finishing.
     */
    override fun onBackPressed() {
        if (viewModel.isShowUserGuide.value == true) {
            return
        }

        if (viewModel.videoState.value == VideoState.UN_START ||
            viewModel.videoState.value == VideoState.END
        ) {
            ScSdkUtil.updateOutLiveRoom(1, viewModel.definitionName.value)
            viewModel.resetHeartWebsocket()
            super.onBackPressed()
            return
        }

        // The first button text is "leave" and the second is "continue watching". Only the passed
        // lambda runs the exit, so the other choice just closes the dialog.
        VideoDialogUtil.showBigClassCommonSelectDialog(this,
            getStringFromRes(R.string.data_leave_live_when_living_hint),
            getStringFromRes(R.string.btn_leave_classroom),
            getStringFromRes(R.string.btn_continue_look), {
                ScSdkUtil.updateOutLiveRoom(1, viewModel.definitionName.value)
                viewModel.resetHeartWebsocket()
                super.onBackPressed()
            })
    }

    /**
     * Returning true consumes the back key while photo-on-wall is active, so neither onBackPressed
     * nor the base class sees it.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        logi { "onKeyDown:${viewModel.isShowPhotoOnWall.value} === ${event?.action} === $keyCode" }
        if (viewModel.isShowPhotoOnWall.value == true && keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 初始化点击事件的监听
     */
    private fun initViewListener() {
        // Every button uses a throttled click. Most first call hideControl, so the controller bars
        // fold away before the action's own UI appears.
        mBinding.run {
            //护眼开关的点击监听
            vBtnProtectEye.clicksWithThrottle {
                // Flips eye protection with the non-null assertion, so isProtectEye must already
                // hold a value. The new value is saved to prefs, posted across processes on
                // EVENT_PROTECT_EYE_STATUS and reported.
                viewModel.isProtectEye.value = !viewModel.isProtectEye.value!!
                getPrefs().isProtectEye = viewModel.isProtectEye.value!!
                LiveEventBus.get<Any>("EVENT_PROTECT_EYE_STATUS").postAcrossProcess(viewModel.isProtectEye.value!!)
                ScSdkUtil.updateLiveClickEyeshieldBtn(viewModel.isProtectEye.value!!)
            }
            ivQuestionFeedback.clicksWithThrottle {
                getHelpNormalQuestion()
            }
            // Goes through onBackPressed, so the in-class confirmation and the user-guide block
            // still apply.
            ivBack.clicksWithThrottle {
                viewModel.hideControl()
                onBackPressed()
            }
            ivThrowScreen.clicksWithThrottle {
                viewModel.hideControl()
                toThrowingScreen()
            }
            // If the teacher has left, only room status is re-read. Otherwise play reporting
            // stops, the player retries, room status is re-read, and a "refreshing" hint stays up
            // until VideoRefreshStatusEvent replaces it.
            ivRefresh.clicksWithThrottle {
                viewModel.hideControl()
                if (viewModel.isTeacherLeave.value == true) {
                    viewModel.getRoomStatus()
                } else {
                    viewModel.startOrStopPlay(false)
                    refresh()
                    setHintText(getStringFromRes(R.string.data_live_refreshing), false)
                    ScSdkUtil.updateClickRefresh()
                }
            }
            tvQuality.clicksWithThrottle {
                viewModel.hideControl()
                showChangeQualityDialog()
            }

            // false takes a plain snapshot. The note menu below passes true for a marked note.
            ivSnapShot.clicksWithThrottle {
                viewModel.hideControl()
                addNoteOrSnapShot(false)
            }
            ivAddNote.clicksWithThrottle {
                // The note menu opens only while the controller bars are showing.
                if (viewModel.isShowControl.value == true) showMarkPopu()
            }
            clSideBar.ivHotWord.clicksWithThrottle {
                viewModel.hideControl()
                showQuickReplyPopu()
            }
            clSideBar.ivSendWords.clicksWithThrottle {
                showSpeakDialog()
            }
            // Shows the cancel-hand-up confirmation and reports the time since handUpTime, in
            // milliseconds. The report is sent on the click itself, before the student confirms.
            ivHandUp.clicksWithThrottle {
                viewModel.hideControl()
                cancelHandUpDialog = VideoDialogUtil.showCancelHandUpDialog(this@BigClassLiveActivity) {
                    viewModel.cancelHandUp()
                }
                ScSdkUtil.updateCancelHandUp(
                    false,
                    System.currentTimeMillis() - viewModel.handUpTime
                )
            }
            // handUp runs only once both camera and audio permission are held, possibly after the
            // permission fragment. handUpTime is stamped on the click either way.
            svgaHandUp.clicksWithThrottle {
                viewModel.hideControl()
                checkBothCameraAndAudioPermission(true) {
                    viewModel.handUp()
                }
                viewModel.handUpTime = System.currentTimeMillis()
                ScSdkUtil.updateHandUp(false)
            }
            clThrowScreen.tvChangeDevice.clicksWithThrottle {
                toThrowingScreen()
            }
            // Marks the notice panel as closed. The "notice" push handler checks isOpenNotice to
            // choose where new notice text goes.
            clSideBar.vMessageBtn.clicksWithThrottle {
                viewModel.isOpenNotice.postValue(false)
            }
            // The local view grows only when it is small and no other student is on RTC. The
            // shrink listener sets it small again, and the myLocalIsBig observer moves the layout.
            clSideBar.myLocal.clicksWithThrottle {
                if (viewModel.myLocalIsBig.value == false && viewModel.isHaveUserOnRtc.value != true) {
                    viewModel.myLocalIsBig.value = true
                }
            }
            clSideBar.myLocal.setShrinkListener {
                viewModel.apply { myLocalIsBig.value = false }
            }
            ivPhotoOnWall.clicksWithThrottle {
                showTakePhotoFragment()
            }
            // KEY_FOUR_AND_THREE is true when the teacher is not up-living. The callback passed to
            // getInstance is empty.
            btnMarkList.clicksWithThrottle {
                MarkerFragment.getInstance { }
                    .apply {
                        arguments = Bundle().apply {
                            putBoolean("is_show_teacher_mark", true)
                            putBoolean("KEY_FOUR_AND_THREE", this@BigClassLiveActivity.viewModel.isUpLiving.value != true)
                        }
                    }.show(supportFragmentManager)
            }

            // Refuses to load an exercise while any event fragment, the hand-up button or a PK
            // fragment is showing, so the exercise would not replace them.
            btnGetExercise.clicksWithThrottle {
                //已有答题页面、PK页面或正在举手时，不拉取练习
                if (eventFragment != null || viewModel.isShowHandUp.value == true || pkEventFragment != null) {
                    toast { getStringFromRes(R.string.cannot_show_exercise) }
                    return@clicksWithThrottle
                }
                // The fetched exercise opens half or full screen according to its status, through
                // showExerciseFragment.
                viewModel.getExercise { exercise ->
                    showExerciseFragment(exercise)
                }
            }
        }
    }

    // 观察者模式 更新UI
    private fun observerViewModel() {
        // 观察直播间信息LiveData
        viewModel.lessonInfo.observe(this) {
            // A liveStatus of 3 or 4 shows the status as a toast, marks the video END and closes
            // the page. Any other status only checks the outSide flag.
            ScSdkUtil.updateEnterLiveRoom(1,it.isFirstEnterLive)
            if (it.liveStatus == 3 || it.liveStatus == 4) {
                toast { "${it.liveStatus}" }
                viewModel.videoState.postValue(VideoState.END)
                finish()
            } else {
                // 判断是否是系统时间错误，错误则不阻断流程
                if (!isSystemTimeError() && it.outSide) {
                    // Shows the removal dialog with the reason. The dialog's action closes the
                    // page.
                    showOutSideDialog(it.outSideReason)
                }
            }
        }
        // 观察WebSocket 发过来的消息
        viewModel.websocketData.observe(this) {
            // Each new websocket data value re-initialises the push socket in WsViewModel.
            wsViewModel.initWebSocket(it)
        }
        // 观察是否显示RTC
        viewModel.isShowRTC.toFlowable().doOnNext {
            // The RTC icon animates only while isShowRTC is false. When it is true, the animation
            // stops.
            if (it) {
                mBinding.clSideBar.svgaRtc.stopAnimation()
            } else {
                mBinding.clSideBar.svgaRtc.startAnimation()
            }
        }.autoDispose(scopeProvider).subscribe()
        // 观察是否显示 直播的顶部和底部控制器
        viewModel.isShowControl.toFlowable().doOnNext {
            // While the note popup is open, the top bar keeps its state. The popup's own dismiss
            // callback hides the controls.
            if (!viewModel.isShowMarkPopu) {
                mBinding.clTopControllerBar.setVisibleWithAnimation(it toT Gravity.TOP)
            }
            logi { "isShowControl:$it isShowMarkPopu:${viewModel.isShowMarkPopu}" }
            // Before the class starts and after it ends, only the top bar follows the controller
            // toggle. The bottom and side bars stay as they are.
            if (viewModel.videoState.value == VideoState.UN_START || viewModel.videoState.value == VideoState.END) {

            } else {
                if (!viewModel.isShowMarkPopu) {
                    // During photo-on-wall, the bottom bar may only hide, never show, so it cannot
                    // cover the photo screen.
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
            // Reports each time the bars are shown.
            if (it) {
                ScSdkUtil.updateLiveViewActionBar()
            }
        }.autoDispose(scopeProvider).subscribe()
        // 观察视屏状态是否切换了
        viewModel.isUpLiving.toFlowable().doOnNext {
            logi { "改版直播间: 观察视屏状态是否切换了:${it}" }
            // Tells the player about the layout mode first. The side bar then resizes, because its
            // widths and paddings depend on up-living.
            playerUtil?.mPlayer?.setUpLive(it)
            // With no measured width yet, initSideBar is posted to run after the next layout, when
            // vBg.width is known. The measured value is cached in vBgWidth.
            if (vBgWidth == 0){
                mBinding.vBg.post {
                    vBgWidth = mBinding.vBg.width
                    initSideBar(it)
                }
            }else{
                initSideBar(it)
            }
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
                // Values are dropped while casting or while jumping to the casting screen.
                // onThrowingChange re-posts the same value when casting stops. Otherwise the
                // loading UI shows, the URL is loaded, and the quality label is derived from the
                // stream's definition.
                viewModel.isLoading.postValue(true)
                startPlay(it.playUrl)
                viewModel.qualityName.postValue(QualityLanguage.getSaasLanguage(this, it.definition))
            }.autoDispose(scopeProvider).subscribe()

        //观察直播状态改变了
        viewModel.videoState.toFlowable().doOnNext {
            //根据状态更新手势的显示与隐藏
            mBinding.mGestureView.setEnable(it != VideoState.UN_START && it != VideoState.END)
            //根据状态更新是否允许送花
            viewModel.enableSendFlower.postValue(it != VideoState.UN_START && it != VideoState.END)

            // END shows the end page, closes every event, blocks chat with shutUpParams (true,
            // true) and tells WsViewModel the class is over.
            if (it == VideoState.END) {
                showLiveEnd()
                dismissAllEvent()
                viewModel.shutUpParams.postValue(true toT true)
                wsViewModel.isLiveEnd = true
            }

        }.autoDispose(scopeProvider).subscribe()
        //观察老师是是否禁言了
        viewModel.isForbiddenWords.toFlowable().doOnNext {
            // When the ban is lifted, the system message shows only if isCancelShutUp was set, and
            // not after the class ends. The flag is cleared every time. When a ban starts, the
            // quick-reply popup and the input close.
            if (!it) {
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

            // Handlers that post their own hint set isNeedShowChangeOnlyLookTeacherHint to false
            // before changing isOnlyLookTeacher. This observer sets it back to true, so only
            // changes made by the student add this hint.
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
            // Empty lists are filtered out. Any non-empty list of joined users opens the voice
            // fragment in its default type.
            showVoiceFrg(type = VoiceInteractionViewModel.VOICE_TYPE_DEFAULT, users = it)
        }.autoDispose(scopeProvider).subscribe()

        //观察是否可以发送点赞红包
        viewModel.isWaitForSendFlower.observe(this) {
            // Starts the waiting animation on the flower button on every value.
            mBinding.clSideBar.ivWaitForSendFlower.startAnimation()
        }
        //观察是否可以发送弹幕 热词红包
        viewModel.isWaitForSendMsg.observe(this) {
            // Starts both waiting animations, for hot words and for sending words, on every value.
            mBinding.clSideBar.ivWaitForHotword.startAnimation()
            mBinding.clSideBar.ivWaitForSendWords.startAnimation()
        }
        // 观察是否显示举手
        viewModel.isShowHandUp.observe(this) {
            // Showing the hand-up button decodes and plays its animation. Hiding it stops the
            // animation.
            if (it) {
                initHandUpSvga()
            } else {
                mBinding.svgaHandUp.stopAnimation(true)
            }
        }

        // Once the hand is raised, the animation stops. Lowering the hand does not restart it
        // here.
        viewModel.isHandUp.observe(this) {
            if (it) {
                mBinding.svgaHandUp.stopAnimation(true)
            }
        }

        // 金榜统计
        viewModel.statisticsDatas.observe(this) {
            // The adapter reads the list again through its supplier, so a refresh is all that is
            // needed.
            statisticsAdapter.forceUpdate()
        }

        // 全员禁言
        viewModel.shutUpMessage.observe(this) {
            // Each ban message goes to the all-messages list only, because addMessage's defaults
            // apply.
            addMessage(it)
        }

        // 老师消息
        viewModel.teacherMsgs.observe(this) {
            // Image messages (messageType "2") are also recorded in teacherImgs, without
            // duplicates. Both branches convert with the current up-living flag, and all messages
            // go to the start of the teacher list.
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
                // Historical chat is converted with the up-living flag at arrival time and added
                // to the start of the all-messages list.
                allMsgAdapter?.addToStart(_list.map {
                    val isUpLiving = viewModel.isUpLiving.value ?: false
                    it.toMessageData(isUpLiving)
                }, true)
            }
        }

        // 观察加入直播间 前几个在线人的公告
        viewModel.joinNoticeContent.observe(this) {
            // Null or empty notice text is skipped. Other text goes to both lists as a notice
            // message.
            if (!it.isNullOrEmpty()) {
                addMessage(GroupChatMessageData(it, GroupChatType.NOTICE_MESSAGE), true)
            }
        }

        viewModel.sendMessage.observe(this) {
            // Echoes the student's own sent message locally, with its level, because pushed chat
            // from the student is not added again.
            addMyMessage(msg = it.content, titleLevel = it.currentLevel, levelTitle = it.currentLevelTitle)
        }

        viewModel.stopLiveBreak.observe(this) {
            // Only acts while the break countdown shows. managerBreak(false) would return early
            // otherwise anyway.
            if (mBinding.clBreakCountDown.visibility == View.VISIBLE) {
                managerBreak(false)
            }
        }
        // 大PK 小PK
        viewModel.pkInfoData.toFlowable().doOnNext { pkInfo ->
            if (pkInfo.isFirst) {
                // The first PK info opens the start screen and marks a PK in progress. Later info,
                // while no PK is marked, triggers a room-status refresh instead.
                showTeamPKStartFrg(pkInfo)
                viewModel.isContrasting = true
            } else {
                if (!viewModel.isContrasting) {
                    viewModel.getRoomStatus()

                }
            }
        }.autoDispose(scopeProvider).subscribe()

        // A null value is ignored through the early return from observe.
        viewModel.groupDiscussInfo.observe(this) {
            showGroupDiscuss(it ?: return@observe)
        }

        // 我上麦了
        viewModel.isMeOnRTC.toFlowable().doOnNext {
            // Returns when no invite has been received. Joining stamps startRTCTime. Leaving
            // reports the time on the mic, in milliseconds cast to Int, and brings the local
            // preview back.
            val wsRTCTeacher = wsViewModel.wsRTCTeacher.value ?: return@doOnNext
            if (it) {
                viewModel.startRTCTime = System.currentTimeMillis()
            } else {
                ScSdkUtil.updateFinishInvite(false, wsRTCTeacher.type, (System.currentTimeMillis() - viewModel.startRTCTime).toInt())
                showMyLocalPreiview()
            }
        }.autoDispose(scopeProvider).subscribe()
        // 刷新房间状态
        viewModel.roomStatus.toFlowable().doOnNext {
            // Each snapshot reconciles every event type. An event present in the snapshot is
            // shown, with the show helpers skipping repeats by id, and an absent one is closed. A
            // missed push message is therefore corrected on the next refresh.
            logi {
                "直播间状态数据2 :$it"
            }
            // Recorded so WsViewModel knows when the last full status was read.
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

            // With streams present: if a quality is already chosen, the teaching stage is
            // unchanged and the teacher's quality differs, only the quality switches. Otherwise
            // the stream list is rebuilt. With no streams during the class, the teacher is marked
            // as having left.
            if (!it.pullInfo.isNullOrEmpty()) {
                if (viewModel.definition.isNotEmpty()
                    && LessonConstant.teachingStage == it.videoPlayInfo.teachingStage
                    && viewModel.definition != it.videoPlayInfo.streamQuality
                ) {
                    // A null or empty streamQuality leaves the current stream untouched.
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
            // Updated only after the stage comparison above. Moving it earlier would make that
            // comparison always match the new stage.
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
                LiveEventBus.get<String>("EVENT_END_WEB_EVENT").post("")
            }
            //新答题卡
            if (it.newAnswer == null) {
                // No new answer sheet in the snapshot closes any that is open.
                LiveEventBus.get<Unit>("EVENT_CLOSE_NEW_ANSWER_SHEET").post(Unit)
            } else {
                showNewAnswerCardAndVoteFragment(it.newAnswer!!, true)
            }

            //弹幕消息(拉取历史弹幕消息)
            if (it.bulletChat != null && it.bulletChat!!.releaseId != 0) {
                // showDanmuMessageFrg has no same-release check, so each refresh with an active
                // release builds the fragment again.
                showDanmuMessageFrg()
            } else {
                // Closes the event slot only when it holds the bullet-chat fragment.
                if (getDanmuMessageFrg() != null) {
                    dismissEventFragment()
                }
            }
            //新投票
            if (it.newVote == null) {
                // No new vote in the snapshot closes any new-style vote that is open.
                LiveEventBus.get<Unit>("EVENT_CLOSE_NEW_VOTE").post(Unit)
            } else {
                showNewAnswerCardAndVoteFragment(it.newVote!!, false)
            }
            //分组辩论
            if (it.debater != null && it.debater!!.status == 1) {
                // Debate status 1 fetches the debate info, and the groupDiscussInfo observer shows
                // it. Otherwise any discussion fragment closes.
                viewModel.getGroupDebateInfo()
            } else {
                if (initGroupDiscussFrg() != null) {
                    dismissEventFragment()
                }
            }
            //红包雨接口
            if (it.redPacket == null) {
                // No red packet in the snapshot closes both the rain and the single packet.
                dismissRedpacketsRainDialog()
                redPacketFragment?.dismiss()
                redPacketFragment = null
            } else {
                // Here any showType other than "1" opens the rain. The push handler instead opens
                // the rain only for "2", so the two paths differ for other values.
                if (it.redPacket!!.showType == "1") {
                    showRedPacketDialog(it.redPacket!!)
                } else {
                    showRedpacketsRainDialog(it.redPacket!!)
                }
            }
            //H5事件
            if (it.h5 != null) {
                // showH5 skips an h5_publish_id that is already shown.
                showH5(it.h5!!.content)
            } else {
                LiveEventBus.get<Unit>("EVENT_CLOSE_H5").post(Unit)
            }
            //课堂测试
            if (it.classroomExercise != null) {
                // showClassTestDialog skips an event id that is already shown.
                showClassTestDialog(it.classroomExercise!!.content.h5Url, it.classroomExercise!!.eventId)
            } else {
                LiveEventBus.get<Unit>("EVENT_CLOSE_CLASS_TEST").post(Unit)
            }
            //答题卡
            if (it.answer == null) {
                // Closes the event slot only when it holds an old-style answer card.
                if (eventFragment != null && eventFragment is AnswerCardFragment) {
                    dismissEventFragment()
                }
            } else {
                showAnswerCardFrg(it.answer!!)
            }
            // 投票
            if (it.vote == null) {
                // Clearing voteId lets the next vote with the same id open, and tells the
                // "vote_close" handler that no vote is showing.
                viewModel.voteId = ""
                if (eventFragment != null && eventFragment is VoteFragment) {
                    dismissEventFragment()
                }
            } else {
                showVoteFragment(it.vote!!)
            }
            // No hand-up in the snapshot hides the button and clears the stored release id.
            if (it.handUp == null) {
                viewModel.isShowHandUp.postValue(false)
                LessonConstant.handUpId = ""
                initVoiceInteractionFrg()?.closeHandUp()
            }else{
                // Any active hand-up first closes the dialog-fragment slot.
                dismissDialogFragment()
                // For mode 1, the voice fragment is kept when it already shows the same release,
                // and only the hand-up count is refreshed. Otherwise a new hand-up voice fragment
                // replaces the slot.
                if (it.handUp!!.mode == 1) {
                    //全员举手
                    viewModel.isShowHandUp.postValue(false)
                    LessonConstant.handUpId = ""
                    logi { "全员举手 isUpLiving:${viewModel.isUpLiving.value} handUp:${it.handUp}" }
                    if (initVoiceInteractionFrg() != null){
                        if (initVoiceInteractionFrg()?.getHandUpId() == it.handUp!!.releaseId){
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
                    // For other modes, the event slot closes. If the stored release id is set and
                    // differs from this one, the hand state resets, so a new release starts
                    // unraised.
                    dismissEventFragment()
                    initVoiceInteractionFrg()?.closeHandUp()
                    if (LessonConstant.handUpId?.isNotEmpty() == true && it.handUp!!.releaseId != LessonConstant.handUpId) {
                        viewModel.isHandUp.value = false
                        viewModel.isShowHandUp.value = false
                    }
                    // The button returns only when it is hidden, handUpStatus is not -1 and
                    // speakStatus is not 1. isHandUp then follows handUpStatus == 1.
                    if (viewModel.isShowHandUp.value == false
                        && it.handUp?.handUpStatus != -1
                        && it.handUp?.speakStatus != 1
                    ) {
                        viewModel.isShowHandUp.value = true
                        viewModel.isHandUp.value = it.handUp?.handUpStatus == 1
                    }
                }
                // Stored after the checks above, so the comparison on the mode branch still sees
                // the previous release id.
                LessonConstant.handUpId = it.handUp!!.releaseId
            }

            //禁言
            if (it.shutUp == null) {
                viewModel.cancelShutUp(false)
            } else {
                // Only a new eventId is handled, so repeated snapshots do not repeat the message.
                // Types 1 and 2 give shutUpParams (true, false), type 3 gives (false, true), and a
                // timer is set only for type 3 with a positive duration.
                if (viewModel.shutUpEventId != it.shutUp!!.eventId) {
                    viewModel.setShutUpTime(-1)
                    viewModel.shutUpParams.value = Tuple2(1 <= it.shutUp!!.shutUpType && it.shutUp!!.shutUpType < 3, it.shutUp!!.shutUpType == 3)
                    if (it.shutUp!!.shutUpType == 3 && it.shutUp!!.shutUpSecond > 0) {
                        viewModel.setShutUpTime(it.shutUp!!.shutUpSecond)
                    }
                    val content =
                    when (it.shutUp!!.shutUpType) {
                        1, 2 -> getStringFromRes(R.string.data_live_shutup_all_hint)
                        else -> {
                            // Converts seconds to whole minutes, rounding up. For example, 125 s
                            // gives 2 with a remainder of 5, so 3 minutes are shown. 0 s gives an
                            // empty message.
                            var time = it.shutUp!!.shutUpSecond / 60
                            if (it.shutUp!!.shutUpSecond % 60 != 0) time++
                            if (time > 0) {
                                String.format(getStringFromRes(R.string.data_shut_up_time), "$time")
                            } else ""
                        }
                    }
                    addMessage(GroupChatMessageData(content, GroupChatType.MESSAGE_SYSTEM), true)
                    // Recording the id makes later snapshots with the same ban skip this branch.
                    viewModel.shutUpEventId = it.shutUp!!.eventId
                }
            }

            // 是否只看老师
            if (it.onlyTeacher == null) {
                // When the teacher drops only-teacher mode and switching was disabled, switching
                // is turned back on. The view goes back to all messages only if the student was
                // not already watching only the teacher before the teacher's mode began.
                if (viewModel.enableChangeToLookTeacher.value == false) {
                    viewModel.isNeedShowChangeOnlyLookTeacherHint = false
                    viewModel.enableChangeToLookTeacher.postValue(true)
                    if(!viewModel.lastIsOnlyLookTeacher){
                        viewModel.isOnlyLookTeacher.postValue(false)
                    }
                    val messageData = GroupChatMessageData(getStringFromRes(R.string.data_is_close_change_to_teacher_hint), GroupChatType.EVENT_MESSAGE)
                    addMessage(messageData, true,true)
                }
            } else {
                // When the teacher enables the mode and switching was still allowed, switching
                // follows !isOnly. The student's current choice is saved in lastIsOnlyLookTeacher
                // before the view is forced to only-teacher, so it can be restored later.
                if (viewModel.enableChangeToLookTeacher.value == true) {
                    viewModel.isNeedShowChangeOnlyLookTeacherHint = false
                    viewModel.enableChangeToLookTeacher.postValue(!it.onlyTeacher!!.isOnly)
                    val messageData = GroupChatMessageData(getStringFromRes(R.string.data_is_open_change_to_teacher_hint), GroupChatType.EVENT_MESSAGE)
                    addMessage(messageData, true,true)
                    viewModel.lastIsOnlyLookTeacher = viewModel.isOnlyLookTeacher.value ?: false
                    if(viewModel.isOnlyLookTeacher.value != true){
                        viewModel.isOnlyLookTeacher.postValue(true)
                    }
                }
            }
            // 课间操
            if (it.liveRest == null) {
                // No rest in the snapshot ends any countdown that is showing.
                managerBreak(false)
            } else {
                // timeLength is in seconds. For example, 300 sets breakTime 300000 ms ahead. The
                // countdown view opens only if hidden, so repeated snapshots just move the end
                // time.
                viewModel.breakTime = System.currentTimeMillis() + it.liveRest!!.timeLength * 1000
                viewModel.enableCountDownBreakTime = true
                if (mBinding.clBreakCountDown.visibility != View.VISIBLE) {
                    managerBreak(true)
                }
            }
            //风采墙事件
            if (it.photoOnWall != null) {
                // An active wall event starts or continues the wall. Without one, a wall still
                // showing is stopped.
                viewModel.startPhotoOnWall(it.photoOnWall!!)
            } else if (viewModel.isShowPhotoOnWall.value == true) {
                viewModel.stopPhotOnWall()
            }
            // Set through value, not postValue, so the END observer runs at once, after the rest
            // of the snapshot is applied.
            if (it.liveStatus == VideoState.END) {
                viewModel.videoState.value = VideoState.END
            }
        }.autoDispose(scopeProvider).subscribe()

        // 观察我是 小窗 还是  tx 显示之上
        viewModel.myLocalIsBig.observe(this) {
            logi { "viewModel.myLocalIsBig:${it}" }
            // Posted so clMyLocal's layout runs after the current pass, when flTeacher.width is
            // measured for the 36% size.
            mBinding.clSideBar.clMyLocal.post {
                mBinding.clSideBar.myLocal.changeStatus(it,viewModel.isUpLiving.value?:false)
                mBinding.clSideBar.clMyLocal.let<View, Unit> { clMyLocal ->
                    val layoutParams = clMyLocal.layoutParams as ConstraintLayout.LayoutParams
                    // Big: the view sits below the teacher area and spans the parent (width 0
                    // means it fills its constraints). Small: it overlays the teacher area's
                    // top-end corner at 36% of flTeacher's width; a 500 px teacher area gives 180
                    // px. -1 removes a constraint.
                    if (it){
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
                        layoutParams.width = (mBinding.clSideBar.flTeacher.width * 0.36).toInt()
                        layoutParams.marginEnd = getDimensFromRes(R.dimen.dp_4)
                    }
                    // Assigning the params back makes the view lay out again with the new
                    // constraints.
                    clMyLocal.layoutParams = layoutParams
                    if(it){
                        // Big drops the padding but keeps any frame background. Small sets the
                        // frame and a 2 dp padding on every side.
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
            // When another student joins the call, the current size is saved (true if unset). If
            // it was big, it is shrunk after the teacher view's next layout. When nobody else is
            // on the call, the saved size is restored.
            if (it){
                // 有其他人在连麦
                viewModel.myLocalIsBigBeforeTRTCStart = viewModel.myLocalIsBig.value ?: true
                if(viewModel.myLocalIsBigBeforeTRTCStart){ // 连麦之前是大窗，需要置换成小窗
                    mBinding.clSideBar.clTeacher.post {
                        viewModel.myLocalIsBig.value = false
                    }
                }

            }else{ // 没有其他人连麦
                // 连麦之前的状态进行恢复
                viewModel.myLocalIsBig.value = viewModel.myLocalIsBigBeforeTRTCStart
            }
        }

        // 0 ends the private chat. 1 unmutes the local microphone and 2 mutes it. Other values are
        // ignored.
        val isPlayingPrivateChatVoice = viewModel.privateChatStatus
        isPlayingPrivateChatVoice.observe(this) {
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
            // Starting the wall hides input and closes the call, input, event and dialog slots.
            // The photo fragment and the hint dialog are closed and cleared on every change,
            // including the start.
            if (it) {
                LiveEventBus.get<Unit>("EVENT_HIDE_INPUT").post(Unit)
                dismissRTC()
                dismissSpeakFrg()
                dismissEventFragment()
                dismissDialogFragment()
            }

            takePhotoFrg?.dismiss()
            takePhotoFrg = null

            hintDialog?.dismiss()
            hintDialog = null
        }
    }

    /**
     * 开始初始化课程信息
     */
    private fun startInitLessonInfo() {
        // The whole setup is wrapped in try. A null lessonInfo makes the cast throw, and then
        // nothing below runs, including initPlayer; the error is only printed.
        try {
            //获取课程信息
            val lessonInfo = viewModel.lessonInfo.value as LessonInfo
            //设置消息列表适配器
            setMessageAdapter()
            //初始化课程数据
            viewModel.initLessonInfo(lessonInfo)
            // restTime is in seconds. For example, 120 sets breakTime 120000 ms from now, and the
            // countdown opens without the start-of-break hint.
            if (lessonInfo.restTime > 0) {
                viewModel.breakTime = lessonInfo.restTime * 1000 + System.currentTimeMillis()
                viewModel.enableCountDownBreakTime = true
                managerBreak(true, false)
            }
            // Posted so the teacher area is laid out before the speaking users are placed in it.
            mBinding.clSideBar.clTeacher.post {
                viewModel.initSpeakUser(lessonInfo)
            }
            // When the lesson starts in only-teacher chat, switching is disabled and the hint goes
            // to the teacher list only. The view is forced to only-teacher.
            if (lessonInfo.onlyTeacherChat) {
                viewModel.enableChangeToLookTeacher.postValue(false)
                addMessage(
                    GroupChatMessageData(
                        getStringFromRes(R.string.data_is_open_change_to_teacher_hint),
                        GroupChatType.EVENT_MESSAGE
                    ),
                    isNeedAddToTeacherList = true,
                    isNeedAddToAllList = false
                )
                //只看老师
                if (viewModel.isOnlyLookTeacher.value != true) {
                    viewModel.isOnlyLookTeacher.postValue(true)
                }
            }
            // Runs last, because initPlayer reads lessonInfo.roomNum with the non-null assertion.
            initPlayer()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 初始化举手动画
     */
    private fun initHandUpSvga() {
        // A new parser decodes the asset on each call. The callback loads the decoded item and
        // starts it, while the report and the input hiding below run at once.
        val parser = SVGAParser(BaseApp.CONTEXT)
        parser.decodeFromAssets("svga_hand_up.svga", CustomSVGAParser(null, {
            mBinding.svgaHandUp.setVideoItem(it)
            mBinding.svgaHandUp.startAnimation()
        }))
        ScSdkUtil.updateLiveViewHandsupModule(true, true)
        LiveEventBus.get("EVENT_HIDE_INPUT").post(Unit)
    }

    /**
     * Subscribes to every push stream. Flowable subscriptions are tied to scopeProvider, and
     * LiveData ones are tied to this activity.
     */
    private fun observeWsViewModel() {
        wsViewModel.videoInfo.toFlowable().doOnNext {
            // Compares against the stage stored before this message. A change closes the call, the
            // break, and web events, and reports the old and new stage names. The report runs
            // before the stage is overwritten below.
            val oldStage = LessonConstant.teachingStage
            if (it.teachingStage != oldStage) {
                viewModel.dismissRTC()
                viewModel.stopLiveBreak.postValue(Unit)
                dismissWebEvent()
                //旧流播放状态，之前流播放的方式
                ScSdkUtil.updateLiveSwitchPlaySource(LessonConstant.getTeachStageName(),LessonConstant.getTeachStageName(it.teachingStage))
            }
            viewModel.startOrStopPlay(true)
            // Stages other than 1 and 2 end photo-on-wall.
            if (it.teachingStage != 1 && it.teachingStage != 2) {
                viewModel.stopPhotOnWall()
            }
            // After the stage is stored, the flower count, the teacher-present flag and the stream
            // list are updated. isUpLiving is posted only on change.
            LessonConstant.teachingStage = it.teachingStage
            viewModel.flowerNum.postValue(it.flowerNum)
            viewModel.isTeacherLeave.postValue(false)
            viewModel.initVideoInfos(it.pullInfo)
            if (viewModel.isUpLiving.value != (it.teacherMode == 1)) {
                viewModel.isUpLiving.postValue(it.teacherMode == 1)
            }
        }.`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe()


        // On each connect while the app is in the foreground, room status is re-read and
        // foreground state reported, so the screen is rebuilt from a snapshot. skipWatch runs on
        // every connect.
        wsViewModel.connectSuccess.observe(this, {
            if (wsViewModel.isOnResume) {
                viewModel.getRoomStatus()
                viewModel.switchToBackground(false)
            }
            viewModel.skipWatch()
        })


        wsViewModel.questionAboutData.toFlowable().doOnNext {
            // Dispatches on action. Unknown actions are ignored.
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
                    // Results open only when a vote is showing and students may see results.
                    // voteId is cleared either way.
                    if (viewModel.voteId.isNotEmpty() && it.data.isStudentLook) {
                        showVoteResultFragment(it.data.voteId)
                    }
                    viewModel.voteId = ""
                }
                else -> {
                }
            }

        }.`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe()

        // Push messages open the rain only for showType "2". Every other value opens a single
        // packet.
        wsViewModel.redPacketData.toFlowable().doOnNext {
            if (it.showType == "2") {
                showRedpacketsRainDialog(it)
            } else {
                showRedPacketDialog(it)
            }
        }.`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe()

        //pk
        wsViewModel.teamPKData.toFlowable().doOnNext {
            // Start and close only fetch data: the pkInfoData observer or the result callback
            // shows the screen. In the event-close callback, it still refers to the push message,
            // because the lambda names its own parameters.
            when (it.action) {
                "start_team_pk" -> {
                    viewModel.getPkInfo()
                }
                "close_team_pk" -> {
                    viewModel.getPkResult {
                        showPkResultFrg(it)
                    }
                }
                "team_pk_event_close" -> {
                    viewModel.getPKEventResult(
                        it.data.eventType,
                        it.data.eventObjectId
                    ) { msg, group ->
                        showPkEventResult(group, it.data.eventType)
                    }
                }
                else -> {

                }
            }
        }.`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe()

        //抢麦
        wsViewModel.robMicStart.toFlowable().doOnNext {
            // Status "1" stores the snatch release id and opens the voice fragment with the seat
            // count. Any other status closes the snatch view.
            if (it.status == "1") {
                LessonConstant.robMicId = it.releaseId

                showVoiceFrg(it.seatNum, type = VoiceInteractionViewModel.VOICE_TYPE_SNATCH)
            } else {
                //抢麦完后关闭抢麦界面
                initVoiceInteractionFrg()?.closeRobMic()
            }
        }.`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe()

        wsViewModel.handUpData.toFlowable().doOnNext {
            // An open hand-up (status 1) stores the release id, with null becoming "". Audio mode
            // opens the voice fragment. Video mode clears the event and dialog slots and shows the
            // button unraised. Other statuses close every hand-up UI and both permission prompts.
            if (it.action == "hand_up") {
                if (it.data.status == 1) {
                    LessonConstant.handUpId = it.data.releaseId ?: ""
                    when (it.data.mode) {
                        HandUpData.MODE_HAND_UP_AUDIO -> {
                            showVoiceFrg(
                                type = VoiceInteractionViewModel.VOICE_TYPE_HAND_UP,
                                data = it.data
                            )
                        }
                        HandUpData.MODE_HAND_UP_VIDEO -> {
                            dismissDialogAndEventFrg()
                            viewModel.isHandUp.postValue(false)
                            viewModel.isShowHandUp.postValue(true)
                        }
                    }
                } else {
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
                // Counts update only while the voice fragment is in use.
                if (viewModel.isVoiceSpeak) {
                    initVoiceInteractionFrg()?.refreshHandUpNum(
                        it.data.handUpNumber
                    )
                }
            }
        }.`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe()

        //上麦
        wsViewModel.wsRTCTeacher.toFlowable().doOnNext {
            // Stored first, so every responseInvite below answers this invite.
            viewModel.inviteId = it.inviteId
            // The branches are tried in order and the first match wins. Pairs not listed, such as
            // type "2" with mode "2", do nothing.
            when {
                it.type == "1" && it.mode == "2" -> {
                    // Asks for camera and audio, then accepts and joins the call.
                    checkJoinTRTCRoom()
                }
                it.type == "1" && it.mode == "1" -> {
                    //点击邀请上麦弹框
                    checkAudioPermission { permission ->
                    }
                }
                it.type == "2" && it.mode == "1" -> {
                    // Accepts at once, with an empty callback.
                    viewModel.responseInvite(true) {

                    }
                }
                (it.type == "4" || it.type == "3") && it.mode == "2" -> {
                    viewModel.isVoiceSpeak = false
                    // The call closes only when no users are on it and the type is not "3". false
                    // keeps the hand-up open.
                    if (viewModel.onRTCUsers.isEmpty() && it.type != "3") {
                        dismissRTC(false)
                    }

                    // An underline web exercise stays open. Any other event fragment closes.
                    if (!viewModel.isUnderLineExercise) {
                        dismissEventFragment()
                    }
                    dismissDialogFragment()
                    // The callback passed to the dialog is empty.
                    inviteDialog = VideoDialogUtil.showInviteByTeacherDialog(this, false) {

                    }
                    ScSdkUtil.updateLiveViewInviteInteractPop(it.type == "3",true)

                }
                it.type == "4" && it.mode == "1" -> {
                    dismissDialogFragment()
                    // The event slot is cleared only when it does not already hold the voice
                    // fragment, and an underline exercise is kept.
                    if (initVoiceInteractionFrg() == null) {
                        if (!viewModel.isUnderLineExercise) {
                            dismissEventFragment()
                        }
                    }
                    viewModel.isVoiceSpeak = true
                    // Choice 0 accepts the voice invite through inviteForVoice.
                    inviteDialog = VideoDialogUtil.showInviteByTeacherDialog(this) {
                        if (it == 0) inviteForVoice()
                    }
                    ScSdkUtil.updateLiveViewInviteInteractPop(false,false)

                }
            }
        }.`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe()

        wsViewModel.liveControlData.toFlowable().doOnNext {
            // Dispatches on action. Unknown actions are ignored.
            when (it.action) {
                //强制结束直播
                "live_end" -> {
                    // END is posted, so its observer runs after the player stops and every event
                    // here is closed.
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
                    // Hides hand-up, lifts any ban and ends a break.
                    viewModel.isShowHandUp.postValue(false)
                    viewModel.cancelShutUp(false)
                    viewModel.stopLiveBreak.postValue(Unit)
                }
                //主播推流结束
                "live_stream_publish_done" -> {
                    // Only for the stage being watched, before the class ends and outside a parent
                    // meeting, is the stream muted and the teacher marked as having left. Closing
                    // the note popup, play reporting and the call runs in every case.
                    if (LessonConstant.teachingStage == it.data.teachingStage && (viewModel.videoState.value != VideoState.END) && viewModel.isShowParentMeetingHint.value != true) {
                        playerUtil?.mPlayer?.muteMode = true
                        viewModel.isTeacherLeave.postValue(true)
                        viewModel.isLoading.postValue(false)
                        viewModel.dismissRTC()
                    }
                    dismissClassMark()
                    viewModel.startOrStopPlay(false)
                    if (initVoiceInteractionFrg() != null) {
                        dismissEventFragment()
                    }
                    if (rtcManager != null) {
                        dismissRTC()
                    }
                }
                //主播开播
                "live_start_notice" -> {
                    // Both notices clear any break, flash the start or end bell image for 5 s and
                    // play the bell sound.
                    mainTeacherStartOrEndLive(true)
                }
                //主播下播
                "live_end_notice" -> {
                    mainTeacherStartOrEndLive(false)
                }
                //结束当前互动事件
                "submit_live_event" -> {
                    // If a vote was showing, its slots close, and its results open only when
                    // isShowVoteResult was set by showVoteFragment. All web, answer, test,
                    // bullet-chat, break, voice and call events then close.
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
                    // duration is in seconds. For example, 60 ends the break one minute from now.
                    viewModel.breakTime =
                        System.currentTimeMillis() + it.data.duration * 1000
                    viewModel.enableCountDownBreakTime = true

                    managerBreak(true)
                }
                //取消休息
                "end_the_rest" -> {
                    // -1 marks no active break, and the countdown closes.
                    viewModel.breakTime = -1
                    managerBreak(false)
                }

                "parent_meeting_start" -> {
                    // The stream is muted during the parent meeting. The first video frame clears
                    // the flag again.
                    viewModel.isShowParentMeetingHint.value = true
                    playerUtil?.mPlayer?.muteMode = true
                }
                else -> {
                }
            }
        }.`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe()

        wsViewModel.chatAbout.toFlowable().doOnNext {
            // Dispatches on action. Unknown actions and unknown ban types are ignored.
            when (it.action) {
                "chat_delete" -> {
                    deleteMessage(it.data.uuid)
                }
                "forbid_chat" -> {
                    when (it.data.type) {
                        //禁言全部
                        ChatAboutData.TYPE_FORBID_CHAT_ALL -> {
                            // A full ban blocks both flags and records the eventId, so the next
                            // snapshot with the same ban adds no second message.
                            viewModel.shutUpParams.postValue(Tuple2(true, true))
                            addMessage(it.data.initGroupChatMessageData(), true)
                            viewModel.shutUpEventId = it.data.eventId
                        }
                        //禁言单人
                        ChatAboutData.TYPE_FORBID_CHAT_SINGLE -> {
                            // A forbidTime of -1 skips the timer. The first shutUpParams flag is
                            // kept and the second is set true, so shutUpParams must already hold a
                            // value.
                            if (it.data.forbidTime != -1) {
                                viewModel.setShutUpTime(it.data.forbidTime)
                            }
                            viewModel.shutUpParams.postValue(Tuple2(viewModel.shutUpParams.value!!.a,true))
                            addMessage(it.data.initGroupChatMessageData(), true)
                            viewModel.shutUpEventId = it.data.eventId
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
                    // With the notice panel open, the text goes through setNewNoticeContent.
                    // Otherwise it replaces noticeContent. It is always added to the chat.
                    if (viewModel.isOpenNotice.value == true) {
                        viewModel.setNewNoticeContent(it.data.content)
                    } else {
                        viewModel.noticeContent.postValue(it.data.content)
                    }
                    addMessage(GroupChatMessageData(it.data.content, GroupChatType.NOTICE_MESSAGE),true)
                }
                "live_only_look_teacher" -> {
                    // Posts its own hint, so it turns off the observer's hint first. Opening saves
                    // the student's choice and forces only-teacher. Closing goes back to all
                    // messages only if the student had not chosen only-teacher before.
                    viewModel.isNeedShowChangeOnlyLookTeacherHint = false
                    viewModel.enableChangeToLookTeacher.postValue(!it.data.onlyTeacherStatus)
                    addMessage(
                        GroupChatMessageData(
                            getStringFromRes(if (it.data.onlyTeacherStatus) R.string.data_is_open_change_to_teacher_hint else R.string.data_is_close_change_to_teacher_hint),
                            GroupChatType.EVENT_MESSAGE
                        ), true,
                        true
                    )
                    if (it.data.onlyTeacherStatus) {
                        viewModel.lastIsOnlyLookTeacher = viewModel.isOnlyLookTeacher.value == true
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
                    // Removes the message from the discussion fragment's highlights, if that
                    // fragment is showing.
                    removeGroupDiscussGoodWord(it.data.uuid)
                }
                else -> {

                }
            }
        }.`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe()

        wsViewModel.receiveData.toFlowable().doOnNext {
            when (it.action) {
                "chat" -> {
                    // Others' chat reaches the all list only from the same group, from the teacher
                    // (userRole 2) or with messageType "5". The latter two also go to the teacher
                    // list. Ordinary student messages also go to the bullet-chat fragment.
                    if (!it.data.isMe) {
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
                    // Statistics count every student message, including the student's own, in
                    // lower case. Teacher images are collected instead.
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

                    // A debate message with no discussion showing fetches the debate info. A plain
                    // student message while a discussion shows closes it and fetches the result
                    // for that debate's release id.
                    if (it.data.debaterType == 1 || it.data.debaterType == 2) {
                        if (initGroupDiscussFrg() == null) {
                            viewModel.getGroupDebateInfo()
                        }


                    } else if (it.data.debaterType != 1 && it.data.debaterType != 2 && it.data.userRole != 2) {
                        if (initGroupDiscussFrg() != null) {
                            // Read before the fragment is dismissed, because dismissEventFragment
                            // clears eventFragment.
                            val closeDebateReleaseId = initGroupDiscussFrg()!!.data!!.debaterInfo.debateReleaseId
                            dismissEventFragment()
                            viewModel.getGroupDebateIntegral(closeDebateReleaseId) {
                                showGroupDiscussResultFrg(it)
                            }
                        }
                    }
                }
                "gift" -> {

                    // Gifts go to the all list, and the flower count follows the message.
                    addMessage(
                        it.data.toMessageData(action = it.action)
                    )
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
            // Dispatches on action. Unknown actions are ignored.
            when (it.action) {
                //禁/解麦
                "invite_speak_user_voice_status" -> {
                    val studentIds = it.data.studentIds
                    if (!studentIds.isNullOrEmpty()) {
                        // In voice mode, the fragment updates its list. Otherwise only a status
                        // change for this student matters, where "2" mutes the local microphone.
                        if (viewModel.isVoiceSpeak) {
                            initVoiceInteractionFrg()?.changeUserMuteStatus(
                                it.data.status,
                                studentIds
                            )
                        } else {
                            if (studentIds.contains(LessonConstant.student!!.studentId)) {
                                rtcManager?.muteLocalAudio(it.data.status == "2")
                            }
                        }
                    }
                }
                "invite_speak_user_video_status" -> {
                    // status "1" turns the listed students' video on. studentIds must not be null.
                    rtcManager?.changeUserVideoStatus(it.data.studentIds!!, it.data.status == "1")
                }
                "invite_speak_close" -> {
                    val studentIds = it.data.studentIds
                    // Mode "1" removes the users from the voice fragment. Otherwise each one
                    // leaves the call list, and if this student is listed, the room is left and
                    // isMeOnRTC turns false. isHaveUserOnRtc then follows speakerNum.
                    if (it.data.mode == "1") {
                        if (!studentIds.isNullOrEmpty()) {
                            initVoiceInteractionFrg()?.removeUsers(studentIds)
                        }
                    } else {
                        if (!studentIds.isNullOrEmpty()) {
                            studentIds.forEach { studentId ->

                                viewModel.removeUser(studentId)

                                if (studentId == LessonConstant.student!!.studentId) {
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
                        rtcManager?.addSpeakUsers(viewModel.onRTCUsers)
                    }
                    // If this student is among those closed, the teacher's stream is unmuted.
                    if (!studentIds.isNullOrEmpty()) {
                        if (studentIds.contains(LessonConstant.student!!.studentId)) {
                            playerUtil?.mPlayer?.muteMode = false
                        }
                    }
                }
                "invite_speak_random" -> {
                    // Status "1" marks the call as having users and shows the call area. Otherwise
                    // isHaveUserOnRtc follows speakerNum.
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
                    // Messages about this student are ignored, because initRTC already adds the
                    // student to the call list.
                    if (it.data.studentId == LessonConstant.student!!.studentId) {
                        return@doOnNext
                    }
                    // Mode "1" adds the user to the voice fragment, opening it if needed.
                    // Otherwise the user joins the call list, the call area shows, and the manager
                    // gets the updated list.
                    if (it.data.mode == "1") {
                        if (it.data.studentId != LessonConstant.student!!.studentId) {

                            if (initVoiceInteractionFrg() == null) {
                                showVoiceFrg(
                                    users = listOf(it.data.initOnlineUser()),
                                    type = VoiceInteractionViewModel.VOICE_TYPE_DEFAULT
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
            // Every effect push plays as a GIF.
            showGifPlay(it.initEffectData())
        }.`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe()

        wsViewModel.importantData.toFlowable().doOnNext {
            // Dispatches on action. Unknown actions are ignored.
            when (it.action) {
                //学生加入直播间 / 学生离开直播间
                "student_num" -> {

                    viewModel.onlineStudentNum.postValue(
                        String.format(
                            getStringFromRes(R.string.data_live_online_student_num),
                            it.data.studentNum
                        )
                    )
                    // The join message shows only for another student's first entry.
                    if (it.data.isFirstEntry && it.data.studentId != LessonConstant.student?.studentId) {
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
                    // No reason is passed, so the dialog shows an empty message.
                    showOutSideDialog()
                }
                //弹幕开启
                "start_bullet_chat" -> {
                    showDanmuMessageFrg()
                }
                //统计数据
                "message_count" -> {
                    // The adapter is attached on the first statistics message only.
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
                    // The result is fetched even when no discussion fragment is showing.
                    viewModel.getGroupDebateIntegral(it.data.debateReleaseId) {
                        showGroupDiscussResultFrg(it)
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
                        // The squeeze-out event is handled in observerEvent, which resets the
                        // heartbeat and closes the page.
                        LiveEventBus.get<Unit>("EVENT_ACCOUNT_SQUEEZED_OUT").post(Unit)
                    }
                }
                else -> {
                }
            }


        }.`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe()

        wsViewModel.assetsData.toFlowable().doOnNext {
            // The reward sound plays only when the message asks for it. The points total is
            // updated every time.
            if (it.isPlayAudio) {
                showEffect("get_award")
            }
            viewModel.integralNum.postValue(it.integralNum)

        }.`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe()

        wsViewModel.webEventData.toFlowable().doOnNext {
            val classInfo = viewModel.lessonInfo.value

            when (it.action) {
                "webview_event_start" -> {
                    // For lessons with isShiftAudition "1", web events only toast. Otherwise
                    // isFull chooses the full-screen dialog or the underline fragment.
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
                    // With autoCloseWindow the web event closes at once. Otherwise the open web
                    // fragment gets the pop-window content, or "", through EVENT_END_WEB_EVENT.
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
            // Invites join the patrol. Removals stop it and any private chat. Other actions are
            // ignored.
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
            // Start and close apply only to this student's id. The mic setting applies to anyone
            // who receives it, and status 2 mutes.
            when (it.action) {
                "assistant_private_chat_start" -> {
                    if (it.data.studentId == LessonConstant.student?.studentId) {
                        startPrivateChatCheck(it.data.assistantName)
                    }
                }
                "assistant_private_chat_close" -> {
                    if (it.data.studentId == LessonConstant.student?.studentId) {
                        stopPrivateChat()
                    }
                }
                "assistant_private_set_mic" -> {
                    mBinding.clSideBar.myLocal.muteLocalAudio(it.data.status == 2)
                    toast { "" }
                }
            }
        })

        wsViewModel.photoOnWall.observe(this, {
            // Close stops the wall and toasts only if the wall was showing.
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
            // uploadType 1 ends an active wall. After 1 s the points dialog opens with uploadType
            // + 1, so 1 gives the photo-to-wall style and 2 gives the bullet-chat style.
            if (it.uploadType == 1 && viewModel.isShowPhotoOnWall.value == true) {
                viewModel.stopPhotOnWall()
                toast { "" }
            }
            startTimer(1000L) {
                showIntegralDialog(it.integralNum, it.uploadType + 1)
            }
            logi { "reward: $it" }
        })

        wsViewModel.changeQuality.observe(this, {
            // The teacher's quality is applied only if the current line has it.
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

    private fun changeQualityByTeacher(quality: String) {
        // Does nothing without a current line. Takes the first stream whose definition matches;
        // for flv [SD, HD, HD] and "HD" the index is 1. No match, or a match equal to the current
        // definition, only reports the current quality back.
        viewModel.videoInfo?.let {
            // 取第一条与老师指定清晰度相同的线路
            var index = -1
            it.flv.forEachIndexed { i, videoUrl ->
                if (index < 0 && videoUrl.definition == quality) {
                    index = i
                }
            }
            if (index < 0) {
                viewModel.reportStreamQuality(viewModel.definition)
                return
            }
            // Switches stream and shows the switching hint. The flag makes the next error or first
            // frame report how the switch went.
            if (quality != viewModel.definition) {
                viewModel.initPlayVideoInfo(it, index, isChangeQuality = true)
                viewModel.isChangeLiveStremWithQuality = true
                setHintText(getStringFromRes(R.string.data_changeing_difinition), false)
                toast { "已切换到$quality" }
            } else {
                viewModel.reportStreamQuality(viewModel.definition)
            }
        }
    }


    /**
     * With audio permission the callback runs at once with true. Without it, the refusal is
     * reported, and outside private chat the invite is rejected straight away. The permission
     * fragment's result is then passed to the callback.
     */
    private fun checkAudioPermission(isPrivateChat: Boolean = false, function: (Boolean) -> Unit) {
        if (isHaveAudioPermision()) {//音频权限
            function.invoke(true)
        } else {
            ScSdkUtil.updaterefuseInvite(true, true, false)
            if (!isPrivateChat) {
                viewModel.responseInvite(
                    false,
                    getStringFromRes(R.string.data_cancel_reason_by_no_voice_permission),
                    0
                )
            }
            dismissCheckAudioPermissionFrg()
            checkAudioPermissionFrg = CheckAudioPermissionFragment.instance {
                checkAudioPermissionFrg = null
                function.invoke(it)
            }
            checkAudioPermissionFrg?.show(supportFragmentManager)
        }
    }

    /**
     * With both permissions the action runs at once. Without them, unless it is for a hand-up, the
     * invite is rejected with reason code 3 before the fragment opens. The action runs only if the
     * fragment reports a grant, after the preview restarts.
     */
    private fun checkBothCameraAndAudioPermission(
        isHandUp: Boolean = false,
        haveListener: () -> Unit
    ) {
        if (isHaveAudioPermision() && isHaveCameraPermission()) {
            haveListener.invoke()
        } else {
            if (!isHandUp) {
                ScSdkUtil.updaterefuseInvite(false, true, false)
                viewModel.responseInvite(
                    false,
                    getStringFromRes(R.string.data_cancel_reason_by_no_permission), 3
                )
            }
            checkPermissionsFragment = CheckPermissionsFragment.instance {
                if (it) {
                    showMyLocalPreiview()
                    haveListener.invoke()
                }
            }
            checkPermissionsFragment?.isInvite = true
            checkPermissionsFragment?.show(supportFragmentManager)
        }
    }

    /**
     * Casting stops local playback. Ending it re-posts the current playVideo value, so the
     * playVideo observer starts playing again if isToThrowScreen is already cleared.
     */
    override fun onThrowingChange(isThrowing: Boolean) {
        if (isThrowing) {
            playerUtil?.mPlayer?.stop()
            viewModel.startOrStopPlay(false)
        } else viewModel.playVideo.postValue(viewModel.playVideo.value)
    }

    /**
     * Event-bus subscriptions tied to this activity, added after the base ones.
     */
    override fun observerEvent() {
        super.observerEvent()
        LiveEventBus.get("EVENT_DISMISS_PK_EVENT").observe(this) {
            dismissPkEventFragment()
        }
        // Restores full screen. The local preview returns if the voice fragment was showing, and
        // then the slot closes.
        LiveEventBus.get("EVENT_DISMISS_EVENT_FRG").observe(this) {
            fullScreen()
            initVoiceInteractionFrg()?.let {
                showMyLocalPreiview()
            }
            dismissEventFragment()
        }
        LiveEventBus.get("EVENT_REFUND_OR_RECYCLED").observe(this) {
            // isOutSide is set when the removal dialog first shows, so repeated events do not
            // stack dialogs.
            if (!wsViewModel.isOutSide)
                showOutSideDialog()
        }
        LiveEventBus.get("EVENT_OUT_SIDE_CLASSROOM").observe(this) {
            it?.let {
                if (!wsViewModel.isOutSide)
                    showOutSideDialog(it as String)
            }
        }
        // Resets the answer-card timer and flag whenever an answer sheet closes.
        LiveEventBus.get("EVENT_CLOSE_ANSWER_SHEET").observe(this) {
            viewModel.answerCardTime = 0
            viewModel.isAnswerCard.postValue(false)
        }
        // Leave code 3 is reported, and the heartbeat and events end before the page closes.
        LiveEventBus.get("EVENT_ACCOUNT_SQUEEZED_OUT").observe(this) {
            viewModel.resetHeartWebsocket()
            dismissDialogAndEventFrg()
            ScSdkUtil.updateOutLiveRoom(3, viewModel.definitionName.value)
            finish()
            toast { "您的账号已在其他设备登录" }
        }
        LiveEventBus.get("EVENT_IS_IN_TRTC_ROOM").observe(this) {
            logi { "isInRTCRoom:$it,isNeedJoinMonitorPatrol:$isNeedJoinMonitorPatrol" }
            // When the room is left, any deferred patrol join runs first. After it, a pending
            // patrol or an active private chat calls stopMonitorPatrol.
            isInRTCRoom = it as Boolean
            if (!isInRTCRoom) {
                exitTRTCRoomSuccessListener?.invoke()
                if (isNeedJoinMonitorPatrol || viewModel.isInPrivateChat.value == true) {
                    stopMonitorPatrol()
                }
            }
        }
        LiveEventBus.get("EVENT_MUTE_PLAYER")
            .observe(this) {
                // Non-Boolean payloads are ignored.
                if (it is Boolean)
                    playerUtil?.mPlayer?.muteMode = it
            }
    }

    /**
     * Lesson setup always runs first. The sign-in flow follows at once when both permissions are
     * held. Otherwise it follows after the permission fragment, whatever its result, because the
     * callback ignores it.
     */
    fun checkPermission() {
        startInitLessonInfo()
        logi { "checkPermission" }
        if (isHaveAudioPermision() && isHaveCameraPermission()) {
            showSignDialog()
        } else {
            CheckPermissionsFragment.instance {
                showSignDialog()
            }.show(supportFragmentManager)
        }
    }

    /**
     * Reports device info and starts the preview. Then it shows sign-in, with KEY_IS_SIGN_TIME_OUT
     * true when signStatus is "-1", and continues to the user guide once sign-in finishes or is
     * not needed.
     */
    private fun showSignDialog() {
        viewModel.reportPatrolDeviceInfo()
        showMyLocalPreiview()
        logi { "showSignDialog:${viewModel.isNeedShowSign}" }
        if (viewModel.isNeedShowSign) {
            SignFragment.getInstance {
                checkUserGuide()
            }.apply {
                arguments = Bundle().apply {
                    putBoolean("KEY_IS_SIGN_TIME_OUT",
                        this@BigClassLiveActivity.viewModel.lessonInfo.value?.signStatus == "-1")
                }
            }.show(supportFragmentManager)
        } else {
            checkUserGuide()
        }
    }

    /**
     * During a PK the info is fetched again, so the start screen opens. Otherwise room status is
     * re-read with false after 2 s.
     */
    fun checkNeedShowPkStartFragmentFirst() {
        logi { "checkNeedShowPkStartFragmentFirst:${viewModel.isContrasting}" }
        if (viewModel.isContrasting) {
            viewModel.getPkInfo()
        } else {
            startTimer(2000) {
                viewModel.getRoomStatus(false)
            }
        }
    }

    /**
     * Marks the student as removed and stops the heartbeat and any patrol. It reports leave code
     * 2, and the dialog's action closes the page.
     */
    private fun showOutSideDialog(message: String = "") {
        wsViewModel.isOutSide = true
        viewModel.resetHeartWebsocket()
        stopMonitorPatrol()
        ScSdkUtil.updateOutLiveRoom(2, viewModel.definitionName.value)
        VideoDialogUtil.showOutSideDialog(
            this,
            message,
            { finish() }
        )
    }

    /**
     * Does nothing until a stream list exists. The dialog gets the current definition, the
     * definitions, the line count and the last line, and changeQuality applies the choice.
     */
    private fun showChangeQualityDialog() {
        if (viewModel.videoInfos.isNullOrEmpty()) {
            return
        }
        val lineIndex = viewModel.lastVideoLine
        val definitions = viewModel.definitions
        LiveChangeQualityFragment.getInstance(
            viewModel.definition,
            definitions,
            viewModel.videoInfos.size,
            lineIndex, ::changeQuality
        )
            .show(supportFragmentManager)
    }

    /** 拉到的追作业：和直播间状态里的一样，按打开方式半屏或全屏显示 */
    private fun showExerciseFragment(exercise: WebEventData) {
        // Any status other than "FullVideo" opens full screen.
        if (exercise.status == "FullVideo") showNotFullWebEventDialog(exercise.url, exercise.eventType, exercise.eventId)
        else showFullWebEventDialog(exercise.url, exercise.eventType, exercise.eventId)
    }

    /** 用户选了线路和清晰度：换到这条线路上这个清晰度的流（线路上没有时用第一个） */
    private fun changeQuality(line: Int, definition: String) {
        // Returns when the line index is out of range. For definitions [SD, HD] and "UHD",
        // indexOfFirst gives -1, which becomes 0, so SD plays.
        val info = viewModel.videoInfos.getOrNull(line) ?: return
        viewModel.videoInfo = info
        changeLiveStream(info.flv.indexOfFirst { it.definition == definition }.coerceAtLeast(0))
    }

    private fun showVoteFragment(data: ReplayEventData) {
        // A vote that is already open is not rebuilt. isShowVoteResult saves whether students may
        // see results, which "submit_live_event" uses later.
        if (viewModel.voteId == data.voteId)
            return
        dismissEventFragment()
        viewModel.voteId = data.voteId
        viewModel.isShowVoteResult = data.isStudentLook
        eventFragment = (
            VoteFragment().apply {
                arguments = Bundle().apply {
                    putString("KEY_ID", data.voteId)
                    putParcelableArrayList("KEY_DATA", data.content)
                }
            }
        )
        showEventFragment()
    }

    private fun showVoteResultFragment(voteId: String) {
        // Cleared before the fetch, so "submit_live_event" cannot open the results a second time.
        // The fragment replaces the slot only when the statistics arrive.
        viewModel.isShowVoteResult = false
        viewModel.getVoteStatistic(voteId) {
            dismissEventFragment()
            eventFragment = (
                VoteResultFragment().apply {
                    options = arrayListOf<VoteResultData>().apply {
                        addAll(it.voteResult)
                    }
                }
            )
            eventFragment?.arguments = Bundle().apply {
                putString("KEY_STRING", it.styleUuid)
            }
            showEventFragment()
        }
    }

    // 收到红包消息
    private fun showRedPacketDialog(data: RedPacketData) {
        // The same packet id is skipped. Otherwise the old packet closes, and the field is set
        // after show, while the dismiss callback sets it back to null.
        val redPacketId: String = data.redPacketId
        val receiveDataId: String? = redPacketFragment?.receiveData?.redPacketId
        if (redPacketId == receiveDataId) return
        redPacketFragment?.dismiss()
        redPacketFragment = null
        SmallClassRedPacketFragment.getInstance {
            redPacketFragment = null
        }.apply {
            receiveData = data
            show(supportFragmentManager)
            redPacketFragment = this
        }
    }

    private fun dismissEventFragment() {
        // Unmutes the stream unless in private chat. commitAllowingStateLoss lets removal happen
        // after the state is saved without throwing. Full screen and both mode flags reset even
        // when the slot is empty.
        if (eventFragment != null) {
            if (viewModel.isInPrivateChat.value != true) {
                playerUtil?.mPlayer?.muteMode = false
            }
            supportFragmentManager.beginTransaction().remove(eventFragment!!).commitAllowingStateLoss()
            eventFragment = null
        }
        fullScreen()
        viewModel.isUnderLineExercise = false
        viewModel.isVoiceSpeak = false
    }

    private fun dismissPkEventFragment() {
        // Also hides flPKEvent, so an empty container does not take space.
        if (pkEventFragment != null) {
            supportFragmentManager.beginTransaction().remove(pkEventFragment!!).commitAllowingStateLoss()
            pkEventFragment = null
            mBinding.flPKEvent.visibility = View.GONE
        }
    }

    private fun dismissSpeakFrg() {
        // Hides the keyboard, closes the quick-reply popup and then the input fragment.
        hideInput()
        popu?.dismiss()
        popu = null
        speakFrg?.dismiss()
        speakFrg = null
    }

    private fun dismissDialogFragment() {
        // Image preview dialogs close through EVENT_DISMISS_LOOK_DIALOG, and then the dialog slot
        // closes.
        dismissImgDialog()
        dialogFragment?.dismiss()
        dialogFragment = null
    }

    /**
     * By default the hand-up closes too. The room is left and the manager dropped before the view
     * model resets its call state, and then the permission and cancel prompts close.
     */
    private fun dismissRTC(isNeedCloseHandUp: Boolean = true) {
        // 关闭连麦
        inviteDialog?.dismiss()
        inviteDialog = null

        rtcManager?.exitRoom()
        rtcManager = null
        viewModel.dismissRTC(isNeedCloseHandUp)

        checkPermissionsFragment?.dismiss()
        checkPermissionsFragment = null
        cancelHandUpDialog?.dismiss()
        cancelHandUpDialog = null
    }

    /**
     * Closes the PK, event and dialog slots, photo-on-wall, input, the call, the private-chat
     * invite and the popup.
     */
    private fun dismissAllEvent() {
        dismissPkEventFragment()
        dismissForShowDialog()
        dismissInvitePrivateChatFrg()
        popu?.dismiss()
    }

    /**
     * Also stops photo-on-wall, because the wall uses the same screen area.
     */
    private fun dismissDialogAndEventFrg() {
        dismissEventFragment()
        dismissDialogFragment()
        viewModel.stopPhotOnWall()
    }

    /**
     * Used before opening a full dialog event: clears event and dialog slots, the wall, input and
     * the call.
     */
    private fun dismissForShowDialog(){
        dismissDialogAndEventFrg()
        dismissSpeakFrg()
        // 关闭连麦窗口
        dismissRTC()
    }

    private fun dismissImgDialog(){
        LiveEventBus.get("EVENT_DISMISS_LOOK_DIALOG").post(Unit)
    }

    /**
     * Callers set eventFragment first. With it null, only the layout changes. The call closes
     * unless isNeedDismissRTC is false, the dialog slot always closes, and isFull picks a
     * full-height or content-height container.
     */
    private fun showEventFragment(isFull: Boolean = true, isNeedDismissRTC: Boolean = true) {
        if (isNeedDismissRTC) {
            dismissRTC()
        }
        dismissDialogFragment()
        val layoutParams = (mBinding.flEvent.layoutParams as ConstraintLayout.LayoutParams).apply {
            width = ConstraintLayout.LayoutParams.MATCH_PARENT
            height = if (!isFull) ConstraintLayout.LayoutParams.WRAP_CONTENT else ConstraintLayout.LayoutParams.MATCH_PARENT
        }
        mBinding.flEvent.layoutParams = layoutParams
        eventFragment?.run {
            supportFragmentManager.beginTransaction().replace(R.id.flEvent, this).commitAllowingStateLoss()
        }
    }

    /**
     * Replaces whatever PK fragment is in flPKEvent and shows the container. Image preview dialogs
     * close first.
     */
    private fun showPKEventFragment() {
        dismissImgDialog()
        pkEventFragment?.let {
            supportFragmentManager.beginTransaction().replace(R.id.flPKEvent, it).commitAllowingStateLoss()
            mBinding.flPKEvent.visibility = View.VISIBLE
        }
    }

    /**
     * Without a play URL it only toasts. Setting isToThrowScreen makes the playVideo filter drop
     * values until onStart or onResume clears it.
     */
    private fun toThrowingScreen() {
        viewModel.playVideo.value?.playUrl?.let {
            showThrowingScreenDialog(it)
            wsViewModel.isToThrowScreen = true
        } ?: kotlin.run { toast { "暂无投屏地址" } }
    }

    private fun showTeamPKStartFrg(teamData: PkInfoData) {
        // The callback is chosen when the fragment is built. The pkInfoData handler sets
        // isContrasting only after this call, so a first PK with the flag false gets a room-status
        // refresh.
        val func:() -> Unit = if (viewModel.isContrasting) {{}}else {{viewModel.getRoomStatus()}}
        pkEventFragment = ContrastStartFragment.getInstance(func).apply {
            data = teamData
        }
        showPKEventFragment()
    }

    private fun showGroupDiscuss(info: ReplayEventData) {
        // For the same debate release only the highlights refresh, and only if there are some. A
        // new release replaces the slot.
        if (initGroupDiscussFrg()?.data?.debaterInfo?.debateReleaseId == info.debaterInfo.debateReleaseId) {
            // 同一场讨论只刷新精彩消息
            val wonderfulMessages = info.wonderfulMessages
            if (!wonderfulMessages.isNullOrEmpty()) {
                initGroupDiscussFrg()?.refreshMessages(wonderfulMessages)
            }
            return
        }
        dismissEventFragment()
        eventFragment = (GroupDiscussFragment().apply {
            data = info
            isLive = true
        })
        showEventFragment()
    }

    fun showGroupDiscussResultFrg(integral: Int) {
        // The dialog slot is replaced and the reward sound plays first.
        dialogFragment?.dismiss()
        dialogFragment = null
        showEffect( "get_award")
        dialogFragment = (GroupDiscussResultFragment().apply {
            setIntegral(integral)
            show(supportFragmentManager)
        })
    }

    fun showPkResultFrg(pkResult: PkResult) {
        // Without a team id nothing opens. The call is kept by passing isNeedDismissRTC false, but
        // the invite closes and hand-up hides.
        if (LessonConstant.myTeamId.isNullOrEmpty()) {
            return
        }
        dismissEventFragment()
        val resultFragment = ConstrastResultFragment()
        resultFragment.setData(pkResult)
        eventFragment = resultFragment
        viewModel.isShowHandUp.postValue(false)
        inviteDialog?.dismiss()
        showEventFragment(isNeedDismissRTC = false)
    }

    private fun showAnswerCardFrg(data: ReplayEventData) {
        // Skips the answer sheet already shown. The card sets the answer flag and timer, and opens
        // with content height.
        if (data.answerSheetId == (eventFragment as? AnswerCardFragment)?.answerData?.answerSheetId) { return }
        dismissEventFragment()
        dismissSpeakFrg()
        viewModel.isAnswerCard.value = true
        viewModel.answerCardTime = data.answerTime
        eventFragment = (AnswerCardFragment().apply {
            answerData = data
            isLive = true
        })
        showEventFragment(false)
    }

    fun showPkEventResult(pkInfoData: List<TeamData>, eventType: String) {
        // Without a team id the PK info is fetched again instead of showing results.
        if (LessonConstant.myTeamId.isNullOrEmpty()) {
            // 团队信息为空，重新拉取pk信息
            viewModel.getPkInfo()
            return
        }
        dismissPkEventFragment()
        pkEventFragment = ConstrastingFragment().apply { setData(pkInfoData) }
        showPKEventFragment()
        ScSdkUtil.updateLiveViewTeamMatchResultPage(eventType)
    }

    /**
     * Only one value goes in KEY_DATA, checked in order: speaker, then a non-zero seat count, then
     * a non-empty user list. For example, seatNum 3 with users gives the int 3. run returns the
     * filled bundle.
     */
    private fun showVoiceFrg(seatNum: Int = 0, speaker: WSRTCTeacher? = null, users: List<JoinVoiceUser>? = null, type: Int, data: HandUpData? = null) {
        dismissEventFragment()
        viewModel.isVoiceSpeak = true
        eventFragment = VoiceInteractionFragment().apply { handUpData = data }
        eventFragment?.apply {
            arguments = Bundle().run {
                putInt("KEY_VOICE_TYPE", type)
                when {
                    speaker != null -> {
                        putParcelable("KEY_DATA", speaker)
                    }
                    seatNum != 0 -> {
                        putInt("KEY_DATA", seatNum)
                    }
                    !users.isNullOrEmpty() -> {
                        putParcelableArrayList("KEY_DATA", users.run { ArrayList<JoinVoiceUser>().apply { addAll(this@run) } })
                    }
                }
                this
            }
        }
        showEventFragment()
    }

    /**
     * Asks for camera and audio first. Once the invite is accepted, the join flag is set and
     * initRTC enters the room.
     */
    fun checkJoinTRTCRoom() {
        viewModel.isVoiceSpeak = false
        val action:() -> Unit = {
            viewModel.responseInvite(true) {
                isNeedJoinRTC = true
                initRTC()
            }
        }
        checkBothCameraAndAudioPermission { action.invoke() }
    }

    fun initRTC() {
        // Skipped when the teacher is up-living, when no accepted invite set the flag, or when
        // there is no invite.
        if (viewModel.isUpLiving.value == true) return
        if (!isNeedJoinRTC) return
        val wsRTCTeacher = wsViewModel.wsRTCTeacher.value ?: return
        // The local preview is stopped before the call manager is set up.
        stopMyLocalPreview()
        if (rtcManager == null) {
            rtcManager = RTCVideoManager(this).apply { init() }
        }
        rtcManager?.setFlTeacher(mBinding.clSideBar.flTeacher)
        rtcManager?.setRlStudent(mBinding.clSideBar.rlStudent)
        // Uses rlStudent's current size, which is 0 x 0 if it has not been laid out.
        rtcManager?.setRlStudentSize(mBinding.clSideBar.rlStudent.width toT mBinding.clSideBar.rlStudent.height)
        // The stream is muted while connected. A disconnect leaves the room, drops the manager and
        // marks the student off the mic. A connect adds an empty JoinVoiceUser and hides hand-up.
        // Both update isHaveUserOnRtc.
        rtcManager?.setListener { boolean ->
            logi { "RTC连麦状态：$boolean" }
            playerUtil?.mPlayer?.muteMode = boolean
            if (!boolean) {
                isNeedJoinRTC = false
                rtcManager?.exitRoom()
                rtcManager = null
                if (viewModel.isMeOnRTC.value == true) {
                    viewModel.isMeOnRTC.postValue(false)
                }
            } else {
                viewModel.addUser(JoinVoiceUser())
                viewModel.isShowHandUp.postValue(false)
                toast { "连麦成功" }
            }
            viewModel.judgeIsHaveUserOnRTC(boolean)
        }
        rtcManager?.enterRoom(wsRTCTeacher.webRtc)
        // Posted right after enterRoom, before the listener reports whether the connection worked.
        viewModel.isMeOnRTC.postValue(true)
        rtcManager?.addSpeakUsers(viewModel.onRTCUsers)
    }

    private fun showQuickReplyPopu() {
        // The dismiss callback clears popu. Each chosen reply is sent as chat.
        popu = PopuWindowUtil.showQuickReplayPopuWindow(
            this,
            mBinding.clSideBar.ivHotWord,
            { content -> viewModel.sendChat(content) }
        ) {
            popu = null
        }
    }

    private fun showSpeakDialog() {
        // The input opens with the text saved in LessonConstant.speakInput, or empty.
        speakFrg = BigClassInputFragment.instance { content ->
            viewModel.sendChat(content)
        }.apply {
            isMarkEdit = false
            content = LessonConstant.speakInput ?: ""
        }
        speakFrg?.show(supportFragmentManager)
    }

    /**
     * Clears any break and hides its views. It shows the start or end bell image for 5 s and plays
     * the bell sound.
     */
    private fun mainTeacherStartOrEndLive(isStart: Boolean) {
        viewModel.breakTime = -1
        mBinding.clBreakCountDown.visibility = View.GONE
        mBinding.clLiveBreak.visibility = View.GONE
        mBinding.ivBell.setImageResource(
            if (isStart) {
                R.drawable.icon_live_start_class_hint
            } else {
                R.drawable.icon_live_end_class_hint
            }
        )
        mBinding.ivBell.setVisibleWithAnimation(true toT Gravity.START)
        startTimer(5000) {
            if (mBinding.ivBell.visibility == View.VISIBLE) {
                mBinding.ivBell.setVisibleWithAnimation(false toT Gravity.START)
            }
        }
        binder?.playClassBell()
    }

    /**
     * 课间休息倒计时和提示的显示管理
     */
    private fun managerBreak(isStart: Boolean, isNeedShowHint: Boolean = true) {
        // Stopping with no countdown showing returns before the bell sound or any hint. Starting
        // or stopping otherwise plays the bell and slides the countdown in or out.
        mBinding.ivBell.visibility = View.GONE
        if (!isStart && mBinding.clBreakCountDown.visibility != View.VISIBLE) {
            return
        }
        binder?.playClassBell()
        mBinding.clBreakCountDown.setVisibleWithAnimation(isStart toT Gravity.START)
        if (isStart) {
            // For example, breakTime 90000 ms ahead is formatted from 90000 ms here. Later ticks
            // are outside this method.
            viewModel.breakReduceTime.postValue(TimeUtil.formatMS(viewModel.breakTime - System.currentTimeMillis()))
        }

        // The start or end hint slides in and hides 5 s later if still visible.
        if (isNeedShowHint) {
            mBinding.clLiveBreak.setVisibleWithAnimation(true toT Gravity.START)
            mBinding.tvBreakHint.text = getStringFromRes(
                if (isStart) {
                    R.string.data_live_start_break_hint
                } else {
                    R.string.data_live_stop_break_hint
                }
            )
            startTimer(5000) {
                if (mBinding.clLiveBreak.visibility == View.VISIBLE) {
                    mBinding.clLiveBreak.setVisibleWithAnimation(false toT Gravity.START)
                }
            }
        }
    }

    private fun setMessageAdapter() {
        // Attaches the two adapters, which must already exist.
        mBinding.clSideBar.messgageTeacher.setAdapter(teacherMsgAdapter)
        mBinding.clSideBar.messgageAll.setAdapter(allMsgAdapter)
    }

    /**
     * 添加自己发的消息
     */
    private fun addMyMessage(
        msg: String, audioUrl: String = "",
        audioTime: Int = 0, titleLevel: String? = "", levelTitle: String? = ""
    ) {
        // Builds one ReceiveData for the bullet-chat fragment and one chat message for both lists.
        // The student id falls back to "0", and the debate type is set only during a discussion.
        logi { "addMyMessage:$msg,$audioTime" }
        val data = ReceiveData.initEmpty().apply {
            this.audioDuration = audioTime
            this.audioUrl = audioUrl
            userId = LessonConstant.student?.studentId ?: "0"
            message = msg
            studentAvatar = LessonConstant.student?.studentAvatar ?: ""
            studentName = getStringFromRes(R.string.data_me)
            currentLevel = titleLevel ?: ""
            currentLevelTitle = levelTitle ?: ""
        }
        GroupChatMessageData(msg, GroupChatType.CHAT_MESSAGE).apply {
            upLiving = viewModel.isUpLiving.value ?: false
            if (viewModel.isHaveGroupDiscussing()) {
                debateType = viewModel.groupDiscussInfo.value?.debaterType ?: 0
            }
            currentLevel = titleLevel ?: ""
            userInfo = SendUser(
                LessonConstant.student?.studentId ?: "0",
                getStringFromRes(R.string.data_me),
                data
            )
        }.let {
            addMessage(it, true)
        }
        getDanmuMessageFrg()?.addMessage(data)
    }

    /**
     * 消息添加到每个消息列队中
     */
    private fun addMessage(data: GroupChatMessageData, isNeedAddToTeacherList: Boolean = false, isNeedAddToAllList: Boolean = true) {
        // By default a message goes to the all list only. New messages are added at the start, and
        // each one is logged.
        if (isNeedAddToAllList) {
            allMsgAdapter?.addToStart(data, true)
        }
        if (isNeedAddToTeacherList) {
            teacherMsgAdapter?.addToStart(data, true)
        }
        LogUploadManager.getInstance().writeEvent("ADD_MESSAGE_TO_LIST    ${data.text}     ")
    }

    /**
     * 从消息列表中删除消息
     */
    private fun deleteMessage(messageId: String) {
        // Deletes from both lists only when the all list has messages. The highlight in any
        // discussion is removed either way.
        if (!allMsgAdapter?.messageList.isNullOrEmpty()) {
            allMsgAdapter?.deleteById(messageId)
            teacherMsgAdapter?.deleteById(messageId)
        }
        removeGroupDiscussGoodWord(messageId)
    }

    private fun removeGroupDiscussGoodWord(messageId: String) {
        // Does nothing unless the discussion fragment is showing.
        initGroupDiscussFrg()?.removeMessage(messageId)
    }

    private fun addGroupDiscussGoodWord(data: ReceiveData) {
        logi {
            "addGroupDiscussGoodWord:${initGroupDiscussFrg() != null}"
        }
        // Converts the message and adds it to the discussion fragment, if shown.
        initGroupDiscussFrg()?.addMessage(data.toGoodsWords())
    }

    /**
     * Returns the fragment only when it is attached. Fragment commits run later, so right after
     * showEventFragment this can still be null.
     */
    private fun initGroupDiscussFrg(): GroupDiscussFragment? =
        if (eventFragment != null && eventFragment is GroupDiscussFragment && eventFragment!!.isAdded) {
            eventFragment as GroupDiscussFragment
        } else {
            null
        }

    /**
     * Same attached-only rule as initGroupDiscussFrg, for the voice fragment.
     */
    internal fun initVoiceInteractionFrg(): VoiceInteractionFragment? =
        if (eventFragment != null && eventFragment is VoiceInteractionFragment && eventFragment!!.isAdded) {
            eventFragment as VoiceInteractionFragment
        } else {
            null
        }

    /**配置视频播放器**/
    private fun initPlayer() {
        // Assumes playerUtil holds a player and lessonInfo is set. Gesture clicks toggle the
        // controls, brightness gestures change the window brightness, and player events are
        // handled on the UI thread.
        val player = playerUtil?.player!!
        // 手势监听
        mBinding.mGestureView.apply {
            addVideoView(player)
        }
        player.courseId = viewModel.lessonInfo.value!!.roomNum
        mBinding.mGestureView.registerEvent {
            runOnUiThread {
                when (it) {
                    is GestureEvent.GestureClickEvent -> {
                        viewModel.onControlViewClick()
                    }
                    is GestureEvent.GestureBrightnessEvent -> {
                        setWindowBrightness(it.brightness)
                    }
                    else -> {}
                }
            }
        }
        player.videoPlayerEvent
            .observeOn(uiThread)
            .doOnNext {
                when (it) {
                    is VideoPlayerEvent.VideoErrorEvent -> {
                        // An error during a quality switch shows the failure hint and stops there,
                        // without retrying.
                        if (viewModel.isChangeLiveStremWithQuality) run {
                            viewModel.isChangeLiveStremWithQuality = false
                            setHintText(R.string.data_change_difinition_field_hint.getStringFromRes())
                            return@doOnNext
                        }
                        val collection = viewModel.videoInfo?.flv
                        // Other errors retry only when streams exist and the teacher is present.
                        // onPlayerError's callback refreshes the stream and room status.
                        if (!collection.isNullOrEmpty() && viewModel.isTeacherLeave.value != true) {
                            viewModel.startOrStopPlay(false)
                            onPlayerError {
                                refresh()
                            }
                        }
                    }
                    is VideoPlayerEvent.VideoRefreshStatusEvent -> {
                        // The result hint hides after 3 s.
                        setHintText(if (it.isSuccess) {
                            R.string.data_live_refreshing_success.getStringFromRes()
                        } else {
                            R.string.data_live_refreshing_faild_hint.getStringFromRes()
                        })
                    }
                    is VideoPlayerEvent.VideoFirstFrameEvent -> {
                        // The first frame keeps the stream muted in private chat, starts the
                        // heartbeat at 0, marks PLAYING and clears the loading, teacher-away and
                        // parent-meeting flags. A pending quality switch shows the new quality
                        // name.
                        if (viewModel.isInPrivateChat.value == true) {
                            player.muteMode = true
                        }
                        // 初始化心跳
                        viewModel.heartParams.postValue(0)
                        viewModel.videoState.postValue(VideoState.PLAYING)
                        viewModel.isShowParentMeetingHint.value = false
                        viewModel.isLoading.postValue(false)
                        viewModel.isTeacherLeave.postValue(false)
                        if (viewModel.isChangeLiveStremWithQuality) {
                            viewModel.isChangeLiveStremWithQuality = false
                            setHintText(initHintText(viewModel.qualityName.value ?: ""))
                        }
                        viewModel.startOrStopPlay(true)
                        if (viewModel.isFirstShowFirstFrame) {
                            viewModel.isFirstShowFirstFrame = false
                        }
                    }
                    is VideoPlayerEvent.VideoSnapShotEvent -> {
                        // Every snapshot goes to the view model. The preview shows only for type 0
                        // with a bitmap.
                        viewModel.onSnapShot(it.bitmap)
                        if (viewModel.snapShotType == 0 && it.bitmap != null) {
                            mBinding.ivSnapShotShow.onSnapShot(it.bitmap)
                        }
                    }
                    is VideoPlayerEvent.VideoLoadingStatusEvent -> {
                        // 如果老师未离开，进行加载UI显示
                        if (viewModel.videoState.value != VideoState.END
                            && viewModel.isTeacherLeave.value != true
                            && viewModel.isShowParentMeetingHint.value != true) {
                            // Loading shows only before the class ends, with the teacher present
                            // and outside a parent meeting.
                            viewModel.isLoading.postValue(it.isLoading)
                        }
                    }
                    is VideoPlayerEvent.VideoLoadingTimeOut -> {
                        // 加载时间超时
                        val nowTime = System.currentTimeMillis()
                        // Integer division counts whole elapsed seconds, so 179 999 ms counts as
                        // 179 and does not pass.
                        if ((nowTime - lastShowNetworkSlowHintTime) / 1000 >= 180) {
                            // Shows the slow-network hint at most once per three minutes of
                            // timeouts. The 5 s timer in initNetworkHint resets this window if the
                            // hint is still up when it hides.
                            initNetworkHint()
                        }
                    }
                    else -> {}
                }
            }.autoDispose(scopeProvider).subscribe()
    }

    /**播放流媒体**/
    private fun startPlay(url: String) {
        logi { "开始播放:$url" }
        // Loads the URL into the existing player.
        playerUtil?.mPlayer?.setLocalSource(url)
    }

    /**刷新**/
    internal fun refresh() {
        // Shows loading, retries the player and re-reads room status.
        viewModel.isLoading.postValue(true)
        playerUtil?.mPlayer?.reTry()
        viewModel.getRoomStatus()
    }

    /**初始化画笔边距**/
    internal fun initSideBar(isUplive: Boolean) {
        // Width is vBgWidth times the up-living percentage; if that percentage were 0.3 with
        // vBgWidth 2000, the side bar would be 600 px. Height 0 fills the constraints. The same
        // width goes to the drawing layer so the two line up.
        mBinding.ivSnapShotShow.setUpliving(isUplive)
        // 设置视频具体信息的宽高
        val realWidth = (vBgWidth * VideoPaddingUtil.getPercentWithSideBarWidth(isUplive)).toInt()
        (mBinding.clSideBar.clSideBar.layoutParams as ConstraintLayout.LayoutParams).apply {
            width = realWidth
            height = 0
        }.let {
            mBinding.clSideBar.clSideBar.layoutParams = it
        }
        // 设置画笔的宽高
        (mBinding.vPointPlayer.layoutParams as ConstraintLayout.LayoutParams).apply {
            logi { "设置$isUplive-$realWidth:${this@BigClassLiveActivity.toString()}" }

            width = realWidth
            height = 0
        }.let {
            mBinding.vPointPlayer.layoutParams = it
        }

        // 设置公告高度
        mBinding.clSideBar.nsvNotice.maxHeight = (mBinding.vBg.height * 0.32F).toInt()
        // Paddings come from vBg's current width, not vBgWidth. The side bar shaves 2 px from its
        // top and right, and the board, hint and end views share the same edge paddings.
        val top = VideoPaddingUtil.getPercentWithPaddingTop(isUplive, mBinding.vBg.width)
        val left = VideoPaddingUtil.getPercentWithPaddingLeft(isUplive, mBinding.vBg.width)
        val bottom = VideoPaddingUtil.getPercentWithPaddingBottom(isUplive, mBinding.vBg.width)
        val right = VideoPaddingUtil.getPercentWithPaddingRight(isUplive, mBinding.vBg.width)
        val boardRight = VideoPaddingUtil.getPercentWithPaddingBoardRight(isUplive, mBinding.vBg.width)
        // 具体信息布局
        mBinding.clSideBar.clSideBar.setPadding(0, top - 2, right - 2, bottom)
        // 老师布局
        mBinding.clSideBar.clTeacher.setPadding(0, 0, 0, boardRight)
        // 本地摄像头布局
        mBinding.clSideBar.clMyLocal.setPadding(0, 0, 0, boardRight)
        // 座位布局
        mBinding.clSideBar.clStudent.setPadding(0, 0, 0, VideoPaddingUtil.getPercentWithPaddingSitting(1, mBinding.vBg.width) - 2)
        // 画笔
        mBinding.clBoard.setPadding(left, top, boardRight, bottom)
        // 提示布局
        mBinding.clHintContainer.setPadding(left, top, boardRight, bottom)
        // 直播结束页面
        mBinding.clLiveEnd.setPadding(left, top, boardRight, bottom)
    }

    /**
     * With isNeedHide false the hint stays until a later call hides it.
     */
    private fun setHintText(msg: String, isNeedHide: Boolean = true) {
        mBinding.tvLiveHint.visibility = VISIBLE
        mBinding.tvLiveHint.text = msg
        if (isNeedHide) {
            startTimer(3000L) {
                mBinding.tvLiveHint.visibility = View.GONE
            }
        }
    }

    /**弱网提示**/
    private fun initNetworkHint() {
        // Shows the slow-network view and stamps the time. Assumes videoInfo is set.
        mBinding.tvLiveHint.visibility = View.GONE
        mBinding.networkSlowHintView.visibility = VISIBLE
        // The timestamp is set when the hint shows, and set again by the timer below.
        lastShowNetworkSlowHintTime = System.currentTimeMillis()
        // 获取下一个清晰度的position
        val position = viewModel.videoInfo!!.flv.indexOfFirst {
            // Picks the next definition, wrapping around. For [SD, HD, UHD], UHD at index 2 wraps
            // to 0, HD gives 2, and an unknown definition gives -1 + 1 = 0.
            it.definition == viewModel.definition
        }.let {
            if (it == viewModel.videoInfo!!.flv.size - 1) 0 else it + 1
        }
        // 获取切换下一个的清晰度
        val nextDifinition = viewModel.videoInfo!!.flv[position].definition.let {
            QualityLanguage.getSaasLanguage(this, it)
        }
        // Tapping the hint switches to that stream.
        mBinding.networkSlowHintView.setDefinition(nextDifinition) {
            // 切换至下一个地址
            changeLiveStream(position)
        }

        // After 5 s, if the hint is still up, the time is stamped again, so the three-minute wait
        // counts from the hide. Then the hint hides.
        startTimer(5000L) {
            if (mBinding.networkSlowHintView.visibility == VISIBLE) {
                lastShowNetworkSlowHintTime = System.currentTimeMillis()
            }
            mBinding.networkSlowHintView.visibility = View.GONE
        }
    }

    /**
     * 切换直播流
     * @param position 清晰度在flv列表中的位置
     * **/
    internal fun changeLiveStream(position: Int) {
        // Switches to the given stream index on the current line. The flag makes the next error or
        // first frame report the result. Assumes videoInfo is set.
        viewModel.initPlayVideoInfo(viewModel.videoInfo!!, position, true)
        // 提示：正在切换清晰度
        setHintText(R.string.data_changeing_difinition.getStringFromRes(), false)
        viewModel.isChangeLiveStremWithQuality = true
    }

    private fun showLiveEnd() {
        // Inflates the end page once. Tapping it closes the page.
        if (!mBinding.vsLiveEnd.isInflated) {
            mBinding.vsLiveEnd.setOnInflateListener { _, inflated ->
                val binding = DataBindingUtil.bind<ViewstubLiveOfBigClassLiveEndBinding>(inflated)
                        ?: return@setOnInflateListener
                binding.root.clicks { finish() }
            }
            mBinding.vsLiveEnd.viewStub?.inflate()
        }
    }

    internal fun showFullWebEventDialog(url: String, eventType: String,eventId:Int) {
        // The exercise entry flag is set even when the dialog is already open, and then the method
        // returns. Otherwise every other event closes, and the dialog clears the slot when it
        // closes.
        viewModel.isShowExerciseEntry.value = true
        if (dialogFragment != null && dialogFragment is WebEventFullScreenFragment) {
            return
        }
        dismissForShowDialog()
        dialogFragment = WebEventFullScreenFragment.getInstance { dialogFragment = null }.also {
            it.url = url
            it.eventType = eventType
            it.eventId = eventId
            it.show(supportFragmentManager)
        }
    }

    //显示互动-下划线
    internal fun showNotFullWebEventDialog(url: String, eventType: String,eventId:Int) {
        // dismissEventFragment resets isUnderLineExercise, so the flag is set again after it. Call
        // invites use it to keep this fragment open.
        viewModel.isShowExerciseEntry.value = true
        if (eventFragment != null && eventFragment is WebEventUnFullScreenFragment) {
            return
        }
        dismissEventFragment()
        viewModel.isUnderLineExercise = true
        eventFragment= WebEventUnFullScreenFragment().also {
            it.url = url
            it.eventType = eventType
            it.eventId = eventId
        }
        showEventFragment()
    }

    override fun snapShotWithPlayer() {
        // The result returns as VideoSnapShotEvent in initPlayer.
        playerUtil?.mPlayer?.snapShot()
    }

    internal fun inviteForVoice() {
        // After accepting, the invite data goes to the voice fragment, which is opened in invite
        // mode if it is not showing.
        viewModel.responseInvite(true) {
            if (initVoiceInteractionFrg()==null){
                showVoiceFrg(0,wsViewModel.wsRTCTeacher.value,null, VoiceInteractionViewModel.VOICE_TYPE_INVITE_BY_TEACHER,null)
            }else{
                initVoiceInteractionFrg()?.initRtcData(wsViewModel.wsRTCTeacher.value)
            }
        }

    }

    private fun checkUserGuide() {
        logi { "activity.checkUserGuide" }
        // The first time (pref false) the guide is inflated. Its last step saves the pref, clears
        // isShowUserGuide, which blocks back, and continues to the PK check. Later visits go
        // straight on.
        if (!prefs.isShowUserGuideInLive) {
            mBinding.vsUserGuide.setOnInflateListener { _, inflated ->
                val binding = DataBindingUtil.bind<ViewstubLiveUserGuideBinding>(inflated)
                        ?: return@setOnInflateListener
                binding.viewModel = this.viewModel
                // Posted so the views it points at are laid out before the guide appears.
                mBinding.clSideBar.ivSendWords.post {
                    viewModel.isShowUserGuide.value = true
                    binding.groupUserGuide1.visibility = View.VISIBLE
                    mBinding.clTopControllerBar.visibility = View.VISIBLE
                    mBinding.clBottomController.visibility = View.VISIBLE
                    mBinding.llSideController.visibility = View.VISIBLE
                    binding.tvNextStep1.clicksWithThrottle {
                        binding.groupUserGuide1.visibility = View.GONE
                        mBinding.llSideController.visibility = View.GONE
                    }
                    binding.tvNextStep3.clicksWithThrottle {
                        binding.root.visibility = View.GONE
                        prefs.isShowUserGuideInLive = true
                        viewModel.isShowUserGuide.value = false
                        checkNeedShowPkStartFragmentFirst()
                    }
                }
            }
            mBinding.vsUserGuide.viewStub?.inflate()
        } else {
            checkNeedShowPkStartFragmentFirst()
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes every result to each fragment in the manager.
        val fragmentList = supportFragmentManager.fragments
        if (fragmentList.isNotEmpty()) {
            for (fragment in fragmentList) {
                fragment.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    //关闭全屏和下划线Web
    private fun dismissWebEvent() {
        // Closes only the full-screen web dialog or the underline web fragment, leaving other
        // events, and restores full screen.
        if (dialogFragment != null && dialogFragment is WebEventFullScreenFragment) {
            dialogFragment?.dismiss()
            dialogFragment = null
        }
        if (eventFragment != null && eventFragment is WebEventUnFullScreenFragment) {
            supportFragmentManager.beginTransaction().also {
                it.remove(eventFragment!!)
            }.commitAllowingStateLoss()
            eventFragment = null
        }
        fullScreen()
    }

    private fun showH5(data: ReplayEventData) {
        // Dedupes by h5_publish_id stored in LessonConstant. Other events close before the H5
        // dialog opens.
        if (LessonConstant.h5EventId == data.h5_publish_id) {
            return
        }
        LessonConstant.h5EventId = data.h5_publish_id
        dismissForShowDialog()
        showH5Dialog(data)
    }

    private fun showClassTestDialog(content: String, eventId: String) {
        // Dedupes by the stored event id. Other events close before the test opens.
        if (LessonConstant.classTestEventId == eventId) {
            return
        }
        LessonConstant.classTestEventId = eventId
        dismissForShowDialog()
        showClassTest(content)
    }

    private fun showMyLocalPreiview() {
        val isMeOnRTC = viewModel.isMeOnRTC.value
        // Not shown while on the mic or while the photo fragment is visible.
        if (isMeOnRTC == true) {
            return
        }
        if (takePhotoFrg?.isVisible == true) {
            return
        }
        mBinding.clSideBar.clMyLocal.visibility = View.VISIBLE
        mBinding.clSideBar.myLocal.startShowMyLocalPreview()
    }

    private fun stopMyLocalPreview() {
        // Hides the local preview area and stops the preview.
        mBinding.clSideBar.clMyLocal.visibility = View.GONE
        mBinding.clSideBar.myLocal.stopMyLocalPreview()
    }

    private fun startMonitorPatrol(webRtc: WebRtc) {
        logi { "activity.startMonitorPatrol:$isNeedJoinMonitorPatrol" }
        //先关闭拍照弹窗
        if (takePhotoFrg?.isVisible == true) {
            takePhotoFrg?.dismiss()
        }
        //上报巡课设备信息
        viewModel.reportPatrolDeviceInfo()
        mBinding.clSideBar.clMyLocal.visibility = View.VISIBLE
        //标识位需要设置为true
        isNeedJoinMonitorPatrol = true
        if (isInRTCRoom) {
            this.exitTRTCRoomSuccessListener = {
                logi { "activity.exitTRTCRoomSuccess:$isNeedJoinMonitorPatrol" }
                if (isNeedJoinMonitorPatrol) {
                    mBinding.clSideBar.myLocal.startMonitorPatrol(webRtc) {
                        isNeedJoinMonitorPatrol = false
                    }
                }
                exitTRTCRoomSuccessListener = null
            }
        } else {
            mBinding.clSideBar.myLocal.startMonitorPatrol(webRtc) {
                isNeedJoinMonitorPatrol = false
            }
        }
    }

    private fun stopMonitorPatrol() {
        logi { "activity.stopMonitorPatrol:$isNeedJoinMonitorPatrol" }
        // Clears the pending join and ends any private chat. Then it closes the audio prompt and
        // the invite, and stops the patrol.
        isNeedJoinMonitorPatrol = false
        if (viewModel.isInPrivateChat.value == true) {
            stopPrivateChat()
        }
        dismissCheckAudioPermissionFrg()
        dismissInvitePrivateChatFrg()
        mBinding.clSideBar.myLocal.stopMonitorPatrol()
    }

    private fun startPrivateChatCheck(teacherName: String) {
        // Leaves full screen when up-living. Accepting checks audio without rejecting any invite,
        // because isPrivateChat is true, and starts the chat on a grant. Declining reports 2 and
        // clears isInPrivateChat.
        if (viewModel.isUpLiving.value == true && viewModel.isFullScreen.value == true) {
            viewModel.isFullScreen.value = false
        }
        dismissInvitePrivateChatFrg()
        invitePrivateChatDialog = VideoDialogUtil.showInvitePrivateChatDialog(this) {
            if (it) {
                checkAudioPermission(true) { granted ->
                    if (granted) {
                        startPrivateChat(teacherName)
                    }
                }
            } else {
                viewModel.reportPrivateChat(2) {
                    viewModel.isInPrivateChat.value = false
                }
            }
        }
    }

    internal fun dismissCheckAudioPermissionFrg() {
        // Closes the audio prompt and clears the field.
        checkAudioPermissionFrg?.dismiss()
        checkAudioPermissionFrg = null
    }

    internal fun dismissInvitePrivateChatFrg() {
        // Closes the private-chat invite and clears the field.
        invitePrivateChatDialog?.dismiss()
        invitePrivateChatDialog = null
    }

    private fun stopPrivateChat() {
        logi { "activity.stopPrivateChat" }
        //取消播放器静音
        playerUtil?.player?.muteMode = false
        if (viewModel.isInPrivateChat.value == true) {
            toast { "私聊已结束" }
        }
        viewModel.isInPrivateChat.value = false
        viewModel.getTrtcStatus(false)
        if (invitePrivateChatDialog != null || checkAudioPermissionFrg != null) {
            dismissInvitePrivateChatFrg()
            dismissCheckAudioPermissionFrg()
            toast { "老师已取消私聊邀请" }
        }
        mBinding.clSideBar.myLocal.stopPrivateChat()
    }

    /**
     * 开始巡课私信
     */
    private fun startPrivateChat(teacherName: String) {
        logi { "开始巡课私信----startPrivateChat:$teacherName" }
        // Reports 1. On success it sets the chat flags, mutes the stream, enlarges the local view
        // and starts the chat with the teacher area. The invite and audio prompt close whatever
        // the result.
        viewModel.reportPatrolDeviceInfo()
        viewModel.reportPrivateChat(1) {
            if (it) {
                viewModel.isInPrivateChat.value = true
                viewModel.isMutedPlayerWithOnTRTC = true
                playerUtil?.player?.muteMode = true
                viewModel.getTrtcStatus(true)
                viewModel.myLocalIsBig.value = true
                mBinding.clSideBar.myLocal.startPrivateChat(teacherName, mBinding.clSideBar.flTeacher)
            }
            dismissInvitePrivateChatFrg()
            dismissCheckAudioPermissionFrg()
        }
    }



    private fun showRedpacketsRainDialog(data: RedPacketData) {
        // Skips a rain already showing by redPacketId. It closes the old rain and the input, and
        // its callback clears the field when it closes.
        val redPacketId = data.redPacketId
        //防止重复弹窗
        if (redPacketId == redpacketsRainFragment?.receiveData?.redPacketId) {
            return
        }
        dismissRedpacketsRainDialog()
        dismissSpeakFrg()

        val fragment = RedpacketsRainFragment.getInstance(
            {
                redpacketsRainFragment = null
            },

            )
        fragment.receiveData = data
        fragment.show(supportFragmentManager)
        redpacketsRainFragment = fragment
    }

    private fun dismissRedpacketsRainDialog() {
        redpacketsRainFragment?.dismiss()
        redpacketsRainFragment = null
    }



    private fun showTakePhotoFragment() {
        // Stops the local camera first. With camera permission the photo fragment opens. Otherwise
        // a hint offers to close, with a toast, or to request permission, and either choice clears
        // hintDialog.
        mBinding.clSideBar.myLocal.startOrStopCamera(false)
        //检查相机权限
        if (isHaveCameraPermission()) {
            showPhotoToWall()
        } else {
            hintDialog = VideoDialogUtil.showBigClassCommonSelectDialog(
                this, getStringFromRes(R.string.data_take_photo_permission_hint),
                getStringFromRes(R.string.btn_close), getStringFromRes(R.string.btn_to_open_permission), {
                    hintDialog = null
                    toast { getStringFromRes(R.string.toast_take_photo_enable) }
                }, {
                    showPhotoToWallWithPermissionCheck()
                    hintDialog = null
                }
            )
        }
    }

    fun requestPermissionsWithTakePhoto(request: PermissionRequest) {
        // Continues the permission request right away.
        request.proceed()
    }

    fun toSettingsWithTakePhoto() {
        PermissionPageUtils.jumpPermissionPage()
    }

    fun showPhotoToWall() {
        // Waits 1 s while a patrol is running. It opens only if the wall is still active and no
        // photo fragment exists.
        val delay = if (mBinding.clSideBar.myLocal.isMonitorPatrol()) 1000L else 0L
        startTimer(delay) {
            if (viewModel.isShowPhotoOnWall.value == true && takePhotoFrg == null) {
                takePhotoFrg = PhotoToWallFragment.getInstance {
                    showPhotoToWallCallback(it)
                }
                takePhotoFrg?.photoOnWall = PhotoOnWall(viewModel.photoOnWall)
                takePhotoFrg?.show(supportFragmentManager)
            }
        }
    }

    /** 照片上墙成功（true）时关闭拍照页；拍照页关闭（false）后恢复本地摄像头 */
    private fun showPhotoToWallCallback(isSubmitted: Boolean) {
        // The closing callback that follows a submit then clears the field and restarts the
        // camera.
        if (isSubmitted) {
            takePhotoFrg?.dismiss()
        } else {
            takePhotoFrg = null
            mBinding.clSideBar.myLocal.startOrStopCamera(true)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Also passes the result to the two-argument onRequestPermissionsResult for the permission
        // handling.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    private fun showMarkPopu() {
        // Forces the controls visible. isShowMarkPopu makes the isShowControl observer leave the
        // bars alone. Marks are refused while loading or with the teacher away, and dismissing
        // clears the flag and hides the controls.
        markPopu?.dismiss()
        if (viewModel.isShowControl.value == false) {
            viewModel.isShowControl.value = true
        }
        viewModel.isShowMarkPopu = true
        markPopu = PopuWindowUtil.showMarkPopuWindowInBigClass(
            this, mBinding.ivAddNote,
            listener = {
                if (viewModel.isLoading.value == true || viewModel.isTeacherLeave.value == true) {
                    toast { getStringFromRes(R.string.toast_mark_fail) }
                } else {
                    viewModel.markType = it
                    addNoteOrSnapShot(true)
                }
            },
            {
                markPopu = null
                viewModel.isShowMarkPopu = false
                viewModel.isShowControl.value = false
                viewModel.hideControl()
            }
        )
    }

    private fun dismissClassMark() {
        // Closes the note popup if open and clears the field.
        markPopu?.dismiss()
        markPopu = null
    }

    fun showIntegralDialog(integral: Int, type: Int) {
        // Type 2 shows the photo-to-wall style and type 3 the bullet-chat style. Other values set
        // neither.
        val integralFragment = AnswerCardResultFragment()
        integralFragment.integral = integral
        integralFragment.photoToWall = type == 2
        integralFragment.danmuMessage = type == 3
        integralFragment.show(supportFragmentManager)
    }

    private fun showNewAnswerCardAndVoteFragment(data: ReplayEventData, isAnswerCard: Boolean) {
        // Each kind is deduped by its own stored release id. The id is stored before the style
        // fetch, so a repeat that arrives during the fetch is skipped.
        if (LessonConstant.newAnswerReleaseId == data.releaseId && isAnswerCard) return

        if (LessonConstant.newVoteReleaseId == data.releaseId && isAnswerCard.not()) return

        dismissForShowDialog()

        if (isAnswerCard) LessonConstant.newAnswerReleaseId = data.releaseId
        else LessonConstant.newVoteReleaseId = data.releaseId

        viewModel.getNewStyles {
            // If both ids were cleared while the styles loaded, nothing opens. The dialog then
            // takes the dialog slot.
            if (LessonConstant.newAnswerReleaseId.isEmpty() && LessonConstant.newVoteReleaseId.isEmpty()) return@getNewStyles
            val dialog = NewAnswerCardFragment().apply {
                this.isAnswerCard = isAnswerCard
                this.answerData = data
                this.isLive = true
            }
            dialog.show(supportFragmentManager)
            dialogFragment = dialog
        }
    }

    private fun showDanmuMessageFrg() {
        // Clears the event slot, input and patrol. The fragment's callback echoes the student's
        // own messages into the lists.
        dismissEventFragment()
        dismissSpeakFrg()
        stopMonitorPatrol()
        eventFragment = DanmuMessageFragment.getInstance {
            addMyMessage(it.message, "", it.audioDuration, it.currentLevel, it.currentLevelTitle)
        }
        showEventFragment()
    }

    private fun getDanmuMessageFrg(): DanmuMessageFragment? {
        // Returns the fragment only when it is attached.
        if (eventFragment != null && eventFragment is DanmuMessageFragment && eventFragment!!.isAdded) {
            return eventFragment as DanmuMessageFragment?
        }
        return null
    }

    /**
     * Created on first use, on top of vBg.
     */
    private val readBoyChampionControl by lazy { ReadBoyChampionControl(mBinding.vBg) }

    /** 发言的缩放被打断时：按新高度从下方 distance 处移回，同时缩到 90% */
    private fun startScrollAnimation(distance: Float, height: Float) {
        // Sets vBg's height first, so the animation starts from the new size.
        mBinding.vBg.layoutParams = mBinding.vBg.layoutParams.apply { this.height = height.toInt() }
        readBoyChampionControl.startMic4_90(distance)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only on ReadBoy devices. The height is recomputed before the next draw as width / 1.6;
        // 1600 px gives 1000. While speaking, attachScale lets the scale happen once, and a
        // running animation restarts from 200 px below. Otherwise the non-mic layout uses the new
        // height.
        if (isReadBoy()) {
            mBinding.vBg.doOnPreDraw {
                val height = mBinding.vBg.width / 1.6f
                if (viewModel.isSpeak.value == true) {
                    if (!mBinding.vBg.attachScale) {
                        mBinding.vBg.attachScale = true
                        if (mBinding.vBg.animatorSet.isRunning) {
                            readBoyChampionControl.stopAnimator()
                            startScrollAnimation(200f, height)
                        } else readBoyChampionControl.startMic4_90()
                    }
                } else {
                    readBoyChampionControl.startChampionClassWithoutMic(height.toInt())
                }
            }
        }
    }

    override fun moreControlClicked() {

    }
}
