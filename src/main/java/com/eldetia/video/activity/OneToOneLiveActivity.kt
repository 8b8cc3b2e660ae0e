/*
 * Runs the student side of a one-to-one live lesson: it loads lesson info, checks audio and camera
 * permission, then builds an RTCBoardManager that draws the board, the teacher video and the
 * student's own video into fixed containers. View-model live data is turned into flowables tied to
 * scopeProvider, and the websocket settings from viewModel.websocketData feed WsViewModel, whose
 * streams drive the video state, manager calls, the chat list and dialogs. Setup runs in a fixed
 * chain: fetchLessonInfo, then checkPermission, then startInitLessonInfo, then initSdkAndDatas.
 * The lifecycle hooks start or stop playback and log enter and leave events.
 */
package com.eldetia.video.activity

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.activity.viewModels
import arrow.core.toT
import com.jeremyliao.liveeventbus.LiveEventBus
import com.uber.autodispose.AutoDispose
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getPrefs
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.ext.isHaveAudioPermision
import com.eldetia.common.ext.isHaveCameraPermission
import com.eldetia.common.ext.setVisibleWithAnimation
import com.eldetia.common.ext.setWindowBrightness
import com.eldetia.common.ext.toast
import com.eldetia.common.utils.LogUploadManager
import com.eldetia.common.view.player.event.GestureEvent
import com.eldetia.libvideo.constants.LessonConstant
import com.eldetia.libvideo.constants.VideoState
import com.eldetia.libvideo.entity.TRTCInfo
import com.eldetia.libvideo.entity.RedPacketData
import com.eldetia.libvideo.ext.toFlowable
import com.eldetia.libvideo.rtcmanager.callback.RTCBoardEvent
import com.eldetia.libvideo.rtcmanager.ext.getQualityDrawable
import com.eldetia.libvideo.rtcmanager.smallclass.onetoone.RTCBoardManager
import com.eldetia.libvideo.service.startMediaService
import com.eldetia.libvideo.service.stopMediaService
import com.eldetia.libvideo.utils.ScSdkUtil
import com.eldetia.libvideo.utils.VideoDialogUtil
import com.eldetia.libvideo.utils.throwingscreen.ThrowScreenViewModel
import com.eldetia.libvideo.view.messagelist.GroupChatMessageData
import com.eldetia.libvideo.view.messagelist.GroupChatType
import com.eldetia.libvideo.view.messagelist.SendUser
import com.eldetia.video.R
import com.eldetia.video.databinding.ActivityOneToOneLiveBinding
import com.eldetia.video.dialogfragment.BigClassInputFragment
import com.eldetia.video.dialogfragment.CheckPermissionsFragment
import com.eldetia.video.dialogfragment.RedPacketFragment
import com.eldetia.video.viewmodel.OneToOneLiveViewModel
import com.eldetia.video.viewmodel.WsViewModel

class OneToOneLiveActivity : BaseVideoActivity<OneToOneLiveViewModel, ActivityOneToOneLiveBinding>() {
    /*************************************** 成员变量 ***************************************/
    var mTRTCManager: RTCBoardManager? = null
    /**
     * Holds at most one red packet dialog, because showRedPacketDialog dismisses the current one
     * before it stores a new one.
     */
    var redPacketFragment: RedPacketFragment? = null
    /**
     * Replaced with a fresh input fragment on every tap of the input field.
     */
    var speakFrg: BigClassInputFragment? = null

    /*************************************** 懒加载 ***************************************/
    override val viewModel: OneToOneLiveViewModel by viewModels { viewModelFactory() }
    /**
     * Created on first access rather than when the activity is built.
     */
    override val throwScreenViewModel: ThrowScreenViewModel by lazy { createThrowScreenViewModel() }
    /**
     * Receives its websocket settings from the websocketData observer in startObserver and then
     * publishes the parsed socket traffic that initWsViewModel consumes.
     */
    private val wsViewModel: WsViewModel by viewModels { wsViewModelFactory() }

