/*
 * Covers the screen with a translucent dark window, places the tab image at a top margin taken
 * from the "height" extra, and closes when complete is tapped. Marked deprecated in favour of a
 * PopupWindow.
 */
package com.eldetia.study.ui.activity

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.logE
import com.eldetia.common.utils.ScreenUtils
import com.eldetia.study.R

@Deprecated("使用PopupWindow形式")
class StudyGuideActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_study_guide)

        this.window.apply {
            setBackgroundDrawable(ColorDrawable(Color.parseColor("#B3000000")))
            val lp = this.attributes
            // Both dimensions are set to MATCH_PARENT so the dark background fills the whole
            // screen.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.MATCH_PARENT
        }

        // For example, height 300 with a 75 px status bar gives a 225 px top margin; with no extra
        // the margin is minus the status bar height.
        val top = intent.getIntExtra("height", 0) - ScreenUtils.getStatusBarHeight(this)
        logE("top高度", top)
        val image = findViewById<ImageView>(R.id.tab_image)
        val lp = image.layoutParams as LinearLayout.LayoutParams
        // The 6 dp left margin is converted to pixels; right and bottom margins are zero.
        lp.setMargins(ScreenUtils.dip2px(6f), top, 0, 0)
        image.layoutParams = lp

        val complete = findViewById<View>(R.id.complete)
        complete.clicksWithThrottle {
            finish()
        }
    }
}
