/*
 * Connects a replay seek bar to the player and to VodViewModel. Each progress change made by the
 * user goes to judageSeekEvent, touching the bar shows the seek display, and letting go seeks the
 * player to the bar's progress and then calls onSeekEnd.
 */
package com.eldetia.video.viewmodel

import android.widget.SeekBar
import com.eldetia.libvideo.view.player.replay.ReplayPlayer

/**
 * 回放进度条的拖动：拖动中显示拖到的时间和附近的互动事件，松手时播放器跳到那里
 * @param player 当前的播放器（页面销毁后为空）
 */
class CustomVideoSeekBarListener(
    private val player: () -> ReplayPlayer?,
    private val viewModel: VodViewModel
) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Progress set by code rather than by a drag is ignored.
        if (fromUser) {
            viewModel.judageSeekEvent(progress)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        viewModel.isShowSeek.value = true
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        // Without a SeekBar nothing further runs, onSeekEnd included.
        val progress = seekBar?.progress ?: return
        // The player is looked up only when the finger lifts; if it is gone, the seek is skipped
        // but onSeekEnd still runs.
        player()?.seekTo(progress.toLong())
        viewModel.onSeekEnd()
    }
}
