package com.eldetia.common.view.magicindicator

import android.content.Context
import com.eldetia.common.ext.getColorFromRes

/**
 * The gradient line under the selected tab, from [startColor] to [endColor] (colour resources).
 */
class CustomLinePagerIndicator(context: Context) : GradientLinePagerIndicator(context) {
    var mLineHeight: Float
        get() = lineHeight
        set(value) { lineHeight = value }
    var mLineWidth: Float
        get() = lineWidth
        set(value) { lineWidth = value }
    var mRoundRadius: Float
        get() = roundRadius
        set(value) { roundRadius = value }
    var mYOffset = 0f
        set(value) { field = value; setYOffset(value) }
    var startColor = 0
    private var endColor = 0

    fun setEndColor(color: Int) {
        endColor = color
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        setGradientColors(startColor.getColorFromRes(), endColor.getColorFromRes())
        super.onPageScrolled(position, positionOffset, positionOffsetPixels)
    }
}
