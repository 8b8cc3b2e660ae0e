/*
 * Shows a video in a player view, taking the video address and title from intent extras and using
 * a fixed cover image. initView, run from startObserver, creates the ScreenSwitchUtils helper and
 * hands it, the activity and lifecycle events to the player view. Each onStart starts the helper
 * and schedules playback 500 ms later. onStop removes a pending start and stops the helper, so
 * leaving within those 500 ms prevents playback from starting.
 */
package com.eldetia.study.ui.activity.materials

import android.os.Handler
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.study.R
import com.eldetia.study.databinding.ActivityVideoBinding
import com.eldetia.study.helper.ScreenSwitchUtils
import com.eldetia.study.viewmodel.StudyViewModel

class VideoPlayActivity: BaseActivity<StudyViewModel, ActivityVideoBinding>() {

    private var instance: ScreenSwitchUtils? = null
    /**
     * Built with no Looper, so it binds to the thread creating the activity and the runnable runs
     * there.
     */
    private val playHandler = Handler()
    private val startPlayRunnable = Runnable { mBinding.playView.startPlay() }
    /**
     * Overwritten in initView; an absent extra gives an empty string.
     */
    private var videoUrl : String = "/storage/emulated/0/com.example.study/video/1616051515004.mp4"
    private val videoImage : String = "https://dss0.bdstatic.com/70cFuHSh_Q1YnxGkpoWK1HF6hhy/it/u=505933464,2757357028&fm=111&gp=0.jpg"

    override fun layoutId(): Int = R.layout.activity_video

    private val studyViewModel by viewModels<StudyViewModel> { ViewModelProvider.NewInstanceFactory() }

    override val viewModel: StudyViewModel
        get() = studyViewModel

    override fun startObserver() {
        super.startObserver()
        initView()
    }

    private fun initView() {
        videoUrl = intent.getStringExtra("video_url")?:""
        instance = ScreenSwitchUtils.init(applicationContext)
        lifecycle.addObserver(mBinding.playView)
        mBinding.playView.setCoverViewUrl(videoImage)
        mBinding.playView.setPlayUrl(videoUrl)
        mBinding.playView.setTitle(intent.getStringExtra("title")?:"")
        mBinding.playView.setInstance(instance!!)
        mBinding.playView.setActivity(this)
    }

    override fun onStart() {
        super.onStart()
        instance?.start(this)
        mBinding.playView.setScreen()
        // Playback starts after a 500 ms delay, which onStop can cancel.
        playHandler.postDelayed(startPlayRunnable, 500)
    }

    override fun onStop() {
        super.onStop()
        playHandler.removeCallbacks(startPlayRunnable)
        instance?.stop()
    }


    override fun onDestroy() {
        super.onDestroy()
        instance?.stop()
    }
}
