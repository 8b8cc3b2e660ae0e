/*
 * Plays back a recorded small-class lesson. The activity reads an optional start second and
 * teaching stage from the intent, fetches lesson info, attaches the shared replay player to the
 * gesture view, and then asks the view model for play data. View-model streams drive the screen.
 * Stage play info either starts playback or opens a review dialog. Chat batches fill the message
 * list. Timeline events open answer cards, tests, animations or web dialogs, and the remaining
 * timeline entries become seek-bar ticks. Player and gesture events flow back into the view model,
 * and each seek or replay clears the chat and re-marks the timeline.
 */
package com.eldetia.video.activity

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import arrow.core.toT
import cn.jiguang.imui.messages.MsgListAdapter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.uber.autodispose.AutoDispose
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.logi
import com.eldetia.common.ext.prefs
import com.eldetia.common.ext.setVisibleWithAnimation
import com.eldetia.common.ext.setWindowBrightness
import com.eldetia.common.ext.toast
import com.eldetia.common.view.TickSeekBar
import com.eldetia.common.view.player.event.GestureEvent
import com.eldetia.common.view.player.event.VideoPlayerEvent
import com.eldetia.libvideo.constants.LessonConstant
import com.eldetia.libvideo.constants.VideoState
import com.eldetia.libvideo.entity.ReceiveData
import com.eldetia.libvideo.entity.ReceiveWSData
import com.eldetia.libvideo.entity.ReplayEventData
import com.eldetia.libvideo.entity.VideoPlayInfo
import com.eldetia.libvideo.ext.toFlowable
import com.eldetia.libvideo.ext.uiThread
import com.eldetia.libvideo.utils.VideoDialogUtil
import com.eldetia.libvideo.utils.imageCropByRectWithSmallClass
import com.eldetia.libvideo.utils.throwingscreen.ThrowScreenViewModel
import com.eldetia.libvideo.view.player.replay.ReplayPlayerUtil
import com.eldetia.video.R
import com.eldetia.video.adapter.SmallClassGroupChatAdapter
import com.eldetia.video.adapter.holder.MessageImageWithoutAvatarViewHolder
import com.eldetia.video.adapter.holder.MessageWithOutAvatarTextViewHolder
import com.eldetia.video.databinding.ActivitySmallClassReplayBinding
import com.eldetia.video.dialogfragment.LookImageDialogFragment
import com.eldetia.video.dialogfragment.MarkerFragment
import com.eldetia.video.dialogfragment.SmallClassClassCardReplayFragment
import com.eldetia.video.viewmodel.CustomVideoSeekBarListener
import com.eldetia.video.viewmodel.VodViewModel

class SmallClassReplayActivity : BaseVideoActivity<VodViewModel, ActivitySmallClassReplayBinding>() {

    /**
     * Built in initMessageList. Chat updates reach it through safe calls, so nothing is added
     * while it is null.
     */
    var mAdapter: SmallClassGroupChatAdapter? = null
    override val viewModel: VodViewModel by viewModels()
    override val throwScreenViewModel: ThrowScreenViewModel by viewModels()

    /**
     * Kept so the refresh callback in showVideoCheckDialog can dismiss the dialog once the play
     * data has reloaded.
     */
    private var checkVideoDialog: Dialog? = null
    /**
     * Released and set to null in onDestroy. Later player calls go through safe calls and become
     * no-ops.
     */
    var playerUtil: ReplayPlayerUtil? = ReplayPlayerUtil.getInstance()

    override fun layoutId() = R.layout.activity_small_class_replay

    /**
     * Both intent extras are strings parsed with toInt, so a non-numeric value throws. A missing
     * or empty extra leaves the view-model default.
     */
    override fun initView(savedInstanceState: Bundle?) {
        mBinding.viewModel = viewModel
        LessonConstant.classType = 4
        super.initView(savedInstanceState)
        mBinding.mGestureView.keepScreenOn = true
        val currentTime = intent.getStringExtra("KEY_CURRENT_TIME")
        if (!currentTime.isNullOrEmpty()) {
            // Value is in seconds and is used once on VideoPreparedEvent. For example, "90" seeks
            // to 90000 ms, and the field is then reset to -1.
            viewModel.watchSecondWithMark = currentTime.toInt()
        }
        val stage = intent.getStringExtra("KEY_STAGE")
        if (!stage.isNullOrEmpty()) {
            viewModel.teacherStageOfFirstPlay = stage.toInt()
        }
        initMessageList()
        registerListener()
        // Runs only if lessonInfo holds a value. initMainPlayer reads roomNum and subscribes to
        // player events before initPlayData requests the play data.
        fetchLessonInfo {
            viewModel.lessonInfo.value?.let {
                viewModel.initLessonInfo(it)
                initMainPlayer()
                viewModel.initPlayData()
            }
        }
    }

