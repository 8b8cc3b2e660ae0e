/*
 * Shows chat messages as sliding cards. Each addMessage inflates a card, fills in the avatar and
 * text, and slides the card in from the right edge, while the card held in lastView slides off to
 * the left and is removed. lastMessage marks the newest message, so only its card is kept after
 * its slide-in; cards overtaken by a newer message are removed when their animation ends. A card's
 * close button removes that card at once.
 */
package com.eldetia.libvideo.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.eldetia.common.utils.ImageUtil
import com.eldetia.common.utils.ScreenUtils
import com.eldetia.libvideo.R
import com.eldetia.libvideo.entity.ReceiveData

class CustomTeacherDanMuView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null,
    defStyle: Int = -1
) :
    RelativeLayout(context, attributeSet, defStyle) {

    /**
     * Card that finished sliding in while its message was still the newest; the next addMessage
     * slides it out and removes it.
     */
    var lastView: View? = null

    var lastMessage: ReceiveData? = null

    fun addMessage(receiveData: ReceiveData) {
        lastView?.let {
            initLastViewAnimation(it)
        }
        lastMessage = receiveData
        val view = LayoutInflater.from(context).inflate(R.layout.layout_danmu_teacher, this, false)
        DataBindingUtil.bind<ViewDataBinding>(view)
        val ivAvatar = view.findViewById<ImageView>(R.id.mIvAvatar)
        val tvContent = view.findViewById<TextView>(R.id.mTvContent)
        val btnClose = view.findViewById<View>(R.id.mBtnClose)
        val layoutParams = tvContent.layoutParams as ConstraintLayout.LayoutParams
        // Caps the text width at 77% of this container's current width, so 1000 px gives 770 px;
        // both this and the slide start use the laid-out width.
        layoutParams.matchConstraintMaxWidth = (width * 0.77).toInt()
        tvContent.layoutParams = layoutParams
        with(ImageUtil) {
            loadCircleImg(receiveData.studentAvatar, ivAvatar)
        }
        tvContent.text = receiveData.message
        btnClose.setOnClickListener {
            removeView(view)
        }
        addView(view)
        val animator = ObjectAnimator.ofFloat(view, "translationX", width.toFloat(), 0f)
        // Duration scales with screen height, not with width: a screen 1920 px tall gives 3840 ms.
        animator.duration = 2 * ScreenUtils.getScreenHeight().toLong()
        animator.repeatCount = 0
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                // Compared with ==, so ReceiveData's equals decides whether this card is still the
                // newest one and stays on screen.
                if (receiveData == lastMessage) {
                    lastView = view
                } else {
                    removeView(view)
                }
            }

            override fun onAnimationCancel(animation: Animator) {
                removeView(view)
            }

            override fun onAnimationRepeat(animation: Animator) {

            }

        })
        animator.start()
    }


    internal fun initLastViewAnimation(view: View) {
        val animator = ObjectAnimator.ofFloat(view, "translationX", 0f, -view.width.toFloat())
        // Duration is twice the card width in milliseconds, so a 600 px card leaves in 1200 ms;
        // the card is removed only when the slide ends.
        animator.duration = 2 * view.width.toLong()
        animator.repeatCount = 0
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                removeView(view)
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        })
        animator.start()
    }


}
