package com.eldetia.video.activity

import android.view.View
import android.view.View.VISIBLE
import androidx.constraintlayout.widget.ConstraintLayout
import com.uber.autodispose.autoDispose
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.ext.logi
import com.eldetia.common.ext.setWindowBrightness
import com.eldetia.common.view.player.event.GestureEvent
import com.eldetia.common.view.player.event.VideoPlayerEvent
import com.eldetia.libvideo.constants.VideoState
import com.eldetia.libvideo.ext.getUiThread
import com.eldetia.libvideo.utils.DefinitionUtil
import com.eldetia.libvideo.utils.VideoPaddingUtil
import com.eldetia.libvideo.view.player.live.LivePlayerUtil
import com.eldetia.video.R
import com.eldetia.video.databinding.ActivityBigClassLiveBinding
import com.eldetia.video.viewmodel.BigClassLiveViewModel

class BigClassLiveActivity : BaseVideoActivity<BigClassLiveViewModel, ActivityBigClassLiveBinding>() {
    private var playerUtil: LivePlayerUtil? = null
    /**上次显示弱网时间**/
    private var lastShowNetworkSlowHintTime = 0L
    internal var vBgWidth = 0

    /**配置视频播放器**/
    private fun initPlayer() {
        // Throws if playerUtil is still null, so it must be set before this runs.
        val player = playerUtil?.getPlayer()!!
        // 手势监听
        mBinding.mGestureView.apply {
            addVideoView(player)
        }
        // Requires lessonInfo to be loaded already.
        player.setCourseId(viewModel.lessonInfo.value!!.roomNum)
        mBinding.mGestureView.registerEvent {
            runOnUiThread {
                when (it) {
                    is GestureEvent.GestureClickEvent -> {
                        viewModel.onControlViewClick()
                    }
                    is GestureEvent.GestureBrightnessEvent -> {
                        setWindowBrightness(this, it.brightness)
                    }
                    else -> {}
                }
            }
        }
        // Events are handled on the UI thread because they update views. The subscription ends
        // with scopeProvider.
        player.videoPlayerEvent
            .observeOn(getUiThread())
            .doOnNext {
                when (it) {
                    is VideoPlayerEvent.VideoErrorEvent -> {
                        // An error during a quality switch only clears the flag and reports the
                        // failure. It skips the stop-and-retry path below.
                        if (viewModel.isChangeLiveStremWithQuality) run {
                            viewModel.isChangeLiveStremWithQuality = false
                            setHintText(R.string.data_change_difinition_field_hint.getStringFromRes())
                            return@doOnNext
                        }
                        val collection = viewModel.videoInfo?.flv
                        // Retry is offered only when flv streams exist and the teacher is not
                        // marked as having left.
                        if (!collection.isNullOrEmpty() && viewModel.isTeacherLeave.value != true) {
                            viewModel.startOrStopPlay(false)
                            onPlayerError {
                                refresh()
                            }
                        }
                    }
                    is VideoPlayerEvent.VideoRefreshStatusEvent -> {
                        setHintText(if (it.isSuccess) {
                            R.string.data_live_refreshing_success.getStringFromRes()
                        } else {
                            R.string.data_live_refreshing_faild_hint.getStringFromRes()
                        })
                    }
                    is VideoPlayerEvent.VideoFirstFrameEvent -> {
                        // Mute is applied again on every first frame while a private chat is
                        // active.
                        if (viewModel.isInPrivateChat.value == true) {
                            player.setMuteMode(true)
                        }
                        // 初始化心跳
                        viewModel.heartParams.postValue(0)
                        viewModel.videoState.postValue(VideoState.PLAYING)
                        viewModel.isShowParentMeetingHint.value = false
                        viewModel.isLoading.postValue(false)
                        viewModel.isTeacherLeave.postValue(false)
                        // The first frame after a switch confirms it, so the new quality name is
                        // shown.
                        if (viewModel.isChangeLiveStremWithQuality) {
                            viewModel.isChangeLiveStremWithQuality = false
                            setHintText(initHintText(viewModel.qualityName.value))
                        }
                        viewModel.startOrStopPlay(true)
                        if (viewModel.isFirstShowFirstFrame) {
                            viewModel.isFirstShowFirstFrame = false
                        }
                    }
                    is VideoPlayerEvent.VideoSnapShotEvent -> {
                        viewModel.onSnapShot(it.bitmap)
                        // The view model gets every snapshot. The overlay shows only type 0 with a
                        // non-null bitmap.
                        if (viewModel.snapShotType == 0 && it.bitmap != null) {
                            mBinding.ivSnapShotShow.onSnapShot(it.bitmap)
                        }
                    }
                    is VideoPlayerEvent.VideoLoadingStatusEvent -> {
                        // 如果老师未离开，进行加载UI显示
                        if (viewModel.videoState.value != VideoState.END
                            && viewModel.isTeacherLeave.value != true
                            && viewModel.isShowParentMeetingHint.value != true) {
                            viewModel.isLoading.postValue(it.isLoading)
                        }
                    }
                    is VideoPlayerEvent.VideoLoadingTimeOut -> {
                        // 加载时间超时
                        val nowTime = System.currentTimeMillis()
                        // Integer division counts whole elapsed seconds, so 179 999 ms counts as
                        // 179 and does not pass. A zero timestamp blocks the hint.
                        if ((nowTime - lastShowNetworkSlowHintTime) / 1000 >= 180 && lastShowNetworkSlowHintTime != 0L) {
                            initNetworkHint()
                        }
                    }
                }
            }.autoDispose(scopeProvider).subscribe()
    }

