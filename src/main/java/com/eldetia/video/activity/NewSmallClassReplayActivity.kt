/*
 * Runs the replay screen for a recorded small-class lesson: it reads an optional start second and
 * stage from the intent, fetches lesson info, then attaches the player from ReplayPlayerUtil to
 * the gesture view and asks the view model for play data. Player events are turned into view model
 * LiveData posts (state, speed, quality, progress, snapshots), and view model observers drive the
 * UI: controller visibility, event fragments chosen by event type, and seek bar ticks.
 * LiveEventBus messages toggle playback, dismiss event fragments, and refresh or clear the
 * timeline. A single eventFragment slot is shared, and it is cleared through dismissEventFragment
 * before a new one is placed.
 */
package com.eldetia.video.activity

import android.app.Dialog
import android.os.Bundle
import android.view.View

import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider

import arrow.core.Tuple2
import arrow.core.toT

import com.jeremyliao.liveeventbus.LiveEventBus
import com.uber.autodispose.autoDispose
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.isPad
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
import com.eldetia.libvideo.entity.ReplayEventData
import com.eldetia.libvideo.entity.VideoPlayInfo
import com.eldetia.libvideo.utils.PopuWindowUtil
import com.eldetia.libvideo.utils.VideoDialogUtil
import com.eldetia.libvideo.utils.imageCropByRectWithNewSmallClassReplay
import com.eldetia.libvideo.utils.throwingscreen.ThrowScreenViewModel
import com.eldetia.libvideo.view.player.replay.ReplayPlayerUtil
import com.eldetia.video.R
import com.eldetia.video.databinding.ActivityNewSmallClassReplayBinding
import com.eldetia.video.dialogfragment.MarkerFragment
import com.eldetia.video.dialogfragment.SmallClassMoreControlFragment
import com.eldetia.video.fragment.SmallClassAnswerCardFragment
import com.eldetia.video.viewmodel.CustomVideoSeekBarListener
import com.eldetia.video.viewmodel.VodViewModel

import kotlinx.coroutines.Job

class NewSmallClassReplayActivity : BaseVideoActivity<VodViewModel, ActivityNewSmallClassReplayBinding>() {