    override fun startObserver() {
        super.startObserver()
        // Payloads that are not Boolean are ignored. True starts the player and false pauses it.
        LiveEventBus.get("EVENT_ENABLE_PLAY").observe(this) {
            if (it is Boolean) {
                if (it) {
                    playerUtil?.mPlayer?.start()
                } else {
                    playerUtil?.mPlayer?.pause()
                }
            }
        }
        initViewModel()
    }

    private fun registerListener() {
        // VideoPreparedEvent binds this button again with a handler that also cancels the
        // five-second hide timer.
        mBinding.btnContinueWatch.clicksWithThrottle {
            seekToLastTime()
        }
        mBinding.clPlayEnd.mBtnEndReplay.clicksWithThrottle {
            replay()
        }
        mBinding.mBtnProtectEye.clicksWithThrottle {
            changeProtectEyeMode()
        }

        mBinding.ivIsPlaying.clicksWithThrottle {
            switchPlayerState()
        }

        mBinding.btnQuality.clicksWithThrottle {
            showChangeDifinition()
        }

        mBinding.btnChangeSpeed.clicksWithThrottle {
            showSpeedChange()
        }
        mBinding.mBtnMyNote.clicksWithThrottle {
            viewModel.hideControl()
            showMyNote()
        }
        // The lambda reads mPlayer on every callback instead of capturing one instance, so a
        // released player is seen as null.
        mBinding.seekBar.setOnSeekBarChangeListener(
            CustomVideoSeekBarListener({ playerUtil?.mPlayer }, viewModel)
        )

        // A non-zero value is a mark type and starts a note or snapshot. Zero means the mark went
        // away; if the controls are hidden, the exit button and controls are hidden again.
        mBinding.vMark.registerListener {
            if (it != 0) {
                viewModel.markType = it
                addNoteOrSnapShot(true)
            } else {
                logi { "标记消失" }
                if (viewModel.isShowControl.value == false) {
                    mBinding.vMark.showOrHideMarkExit(false)
                    viewModel.isShowControl.value = false
                    viewModel.hideControl()
                }
            }
        }
    }

    override fun moreControlClicked() {
    }

