/*
 * After the observed view's first layout, this plays a 400 ms shrink-and-move animation on the
 * image and runs IntegralSvgaEndAction when it ends. The points come from the bounds of the
 * container, board and own platform at that moment.
 */
package com.eldetia.video.activity

import android.graphics.Rect
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import com.eldetia.common.ext.isPad
import com.eldetia.common.utils.AnimationCallback

class IntegralSvgaLayoutListener(
    private val activity: NewSmallClassLiveActivity,
    private val iv: ImageView
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Detaching first keeps later layout passes from restarting the animation.
        view.removeOnLayoutChangeListener(this)
        val rect = Rect()
        val rect1 = Rect()
        activity.mBinding.clContainer.getGlobalVisibleRect(rect)
        activity.mBinding.platformMe.getGlobalVisibleRect(rect1)
        // Move the icon from the centre of the container to the centre of the own platform while shrinking it
        val xyFrom = arrayOfNulls<FloatArray>(2)
        // On a pad the start height is the board's middle; otherwise it is the container's middle.
        xyFrom[0] = floatArrayOf(
            (rect.right + rect.left) / 2f,
            if (isPad()) (activity.mBinding.flBoard.bottom + activity.mBinding.flBoard.top) / 2f else (activity.mBinding.clContainer.bottom + activity.mBinding.clContainer.top) / 2f
        )
        val xyTo = arrayOfNulls<FloatArray>(2)
        xyTo[0] = floatArrayOf(
            (rect1.right + rect1.left) / 2f,
            (activity.mBinding.platformMe.bottom + activity.mBinding.platformMe.top) / 2f
        )
        // TranslateAnimation takes offsets, so each value is end centre minus start centre. A
        // start x of 500 and an end x of 120 give -380.
        val translateAnimation = TranslateAnimation(
            0f,
            (xyTo.get(0) as FloatArray)[0] - (xyFrom[0] as FloatArray)[0],
            0f,
            (xyTo[0] as FloatArray)[1] - (xyFrom[0] as FloatArray).get(1)
        )
        // Pivots at half the image's own size make it shrink toward its centre.
        val scaleAnimation =
            ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        // Passing true makes both animations share this set's interpolator.
        val aSet = AnimationSet(true)
        aSet.addAnimation(scaleAnimation)
        aSet.addAnimation(translateAnimation)
        aSet.duration = 400
        aSet.repeatCount = 0
        aSet.repeatMode = Animation.REVERSE
        aSet.setAnimationListener(
            AnimationCallback(
                endAction = IntegralSvgaEndAction(
                    activity,
                    iv
                )
            )
        )
        // The set is applied to the image, not to the view whose layout triggered this listener.
        iv.startAnimation(aSet)
    }
}
