/*
 * Plays one audio track whose address and title come from intent extras, with a play/pause button,
 * a seek bar and labels for elapsed and total time. Setup runs from startObserver: initView reads
 * the extras, draws a zero time, wires the clicks, then builds the Player. The Player's progress
 * callback moves the seek bar, and the seek bar's listener refreshes the time labels. isStart
 * mirrors the button icon and is cleared when playback completes.
 */
package com.eldetia.study.ui.activity.materials

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.SeekBar
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.study.R
import com.eldetia.study.databinding.ActivityPlayAudioBinding
import com.eldetia.study.extension.getGapTime
import com.eldetia.study.extension.secToTime
import com.eldetia.study.helper.Player
import com.eldetia.study.viewmodel.StudyViewModel

class PlayAudioActivity: BaseActivity<StudyViewModel, ActivityPlayAudioBinding>() {
    private var audioUrl = ""
    /**
     * True while playback is running from the button, so the next tap pauses instead of playing;
     * the completion listener clears it so the next tap plays again.
     */
    private var isStart = false
    private var isComplet = false
    private var mPlayer: Player? = null
    override fun layoutId(): Int = R.layout.activity_play_audio

    private val studyViewModel by viewModels<StudyViewModel> { ViewModelProvider.NewInstanceFactory() }

    override val viewModel: StudyViewModel
        get() = studyViewModel

    override fun startObserver() {
        super.startObserver()
        initView()
    }

    private fun initView() {
        // A missing extra leaves an empty string, which is still passed to the Player.
        audioUrl = intent?.getStringExtra("audioUrl")?:""
        mBinding.top.title.text = intent.getStringExtra("title")?:""
        // Copies the header title, so both places show the same text.
        mBinding.title.text = mBinding.top.title.text
        // Initial display before any progress arrives; setTime needs at least 9 characters.
        setTime("00 : 00 : 00")
        initClick()
        initMediaPlayer()
    }

    private fun initClick() {
        // Example: first tap plays and shows the pause icon, second tap pauses and restores the
        // play icon.
        mBinding.start.clicksWithThrottle {
            if(!isStart)  {
                play()
                isStart = true
                mBinding.start.setImageResource(R.drawable.ic_pause)
            } else {
                mPlayer?.pause()
                isStart = false
                mBinding.start.setImageResource(R.mipmap.icon_play)
            }
        }
        mBinding.top.black.clicksWithThrottle {
            finish()
        }
    }

    private fun initMediaPlayer() {
        mPlayer = Player(audioUrl) {
            // Setting progress here also fires onProgressChanged with fromUser false, which is how
            // the time labels follow playback.
            mBinding?.seekBar!!.progress = it
        }
        mPlayer?.let {
            // The seek bar maximum and total-time label are set only once the media is prepared,
            // from the Player's duration.
            it.mediaPlayer?.setOnPreparedListener {
                mPlayer?.let {
                    val totalTime = it.duration
                    mBinding.seekBar.setMax(totalTime)
                    mBinding.countTime.text = totalTime.secToTime()
                }
            }
        }
        mPlayer?.let {
            // Only resets the toggle state and icon; the seek bar keeps its last position.
            it.mediaPlayer?.setOnCompletionListener {
                isStart = false
                mBinding.start.setImageResource(R.mipmap.icon_play)
            }
        }
        mBinding.seekBar.setOnSeekBarChangeListener(object :SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Runs for user drags and for player-driven updates alike.
                setTime("${getGapTime(progress.toLong())}")
                mBinding.proTime.text = progress.toLong().secToTime()
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Seeks once, when the user releases the thumb, not on every drag step.
                mPlayer?.seekTo(seekBar!!.progress)
            }
        })
    }

    private fun play() {
        mPlayer?.play()
    }

    private fun setTime(time: String) {
        val textSpanned = SpannableString(time)
        // Grey out the separators of the "00 : 00 : 00" display
        textSpanned.setSpan(ForegroundColorSpan(Color.parseColor("#ADB1B9")), 3, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        textSpanned.setSpan(ForegroundColorSpan(Color.parseColor("#ADB1B9")), 8, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        mBinding?.time!!.text = textSpanned
    }


    override fun onDestroy() {
        super.onDestroy()
        mPlayer?.stop()
    }
}