    /*************************************** 生命周期方法 ***************************************/
    override fun layoutId(): Int = R.layout.activity_one_to_one_live

    /**
     * classType is set before super.initView and liveType after it. Permission and RTC setup run
     * inside the fetchLessonInfo callback, which can complete after the message adapter below is
     * attached.
     */
    override fun initView(savedInstanceState: Bundle?) {
        mBinding.apply {
            viewModel = this@OneToOneLiveActivity.viewModel
        }

        LessonConstant.classType = 3
        super.initView(savedInstanceState)
        initLoadingView(mBinding.clContent)
        // keepScreenOn stays in effect only while vBg is attached, so the display stays awake for
        // as long as this screen is shown.
        mBinding.vBg.keepScreenOn = true
        LessonConstant.liveType = "直播"
        initViewListener()
        fetchLessonInfo { checkPermission() }

        initMessageAdapter()// 弹幕+聊天列表
        mBinding.messgageAll.setAdapter(allMsgAdapter)

        mBinding.ivSnapShotShow.setUpliving(true)
        // Paired with stopMediaService in onDestroy.
        startMediaService(this)
    }

    override fun startObserver() {
        super.startObserver()

        viewModel.lessonInfo.toFlowable().doOnNext { lessonInfo ->// 直播信息获取成功
            ScSdkUtil.updateEnterLiveRoom(1, lessonInfo.isFirstEnterLive)
            // Status 4 or 3 ends the screen at once. Status 4 toasts the study-center replay text,
            // status 3 toasts the other replay text, and the state becomes END before finish.
            if (lessonInfo.liveStatus == 4 || lessonInfo.liveStatus == 3) {
                toast { if (lessonInfo.liveStatus == 4) getStringFromRes(R.string.data_watch_replay_in_study_center) else getStringFromRes(R.string.lib_video_data_replay_generationing) }
                viewModel.videoState.postValue(VideoState.END)
                finish()
            } else if(lessonInfo.outSide) {// 不是直播也不是回放，但是流程问题无法播放直播/回放
                showOutSideDialog(lessonInfo.outSideReason)
            }
        }.`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe()

        // The side controller follows visibility only while PLAYING. In any other state it keeps
        // whatever visibility it had.
        viewModel.isShowControl.toFlowable().doOnNext { visible ->
            mBinding.clTopControllerBar.setVisibleWithAnimation(visible toT Gravity.TOP)// 显示顶部返回等控件
            if (viewModel.videoState.value == VideoState.PLAYING) mBinding.llSideController.setVisibleWithAnimation(visible toT Gravity.END)// 显示右侧屏幕旋转和全屏控件
            if (visible) ScSdkUtil.updateLiveViewActionBar()
        }.`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe()

        // Every emission calls initWebSocket again with the new settings.
        viewModel.websocketData.toFlowable().doOnNext { websocket ->
            wsViewModel.initWebSocket(websocket)
        }.`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe()

        // The history batch is converted with the current upLiving flag, and a null flag counts as
        // false. Null or empty batches are ignored.
        viewModel.chatMessages.observe(this){
            if (!it.isNullOrEmpty()) {
                allMsgAdapter?.addToStart(it.map { chatMsg ->
                    chatMsg.toMessageData(viewModel.isUpLiving.value ?: false)
                }, scroll = true)
            }
        }

        // Text the user sends is echoed locally through addMyMessage. Incoming chat marked isMe is
        // skipped in initWsViewModel, so the same message is not listed twice.
        viewModel.sendMessage.observe(this) { sendMessage ->
            if (!sendMessage.isNullOrEmpty()) {
                addMyMessage(sendMessage)
            }
        }

        initWsViewModel()
    }

    /**
     * Each WsViewModel stream gets its own subscription, disposed through scopeProvider. Only the
     * listed action strings are handled, and any other action passes through unhandled.
     */
    private fun initWsViewModel() {
        wsViewModel.receiveData.toFlowable().doOnNext { receiveData ->
            val data = receiveData.data
            when (receiveData.action) {
                "chat" -> {// 消息
                    if (!data.isMe) addMessage(data.toMessageData(false))
                    // A messageType "2" message is stored in teacherImgs once, and the contains
                    // check keeps out duplicates.
                    if (data.messageType == "2" && !viewModel.teacherImgs.contains(data.message)) viewModel.teacherImgs.add(data.message) // 收到了老师在聊天区发送的互动表情
                }
            }
        }.`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe()

        wsViewModel.liveControlData.toFlowable().doOnNext { liveControlData ->
            when (liveControlData.action) {
                "live_end" -> {// 直播结束了
                    // Order on live end: state END, manager teardown, playback stop, then the
                    // end-of-class bell icon. mTRTCManager is null-safe, so a live_end that
                    // arrives before RTC setup only changes state and UI.
                    viewModel.videoState.postValue(VideoState.END)
                    mTRTCManager?.onLiveEnd()
                    viewModel.startOrStopPlay(false)
                    mainTeacherStartOrEndLive(false)
                }
            }
        }.`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe()

        wsViewModel.importantData.toFlowable().doOnNext { importantData ->
            val data = importantData.data
            when (importantData.action) {
                "refund_or_recycled" -> showOutSideDialog()// 退款或回收
                "remove_user" -> {// 移出班级
                    showOutSideDialog(data.message)
                }
                "live_start" -> {// 直播开始了
                    // If the manager is not built yet, init() is skipped here. Because the state
                    // is already PLAYING, initSdkAndDatas calls init() itself once permission is
                    // granted. The bell shows only when data.isFirst is true.
                    viewModel.videoState.postValue(VideoState.PLAYING)
                    mTRTCManager?.init()
                    if (data.isFirst) mainTeacherStartOrEndLive(true)
                }
                "new_client_learn_notice" -> {// 响应socket
                    // Only a notice whose learnUuid equals this client's learnUuid posts the
                    // squeezed-out event that observerEvent handles.
                    if (data.learnUuid == LessonConstant.learnUuid) LiveEventBus.get<Unit>("EVENT_ACCOUNT_SQUEEZED_OUT").post(Unit)// 如果是挤下线的请求，发送事件
                }
            }
        }.`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe()

        wsViewModel.effectData.toFlowable().doOnNext { dynamicData ->
            showGifPlay(dynamicData.initEffectData())
        }.`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe()// 收到了老师发送的动效

        wsViewModel.redPacketData.toFlowable().doOnNext { redPacketData ->
            showRedPacketDialog(redPacketData)
        }.`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe()

        wsViewModel.chatAbout.toFlowable().doOnNext { chatAbout ->
            val data = chatAbout.data
            when(chatAbout.action){
                "chat_delete" -> deleteMessage(data.uuid)//老师删除了某条聊天
            }
        }.`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe()

        wsViewModel.assetsData.toFlowable().doOnNext { assetsData ->
            if (assetsData.studentId == LessonConstant.student!!.studentId && assetsData.isPlayAudio) showEffect("get_award")
        }.`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe()

    }

