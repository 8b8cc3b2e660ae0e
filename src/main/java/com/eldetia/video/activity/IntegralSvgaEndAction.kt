package com.eldetia.video.activity

import android.widget.ImageView

/**
 * The reward's icon, arrived at the own platform, leaves the room.
 */
class IntegralSvgaEndAction(private val activity: NewSmallClassLiveActivity, private val iv: ImageView) : () -> Unit {
    override fun invoke() = activity.mBinding.clContainer.removeView(iv)
}
