/*
 * Plays a recorded lesson. It reads the course id, the start second and the stage from the
 * launching intent, loads the lesson info, then sets up the shared replay player and feeds it the
 * play info that the view model emits. Player and gesture events are turned into view-model state
 * such as video state, progress, speed, quality and play end. View-model streams in turn drive the
 * controller bars, the seek-bar ticks, the interactive pop-ups and the end-of-lesson course list.
 * While screen casting is on, new play info goes only to the casting view model and local playback
 * stays paused. Switching lessons reruns the fetch-then-init sequence.
 */
package com.eldetia.video.activity

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import androidx.activity.viewModels
import arrow.core.toT
import com.jeremyliao.liveeventbus.LiveEventBus
import com.uber.autodispose.AutoDispose
import com.eldetia.common.ext.clicks
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.ext.logi
import com.eldetia.common.ext.prefs
import com.eldetia.common.ext.setVisibleWithAnimation
import com.eldetia.common.ext.setWindowBrightness
import com.eldetia.common.view.TickSeekBar
import com.eldetia.common.view.player.event.GestureEvent
import com.eldetia.common.view.player.event.VideoPlayerEvent
import com.eldetia.libvideo.constants.LessonConstant
import com.eldetia.libvideo.constants.VideoState
import com.eldetia.libvideo.entity.VideoPlayInfo
import com.eldetia.libvideo.ext.toFlowable
import com.eldetia.libvideo.utils.PopuWindowUtil
import com.eldetia.libvideo.utils.ScSdkUtil
import com.eldetia.libvideo.utils.VideoDialogUtil
import com.eldetia.libvideo.utils.throwingscreen.ThrowScreenViewModel
import com.eldetia.libvideo.view.player.replay.ReplayPlayerUtil
import com.eldetia.video.R
import com.eldetia.video.adapter.RecordLessonAdapter
import com.eldetia.video.databinding.ActivityRecordBinding
import com.eldetia.video.dialogfragment.MarkerFragment
import com.eldetia.video.dialogfragment.RecordLessonsFragment
import com.eldetia.video.viewmodel.CustomVideoSeekBarListener
import com.eldetia.video.viewmodel.VodViewModel

/**
 * Description 录播页面
 */
class RecordActivity : BaseVideoActivity<VodViewModel, ActivityRecordBinding>() {

    /**
     * Built by vodViewModelFactory and bound to the layout in initView before super.initView runs,
     * so the binding already has it when the base setup starts.
     */
    override val viewModel by viewModels<VodViewModel> {
        vodViewModelFactory
    }

    override val throwScreenViewModel by viewModels<ThrowScreenViewModel> {
        throwScreenViewModelFactory
    }

    /**
     * Created on first access, when initView hands it to the end-of-play course list; the
     * end-of-play observer refreshes it each time playback finishes.
     */
    private val lessonAdapter: RecordLessonAdapter by lazy {
        RecordLessonAdapter(
            false,
            lessonAdapterItemListener(),
            lessonAdapterSelectListener()
        )
    }

    override fun layoutId() = R.layout.activity_record

    /**
     * Set to null in onDestroy after release, so most later uses go through safe calls; initPlayer
     * instead uses !! and would throw after that point.
     */
    var playerUtil: ReplayPlayerUtil? = ReplayPlayerUtil.getInstance()

    /**
     * Lets initPlayer add the player view and subscribe to its events just once per activity, even
     * though initLessonInfo runs again after every playNewLesson.
     */
    private var isAddPlayer = false
    private var markPopu: PopupWindow? = null  //标记操作弹窗

    var checkVideoDialog: Dialog? = null