    override fun observerEvent() {
        super.observerEvent()
        // Order matters: the heartbeat is reset and the exit is reported with code 3 before
        // finish, and the toast comes last.
        LiveEventBus.get<Unit>("EVENT_ACCOUNT_SQUEEZED_OUT").observe(this) {// 重置websocket参数（停止心跳）
            viewModel.resetHeartWebsocket()
            ScSdkUtil.updateOutLiveRoom(3, "")
            finish()
            toast { getStringFromRes(R.string.video_account_squeezed_out) }
        }
    }

    override fun onStart() {
        super.onStart()
        LogUploadManager.getInstance().writeEvent("ENTER_LIVE")
        // Playback resumes only when isTeacherInRoom is exactly true. A null or false value leaves
        // it stopped until a TeacherInRoomEvent arrives.
        if (viewModel.isTeacherInRoom.value == true) {
            viewModel.startOrStopPlay(true)
        }
    }

    override fun onStop() {
        super.onStop()
        // Every branch logs LEAVE_LIVE and stops playback. The only difference: when the user did
        // not finish the screen, the state is PLAYING or LOADING and the teacher is in the room,
        // the background hint effect plays first.
        if(!isFinishedByUser){
            if(viewModel.videoState.value != VideoState.PLAYING && viewModel.videoState.value != VideoState.LOADING){
                LogUploadManager.getInstance().writeEvent("LEAVE_LIVE")
                viewModel.startOrStopPlay(false)
            }else{
                if (viewModel.isTeacherInRoom.value == true) {
                    showEffect("swtich_to_bg_hint")
                }
                LogUploadManager.getInstance().writeEvent("LEAVE_LIVE")
                viewModel.startOrStopPlay(false)
            }
        }else{
            LogUploadManager.getInstance().writeEvent("LEAVE_LIVE")
            viewModel.startOrStopPlay(false)
        }
    }

