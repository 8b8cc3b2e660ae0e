/*
 * Once the view added to the wall is first laid out, this animates it to a spot inside the board,
 * but only if it came out taller than the wall view's base height.
 */
package com.eldetia.video.activity

import android.view.View
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.common.utils.startTransitionAnimator
import com.eldetia.libvideo.entity.ReceiveData
import com.eldetia.libvideo.view.CustomChatOnWallView
import com.eldetia.video.R
import kotlin.jvm.internal.Ref

class AddMessageToWallLayoutListener(
    private val viewRef: Ref.ObjectRef<*>,
    private val activity: NewSmallClassLiveActivity,
    private val receiveData: ReceiveData,
    private val positionX: Ref.FloatRef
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
        // Detaching first means only the first layout pass is handled.
        view.removeOnLayoutChangeListener(this)
        if (view.height > (viewRef.element as CustomChatOnWallView).baseHeight) {
            // receiveData.y is a fraction of the board height. A board of 1000 px and a y of 0.9
            // give 900. A 200 px view would then overflow, so y becomes 800 minus dp_2.
            val oriY = activity.mBinding.flBoard.height * receiveData.y
            val y =
                if (oriY + view.height > activity.mBinding.flBoard.height)
                    (activity.mBinding.flBoard.height - view.height).toFloat() - getDimensFromRes(
                        R.dimen.dp_2
                    )
                else
                    oriY
            val transitionX = (positionX.element - view.left)
            val transitionY = y - view.top
            (viewRef.element as View).startTransitionAnimator(
                transitionX,
                transitionY,
                false
            )
        }
    }

}