    /**
     * The extras are parsed with toInt, so a non-empty, non-numeric value throws, while a missing
     * or empty extra keeps the view-model default. For example, KEY_CURRENT_TIME "90" makes the
     * prepared handler seek to 90000 ms. initLessonInfo runs only after fetchLessonInfo calls
     * back.
     */
    override fun initView(savedInstanceState: Bundle?) {
        mBinding.viewModel = viewModel
        LessonConstant.classType = 0
        mBinding.throwScreenViewModel = throwScreenViewModel
        super.initView(savedInstanceState)
        initLoadingView(mBinding.clContent)
        viewModel.isRecord = true
        LessonConstant.liveType = "录播"
        mBinding.mGestureView.keepScreenOn = true
        mBinding.clPlayEnd.rvCourse.adapter = lessonAdapter
        mBinding.ivSnapShotShow.setUpliving(true)
        viewModel.courseId = intent.getStringExtra("KEY_COURSE_ID") ?: ""
        intent.getStringExtra("KEY_CURRENT_TIME")?.let {
            if (it.isNotEmpty()) {
                viewModel.watchSecondWithMark = it.toInt()
            }
        }
        intent.getStringExtra("KEY_STAGE")?.let {
            if (it.isNotEmpty()) {
                viewModel.teacherStageOfFirstPlay = it.toInt()
            }
        }
        registerListener()
        fetchLessonInfo {
            // 初始化播放器信息
            initLessonInfo()
        }
    }

    /**
     * Stops the player whenever the activity leaves the foreground; onStart resumes it unless
     * casting is active.
     */
    override fun onStop() {
        super.onStop()
        playerUtil?.mPlayer?.onStop()
    }

    override fun onStart() {
        super.onStart()
        if (throwScreenViewModel.isThrowing.value == true) {
            return
        }
        playerUtil?.mPlayer?.onResume()
    }

    /**
     * Removes the player view before releasing it and dropping the reference, then reports leaving
     * the room with the current quality name.
     */
    override fun onDestroy() {
        mBinding.mGestureView.removeView(playerUtil?.mPlayer)
        playerUtil?.release()
        playerUtil = null
        ScSdkUtil.updateOutLiveRoom(1, viewModel.difinition.value?.name, 3)
        super.onDestroy()
    }

    override fun startObserver() {
        super.startObserver()
        observerViewModel()
    }

    private fun registerListener() {
        //视频播放设置
        mBinding.ivMore.clicksWithThrottle {
            showMoreControl(3)
            viewModel.hideControl()
        }
        mBinding.btnQuality.clicksWithThrottle {
            showChangeDifinition()
        }
        mBinding.btnChangeSpeed.clicksWithThrottle {
            playerUtil?.mPlayer?.changeSpeed(this)
        }
        mBinding.ivIsPlaying.clicks {
            playerUtil?.mPlayer?.switchPlayerState(true)
        }
        mBinding.ivThrowScreen.clicksWithThrottle {
            showThrowingScreenDialog()
            viewModel.hideControl()
        }
        //增加笔记
        mBinding.ivAddNote.clicksWithThrottle {
            //加个控制和这里显不显示做排斥
            if(viewModel.isShowControl.value==true)
            showMarkPopu()
        }
        //快照
        mBinding.ivSnapShot.clicksWithThrottle {
            viewModel.hideControl()
            addNoteOrSnapShot(false)
        }
        //查看标记
        mBinding.tvLookMarker.clicksWithThrottle {
            viewModel.hideControl()
            showMarkerDialog()
        }
        //重播
        mBinding.clPlayEnd.tvReplay.clicksWithThrottle {
            replay()
            ScSdkUtil.updateLiveClickReplayBtn()
        }
        //换一台设备观看
        mBinding.clThrowScreen.tvChangeDevice.clicksWithThrottle {
            showThrowingScreenDialog()
        }
        //继续学习,播放其他课
        mBinding.clPlayEnd.tvPlayNextLesson.clicksWithThrottle {
            // The end panel is hidden even when there is no next lesson; the room id comes from
            // the b field of nextLessonId, and a null or empty id plays nothing.
            viewModel.isPlayEnd.postValue(false)
            val roomId = viewModel.nextLessonId.value?.b
            if (!roomId.isNullOrEmpty()) {
                playNewLesson(roomId)
                ScSdkUtil.updateLiveClickPlayNextBtn()
            }
        }
        // The player is passed as a lambda, so the listener reads the current player on each
        // callback and sees null once onDestroy has cleared it.
        mBinding.seekBar.setOnSeekBarChangeListener(CustomVideoSeekBarListener(
            { playerUtil?.mPlayer },
            viewModel
        )
        )

    }