    /**
     * The video containers are emptied and the self-video view is destroyed before super.onDestroy
     * runs. The red packet dialog is dismissed too.
     */
    override fun onDestroy() {
        mBinding.flBoard.removeAllViews()
        mBinding.flTeacher.removeAllViews()
        mBinding.txVideoMe.onDestroy()
        redPacketFragment?.dismiss()
        stopMediaService(this)
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Outside PLAYING, back leaves at once after reporting exit code 1. While PLAYING, a
        // confirm dialog appears, and only its leave button reports and calls super.onBackPressed.
        if (viewModel.videoState.value != VideoState.PLAYING) {
            ScSdkUtil.updateOutLiveRoom(1, "")
            super.onBackPressed()
        }else
            VideoDialogUtil.showBigClassCommonSelectDialog(this,getStringFromRes(R.string.data_leave_live_when_living_hint),getStringFromRes(R.string.btn_leave_classroom),getStringFromRes(R.string.btn_continue_look), {
                ScSdkUtil.updateOutLiveRoom(1, "")
                super.onBackPressed()
            })
    }


    /*************************************** 初始化 ***************************************/
    private fun initViewListener() {
        // Refresh only rebuilds the RTC view while PLAYING. The exit report happens on every
        // click.
        mBinding.ivRefresh.clicksWithThrottle {
            ScSdkUtil.updateClickRefresh()
            if (viewModel.videoState.value == VideoState.PLAYING) {
                viewModel.hideControl()
                mTRTCManager?.refresh()
            }
        }
        mBinding.ivBack.clicksWithThrottle {
            onBackPressed()
        }
        mBinding.ivQuestionFeedback.clicksWithThrottle {
            viewModel.hideControl()
            getHelpNormalQuestion()
        }
        mBinding.ivNetwork.clicksWithThrottle { }
        // Flips isProtectEye, saves it to prefs, broadcasts it across processes and reports it,
        // always reading the just-flipped value.
        mBinding.vBtnProtectEye.clicksWithThrottle {
            viewModel.hideControl()
            viewModel.isProtectEye.value = !viewModel.isProtectEye.value!!
            getPrefs().isProtectEye = viewModel.isProtectEye.value!!
            LiveEventBus.get<Boolean>("EVENT_PROTECT_EYE_STATUS").postAcrossProcess(viewModel.isProtectEye.value!!)
            ScSdkUtil.updateLiveClickEyeshieldBtn(viewModel.isProtectEye.value!!)
        }
        mBinding.ivSnapShot.clicksWithThrottle {
            viewModel.hideControl()
            addNoteOrSnapShot(false)
        }
        mBinding.tvInputMsg.clicksWithThrottle {
            viewModel.hideControl()
            showSpeakDialog()
        }
        // Gesture callbacks are moved onto the UI thread. Only clicks (toggle controls) and
        // brightness changes are acted on, and every other gesture is ignored.
        mBinding.mGestureView.apply {
            registerEvent {
                runOnUiThread {
                    when (it) {
                        is GestureEvent.GestureClickEvent -> viewModel.onControlViewClick()
                        is GestureEvent.GestureBrightnessEvent -> setWindowBrightness(it.brightness)
                        else -> {}
                    }
                }
            }

            setEnable(true)
        }
    }