    private fun initViewModel() {
        // A videoStatus of "2" opens the check dialog and is filtered out. Any other status starts
        // playback, resets the speed label and stores lastWatchSecond for the continue-watching
        // button.
        viewModel.stagePlayInfo
            .toFlowable()
            .filter {
                if (it.videoStatus == "2") {
                    showVideoCheckDialog(it)
                }
                it.videoStatus != "2"
            }
            .doOnNext {
                startPlay(it)
                viewModel.speed.postValue("1.0x")
                viewModel.lastWatchSecondWithShow = it.lastWatchSecond
            }
            .`as`(AutoDispose.autoDisposable(viewModel))
            .subscribe()

        // When the flag in b is true the batch is a reset: the adapter, messageList, message and
        // teacherImgs are all cleared and the list in a is ignored. When it is false, a is
        // appended to messageList.
        viewModel.chatList
            .toFlowable()
            .doOnNext {
                if (it.b) {
                    mAdapter?.clear()
                    viewModel.messageList.clear()
                    viewModel.message.postValue(arrayListOf())
                    viewModel.teacherImgs.clear()
                } else {
                    viewModel.messageList.addAll(it.a)
                }
            }
            .`as`(AutoDispose.autoDisposable(viewModel))
            .subscribe()

        viewModel.message
            .toFlowable()
            .doOnNext {
                // Null or empty lists do nothing. Type "2" messages are added to teacherImgs once
                // each, so showImagePreview can find them by index. Every message is then
                // converted and added to the start of the adapter.
                if (it.isNullOrEmpty()) return@doOnNext

                it.map { messageDate ->
                    if (messageDate.messageType == "2") {
                        val cache = viewModel.teacherImgs
                        val message = messageDate.message
                        if (!cache.contains(message)) {
                            cache.add(message)
                        }
                    }
                    ReceiveWSData("chat", messageDate).toMsgDataInSmallClass()
                }.also { data ->
                    mAdapter?.addToStart(data)
                }
            }
            .`as`(AutoDispose.autoDisposable(viewModel))
            .subscribe()


        // Updates are skipped while a mark is on screen. Each bar receives the show flag paired
        // with its own number.
        viewModel.isShowControl
            .toFlowable()
            .filter {
                !mBinding.vMark.isShowMark()
            }
            .doOnNext {
                mBinding.clTopController.setVisibleWithAnimation(it toT 48)
                mBinding.clBottomController.setVisibleWithAnimation(it toT 80)
                mBinding.vMark.showOrHideMarkExit(it)
            }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe()

        // The code in b picks the UI to open: "2" an answer card, "3" a class test from h5Url, "4"
        // an effect animation, "5" an H5 dialog. Any other code is ignored.
        viewModel.eventData
            .toFlowable()
            .doOnNext {
                when (it.b) {
                    "2" -> {
                        showAnserCard(it.a)
                    }

                    "3" -> {
                        showClassTest(it.a.h5Url, true)
                    }

                    "4" -> {
                        showGifPlay(it.a.initEffectData(), true)
                    }

                    "5" -> {
                        showH5Dialog(it.a, true)
                    }
                }
            }
            .`as`(AutoDispose.autoDisposable(viewModel))
            .subscribe()

        // Ticks are rebuilt only when the flag is true. Entries of type "1" and "4" are dropped.
        // For example, types 1, 2, 3, 4 give ticks for 2 and 3 at their videoDuration. Seek and
        // replay post false, so the existing ticks stay.
        viewModel.timeLineDatas
            .toFlowable()
            .doOnNext {
                if (it.b) {
                    it.a?.filter { data ->
                        data.eventType != "1"
                    }?.filter { data ->
                        data.eventType != "4"
                    }?.map { data ->
                        TickSeekBar.TickData(data.videoDuration)
                    }?.also { data ->
                        mBinding.seekBar.ticks = data
                    }
                }
            }
            .`as`(AutoDispose.autoDisposable(viewModel))
            .subscribe()

        // Runs on every posted value, including false, so any mark or mark input is closed on each
        // change.
        viewModel.isPlayEnd.observe(this) {
            mBinding.vMark.hideMark()
            dismissClassMarkInputFrg()
        }
    }

    /**
     * difinition is set on the first frame and after a successful quality change. Until then, the
     * quality dialog does nothing.
     */
    private fun showChangeDifinition() {
        viewModel.hideControl()
        if (viewModel.difinition.value == null) {
            return
        } else {
            playerUtil?.mPlayer?.showQualitySelectDialog(this)
        }
    }

    private fun showSpeedChange() {
        viewModel.hideControl()
        playerUtil?.mPlayer?.changeSpeed(this)
    }

    /**
     * The card is stored in dialogFragment so dismissDialogFrg can close it when playback
     * completes.
     */
    private fun showAnserCard(receiveData: ReplayEventData) {
        val bundle = Bundle()
        bundle.putBoolean("KEY_ISLIVE", false)
        val card = SmallClassClassCardReplayFragment()
        card.arguments = bundle
        card.question = receiveData
        dialogFragment = card
        dialogFragment?.show(supportFragmentManager, "")
    }

    /**
     * Sent and received text share one holder and layout. The receiver voice slot is filled with
     * the text holder and a teacher layout.
     */
    private fun initMessageList() {
        val holdersConfig = MsgListAdapter.HoldersConfig()
        holdersConfig.setSenderTxtMsg(
            MessageWithOutAvatarTextViewHolder::class.java,
            R.layout.item_small_class_message_by_student_land
        )
        //学生 收 文字消息
        holdersConfig.setReceiverTxtMsg(
            MessageWithOutAvatarTextViewHolder::class.java,
            R.layout.item_small_class_message_by_student_land
        )
        //老师 发的 图片消息
        holdersConfig.setReceivePhotoMsg(
            MessageImageWithoutAvatarViewHolder::class.java,
            R.layout.item_small_class_message_by_teacher_default_img_land
        )
        //老师 留影
        holdersConfig.setReceiverVoiceMsg(
            MessageWithOutAvatarTextViewHolder::class.java,
            R.layout.item_small_class_message_by_teacher_default_land
        )

        //消息点击listener
        val messageListener = { url: String -> showImagePreview(url) }
        // messageListener gets a URL from the adapter and opens the image preview.
        mAdapter = SmallClassGroupChatAdapter("0", holdersConfig, null, true, messageListener)

        mBinding.mListChat.setAdapter(mAdapter)
    }

