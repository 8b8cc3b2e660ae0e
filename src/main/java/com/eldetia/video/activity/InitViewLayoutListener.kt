/*
 * Handles the first layout change of the view it is attached to: it stores that view's width in
 * the activity's vBgWidth if that is still 0, calls initSideBar(false), and logs the view and
 * video sizes.
 */
package com.eldetia.video.activity

import android.view.View
import com.eldetia.common.ext.logi

class InitViewLayoutListener(private val activity: BigClassLiveActivity) :
        View.OnLayoutChangeListener {
    override fun onLayoutChange(view: View, left: Int, top: Int, right: Int,
                                bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int,
                                oldBottom: Int) {
        // Runs only once: detach right after the first layout pass
        view.removeOnLayoutChangeListener(this)
        // If vBgWidth already holds a width, initSideBar is not called from here.
        if (activity.vBgWidth == 0) {
            activity.vBgWidth = view.width
            activity.initSideBar(false)
        }
        logi { "CLASSIC_LIVE_VIDEO:$view,${view.width},${view.height} ,${activity.vVideos.width},${activity.vVideos.height}" }
    }
}
