/*
 * Lets Kotlin set GradientLinePagerIndicator's sizes as Int or Float through the base setters, and
 * turns the two colour resource ids into colours on each scroll.
 */
package com.eldetia.common.view.magicindicator

import android.content.Context
import com.eldetia.common.ext.getColorFromRes

/**
 * The gradient line under the selected tab, from [startColor] to [endColor] (colour resources).
 */
class CustomLinePagerIndicator(context: Context) : GradientLinePagerIndicator(context) {
    /** Sizes in pixels, given as Int or Float. */
    var mLineHeight: Number
        get() = lineHeight
        set(value) { lineHeight = value.toFloat() }
    var mLineWidth: Number
        get() = lineWidth
        set(value) { lineWidth = value.toFloat() }
    var mRoundRadius: Number
        get() = roundRadius
        set(value) { roundRadius = value.toFloat() }
    /**
     * Only the setter forwards to the base class, which has no getter for the offset, so the
     * getter returns the value stored here.
     */
    var mYOffset: Number = 0f
        set(value) { field = value; setYOffset(value.toFloat()) }
    var startColor = 0
    var endColor = 0
        /**
         * The renamed setter keeps the property's JVM setter from clashing with setEndColor below.
         */
        @JvmName("putEndColor") set

    fun setEndColor(color: Int) {
        endColor = color
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // The colours are set before super moves the line, so the redraw it triggers already uses
        // them.
        setGradientColors(startColor.getColorFromRes(), endColor.getColorFromRes())
        super.onPageScrolled(position, positionOffset, positionOffsetPixels)
    }
}
