/*
 * Shows one video full screen from the URL passed in the "KEY_URL" intent extra, and ties the
 * player to the activity's resume, pause and destroy callbacks.
 */
package com.ixtatro.xthk.activity

import android.os.Bundle
import androidx.activity.viewModels
import com.ixtatro.xthk.R
import com.ixtatro.xthk.databinding.ActivityPlayVideoBinding
import com.ixtatro.xthk.viewmodel.PlayVideoViewModel
import com.ixtatro.xthk.viewmodel.PlayVideoViewModelFactory
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.ext.fullScreen

class PlayVideoActivity : BaseActivity<PlayVideoViewModel, ActivityPlayVideoBinding>() {

    override val viewModel: PlayVideoViewModel by viewModels { PlayVideoViewModelFactory() }

    private var url: String = ""

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        fullScreen()

        // A missing extra becomes an empty string, and the activity then finishes without touching
        // the player.
        url = intent.getStringExtra("KEY_URL").orEmpty()
        if (url.isEmpty()){
            finish()
            return
        }

        mBinding.mPlayer.setUrlSource(url)
    }

    override fun layoutId(): Int = R.layout.activity_play_video

    override fun onResume() {
        super.onResume()

        mBinding.mPlayer.onResume()
    }

    override fun onPause() {
        super.onPause()

        // Leaving the foreground stops playback rather than pausing it.
        mBinding.mPlayer.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()

        // The player is released together with the activity.
        mBinding.mPlayer.onDestroy()
    }
}
