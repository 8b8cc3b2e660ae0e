package com.eldetia.study.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Pages of fragments for a ViewPager, with titles index for index. getItem returns the very
 * fragment of the list, so callers may cast it to call into the page.
 */
class BasePageAdapter(
    private val fm: FragmentManager,
    private val fragments: List<Fragment>,
    private val titles: List<String>
) : FragmentPagerAdapter(fm, BEHAVIOR_SET_USER_VISIBLE_HINT) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]

    /** Takes the pages an earlier adapter of pager left in the fragment manager off it, so that this one's show. */
    fun clear(pager: androidx.viewpager.widget.ViewPager) {
        val old = fm.fragments.filter { it.tag?.startsWith("android:switcher:${pager.id}:") == true }
        if (old.isNotEmpty()) fm.beginTransaction().apply { old.forEach { remove(it) } }.commitNowAllowingStateLoss()
    }
}
