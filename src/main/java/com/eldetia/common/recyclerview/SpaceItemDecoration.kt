package com.eldetia.common.recyclerview

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.eldetia.common.ext.logi
import com.eldetia.common.utils.ScreenUtils

/**
 * Adds spacing around RecyclerView items, converting dp values to pixels with ScreenUtils.dip2px.
 * With isLand set, every item except the one at adapter position 0 gets only a left gap of
 * horizontalSpace. Otherwise every item gets left and right gaps of horizontalSpace and a bottom
 * gap of verticalSpace. When isAddFirst is set, the first item also gets a top gap: firstTopSpace,
 * or verticalSpace when firstTopSpace is the default -1.
 */
class SpaceItemDecoration constructor(private val horizontalSpace: Int = DISMENS_COMMON_HORIZONTAL, private val verticalSpace: Int = DISMENS_COMMON_VERTICAL, private val isLand: Boolean = false, private val isAddFirst: Boolean = true, private val firstTopSpace : Int =-1) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        if (isLand) {//横向的，只支持左边距
            outRect.left = if(parent.getChildAdapterPosition(view) == 0) 0 else ScreenUtils.dip2px(horizontalSpace)
            outRect.right = 0
            outRect.bottom = 0
            outRect.top = 0
        } else {
            outRect.bottom = ScreenUtils.dip2px(verticalSpace)
            outRect.left = ScreenUtils.dip2px(horizontalSpace)
            outRect.right = ScreenUtils.dip2px(horizontalSpace)
            if (parent.getChildAdapterPosition(view) == 0 && isAddFirst) {
                outRect.top = ScreenUtils.dip2px(if (firstTopSpace == -1) verticalSpace else firstTopSpace)
                logi { "getItemOffsets：" + outRect.top }
            }
        }

    }


}