    /**播放流媒体**/
    private fun startPlay(url: String) {
        logi { "开始播放:$url" }
        playerUtil?.mPlayer?.setLocalSource(url)
    }

    /**刷新**/
    internal fun refresh() {
        // Shows loading first, then retries the player and asks for the room status again.
        viewModel.isLoading.postValue(true)
        playerUtil?.mPlayer?.reTry()
        viewModel.getRoomStatus()
    }

    /**初始化画笔边距**/
    internal fun initSideBar(isUplive: Boolean) {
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

    private fun setHintText(msg: String, isNeedHide: Boolean = true) {
        mBinding.tvLiveHint.visibility = VISIBLE
        mBinding.tvLiveHint.text = msg
        if (isNeedHide) {
            // The hint hides itself after 3 seconds unless isNeedHide is false.
            startTimer(3000L) {
                mBinding.tvLiveHint.visibility = View.GONE
            }
        }
    }

    /**弱网提示**/
    private fun initNetworkHint() {
        mBinding.tvLiveHint.visibility = View.GONE
        mBinding.networkSlowHintView.visibility = VISIBLE
        // The timestamp stays zero while the hint is showing. It is set again only by the timer
        // below.
        lastShowNetworkSlowHintTime = 0
        // 获取下一个清晰度的position
        val position = viewModel.videoInfo!!.flv.indexOfFirst {
            it.definition == viewModel.definition
        }.let {
            // Wraps to the first definition after the last one; for example, with three streams
            // index 2 goes to 0. If the current definition is not in the list, indexOfFirst gives
            // -1, so the first stream is picked.
            if (it == viewModel.videoInfo!!.flv.size - 1) 0 else it + 1
        }
        // 获取切换下一个的清晰度
        val nextDifinition = viewModel.videoInfo!!.flv[position].definition.let {
            DefinitionUtil.getDefinition(it)
        }
        mBinding.networkSlowHintView.setDefinition(nextDifinition) {
            // 切换至下一个地址
            changeLiveStream(position)
        }

        startTimer(5000L) {
            // The 180-second gap starts only if the hint is still visible when the 5-second timer
            // fires.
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
        viewModel.initPlayVideoInfo(viewModel.videoInfo!!, position, true)
        // 提示：正在切换清晰度
        setHintText(R.string.data_changeing_difinition.getStringFromRes(), false)
        // Set after the switch starts, so the next error or first-frame event is read as the
        // switch result.
        viewModel.isChangeLiveStremWithQuality = true
    }
}
