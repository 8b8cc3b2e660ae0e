package com.eldetia.course.fragment

import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * Holds back image loading while a course list is flung and resumes it once the list settles; the
 * main screen tucks its AI entry away while the list moves.
 */
class CustomScrollListener : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        val context = recyclerView.context
        LiveEventBus.get("EVENT_SCROLL_STATUS").post(newState != RecyclerView.SCROLL_STATE_IDLE)
        if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
            Glide.with(context).pauseRequests()
        } else {
            Glide.with(context).resumeRequests()
        }
    }
}
