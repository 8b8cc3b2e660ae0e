/*
 * Sets up a MagicIndicator tab strip for a ViewPager. A CommonNavigator adapter makes one bold
 * title view per entry in tabs, plus a gradient line indicator. ViewPagerHelper then forwards the
 * pager's scroll events to the indicator, and tapping a title sets the pager's current item, so
 * the two stay in step in both directions. tabs should hold one string per page, since the same
 * position indexes both.
 */
package com.eldetia.user.utils

import android.content.Context
import android.graphics.Color
import androidx.viewpager.widget.ViewPager
import com.eldetia.common.ext.getColorFromRes
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.common.view.magicindicator.GradientLinePagerIndicator
import com.eldetia.common.view.magicindicator.SimplePagerBoldTitleView
import com.eldetia.user.R
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

fun bindCommonIndicator(
    context: Context,
    tabs: List<String>,
    vp: ViewPager,
    magicIndicator: MagicIndicator
) {
    val commonNavigator = CommonNavigator(context).apply {
        // Adjust mode makes the titles split the strip's width rather than scroll.
        isAdjustMode = true
        adapter = object : CommonNavigatorAdapter() {

            // The count comes straight from tabs, so the pager's adapter needs the same number of
            // pages for title clicks to land on real items.
            override fun getCount(): Int = tabs.size

            override fun getTitleView(context: Context, postion: Int): IPagerTitleView {
                val titleView = SimplePagerBoldTitleView(context).apply {
                    // Colors come from resources: grey when unselected, darker when selected.
                    text = tabs[postion]                //从资源中取颜色方法
                    normalColor = getColorFromRes(R.color.color_6a707c)
                    selectedColor = getColorFromRes(R.color.color_2b2f36)
                    textSize = 14f
                    setIsBold(true)

                    // A tap moves the pager to this position; the indicator then follows through
                    // the listener bound below.
                    setOnClickListener { vp.currentItem = postion }
                }
                return titleView
            }

            override fun getIndicator(pagerContext: Context): IPagerIndicator {
                // The indicator is built with the outer context parameter, not the pagerContext
                // passed to this method.
                return GradientLinePagerIndicator(context).apply {
                    setMode(2)
                    // Height and width are pixel Ints read from dimen resources and turned into
                    // Floats. The corner radius is converted from 2.5dp at runtime.
                    lineHeight = getDimensFromRes(R.dimen.dp_4).toFloat()
                    lineWidth = getDimensFromRes(R.dimen.dp_18).toFloat()
                    roundRadius = UIUtil.dip2px(context, 2.5).toFloat()
                    setGradientColors(
                        Color.parseColor("#FCB909"),
                        Color.parseColor("#FFD700"),
                    )
                }
            }
        }
    }
    // bind registers a page-change listener on vp that relays scroll and selection to
    // magicIndicator. magicIndicator passes them to whichever navigator it holds, which is
    // assigned on the next line.
    ViewPagerHelper.bind(magicIndicator, vp)
    magicIndicator.navigator = commonNavigator
}