    /**
     * 初始化课程信息
     */
    internal fun initLessonInfo() {
        // Returns early while no lesson info is loaded. initPlayer must run after
        // viewModel.initLessonInfo, because it reads roomNum, and before initPlayData, so the
        // player exists when play info arrives.
        val data = viewModel.lessonInfo.value ?: return
        viewModel.initLessonInfo(data)
        viewModel.videoState.postValue(VideoState.LOADING)
        initPlayer()
        viewModel.initPlayData()
        ScSdkUtil.updateEnterLiveRoom(3, viewModel.lessonInfo.value!!.isFirstEnterLive)
    }

    private fun observerViewModel() {
        // 视频点播数据
        viewModel.stagePlayInfo.toFlowable()
            .filter {
                if (it.videoStatus == "2") {
                    //做个提示
                    showVideoCheckDialog(it)
                }
                it.videoStatus != "2"
            }.filter {
                throwScreenViewModel.videoInfo.postValue(it.playUrl?.mp4)
                throwScreenViewModel.isThrowing.value != true
            }.doOnNext {
                startPlay(it)
                viewModel.lastWatchSecondWithShow = it.lastWatchSecond
            }.`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe()

        //以上是视频播放数据的处理，下面是htm问卷那些数据
        viewModel.eventData.toFlowable().doOnNext {
            // The pair holds the event in a and its type code in b: "9" opens the vote view, "3"
            // the class test from h5Url and "5" the H5 dialog; other codes are ignored.
            when (it.b) {
                "9" -> showRecordVoteFragment(it.a)
                "3" -> showClassTest(
                    it.a.h5Url,
                    isRecord = true
                )
                "5" -> showH5Dialog(it.a, isRecord = true)

            }
        }.`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe()

        //写笔记后的隐藏和显示控制，不让按钮点击和亮屏
        viewModel.isShowControl.toFlowable().filter { !viewModel.isShowMarkPopu }.doOnNext {
            mBinding.clTopControllerBar.setVisibleWithAnimation(it toT Gravity.TOP)
            mBinding.clBottomController.setVisibleWithAnimation(it toT Gravity.BOTTOM)
            mBinding.llSideController.setVisibleWithAnimation(it toT Gravity.END)
            if (it) ScSdkUtil.updateLiveViewActionBar()
        }.`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe()

        //加载时标记ui
        viewModel.timeLineDatas.toFlowable()
            .doOnNext {
                // Ticks are redrawn only when the pair's flag is true and the videoInteraction
                // preference is on. A false flag leaves the ticks as they are. Events of type "1",
                // "4" and "9" get no tick, and every other event gets one tick at its
                // videoDuration.
                val data = it.a
                if (it.b && prefs.videoInteraction) {
                    data?.let { list ->
                        val ticksList =
                            list.filter { it.eventType != "1" && it.eventType != "4" && it.eventType != "9" }
                        mBinding.seekBar.ticks = ticksList.map {
                            TickSeekBar.TickData(it.videoDuration)
                        }
                    }
                }
            }.`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe()

        //播放结束，展示课程列表
        viewModel.isPlayEnd.toFlowable().filter { it }.doOnNext {
            lessonAdapter.notifyDataSetChanged()
            // Falls back to position 0 only while the lesson list has not loaded.
            val position = viewModel.lessons.value?.indexOfFirst {
                it.roomId == LessonConstant.roomId
            } ?: 0

            logi { "position:$position" }
            mBinding.clPlayEnd.rvCourse.layoutManager?.scrollToPosition(position)
            ScSdkUtil.updateLiveViewPlayendJiangciCatalogList()
            //将标记dismiss
            dismissClassMark()
        }.`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe()

    }

    override fun observerEvent() {
        super.observerEvent()
        LiveEventBus.get("EVENT_INTERAL_NUM").observe(this) {
            if (it is Int) {
                // The stored string is parsed as an Int, with null read as "0", and the sum is
                // stored back as a string; for example "10" plus 5 becomes "15". The award effect
                // plays only for a non-zero amount.
                viewModel.integralNum.postValue((viewModel.integralNum.value ?: "0").toInt().plus(it).toString())
                if(it!=0)
                showEffect("get_award")
            }

        }
        LiveEventBus.get("EVENT_ENABLE_PLAY").observe(this) {
            if (it is Boolean) {
                if (it) {
                    // Lets other screens resume or pause local playback through the bus.
                    playerUtil?.mPlayer?.start()
                } else {
                    playerUtil?.mPlayer?.pause()
                }
            }
        }
        LiveEventBus.get("EVENT_DISMISS_EVENT_FRG").observe(this) {
            dismissRecordVoteFragment()
        }
        LiveEventBus.get("EVENT_VIDEO_INTERACTION").observe(this) {
            if (it is Boolean) {
                viewModel.videoInteraction = it
                if (it) {
                    // Re-emits the current list with the flag set to true, so the tick observer
                    // redraws the ticks; turning interaction off clears them directly.
                    viewModel.timeLineDatas.value = viewModel.timeLineDatas.value?.a toT true
                } else {
                    mBinding.seekBar.ticks = emptyList()
                }

            }
        }
    }

    /**
     * 重播
     */
    private fun replay() {
        viewModel.isPlayEnd.postValue(false)
        playerUtil?.mPlayer?.replay()
        viewModel.videoState.postValue(VideoState.LOADING)
        // Every timeline item is marked not gotten, and the flag is set to false, so the tick
        // observer leaves the existing ticks unchanged.
        if (viewModel.timeLineDatas.value?.a.isNullOrEmpty().not()) {
            viewModel.timeLineDatas.postValue(viewModel.timeLineDatas.value!!.a!!.map {
                it.copy(isGet = false)
            } toT false)
        }

    }


    /**
     * With no cached lessons, the dialog opens only after the list has been fetched. Otherwise the
     * list is refreshed in the background and the cached copy is shown at once. The dialog is kept
     * in dialogFragment, so dismissDialogFrg can close it when playback ends.
     */
    override fun moreControlClicked() {
        val dialogFragment = RecordLessonsFragment.getInstance {
            playNewLesson(it)
        }
        if (viewModel.lessons.value.isNullOrEmpty()) {
            viewModel.getLessonList(true) {
                dialogFragment.run {
                    this.lessons.addAll(this@RecordActivity.viewModel.lessons.value ?: emptyList())
                    show(supportFragmentManager)
                }
            }
        } else {
            viewModel.getLessonList()
            dialogFragment.run {
                this.lessons.addAll(this@RecordActivity.viewModel.lessons.value ?: emptyList())
                show(supportFragmentManager)
            }
        }
        this.dialogFragment = dialogFragment
    }


    private fun initPlayer() {
        // isRecord and courseId are set on every call, so a new lesson updates them; the view and
        // subscriptions below are set up just once because of isAddPlayer.
        val player = playerUtil?.player!!
        player.isRecord = true
        player.courseId = viewModel.lessonInfo.value!!.roomNum
        if (isAddPlayer) return
        isAddPlayer = true
        mBinding.mGestureView.addVideoView(player)
        player.registEvent().doOnNext {
            when (it) {
                is VideoPlayerEvent.VideoSeekComplationEvent -> {//拖动进度完成
                    viewModel.videoState.postValue(VideoState.PLAYING)
                    // After a seek, every timeline item is reset to not gotten, and the view model
                    // is given the player position, with 0 when the player is gone.
                    if (viewModel.timeLineDatas.value?.a.isNullOrEmpty().not()) {
                        viewModel.timeLineDatas.postValue(viewModel.timeLineDatas.value!!.a!!.map {
                            it.copy(isGet = false)
                        } toT false)
                    }
                    viewModel.onSeekComplete(playerUtil?.mPlayer?.currentPosition?.toInt() ?: 0)
                }
                is VideoPlayerEvent.VideoPreparedEvent -> { //播放器准备完毕
                    mBinding.mGestureView.setEnable(true)
                    viewModel.isPlayEnd.postValue(false)
                    // The last-watch banner hides itself after 5 s, and the continue button
                    // cancels that timer. lastWatchTime is then cleared, so the banner appears
                    // only once for each value.
                    if (viewModel.lastWatchTime.isNullOrEmpty().not()) {
                        mBinding.llLastWatchTime.visibility = View.VISIBLE
                        mBinding.tvLastTime.text = viewModel.lastWatchTime
                        /**
                         * 5秒钟自动消失
                         */
                        startTimer(5000) {
                            mBinding.llLastWatchTime.visibility = View.GONE
                        }.apply {
                            mBinding.tvBtnContinue.clicksWithThrottle {
                                cancel()
                            }
                        }
                        viewModel.lastWatchTime = ""
                        ScSdkUtil.updateLiveViewAutomaticLocationPop()
                    }
                    // watchSecondWithMark is in seconds and -1 means no pending seek: 30 seeks to
                    // 30000 ms, and the value is then reset to -1, so later prepares do not seek
                    // again.
                    if (viewModel.watchSecondWithMark != -1) {
                        playerSeekTo(viewModel.watchSecondWithMark * 1000L)
                        viewModel.watchSecondWithMark = -1
                    }
                }
                is VideoPlayerEvent.VideoQualityChangeStatusEvent -> { //清晰度切换事件
                    if (it.isSuccess) {
                        viewModel.difinition.value = playerUtil?.mPlayer?.currentQuality
                        setHintText(
                            initHintText(viewModel.difinition.value?.name ?: "")
                        )
                    } else {
                        setHintText(
                            R.string.data_change_difinition_field_hint.getStringFromRes()
                        )
                    }
                }
                is VideoPlayerEvent.VideoQualityChangeBegainEvent -> { //开始切换清晰度
                    setHintText(
                        R.string.data_changeing_difinition.getStringFromRes(),
                        isNeedHide = false
                    )
                }
                is VideoPlayerEvent.VideoSpeedChangeEvent -> { //播放速度切换准备完毕
                    // Only 0.8, 1.25, 1.5 and 2.0 get their own label, by exact float match; any
                    // other speed, such as 1.0 or 0.75, is shown as "1.0x".
                    var result = "1.0x"
                    when (it.speed) {
                        0.8f -> {
                            result = "0.8x"
                        }
                        1.25f -> {
                            result = "1.25x"
                        }
                        1.5f -> {
                            result = "1.5x"
                        }
                        2.0f -> {
                            result = "2.0x"
                        }
                    }
                    if (it.isNeedShowHint) {
                        setHintText(
                            initHintText(result)
                        )
                    }
                    viewModel.speed.postValue(result)
                    viewModel.onSpeedChange(it.speed)
                }
                is VideoPlayerEvent.VideoFirstFrameEvent -> { //首帧渲染完毕
                    viewModel.heartParams.postValue(0)
                    viewModel.difinition.postValue(playerUtil?.mPlayer?.currentQuality)
                    // If the first frame arrives while the activity is not resumed, the player is
                    // stopped at once, so it does not play in the background.
                    if (isOnResume.not()) playerUtil?.mPlayer?.onStop()
                    mBinding.mGestureView.setDuration(playerUtil?.mPlayer?.duration ?: 0L)
                    viewModel.videoState.postValue(VideoState.PLAYING)
                }
                is VideoPlayerEvent.VideoErrorEvent -> { //播放错误
                    onPlayerError {
                        viewModel.initPlayData()
                    }
                }
                is VideoPlayerEvent.VideoSnapShotEvent -> {//截屏事件
                    viewModel.onSnapShot(it.bitmap)
                    // The view model gets every snapshot, but the preview appears only for
                    // snapShotType 0.
                    if (viewModel.snapShotType == 0) { //只是快照
                        mBinding.ivSnapShotShow.onSnapShot(it.bitmap)
                    }
                }
                is VideoPlayerEvent.VideoProgressChangeEvent -> { //播放进度
                    viewModel.onProgressChange(it.currentPosition, it.bufferPosition)
                }
                is VideoPlayerEvent.VideoLoadingStatusEvent -> { //缓冲状态
                    if (it.isLoading) {
                        viewModel.videoState.postValue(VideoState.LOADING)
                    } else {
                        viewModel.videoState.postValue(VideoState.PLAYING)
                    }
                }
                is VideoPlayerEvent.VideoPlayerComplationEvent -> {  //播放完成后会走到这里
                    viewModel.isPlayEnd.postValue(true)
                    dismissDialogFrg()
                }
                is VideoPlayerEvent.VideoPlayerStatusEvent -> { //播放暂停或者播放
                    viewModel.isPlaying.postValue(it.isPlaying)
                    if (it.isPlaying) {
                        viewModel.videoState.postValue(VideoState.PLAYING)
                    }
                }
                else -> {}
            }
        }.`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe()
        mBinding.mGestureView.registerEvent {
            when (it) {
                is GestureEvent.GestureClickEvent -> {
                    // A single tap toggles the controller bars, and any other tap toggles play and
                    // pause.
                    if (it.isSingleClick) {
                        viewModel.onControlViewClick()
                    } else {
                        playerUtil?.mPlayer?.switchPlayerState()
                    }
                }
                is GestureEvent.GestureBrightnessEvent -> {
                    this@RecordActivity.setWindowBrightness(it.brightness)
                }
                is GestureEvent.GestureHorizontal -> {
                    // The gesture listener is answered only once the duration is known, that is,
                    // when it is greater than 0.
                    if ((playerUtil?.mPlayer?.duration ?: 0L) > 0L)
                        it.listener.invoke(
                            playerUtil?.mPlayer?.duration ?: 0L,
                            playerUtil?.mPlayer?.currentPosition ?: 0L
                        )
                }
                is GestureEvent.GestureSeek -> {
                    viewModel.onGestureSeekEnd(it.seekPosition, it.isToRight)
                }
                is GestureEvent.GestureEnd -> {
                    // Seeks to the gesture's final position, converted to Long.
                    viewModel.onSeekEnd()
                    playerSeekTo(it.seekPosition.toLong())
                }
            }
        }
    }

