package com.eldetia.study.extension

import android.content.Context
import android.graphics.Color
import androidx.viewpager.widget.ViewPager
import com.eldetia.common.ext.getColorFromRes
import com.eldetia.common.view.magicindicator.GradientLinePagerIndicator
import com.eldetia.common.view.magicindicator.SimplePagerBoldTitleView
import com.eldetia.study.R
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

/**
 * The study pages' tab bar over viewPager, one title per entry of titles (grey, dark when
 * selected, textSize and selectTextSize sp, medium when isBold). isAdjustMode or fuke spread the
 * titles over the width; isClickTab lets a title tap change the page. The line under the selected
 * title is the yellow gradient one when type, else a plain orange one; it is as wide as the
 * title's text when lab_intro, else 18dp. With viewPagerScrollState the bar follows the pager
 * while it is dragged, else only when a page is selected.
 */
fun MagicIndicator.initMagicIndicator(
    viewPager: ViewPager,
    titles: List<String>,
    isAdjustMode: Boolean = false,
    isClickTab: Boolean = true,
    textSize: Float = 14f,
    selectTextSize: Float = 14f,
    isBold: Boolean = false,
    type: Boolean = false,
    viewPagerScrollState: Boolean = false,
    fuke: Boolean = false,
    lab_intro: Boolean = false
) {
    val indicatorMode = if (lab_intro) LinePagerIndicator.MODE_WRAP_CONTENT else LinePagerIndicator.MODE_EXACTLY
    val navigator = CommonNavigator(context)
    navigator.isAdjustMode = isAdjustMode || fuke
    navigator.adapter = object : CommonNavigatorAdapter() {
        override fun getCount(): Int = titles.size

        override fun getTitleView(context: Context, index: Int): IPagerTitleView =
            SimplePagerBoldTitleView(context).apply {
                text = titles[index]
                normalColor = getColorFromRes(R.color.color_6a707c)
                selectedColor = getColorFromRes(R.color.color_2b2f36)
                setmNormalTextSize(textSize)
                setmSelectedTextSize(selectTextSize)
                setIsBold(isBold)
                if (isClickTab) setOnClickListener { viewPager.currentItem = index }
            }

        override fun getIndicator(context: Context): IPagerIndicator = if (type) {
            GradientLinePagerIndicator(context).apply {
                mode = indicatorMode
                lineHeight = UIUtil.dip2px(context, 4.0).toFloat()
                lineWidth = UIUtil.dip2px(context, 18.0).toFloat()
                roundRadius = UIUtil.dip2px(context, 2.0).toFloat()
                setGradientColors(Color.parseColor("#FCB909"), Color.parseColor("#FFD700"))
            }
        } else {
            LinePagerIndicator(context).apply {
                mode = indicatorMode
                lineHeight = UIUtil.dip2px(context, 3.0).toFloat()
                lineWidth = UIUtil.dip2px(context, 18.0).toFloat()
                roundRadius = UIUtil.dip2px(context, 1.5).toFloat()
                setColors(getColorFromRes(R.color.color_ff8600))
            }
        }
    }
    this.navigator = navigator
    if (viewPagerScrollState) {
        ViewPagerHelper.bind(this, viewPager)
    } else {
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                this@initMagicIndicator.onPageSelected(position)
                this@initMagicIndicator.onPageScrolled(position, 0f, 0)
            }
        })
    }
}

/**
 * The tab title of a business: 1 face-to-face, 2 live, 3 literacy courses.
 */
fun getTabType(business: Int): String = when (business) {
    1 -> "面授课"
    2 -> "直播课"
    else -> "素养课"
}
