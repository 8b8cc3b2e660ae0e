package com.eldetia.study.ui.activity

import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.base.viewmodel.EmptyViewModel
import com.eldetia.common.entity.study.TagListResponse
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.study.R
import com.eldetia.study.databinding.ActivityMyTagBinding
import com.eldetia.study.extension.initMagicIndicator
import com.eldetia.study.extension.setVisibility
import com.eldetia.study.ui.adapter.BasePageAdapter
import com.eldetia.study.ui.fragment.TagFragment

/**
 * A lesson's marks (/study/class/my/tag, from the classroom tags; KEY_DATA its room): the
 * student's own and the teacher's, a tab each. On the student's tab the right text manages the
 * marks, ticking them to delete; setRight puts it away once there are none.
 */
class MyTagActivity : BaseActivity<EmptyViewModel, ActivityMyTagBinding>() {
    override val viewModel: EmptyViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }
    private val titles = arrayListOf<String>()
    private val fragments = arrayListOf<TagFragment>()
    private var isManaging = false

    override fun layoutId(): Int = R.layout.activity_my_tag

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        val data = intent.getSerializableExtra("KEY_DATA") as TagListResponse
        mBinding.top.title.text = data.lessonTitle
        mBinding.top.black.clicksWithThrottle { finish() }
        titles.add(getString(R.string.my_tag))
        titles.add(getString(R.string.teacher_tag))
        // A re-created screen gets its pages back from the pager's fragment manager, under the tags it gave them.
        fragments.add(supportFragmentManager.findFragmentByTag("android:switcher:${R.id.viewPager}:0") as? TagFragment ?: TagFragment.newInstance(data, "1"))
        fragments.add(supportFragmentManager.findFragmentByTag("android:switcher:${R.id.viewPager}:1") as? TagFragment ?: TagFragment.newInstance(data, "2"))
        mBinding.viewPager.adapter = BasePageAdapter(supportFragmentManager, fragments, titles)
        mBinding.tabLayout.initMagicIndicator(mBinding.viewPager, titles)
        mBinding.top.rightText.setText(R.string.manage)
        mBinding.top.rightText.clicksWithThrottle {
            isManaging = !isManaging
            fragments[0].setManagement(isManaging)
            mBinding.top.rightText.setText(if (isManaging) R.string.cancel else R.string.manage)
        }
        mBinding.viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                mBinding.top.rightText.setVisibility(position == 0 && fragments[0].getItemCount() > 0)
            }
        })
    }

    /** No marks left to manage: the right text goes. */
    fun setRight() {
        isManaging = false
        mBinding.top.rightText.setText(R.string.manage)
        mBinding.top.rightText.setVisibility(false)
    }
}
