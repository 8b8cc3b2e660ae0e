package com.eldetia.common.view.magicindicator

import android.content.Context
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

/**
 * A tab title in [mNormalSize] sp, in the normal or the selected colour.
 */
class CustomSimplePageTitleView(context: Context) : SimplePagerTitleView(context) {
    var mNormalSize = 0f
        set(value) { field = value; textSize = value }
}