    /**
     * With both permissions already held, setup starts at once. Otherwise CheckPermissionsFragment
     * decides: a true result starts setup and false closes the screen.
     */
    internal fun checkPermission() {
        if (isHaveAudioPermision() && isHaveCameraPermission()) {
            startInitLessonInfo()
        } else {
            CheckPermissionsFragment.instance {
                if (it) startInitLessonInfo() else finish()
            }.apply {
                isSmallClass = true
            }.show(supportFragmentManager)
        }
    }

    /*************************************** 功能方法 ***************************************/
    private fun mainTeacherStartOrEndLive(isStart: Boolean) {
        // The start or end icon slides in from the start edge. After 5000 ms it slides out, but
        // only if it is still visible, so a view hidden in the meantime is not animated again.
        mBinding.ivBell.setImageResource(if (isStart) R.drawable.icon_live_start_class_hint else R.drawable.icon_live_end_class_hint)
        mBinding.ivBell.setVisibleWithAnimation(true toT Gravity.START)
        //5秒后隐藏Bell图标
        startTimer(5000) {
            if (mBinding.ivBell.visibility == View.VISIBLE) mBinding.ivBell.setVisibleWithAnimation(false toT Gravity.START)
        }

        // binder is null-safe here, so the bell sound is skipped when there is no binder.
        binder?.playClassBell()
    }

