/*
 * Draws a horizontal result bar as a rounded image whose width is set to a share of this frame's
 * width and which then grows in from the left.
 */
package com.eldetia.libvideo.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import com.makeramen.roundedimageview.RoundedImageView

class CustomVoteResultProgressBar @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null) :
    FrameLayout(context, attributeSet) {

    var img: RoundedImageView? = null

    init {
        addImgView()
    }

    private fun addImgView() {
        // Starts hidden and fills the frame's height; setCornerRadius and setProgressBg only style
        // this image.
        img = RoundedImageView(context)
        img?.apply {
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT
            )
            scaleType = ImageView.ScaleType.CENTER_CROP
            addView(this)
            visibility=View.GONE
        }
    }

    fun setCornerRadius(radius:Int){
        img?.cornerRadius=radius.toFloat()
    }

    fun setProgressBg(bgResId:Int){
        img?.setImageResource(bgResId)
    }


    fun setProgress(percent:Int){
        // Posted so the frame's width is measured first. A percent of 0 hides the bar and 100 or
        // more fills it; otherwise the width is the frame width times percent over 100, so 300 px
        // at 45 gives 135 px.
        post{
            img?.visibility= if (percent==0){ View.GONE}else{View.VISIBLE}
            img?.layoutParams?.apply {
                if (percent>=100){
                    width=this@CustomVoteResultProgressBar.width
                }else{
                    width = (this@CustomVoteResultProgressBar.width)*percent/100
                }
                img?.requestLayout()
                if(percent>0){
                    img!!.startAnimation()
                }
            }
        }
    }

    private fun View.startAnimation() {
        // Scales X from 0 to 1 about the default pivot at the left edge for one second; with
        // repeatCount 0 it runs once.
        val animation = ScaleAnimation(0f, 1f, 1f, 1f)
        animation.duration = 1000
        animation.repeatMode = Animation.REVERSE
        animation.repeatCount = 0
        startAnimation(animation)
    }

}