    /**
     * 开始播放
     */
    private fun startPlay(videoInfo: VideoPlayInfo) {
        // Hides the end panel before loading the new source, so the course list from the previous
        // lesson does not stay on top.
        viewModel.isPlayEnd.postValue(false)
        playerUtil?.mPlayer?.setUrlSource(videoInfo)
    }

    /**
     * 投屏状态切换时触发
     */
    override fun onThrowingChange(isThrowing: Boolean) {
        // Starting to cast clears isChangeVideo and pauses the player; stopping resumes it.
        if (isThrowing) {
            viewModel.isChangeVideo = false
            playerUtil?.mPlayer?.pause()
        } else {
            playerUtil?.mPlayer?.onResume()
        }
    }

    /**
     * 需要播放器截屏的地方
     */
    override fun snapShotWithPlayer() {
        playerUtil?.mPlayer?.snapShot()

    }

    private fun showThrowingScreenDialog() {
        // Casts the first mp4 entry's play URL; nothing happens when there is none.
        val rtmpInfo = viewModel.stagePlayInfo.value?.playUrl?.mp4?.firstOrNull()
        rtmpInfo?.playUrl?.let {
            showThrowingScreenDialog(it)
        }
    }

    private fun showMarkerDialog() {
        // Picking a marker seeks the player to that position; the dialog is stored so
        // dismissDialogFrg can close it.
        val fragment = MarkerFragment.getInstance { l ->
            playerSeekTo(l)
        }
        val args = Bundle()
        args.putBoolean("KEY_ISRECODE", true)
        args.putBoolean("KEY_FOUR_AND_THREE", false)
        fragment.arguments = args
        fragment.show(supportFragmentManager)
        dialogFragment = fragment
        ScSdkUtil.updateLiveClickCheckMarkBtn()
    }