    private fun startInitLessonInfo() {
        // Any exception, including a null lessonInfo, playData or rtcInfo hit by the !! reads, is
        // printed and swallowed. In that case no RTCBoardManager is built and the screen stays
        // without video.
        try {
            viewModel.initLessonInfo(viewModel.lessonInfo.value!!)
            viewModel.initPlayData()
            initSdkAndDatas(viewModel.playData!!.rtcInfo!!)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initSdkAndDatas(rtcInfo: TRTCInfo) {
        // The guard keeps a second RTCBoardManager from being built if this path is reached twice.
        // The flag lives in the view model, so a recreated activity that shares that view model
        // still builds its own manager while mTRTCManager is null.
        if (viewModel.isInitBoard && mTRTCManager != null) return
        // The flag is set before construction, so it is already true if the manager constructor or
        // initRTC throws.
        viewModel.isInitBoard = true
        RTCBoardManager(
            applicationContext,
            rtcInfo.rtcAppId,
            rtcInfo.rtcUserId,
            rtcInfo.rtcSig,
            rtcInfo.rtcRoomId
        ).apply {
            // Registered as an observer of the activity lifecycle, so the manager follows this
            // screen's lifecycle events.
            lifecycle.addObserver(this)
            setFlBoard(mBinding.flBoard)
            setFlTeacher(mBinding.flTeacher)
            setMMineVideoClouView(mBinding.txVideoMe)
            // Manager events are handled on the UI thread, because the handlers touch views and
            // read videoState.value.
            observeEvent {
                runOnUiThread {
                    when (it) {
                        is RTCBoardEvent.TeacherOnlineEvent -> viewModel.isTeacherOnline.postValue(it.isOnline)
                        is RTCBoardEvent.TeacherInRoomEvent -> {
                            // Room presence and playback are updated only when the event's
                            // isVisible is false. The teacher-left toast is independent and fires
                            // whenever the teacher is not in the room during PLAYING.
                            if (!it.isVisible) {
                                viewModel.isTeacherInRoom.postValue(it.isInRoom)
                                viewModel.startOrStopPlay(it.isInRoom)
                            }

                            if (!it.isInRoom && viewModel.videoState.value == VideoState.PLAYING) toast {
                                getStringFromRes(R.string.teacher_out_of_classroom)
                            }
                        }
                        is RTCBoardEvent.SnapShotEvent -> {
                            // The decoded bitmap goes to the view model even when decodeFile
                            // returns null. The on-screen preview needs snapShotType 0 and a
                            // non-null bitmap.
                            if (!it.path.isNullOrEmpty()) {
                                val bitmap = BitmapFactory.decodeFile(it.path)
                                viewModel.onSnapShot(bitmap)
                                if (viewModel.snapShotType == 0 && bitmap != null) mBinding.ivSnapShotShow.onSnapShot(bitmap)
                            }
                        }
                        is RTCBoardEvent.OnNetworkQuality -> {
                            mBinding.ivNetwork.setImageResource(it.quality.getQualityDrawable())
                        }
                        is RTCBoardEvent.OnCameraReady -> {
                            viewModel.isCameraReady.postValue(true)
                        }
                    }
                }
            }
        }.apply {
            // The teacher id is set before initRTC. init() runs here only if live_start already
            // moved the state to PLAYING; otherwise the live_start handler calls it later.
            setTeacherUserId(rtcInfo.rtcTeacherUserId)
            initRTC()
            if (viewModel.videoState.value == VideoState.PLAYING) init()
        }.also {
            mTRTCManager = it
        }
    }

    /*************************************** 功能方法 ***************************************/
    private fun showOutSideDialog(msg: String = "") {
        // Marks the websocket view model as out-side and reports exit code 2. The dialog's confirm
        // callback finishes the activity.
        wsViewModel.isOutSide = true
        ScSdkUtil.updateOutLiveRoom(2, "")
        VideoDialogUtil.showOutSideDialog(this, msg, { finish() })
    }

    private fun deleteMessage(messageId: String) {
        // Deletion is attempted on both adapters only when the full list holds messages. An empty
        // or null list skips both.
        if (!allMsgAdapter?.messageList.isNullOrEmpty()) {
            allMsgAdapter?.deleteById(messageId)
            teacherMsgAdapter?.deleteById(messageId)
        }
    }

    private fun addMessage(msg: GroupChatMessageData) {
        allMsgAdapter?.addToStart(msg, true)
        // Every added message is also written to the upload log with its text.
        LogUploadManager.getInstance().writeEvent("ADD_MESSAGE_TO_LIST    " + msg.getText() + "     ")
    }

    private fun addMyMessage(msg: String) {
        addMessage(GroupChatMessageData(msg, GroupChatType.CHAT_MESSAGE).apply {
            upLiving = viewModel.isUpLiving.value ?: false
            // The sender id falls back to "0" when no student is set, and the name is the local
            // "me" string.
            userInfo = SendUser(LessonConstant.student?.studentId ?: "0", getStringFromRes(R.string.data_me))
        })
    }

    private fun showRedPacketDialog(redPacketData: RedPacketData) {
        // The old dialog is dismissed first, so a second red packet replaces the first instead of
        // stacking on top of it.
        redPacketFragment?.dismiss()
        redPacketFragment = null
        redPacketFragment = RedPacketFragment().apply {
            receiveData = redPacketData
            show(supportFragmentManager)
        }
    }

    private fun showSpeakDialog() {
        // The callback passes the typed text to viewModel.sendChat. The field is prefilled from
        // LessonConstant.speakInput, or left empty when that is null.
        speakFrg = BigClassInputFragment.instance {
            viewModel.sendChat(it)
        }
        speakFrg!!.isMarkEdit = false
        speakFrg!!.content = LessonConstant.speakInput ?: ""
        speakFrg?.show(supportFragmentManager)
    }

    override fun snapShotWithPlayer() {
        // Only requests the snapshot. The image comes back as a SnapShotEvent, handled in
        // initSdkAndDatas. Without a manager nothing happens.
        mTRTCManager?.snapShot()
    }

    override fun moreControlClicked() {}

    override fun onThrowingChange(isThrowing: Boolean) {}

}