    /**
     * The position comes from indexOf, so a URL that is not in teacherImgs gives -1. The list
     * passed is the view model's own list.
     */
    private fun showImagePreview(url: String) {
        val lookImageDialogFragment = LookImageDialogFragment()
        //点击查看图片预览
        val b = Bundle()
        //从列表点击的是第位
        b.putInt("KEY_POSITION", viewModel.teacherImgs.indexOf(url))
        //图片链接数组
        b.putStringArrayList("KEY_URL", viewModel.teacherImgs)
        lookImageDialogFragment.arguments = b
        lookImageDialogFragment.show(supportFragmentManager, "")
    }

    private fun changeProtectEyeMode() {
        // A null value counts as false before toggling. The new value is saved to prefs and posted
        // across processes.
        viewModel.isProtectEye.value = !(viewModel.isProtectEye.value ?: false)
        prefs.isProtectEye = viewModel.isProtectEye.value!!
        LiveEventBus.get("EVENT_PROTECT_EYE_STATUS").postAcrossProcess(viewModel.isProtectEye.value)
    }

    /**
     * The callback's value is in milliseconds and is passed straight to seekTo without scaling.
     */
    private fun showMyNote() {
        val markerFragment =
            MarkerFragment.getInstance { milliSecond ->
                playerSeekTo(milliSecond)
            }
        val bundle = Bundle()
        bundle.putBoolean("is_show_teacher_mark", true)
        bundle.putBoolean("KEY_FOUR_AND_THREE", false)
        markerFragment.arguments = bundle
        markerFragment.show(supportFragmentManager)
    }


    /**
     * The player resumes in onStart and stops in onStop, following whether the activity is
     * visible.
     */
    override fun onStart() {
        super.onStart()
        playerUtil?.mPlayer?.onResume()

    }

    override fun onStop() {
        super.onStop()
        playerUtil?.mPlayer?.onStop()
    }

    /**
     * The player view is detached from the gesture view before the shared player is released.
     */
    override fun onDestroy() {
        mBinding.mGestureView.removeView(playerUtil?.mPlayer)
        playerUtil?.release()
        playerUtil = null
        super.onDestroy()
    }