    /**
     * 点击显示改变清晰度
     */
    fun showChangeDifinition() {
        // The quality dialog opens only after a quality is known, which is set on the first frame
        // or after a successful switch.
        if (viewModel.difinition.value == null) return
        playerUtil?.mPlayer?.showQualitySelectDialog(this)
    }

    /**
     * The hint hides itself after 3 s; the quality-switch start passes false, so its hint stays
     * until the switch result replaces it.
     */
    private fun setHintText(msg: String?, isNeedHide: Boolean = true) {
        mBinding.tvLiveHint.visibility = View.VISIBLE
        mBinding.tvLiveHint.text = msg
        if (isNeedHide) {
            startTimer(3000) {
                mBinding.tvLiveHint.visibility = View.GONE
            }
        }
    }

    private fun dismissDialogFrg() {
        dialogFragment?.dismiss()
        dialogFragment = null
    }


    internal fun playNewLesson(roomId: String?) {
        // Pauses the player, stops play tracking, reports leaving with the current quality and
        // resets the heartbeat socket. Then it fetches a token for the new room and reruns the
        // same fetch-then-init path that initView uses; a null room id is sent as an empty string.
        playerUtil?.mPlayer?.pause()
        viewModel.startOrStopPlay(false)
        ScSdkUtil.updateOutLiveRoom(1, viewModel.difinition.value?.name, 3)
        viewModel.resetHeartWebsocket()
        viewModel.getVideoToken(roomId.orEmpty()) {
            fetchLessonInfo {
                initLessonInfo()
            }
        }

    }

