/*
 * Previews a freshly recorded video and lets the user upload it, re-record it or seek within it.
 * startObserver sets things up in order: initView reads the "video_uri" extra, loads the cover and
 * player source, then attaches the seek bar and player listeners; initClick wires the buttons;
 * initPopupWindow builds the upload popup. The complete button shows the popup and passes four
 * callbacks to viewModel.upLoadVideo. The upload client handed back through one of them is kept in
 * taskUpload, so cancel and onDestroy can stop it. Popup changes from the callbacks are posted
 * with runOnUiThread.
 */
package com.eldetia.study.ui.activity

import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.SeekBar
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.logE
import com.eldetia.common.utils.TimeUtil
import com.eldetia.common.view.player.event.PlayerStatus
import com.eldetia.study.R
import com.eldetia.study.databinding.ActivityVideoCompleteBinding
import com.eldetia.study.extension.imageUrl
import com.eldetia.study.extension.navigationActivity
import com.eldetia.study.ui.activity.video.NewRecordVideoActivity
import com.eldetia.study.ui.widght.pw.UploadVideoPopupWindow
import com.eldetia.study.viewmodel.WebTmpViewModel

//录制视频完成 待上传
class RecordVideoCompleteActivity :
    BaseActivity<WebTmpViewModel, ActivityVideoCompleteBinding>() {
    /**
     * Holds the intent extra. It becomes null when the extra is missing, and then the cover and
     * player source are never set.
     */
    private var video_url: String? = ""
    override val viewModel: WebTmpViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }
    lateinit var popupWindow: UploadVideoPopupWindow
    /**
     * Stays null until upLoadVideo hands over a client, so earlier stop calls are skipped by the
     * safe call.
     */
    var taskUpload: VODUploadClientImpl? = null
    override fun layoutId(): Int {
        return R.layout.activity_video_complete
    }

    override fun startObserver() {
        super.startObserver()
        initView()
        initClick()
        initPopupWindow()
    }

    private fun initView() {
        video_url = intent?.getStringExtra("video_uri")
        logE(
            "视频",
            "视频地址=${video_url}\n 视频截图${null}\n 视频文件${null}"
        )
        video_url?.let { imageUrl(it, mBinding.videoView.coverView) }
        video_url?.let { mBinding.videoView.setUrlSource(it) }
        initSeekBar()
        initPlay()
    }

    private fun initPopupWindow() {
        // The lambda runs when the user cancels in the popup, stopping the upload only if a client
        // was already received.
        popupWindow = UploadVideoPopupWindow(this) {
            // 点击取消上传
            taskUpload?.stop()
        }
    }

    private fun initClick() {
        mBinding.playImage.setOnClickListener {
            mBinding.videoView.run {
                // replay followed by start plays the video again from the controls. playImage is
                // hidden here and shown again only on the Complate event.
                replay()
                setAutoPlay(true)
                start()
            }
            mBinding.playImage.visibility = View.GONE
        }
        mBinding.reRecording.setOnClickListener {
            // Finishing first removes this screen, so going back from the new recording screen
            // does not return to the old preview.
            finish()
            navigationActivity(
                this@RecordVideoCompleteActivity,
                NewRecordVideoActivity::class.java
            )
        }

        mBinding.complete.clicksWithThrottle {
            popupWindow.showAtLocation(mBinding.root, Gravity.BOTTOM, 0, 0)
            //上传视频
            viewModel.upLoadVideo(
                video_url.toString(),

                {
                    // The value is compared with 100, so the popup closes by itself once progress
                    // reaches 100.
                    runOnUiThread {
                        popupWindow.setProgress(it)
                        if (it == 100) {
                            popupWindow.dismiss()
                        }
                    }
                },
                {
                    // This callback and the last one only close the popup, without changing any
                    // other state.
                    runOnUiThread { popupWindow.dismiss() }
                },
                { taskUpload = it as? VODUploadClientImpl },
                {
                    runOnUiThread { popupWindow.dismiss() }
                }
            )

        }
    }

    private fun initPlay() {
        mBinding.videoView.registerVideoEventWithPlayer {
            if (it is PlayerStatus.Progress) {
                // Playback positions are cut to Int and share units with mediaInfo.duration, which
                // is set as the seek bar max on Prepared.
                mBinding.seekBar.progress = it.currentPosition.toInt()
                mBinding.seekBar.secondaryProgress = it.bufferPosition.toInt()
                Log.i("视频播放进度", "${it.currentPosition},${it.bufferPosition}")
            } else if (it is PlayerStatus.PlayBegin) {

            } else if (it is PlayerStatus.Loading) {

            } else if (it is PlayerStatus.Prepared) {
                mBinding.videoView.mediaInfo?.run {
                    mBinding.toalTime.text = TimeUtil.formatMS(this.duration)
                    mBinding.seekBar.max = this.duration
                    Log.i("视频总时间长", "$duration")
                }
            } else if (it is PlayerStatus.IsPlaying) {
                logE("PlayerStatus", "IsPlaying-${it.isPlaying}")
            } else if (it is PlayerStatus.LoadingStatus) {
                logE("PlayerStatus", "LoadingStatus-${it.isLoading}")
            } else if (it is PlayerStatus.Complate) {
                mBinding.playImage.visibility = View.VISIBLE
            }
        }

    }

    private fun initSeekBar() {
        mBinding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Reads seekBar.progress, so the elapsed-time label follows both user drags and
                // the updates made from player progress events.
                mBinding.proTime.text = TimeUtil.formatMS(seekBar.progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                seekBar?.run {
                    val seekTo = this.progress
                    // The player seeks only when the drag ends, not on every intermediate progress
                    // change.
                    mBinding.videoView.seekTo(seekTo)
                    mBinding.seekBar.progress = seekTo
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops any running upload so it does not continue after the screen is destroyed.
        taskUpload?.stop()

        popupWindow.dismiss()
    }

}