    private fun initMainPlayer() {
        // courseId comes from lessonInfo, which fetchLessonInfo has just checked is not null.
        val player = playerUtil?.player!!
        mBinding.mGestureView.addVideoView(player)
        player.courseId = viewModel.lessonInfo.value!!.roomNum
        player.registEvent()
            .observeOn(uiThread)
            .doOnNext {
                when (it) {
                    is VideoPlayerEvent.VideoPreparedEvent -> {
                        viewModel.isPlayEnd.postValue(false)
                        // Defaults to stage 1 when no stage play info exists.
                        LessonConstant.teachingStage = viewModel.stagePlayInfo.value?.teachingStage ?: 1
                        logi { "是否可以监听手势中= false ,准备成功" }
                        mBinding.mGestureView.setEnable(true)
                        viewModel.isPlayEnd.postValue(false)
                        // The last-watch banner shows at most once, because lastWatchTime is then
                        // set to "". A later prepare, such as a quality change or replay, does not
                        // show it again. It hides after 5000 ms.
                        if (!viewModel.lastWatchTime.isNullOrEmpty()) {
                            mBinding.mLvLastTime.visibility = View.VISIBLE
                            mBinding.tvLastTime.text = viewModel.lastWatchTime
                            startTimer(5000L) {
                                mBinding.mLvLastTime.visibility = View.GONE
                            }.also { t ->
                                mBinding.btnContinueWatch.clicksWithThrottle {
                                    t.cancel()
                                    seekToLastTime()
                                }
                            }
                            mBinding.ivCloseLastWatch.clicksWithThrottle {
                                mBinding.mLvLastTime.visibility = View.GONE
                            }
                            viewModel.lastWatchTime = ""
                        }
                        // -1 means no pending seek. Seconds are turned into milliseconds for
                        // seekTo.
                        if (viewModel.watchSecondWithMark != -1) {
                            playerSeekTo(viewModel.watchSecondWithMark * 1000L)
                            viewModel.watchSecondWithMark = -1
                        }
                    }

                    is VideoPlayerEvent.VideoQualityChangeStatusEvent -> {
                        if (it.isSuccess) {
                            viewModel.difinition.value = playerUtil?.mPlayer?.currentQuality
                        }
                    }

                    is VideoPlayerEvent.VideoSpeedChangeEvent -> {
                        // Only the four listed speeds get their own label; any other speed shows
                        // "1.0x". For example, 0.75f displays "1.0x" while onSpeedChange still
                        // receives 0.75f.
                        viewModel.speed.postValue(when (it.speed) {
                            0.8f -> "0.8x"
                            1.25f -> "1.25x"
                            1.5f -> "1.5x"
                            2f -> "2.0x"
                            else -> "1.0x"
                        })
                        viewModel.onSpeedChange(it.speed)
                    }

                    is VideoPlayerEvent.VideoFirstFrameEvent -> {
                        // Chat is loaded from position 1. If the activity is not resumed, the
                        // player is stopped so it does not play in the background.
                        viewModel.videoState.postValue(VideoState.PLAYING)
                        viewModel.heartParams.postValue(0)
                        viewModel.getChatData(1)
                        mBinding.vMark.visibility = View.VISIBLE
                        viewModel.difinition.postValue(playerUtil?.mPlayer?.currentQuality)
                        //页面不在前台时停止播放
                        if (!isOnResume) playerUtil?.mPlayer?.onStop()
                        //手势控制view设置总时间
                        mBinding.mGestureView.setDuration(playerUtil?.mPlayer?.duration ?: 0L)
                        //页面不在前台时停止播放
                        if (!isOnResume) playerUtil?.mPlayer?.onStop()
                    }

                    is VideoPlayerEvent.VideoErrorEvent -> {
                        // The error handler's retry action calls refresh, which sets LOADING and
                        // retries the player.
                        onPlayerError {
                            refresh()
                        }
                    }

                    is VideoPlayerEvent.VideoSeekComplationEvent -> {
                        // Clears chat by posting the reset flag, then reloads chat from the
                        // current position (or 1 if none). Each timeline entry's fourth field is
                        // set to false and posted with flag false, so the seek-bar ticks are not
                        // rebuilt.
                        viewModel.videoState.postValue(VideoState.PLAYING)
                        viewModel.chatList.postValue(arrayListOf<ReceiveData>() toT true)
                        viewModel.getChatData(playerUtil?.mPlayer?.currentPosition?.toInt() ?: 1)
                        if (!viewModel.timeLineDatas.value?.a.isNullOrEmpty()) {
                            viewModel.timeLineDatas.postValue(
                                viewModel.timeLineDatas.value!!.a!!.map {
                                    it.copy(it.component1(), it.component2(), it.component3(), false)
                                } toT false
                            )
                        }
                        //seek结束
                        viewModel.onSeekComplete(
                            playerUtil?.mPlayer?.currentPosition?.toInt() ?: 1
                        )
                    }

                    is VideoPlayerEvent.VideoLoadingStatusEvent -> {
                        // Maps buffering directly to LOADING and the end of buffering back to
                        // PLAYING.
                        if (it.isLoading) {
                            viewModel.videoState.postValue(VideoState.LOADING)
                        } else {
                            viewModel.videoState.postValue(VideoState.PLAYING)
                        }
                    }

                    is VideoPlayerEvent.VideoPlayerStatusEvent -> {
                        // Only a playing state forces PLAYING. A pause updates isPlaying but
                        // leaves videoState unchanged.
                        viewModel.isPlaying.postValue(it.isPlaying)
                        if (it.isPlaying) {
                            viewModel.videoState.postValue(VideoState.PLAYING)
                        }
                    }

                    is VideoPlayerEvent.VideoProgressChangeEvent -> {
                        viewModel.onProgressChange(it.currentPosition, it.bufferPosition)
                    }

                    is VideoPlayerEvent.VideoPlayerComplationEvent -> {
                        // Marks playback as ended, which hides marks through the isPlayEnd
                        // observer, and closes any open event dialog.
                        viewModel.isPlayEnd.postValue(true)
                        viewModel.videoState.postValue(VideoState.END)
                        dismissDialogFrg()
                    }

                    is VideoPlayerEvent.VideoSnapShotEvent -> {
                        // Shows a toast when cropping returns null.
                        imageCropByRectWithSmallClass(it.bitmap)?.let { bitmap ->
                            viewModel.onSnapShot(bitmap)
                        } ?: run {
                            toast { "截图失败" }
                        }
                    }
                    else -> {
                    }
                }
            }
            .`as`(AutoDispose.autoDisposable(viewModel))
            .subscribe()

        // A single tap toggles the controls and a double tap plays or pauses. Horizontal drags get
        // the duration and position only when the duration is positive. GestureEnd performs the
        // actual seek.
        mBinding.mGestureView.registerEvent {
            when (it) {
                is GestureEvent.GestureClickEvent -> {
                    if (it.isSingleClick) {
                        viewModel.onControlViewClick()
                    } else {
                        switchPlayerState()
                    }
                }

                is GestureEvent.GestureBrightnessEvent -> {
                    setWindowBrightness(it.brightness)
                }

                is GestureEvent.GestureHorizontal -> {
                    if ((playerUtil?.mPlayer?.duration ?: 0L) > 0) {
                        it.listener(
                            playerUtil?.mPlayer?.duration ?: 0L,
                            playerUtil?.mPlayer?.currentPosition ?: 0L
                        )
                    }
                }

                is GestureEvent.GestureSeek -> {
                    viewModel.onGestureSeekEnd(it.seekPosition, it.isToRight)
                }

                is GestureEvent.GestureEnd -> {
                    viewModel.onSeekEnd()
                    playerSeekTo(it.seekPosition.toLong())
                }

                else -> {}
            }
        }
    }