    internal fun playerSeekTo(position: Long) {
        playerUtil?.mPlayer?.seekTo(position)
    }

    private fun showVideoCheckDialog(videoInfo: VideoPlayInfo) {
        // Finishing closes the activity; otherwise the play data is refreshed, and the dialog
        // closes once the refresh calls back.
        checkVideoDialog = VideoDialogUtil.showVideoCheckDialog(
            this
        ) { isFinish ->
            if (isFinish) {
                finish()
            } else {
                viewModel.refreshPlayData(videoInfo) {
                    checkVideoDialog?.dismiss()
                }
            }
        }
    }

    private fun showMarkPopu() {
        // Showing the bars happens while isShowMarkPopu is still false, so the observer still lets
        // it through. The dismiss callback first clears the flag and then hides the controls, so
        // that change reaches the bars as well.
        markPopu?.dismiss()
        if(viewModel.isShowControl.value==false)
        viewModel.isShowControl.value= true
        viewModel.isShowMarkPopu = true
        markPopu = PopuWindowUtil.showMarkPopuWindowInBigClass(this,
            mBinding.ivAddNote,
            {
                // Choosing a mark type stores it in the view model and adds a note with it.
                viewModel.markType = it
                addNoteOrSnapShot(true)
            }, {
                markPopu = null
                viewModel.isShowMarkPopu = false
                viewModel.isShowControl.value= false
                viewModel.hideControl()
            })
    }



    private fun dismissClassMark() {
        // Closes the mark popup and the mark input dialog when playback ends.
        markPopu?.dismiss()
        markPopu = null
        dismissClassMarkInputFrg()
    }

    /**
     * The vote view used by the base class is placed in flVoteContainer.
     */
    override val recordVoteContainer: View
        get() = mBinding.flVoteContainer

}
