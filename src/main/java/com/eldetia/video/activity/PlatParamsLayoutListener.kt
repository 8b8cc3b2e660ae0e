/*
 * After the observed view's first layout, this aligns vPlat with that view. On a pad it sets
 * vPlat's start margin; otherwise it sets vPlat's top margin.
 */
package com.eldetia.video.activity

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.eldetia.common.ext.isPad
import kotlin.jvm.internal.Ref

class PlatParamsLayoutListener(
    private val params: Ref.ObjectRef<ConstraintLayout.LayoutParams?>,
    private val activity: NewSmallClassLiveActivity
) :
    View.OnLayoutChangeListener {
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
        view.removeOnLayoutChangeListener(this)
        // The params are stored in the shared ref so its holder sees the same object. Assigning
        // them back to vPlat afterwards requests a new layout with the changed margin.
        params.element = activity.mBinding.vPlat.layoutParams as ConstraintLayout.LayoutParams
        if (isPad()) {
            params.element!!.marginStart = view.left
        } else {
            params.element!!.topMargin = view.top
        }
        activity.mBinding.vPlat.layoutParams = params.element
    }

}