    /**
     * Ignores toggles before playback starts and after it ends. Ended videos restart through
     * replay.
     */
    private fun switchPlayerState() {
        if (viewModel.videoState.value != VideoState.UN_START && viewModel.videoState.value != VideoState.END) {
            playerUtil?.mPlayer?.switchPlayerState()
        }
    }

    private fun dismissDialogFrg() {
        dialogFragment?.dismiss()
        dialogFragment = null
    }

    /**
     * Does the same chat and timeline reset as a completed seek, but shows LOADING and clears
     * isPlayEnd.
     */
    fun replay() {
        playerUtil?.mPlayer?.replay()
        viewModel.videoState.postValue(VideoState.LOADING)
        viewModel.isPlayEnd.postValue(false)
        viewModel.chatList.postValue(arrayListOf<ReceiveData>() toT true)
        if (!viewModel.timeLineDatas.value?.a.isNullOrEmpty()) {
            viewModel.timeLineDatas.postValue(
                viewModel.timeLineDatas.value!!.a!!.map {
                    it.copy(it.component1(), it.component2(), it.component3(), false)
                } toT false
            )
        }
    }

    private fun refresh() {
        viewModel.videoState.postValue(VideoState.LOADING)
        playerUtil?.mPlayer?.reTry()
    }

    /**
     * lastWatchSecondWithShow is in seconds. For example, 120 seeks to 120000 ms.
     */
    fun seekToLastTime() {
        playerSeekTo(viewModel.lastWatchSecondWithShow * 1000L)
    }

    private fun startPlay(videoInfo: VideoPlayInfo) {
        viewModel.speed.postValue("1.0x")
        playerUtil?.mPlayer?.setUrlSource(videoInfo)
    }

    /**
     * Snapshots are refused unless the video is PLAYING. The image comes back later as
     * VideoSnapShotEvent.
     */
    override fun snapShotWithPlayer() {
        if (viewModel.videoState.value != VideoState.PLAYING) {
            toast { "视频未播放，无法截图" }
            return
        }
        playerUtil?.mPlayer?.snapShot()
    }

    private fun playerSeekTo(position: Long) {
        playerUtil?.mPlayer?.seekTo(position)
    }

    /**
     * The back choice closes the activity. The other choice reloads the play data and dismisses
     * the dialog from the reload callback.
     */
    private fun showVideoCheckDialog(videoInfo: VideoPlayInfo) {
        checkVideoDialog = VideoDialogUtil.showVideoCheckDialog(this) { isClickBack ->
            if (isClickBack) {
                finish()
            } else {
                viewModel.refreshPlayData(videoInfo) {
                    checkVideoDialog?.dismiss()
                }

            }
        }

    }

    override fun onThrowingChange(isThrowing: Boolean) {
    }

}
