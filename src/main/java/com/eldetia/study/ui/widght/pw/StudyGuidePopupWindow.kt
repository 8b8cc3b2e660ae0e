/*
 * Shows a full-screen, step-by-step beginner guide overlay built from a data-bound layout, and
 * fills in the user's name and avatar. Two boolean preferences, "studyGuideNew" and
 * "studyGuideThree", decide which steps are visible when it opens and whether the "complete"
 * button moves on to step three or closes. Finishing step three sets both flags to false. showView
 * must be called to place and show the overlay; it dims the host window, and dismiss restores it.
 */
package com.eldetia.study.ui.widght.pw

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.databinding.DataBindingUtil
import com.eldetia.common.BaseApp
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.logE
import com.eldetia.common.user.User
import com.eldetia.common.utils.ImageUtil
import com.eldetia.common.utils.ScreenUtils
import com.eldetia.study.R
import com.eldetia.study.databinding.ActivityStudyGuideBinding
import com.eldetia.study.extension.setBackgroundAlpha
import com.eldetia.study.extension.setVisibility
import com.eldetia.study.extension.setVisibilityGone

/**
 * 新手引导蒙层
 */
class StudyGuidePopupWindow(private var context: Context?) : PopupWindow(context) {
    /**
     * Binding for the guide layout; it is set in initView and read again in showView to move
     * views.
     */
    private var itemBinging: ActivityStudyGuideBinding? = null

    init {
        initView()
    }

    private fun initView() {

        //导入布局
        this.width = WindowManager.LayoutParams.MATCH_PARENT
        this.height = WindowManager.LayoutParams.MATCH_PARENT
        this.isFocusable = true//获取焦点
        this.isOutsideTouchable = false
        this.update()
        // A transparent background drawable keeps the overlay's own layout as the only visible
        // content.
        this.setBackgroundDrawable(ColorDrawable(0x00000000))
        this.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        val layoutInflater: LayoutInflater = LayoutInflater.from(context)
        itemBinging = DataBindingUtil.inflate(layoutInflater, R.layout.activity_study_guide, null, false)
        contentView = itemBinging?.root
        // The default of true means a user with no saved value gets steps one and two, and
        // setVisibility receives this flag for both.
        val isNew = BaseApp.PREFS.kv.getBoolean("studyGuideNew", true)
        itemBinging?.guideOne?.setVisibility(isNew)
        itemBinging?.guideTwo?.setVisibility(isNew)
        // From step two, if step three has not been completed, guideTwo is passed to
        // setVisibilityGone and guideThree is shown; otherwise the overlay simply closes.
        itemBinging?.complete?.setOnClickListener {
            //是否显示第3步
            val isThree = BaseApp.PREFS.kv.getBoolean("studyGuideThree", true)
            if (isThree){
                itemBinging?.guideTwo?.setVisibilityGone(true)
                itemBinging?.guideThree?.setVisibility(true)
            }else{
                this.dismiss()
            }
        }
        // Completing step three or tapping its area both close the guide and store false for both
        // flags, so later openings skip the guide steps.
        itemBinging?.completeThree?.clicksWithThrottle {
            this.dismiss()
            BaseApp.PREFS.kv.putBoolean("studyGuideThree", false)
            BaseApp.PREFS.kv.putBoolean("studyGuideNew", false)
        }

        itemBinging?.guideThree?.clicksWithThrottle {
            this.dismiss()
            BaseApp.PREFS.kv.putBoolean("studyGuideThree", false)
            BaseApp.PREFS.kv.putBoolean("studyGuideNew", false)
        }

        itemBinging?.goNext?.clicksWithThrottle {// 下一步
            itemBinging?.guideOne?.setVisibilityGone(true)
        }
        itemBinging?.text?.text = User.getRealName()
        itemBinging?.babyPic?.apply {
            ImageUtil.loadHeadImg(User.getUserAvatar(),this)
        }
    }

    fun showView(view: View, height:Int, twoHeight:Int){
        // The anchor height is turned into a window-relative top. For example, height 300 px with
        // a 60 px status bar gives top 240, so tabImage gets a 240 px top margin and guideThree
        // gets 240 plus 7 dp. context must be non-null here.
        val top = height - ScreenUtils.getStatusBarHeight(context!!)
        logE("top高度", "${top},${twoHeight},${ScreenUtils.getStatusBarHeight(context!!)}")
        // The cast needs tabImage, and guideThree below, to have LinearLayout parents; other
        // parents throw a ClassCastException.
        val tabImageHeight = (itemBinging?.tabImage?.layoutParams as LinearLayout.LayoutParams).apply {
            setMargins( ScreenUtils.dip2px(6f),top,0,0)
        }
        itemBinging?.tabImage?.layoutParams = tabImageHeight

       val threeHeight = top + ScreenUtils.dip2px(7f)
        val threeMargin = (itemBinging?.guideThree?.layoutParams as LinearLayout.LayoutParams).apply {
            setMargins(0,threeHeight,0,0)
        }
        itemBinging?.guideThree?.layoutParams = threeMargin

        // Dimming uses the same context and is reversed in dismiss.
        setBackgroundAlpha(0.3f, context!!)
        showAtLocation(view,Gravity.CENTER, 0, 0)
    }

    override fun dismiss() {
        super.dismiss()
        // Restores full alpha after every dismiss, including those from the guide buttons.
        setBackgroundAlpha(1f, context!!)
    }
}
