/*
 * Shows hidden courses in tabs, one per course type. initData asks the view model for three course
 * lists, of types "1", "2" and "3". startObserver counts the replies on courseShortList. Each
 * non-empty reply records its business type. After the third reply, sortingTab turns the sorted
 * types into matching titles and HiddenFragment pages, or the empty layout is shown when no type
 * was recorded.
 */
package com.eldetia.study.ui.activity

import android.os.Bundle
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.study.R
import com.eldetia.study.databinding.ActivityHiddenCourseBinding
import com.eldetia.study.extension.getTabType
import com.eldetia.study.extension.initMagicIndicator
import com.eldetia.study.extension.isNull
import com.eldetia.study.extension.setVisibility
import com.eldetia.study.ui.adapter.BasePageAdapter
import com.eldetia.study.ui.fragment.HiddenFragment
import com.eldetia.study.ui.fragment.HiddenHelpDialogFragment
import com.eldetia.study.viewmodel.HiddenViewModel

class HiddenCourseActivity : BaseActivity<HiddenViewModel, ActivityHiddenCourseBinding>() {

    /**
     * Counts live replies. The tabs are built only when it reaches exactly 3, and later replies
     * push it past 3, so the tabs are not built again.
     */
    private var callBlack = 0
    private var emty_id: Int = R.layout.layout_hidden_emty
    override val viewModel: HiddenViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }

    private var listTitle = arrayListOf<String>()
    /**
     * Business types of non-empty replies, kept in arrival order until sortingTab sorts them.
     */
    private var listType = arrayListOf<Int>()
    private var fragmentList = arrayListOf<Fragment>()

    override fun layoutId(): Int {
        return R.layout.activity_hidden_course
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        initView()
        initClick()
        initPopupWindow()
    }

    override fun initData() {
        super.initData()
        // These three requests match the count of 3 checked in startObserver, so adding a type
        // means changing both places.
        viewModel.getCourseList("1")
        viewModel.getCourseList("2")
        viewModel.getCourseList("3")
    }

    override fun startObserver() {
        super.startObserver()
        // The loading indicator is dismissed only inside the third-reply branch.
        showLoading("加载中")
        // One callback arrives per requested course list; build the tabs once all three are in
        // A value kept from before a recreation is replayed first; it is not a reply to this screen.
        var replayed = viewModel.courseShortList.value
        viewModel.courseShortList.observe(this) {
            if (replayed != null && it === replayed) {
                replayed = null
                return@observe
            }
            replayed = null
            if (!it.isNull()) {
                // Only the first item's business value stands for the whole list; for example, a
                // first item with business "2" adds 2.
                listType.add(it[0].business.toInt())
            }
            if (++callBlack == 3) {
                sortingTab()
                // The tab bar is shown only when there are two or more tabs.
                mBinding.tabLayout.setVisibility(listTitle.size > 1)
                if (listTitle.size == 0) {
                    mBinding.emptysLayout.setVisibility(true)
                } else {
                    mBinding.viewPager.adapter =
                        BasePageAdapter(supportFragmentManager, fragmentList, listTitle)
                    mBinding.tabLayout.initMagicIndicator(
                        mBinding.viewPager,
                        listTitle,
                        fuke = true,
                        lab_intro = true
                    )
                }
                dismissLoading()
            }
        }
    }

    private fun initView() {
        mBinding.top.rightImage.setImageResource(R.drawable.icon_hidden)
        mBinding.top.title.text = "已隐藏课程"
    }


    private fun initClick() {
        mBinding.top.rightImage.clicksWithThrottle {
            HiddenHelpDialogFragment().show(supportFragmentManager, "test")
        }

        mBinding.top.black.setOnClickListener {
            finish()
        }
    }

    private fun initPopupWindow() {

    }

    private fun sortingTab() {
        // Sorting makes tab order follow the type, not the arrival order; replies of types 3 then
        // 1 give tabs 1, 3.
        listType.sort()
        for (i in listType) {
            val i = i.toInt()
            listTitle.add(
                getTabType(i)
            )
            // Each page is added at the same index as its title, which keeps titles and pages
            // paired in BasePageAdapter.
            fragmentList.add(
                HiddenFragment.newInstance(i.toString())
            )
        }
    }

}
