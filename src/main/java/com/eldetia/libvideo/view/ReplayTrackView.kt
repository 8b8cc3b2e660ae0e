/*
 * Lays 8 dp white marks along the replay bar, one per timeline event, and each mark is a tap
 * target that seeks.
 */
package com.eldetia.libvideo.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.eldetia.libvideo.entity.TimeLineData

/**
 * 新小班课回放进度条上的事件轨道：每个事件一小块，位置按它在视频中的时间，点一下跳到那里
 */
class ReplayTrackView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /** list 的时间和 duration 都是毫秒；listener 收到事件的秒数 */
    fun refreshTracks(list: List<TimeLineData>, duration: Int, listener: (Int) -> Unit) {
        removeAllViews()
        // The old marks are already removed, so a zero duration leaves the track empty and nothing
        // is divided by it.
        if (duration <= 0) return
        list.forEach { data ->
            addView(View(context).apply {
                setBackgroundColor(Color.WHITE)
                setOnClickListener { listener(data.videoDuration / 1000) }
            }, LayoutParams((8 * resources.displayMetrics.density).toInt(), LayoutParams.MATCH_PARENT))
        }
        // Runs after layout so that width is known. With width 800, an event at 30000 ms of 120000
        // ms puts its mark at 200 px; the tap listener gets 30500 / 1000 = 30 s.
        post { list.forEachIndexed { i, data -> getChildAt(i)?.translationX = width * data.videoDuration.toFloat() / duration } }
    }
}