    override val viewModel: VodViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }

    override val throwScreenViewModel: ThrowScreenViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }

    override fun layoutId(): Int {
        return R.layout.activity_new_small_class_replay
    }

    /**
     * Obtained from ReplayPlayerUtil.getInstance() and set to null in onDestroy after release,
     * which is why every later access goes through safe calls.
     */
    var playerUtil: ReplayPlayerUtil? = ReplayPlayerUtil.getInstance()

    override fun initView(savedInstanceState: Bundle?) {
        mBinding.viewModel = viewModel
        // Set before super.initView so that anything the base init reads already sees this class
        // type.
        LessonConstant.classType = 2
        super.initView(savedInstanceState)
        mBinding.mGestureView.keepScreenOn = true
        initLoadingView(mBinding.clContent)
        // A value in seconds that VideoPreparedEvent consumes once. An empty string is skipped,
        // and a non-numeric one makes toInt throw NumberFormatException.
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
        // If lessonInfo is still null, the callback returns before initMainPlayer, which reads
        // lessonInfo.value!! for roomNum. The order of initLessonInfo, then the player, then
        // initPlayData is kept.
        fetchLessonInfo {
            viewModel.initLessonInfo(viewModel.lessonInfo.value ?: return@fetchLessonInfo)
            initMainPlayer()
            viewModel.initPlayData()
        }
    }

    private fun registerListener() {
        // VideoPreparedEvent later replaces this listener with one that also cancels the banner's
        // auto-hide timer.
        mBinding.tvBtnContinue.clicksWithThrottle {
            mBinding.llLastWatchTime.visibility = View.GONE
            seekToLastTime()
        }
        mBinding.ivReplay.clicksWithThrottle {
            replay()
        }
        mBinding.ivIsPlaying.clicksWithThrottle {
            switchPlayerState()
        }
        mBinding.btnChangeSpeed.clicksWithThrottle {
            showSpeedChange()
        }
        // The player is passed as a lambda, so the listener reads the current player on each use
        // and gets null after onDestroy.
        mBinding.seekBar.setOnSeekBarChangeListener(CustomVideoSeekBarListener({ playerUtil?.mPlayer }, viewModel))
        mBinding.ivMore.clicksWithThrottle {
            moreControlClicked()
        }
        // ivMoreEnd is nullable in the binding and is only wired when not on a tablet.
        if (!isPad()) {
            mBinding.ivMoreEnd?.clicksWithThrottle {
                moreControlClicked()
            }
        }
        // A non-zero value is taken as a mark type and starts a note or snapshot. Zero on a phone
        // acts as a tap on empty space: if the controls are hidden, the mark exit is hidden as
        // well and the controls stay hidden.
        mBinding.vMark.registerListener {
            if (it != 0) {
                viewModel.markType = it
                addNoteOrSnapShot(true)
            } else if (!isPad()) {
                logi { "点击占位 ${viewModel.isShowControl.value}" }
                if (viewModel.isShowControl.value == false) {
                    mBinding.vMark.showOrHideMarkExit(false)
                    viewModel.isShowControl.value = false
                    viewModel.hideControl()
                }
            }
        }
        // The fragment reports the picked time in seconds, so 90 becomes a seek to 90000 ms. The
        // button at 128 opens the same fragment with the same two false flags.
        mBinding.ivMarkList.clicksWithThrottle {
            MarkerFragment.getInstance { goto ->
                playerSeekTo(goto * 1000L)
            }.apply {
                arguments = Bundle().apply {
                    putBoolean("is_show_teacher_mark", false)
                    putBoolean("KEY_FOUR_AND_THREE", false)
                }
            }.show(supportFragmentManager)
        }
        mBinding.ivMarkListEnd?.clicksWithThrottle {
            MarkerFragment.getInstance { goto ->
                playerSeekTo(goto * 1000L)
            }.apply {
                arguments = Bundle().apply {
                    putBoolean("is_show_teacher_mark", false)
                    putBoolean("KEY_FOUR_AND_THREE", false)
                }
            }.show(supportFragmentManager)
        }
    }

    internal fun showSpeedChange() {
        // Controls are set visible before isShowChangeSpeed is set. setValue notifies observers at
        // once, so the isShowControl observer still animates the controllers in; after that the
        // flag stops it until the popup closes.
        if (viewModel.isShowControl.value == false) {
            viewModel.isShowControl.value = true
        }
        viewModel.isShowChangeSpeed = true
        // The popup gets the speed without its suffix, so "1.25x" is passed as "1.25". The second
        // callback runs on dismiss: it clears the flag and hides the controls.
        PopuWindowUtil.showChangeSpeedPopuWindow(this, mBinding.btnChangeSpeed, viewModel.speed.value!!.replace("x", ""), {
            playerUtil?.mPlayer?.changeSpeed(it)
        }, {
            viewModel.isShowChangeSpeed = false
            viewModel.isShowControl.value = false
            viewModel.hideControl()
        })
    }

    override fun startObserver() {
        super.startObserver()
        viewModel.run {
//            播放信息
            stagePlayInfo.observe(this@NewSmallClassReplayActivity) {
                // A videoStatus of "2" shows the check dialog instead of playing. Otherwise
                // playback starts and lastWatchSecond is kept for the continue button.
                if (it.videoStatus == "2") {
                    showVideoCheckDialog(it)
                } else {
                    startPlay(it)
                    speed.postValue("1.0x")
                    lastWatchSecondWithShow = it.lastWatchSecond
                }
            }
            isShowControl.observe(this@NewSmallClassReplayActivity) {
                // Controller animation is skipped while the speed popup is open, on tablets, and
                // while the mark panel is shown.
                if (!isShowChangeSpeed && !isPad() && !mBinding.vMark.isShowMark()) {
                    mBinding.clTopController.setVisibleWithAnimation(it toT 48)
                    mBinding.clBottomController.setVisibleWithAnimation(it toT 80)
                    mBinding.vMark.showOrHideMarkExit(it)
                }
            }
            eventData.observe(this@NewSmallClassReplayActivity) {
                // The pair holds the event data in a and its type string in b. Types not matched
                // here are ignored.
                when (it.b) {
                    "2" -> {
//                            答题卡
                        showAnswerCardFrg(it.a)
                    }
                    "3" -> {
//                            课堂测试
                        showClassTest(it.a.h5Url, true)
                    }
                    "4" -> {
//                            动画
                        showGifPlay(it.a.initEffectData(), true)
                    }
                    "5" -> showH5Dialog(it.a, true)
                    "9" -> {
                        dismissEventFragment {
                            // When both checks are exactly false, mHighMark is reset. If either is
                            // true or null, the text input is hidden and an open mark panel is
                            // closed with its input fragment cleared.
                            if (it.a.isFour() == false && it.a.isThree() == false) {
                                viewModel.mHighMark = HighMark()
                            } else {
                                logi { "${it.a.isFour()}${it.a.isThree()}" }
                                mBinding.editText.setVisibleWithAnimation(false toT 80)
                                if (mBinding.vMark.isShowMark()) {
                                    mBinding.vMark.hideMark()
                                    getClassMarkInputFragment()?.clearData()
                                }
                            }

                        }
                    }
                }
            }
            timeLineDatas.observe(this@NewSmallClassReplayActivity) {
                // Ticks are drawn only when the pair's flag is true and the videoInteraction
                // preference is on. Event types "1", "4" and "9" get no tick; type "8" is orange
                // and the rest are white.
                if (it.b && prefs.videoInteraction) {
                    it.a?.let { list ->
                        list.filter {
                            it.eventType != "1" && it.eventType != "4" && it.eventType != "9"
                        }.map {
                            TickSeekBar.TickData(it.videoDuration, if (it.eventType == "8") R.color.color_ff8600 else R.color.color_ffffff)
                        }.let {
                            mBinding.seekBar.ticks = it
                        }
                        if (!isPad()) {
                            // The track view gets the same filtered list plus the total duration,
                            // and a tapped track reports seconds, which are converted to
                            // milliseconds for the seek.
                            mBinding.mTrackView?.refreshTracks(list.filter {
                                it.eventType != "1" && it.eventType != "4" && it.eventType != "9"
                            }, viewModel.videoDuration.value!!.toInt()) { time ->
                                playerSeekTo(time * 1000L)
                            }
                        }
                    }
                }
            }
            // The observer runs for any posted value, including the false posted on prepare and
            // replay, so the mark panel and mark input are closed on each of those as well.
            isPlayEnd.observe(this@NewSmallClassReplayActivity) {
                mBinding.vMark.hideMark()
                dismissClassMarkInputFrg()
            }
            needRefreshTimeLine.observe(this@NewSmallClassReplayActivity) {
                // The reload uses the global teachingStage, which VideoPreparedEvent sets from the
                // stage info.
                viewModel.getTimeLineData(LessonConstant.teachingStage, true)
            }
        }
    }

    override fun observerEvent() {
        super.observerEvent()
        // Only Boolean payloads act: true starts the player and false pauses it.
        LiveEventBus.get("EVENT_ENABLE_PLAY").observe(this) {
            when (it) {
                is Boolean -> {
                    if (it) playerUtil?.mPlayer?.start() else playerUtil?.mPlayer?.pause()
                }
            }
        }
        LiveEventBus.get("EVENT_DISMISS_EVENT_FRG").observe(this) {
            dismissEventFragment {
            }
        }
        // After a mark is deleted, the timeline is fetched again for the current teaching stage.
        LiveEventBus.get("EVENT_DELETE_MARK").observe(this) {
            viewModel.getTimeLineData(LessonConstant.teachingStage, true)
        }
        // True re-posts the current list with its flag set to true, so the timeline observer
        // redraws ticks if the preference allows. False clears the ticks and the track views.
        LiveEventBus.get("EVENT_VIDEO_INTERACTION").observe(this) {
            when (it) {
                is Boolean -> {
                    viewModel.videoInteraction = it
                    if (it) {
                        viewModel.timeLineDatas.value = viewModel.timeLineDatas.value?.a.toT(true)
                    } else {
                        mBinding.seekBar.ticks = emptyList()
                        mBinding.mTrackView?.removeAllViews()
                    }
                }
            }
        }
    }

    /**
     * The answer card is placed only after any current event fragment and record or vote fragment
     * are gone, and it uses a wrap-content height.
     */
    private fun showAnswerCardFrg(data: ReplayEventData) {
        dismissEventFragment {
            eventFragment = SmallClassAnswerCardFragment().apply {
                answerData = data
            }
            showEventFragment(false)
        }
    }

    /**
     * Width always matches the parent, and isFull chooses between full and wrap-content height.
     * commitAllowingStateLoss keeps the commit from throwing after state has been saved.
     */
    private fun showEventFragment(isFull: Boolean = true) {
        mBinding.flEvent.layoutParams = (mBinding.flEvent.layoutParams as ConstraintLayout.LayoutParams).apply {
            width = ConstraintLayout.LayoutParams.MATCH_PARENT
            height = if (isFull) ConstraintLayout.LayoutParams.MATCH_PARENT else ConstraintLayout.LayoutParams.WRAP_CONTENT
        }
        if (eventFragment != null) {
            supportFragmentManager.beginTransaction().replace(R.id.flEvent, eventFragment!!).commitAllowingStateLoss()
        }
    }

    /**
     * The record or vote fragment is dismissed first. The callback runs inside that completion,
     * after eventFragment has been removed and set to null.
     */
    private fun dismissEventFragment(listener: () -> Unit) {
        dismissRecordVoteFragment {
            if (eventFragment != null) {
                supportFragmentManager.beginTransaction().remove(eventFragment!!).commitAllowingStateLoss()
                eventFragment = null
            }
            listener()
        }
    }

    override fun onStart() {
        super.onStart()
        playerUtil?.mPlayer?.onResume()
    }

    override fun onStop() {
        super.onStop()
        // Playback is muted before it is stopped while the screen is not visible.
        playerUtil?.mPlayer?.setMuteMode(true)
        playerUtil?.mPlayer?.onStop()
    }

    /**
     * The player view is detached from the gesture view before release, and the reference is set
     * to null before super.onDestroy.
     */
    override fun onDestroy() {
        mBinding.mGestureView.removeView(playerUtil?.mPlayer)
        playerUtil?.release()
        playerUtil = null
        super.onDestroy()
    }

    private fun initMainPlayer() {
        // player!! throws if ReplayPlayerUtil has no player. The event subscription is disposed
        // with the view model through autoDispose.
        playerUtil?.player!!.apply {
            mBinding.mGestureView.addVideoView(this)
            setPlayerBgColor()
            courseId = viewModel.lessonInfo.value!!.roomNum
        }.registEvent().doOnNext { event ->
            when (event) {
                is VideoPlayerEvent.VideoPreparedEvent -> {
                    viewModel.isPlayEnd.postValue(false)
                    // The stage defaults to 1 when no stage info has arrived yet.
                    LessonConstant.teachingStage = viewModel.stagePlayInfo.value?.teachingStage ?: 1
                    logi { "准备就绪" }
                    mBinding.mGestureView.setEnable(true)
                    viewModel.isPlayEnd.postValue(false)
                    if (!viewModel.lastWatchTime.isNullOrEmpty()) {
                        mBinding.llLastWatchTime.visibility = View.VISIBLE
                        mBinding.tvLastTime.text = viewModel.lastWatchTime
                        // The last-watch banner hides itself after 5000 ms unless continue is
                        // tapped first. lastWatchTime is then cleared, so a later prepare does not
                        // show the banner again.
                        val job: Job? = startTimer(5000L) {
                            mBinding.llLastWatchTime.visibility = View.GONE
                        }
                        mBinding.tvBtnContinue.clicksWithThrottle {
                            job?.cancel()
                            mBinding.llLastWatchTime.visibility = View.GONE
                            seekToLastTime()
                        }
                        viewModel.lastWatchTime = ""
                    }
                    // -1 marks "no pending seek". The intent's start second is applied once and
                    // then reset.
                    if (viewModel.watchSecondWithMark != -1) {
                        playerSeekTo(viewModel.watchSecondWithMark * 1000L)
                        viewModel.watchSecondWithMark = -1
                    }
                }
                is VideoPlayerEvent.VideoQualityChangeStatusEvent -> {
                    if (event.isSuccess) {
                        viewModel.difinition.value = playerUtil?.mPlayer?.currentQuality
                    }
                }
                is VideoPlayerEvent.VideoSpeedChangeEvent -> {
                    // Matching is by exact float. Any speed not listed, such as 0.75f, is labelled
                    // "1.0x".
                    val speed = when (event.speed) {
                        0.8f -> "0.8x"
                        1.25f -> "1.25x"
                        1.5f -> "1.5x"
                        2.0f -> "2.0x"
                        else -> "1.0x"
                    }
                    viewModel.speed.postValue(speed)
                    viewModel.onSpeedChange(event.speed)
                    if (event.isNeedShowHint) toast { "当前播放速度为$speed" }
                }
                is VideoPlayerEvent.VideoFirstFrameEvent -> {
                    mBinding.vMark.visibility = View.VISIBLE
                    viewModel.videoState.postValue(VideoState.PLAYING)
                    viewModel.heartParams.postValue(0)
                    viewModel.getChatData(1)
                    viewModel.difinition.postValue(playerUtil?.mPlayer?.currentQuality)
                    // If the first frame arrives while the activity is not resumed, the player is
                    // stopped so it does not keep playing in the background.
                    if (!isOnResume) playerUtil?.mPlayer?.onStop()
                    mBinding.mGestureView.setDuration(playerUtil?.mPlayer?.duration ?: 0L)
                    if (!isOnResume) playerUtil?.mPlayer?.onStop()
                }
                is VideoPlayerEvent.VideoErrorEvent -> {
                    onPlayerError {
                        logi { "播放失败" }
                    }
                }
                is VideoPlayerEvent.VideoSeekComplationEvent -> {
                    // After a seek the chat list is cleared and fetched again from the current
                    // position in ms, or from 1 without a player. Timeline items are marked isGet
                    // = false with the flag set to false, so the observer does not rebuild ticks.
                    viewModel.videoState.postValue(VideoState.PLAYING)
                    viewModel.chatList.postValue(Tuple2(arrayListOf(), true))
                    viewModel.getChatData(playerUtil?.mPlayer?.currentPosition?.toInt() ?: 1)
                    if (!viewModel.timeLineDatas.value?.a.isNullOrEmpty()) {
                        viewModel.timeLineDatas.postValue(viewModel.timeLineDatas.value!!.a!!.map {
                            it.copy(isGet = false)
                        }.toT(false))
                    }
                    viewModel.onSeekComplete(playerUtil?.mPlayer?.currentPosition?.toInt() ?: 1)
                }
                is VideoPlayerEvent.VideoLoadingStatusEvent -> {
                    if (event.isLoading) {
                        viewModel.videoState.postValue(VideoState.LOADING)
                    } else {
                        viewModel.videoState.postValue(VideoState.PLAYING)
                    }
                }
                is VideoPlayerEvent.VideoPlayerStatusEvent -> {
                    viewModel.isPlaying.postValue(event.isPlaying)
                    if (event.isPlaying) {
                        viewModel.videoState.postValue(VideoState.PLAYING)
                    }
                }
                is VideoPlayerEvent.VideoProgressChangeEvent -> {
                    viewModel.onProgressChange(event.currentPosition, event.bufferPosition)
                }
                is VideoPlayerEvent.VideoPlayerComplationEvent -> {
                    viewModel.isPlayEnd.postValue(true)
                    viewModel.videoState.postValue(VideoState.END)
                    dismissEventFragment {

                    }
                }
                is VideoPlayerEvent.VideoSnapShotEvent -> {
                    // A null crop shows a failure toast instead of passing a snapshot on.
                    imageCropByRectWithNewSmallClassReplay(event.bitmap)?.let {
                        viewModel.onSnapShot(it)
                    } ?: toast { "截图失败" }
                }
                else -> {
                }
            }
        }.autoDispose(viewModel).subscribe()

        mBinding.mGestureView.registerEvent {
            when (it) {
                is GestureEvent.GestureClickEvent -> {
                    // A single tap toggles the controls, and any other click toggles play or
                    // pause.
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
                    // Horizontal drags are handled only once the duration is known, that is,
                    // greater than zero.
                    if ((playerUtil?.mPlayer?.duration ?: 0L) > 0L) {
                        it.listener.invoke(playerUtil?.mPlayer?.duration ?: 0L, playerUtil?.mPlayer?.currentPosition ?: 0L)
                    }
                }
                is GestureEvent.GestureSeek -> {
                    viewModel.onGestureSeekEnd(it.seekPosition, it.isToRight)
                }
                is GestureEvent.GestureEnd -> {
                    viewModel.onSeekEnd()
                    // The gesture's final position is passed to seekTo unchanged.
                    playerSeekTo(it.seekPosition.toLong())
                }
            }
        }
    }

    internal fun switchPlayerState() {
        // Does nothing before playback starts or after it ends. The end state is left through
        // replay.
        if (viewModel.videoState.value != VideoState.UN_START && viewModel.videoState.value != VideoState.END) {
            playerUtil?.mPlayer?.switchPlayerState()
        }
    }

    /**
     * Replay resets the timeline's isGet flags in the same way a completed seek does, so events
     * can trigger again.
     */
    internal fun replay() {
        playerUtil?.mPlayer?.replay()
        viewModel.videoState.postValue(VideoState.LOADING)
        viewModel.isPlayEnd.postValue(false)
        if (!viewModel.timeLineDatas.value?.a.isNullOrEmpty()) {
            viewModel.timeLineDatas.postValue(viewModel.timeLineDatas.value!!.a!!.map {
                it.copy(isGet = false)
            }.toT(false))
        }
    }

    internal fun seekToLastTime() {
        // lastWatchSecondWithShow is in seconds, so 125 seeks to 125000 ms.
        playerSeekTo(viewModel.lastWatchSecondWithShow * 1000L)
    }

    private fun startPlay(videoInfo: VideoPlayInfo) {
        // The speed label is reset because a new source starts at normal speed.
        viewModel.speed.postValue("1.0x")
        playerUtil?.mPlayer?.setUrlSource(videoInfo)
    }

    override fun moreControlClicked() {
        // The more-controls sheet is opened in replay mode with an empty callback.
        SmallClassMoreControlFragment.getInstance {
        }.apply {
            this.isReplay = true
        }.show(supportFragmentManager)
    }

    override fun snapShotWithPlayer() {
        playerUtil?.player?.snapShot()
    }

    internal fun playerSeekTo(position: Long) {
        playerUtil?.mPlayer?.seekTo(position)
    }

    private var checkVideoDialog: Dialog? = null


    private fun showVideoCheckDialog(videoInfo: VideoPlayInfo) {
        // Choosing to leave finishes the activity. Otherwise the play data is refreshed and the
        // dialog is closed in the refresh callback.
        checkVideoDialog = VideoDialogUtil.showVideoCheckDialog(this, true) { isLeave ->
            if (isLeave) {
                finish()
            } else {
                viewModel.refreshPlayData(videoInfo) {
                    checkVideoDialog?.dismiss()
                }
            }
        }
    }

    override val recordVoteContainer: View
        get() = mBinding.flVoteContainer

    /**
     * Screen throwing changes need no handling on this screen.
     */
    override fun onThrowingChange(isThrowing: Boolean) {}

}
