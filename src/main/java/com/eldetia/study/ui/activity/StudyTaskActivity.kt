/*
 * Shows the user's tasks as ViewPager tabs of StudyTaskFragment, one for business "1" (labelled
 * 面授) and one for business "2" (labelled 直播课), chosen from the TaskNum intent extra. Two
 * TaskSelectPopupWindow filters share one selector label: startObserver fills them from the view
 * model lists, and picking an entry passes its id to the current page's fragment. Each popup's
 * last label is kept, and it is restored on the label when the page changes. initView builds the
 * pager first, because the popup callbacks and click handlers read its adapter.
 */
package com.eldetia.study.ui.activity

import android.os.Bundle
import android.os.Handler
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.ixtatro.lib_skeleton.skeleton.Skeleton
import com.ixtatro.lib_skeleton.skeleton.ViewSkeletonScreen
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.entity.study.SelectCourse
import com.eldetia.common.entity.study.TaskNum
import com.eldetia.common.ext.getColorFromRes
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.study.R
import com.eldetia.study.databinding.ActivityStudyTaskBinding
import com.eldetia.study.extension.initMagicIndicator
import com.eldetia.study.extension.isNull
import com.eldetia.study.extension.toNullInt
import com.eldetia.study.ui.adapter.BasePageAdapter
import com.eldetia.study.ui.fragment.StudyTaskFragment
import com.eldetia.study.ui.widght.pw.TaskSelectPopupWindow
import com.eldetia.study.viewmodel.StudyTaskViewModel

/**
 * @Desc:我的任务Activity
 */
class StudyTaskActivity : BaseActivity<StudyTaskViewModel, ActivityStudyTaskBinding>() {
    /**
     * Filter for business "2" pages. This lateinit field is assigned in initPopupWindow, so the
     * liveData observer or the selector click throws if either runs before that.
     */
    private lateinit var livePopupWindow: TaskSelectPopupWindow
    /**
     * Filter for business "1" pages, fed by sernData.
     */
    private lateinit var popupWindow: TaskSelectPopupWindow
    private var skeleton: ViewSkeletonScreen? = null
    private var taskNum: TaskNum? = null
    /** 切换item的标题集合 */
    private val listTitle = ArrayList<String>()
    private val fragmentList = ArrayList<Fragment>()

    /**
     * Last label chosen in livePopupWindow. The pager shows it for any page other than 0.
     */
    private var liveText = getStringFromRes(R.string.screening)
    /**
     * Last label chosen in popupWindow. The pager shows it when page 0 is selected.
     */
    private var offingText = getStringFromRes(R.string.screening)
    override fun layoutId(): Int {
        return R.layout.activity_study_task
    }


    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        initView()
        initPopupWindow()
        initClick()
        showSkeleton()
        initViewPager()

    }

    override fun startObserver() {
        super.startObserver()
        viewModel.sernData.observe(this) {
            // A leading entry with subjectVal "0" is removed in place before the list reaches the
            // popup. An empty list passes through unchanged.
            if (it.isNotEmpty() && it[0].subjectVal == "0") {
                it.removeAt(0)
            }
            popupWindow.setData(it)
        }
        viewModel.liveData.observe(this@StudyTaskActivity) {
            if (it.isNotEmpty() && it[0].subjectVal == "0") {
                it.removeAt(0)
            }
            livePopupWindow.setData(it)
        }
    }

    override fun initData() {
        super.initData()
        // Requests filter options once for each business code, "1" and "2". Results come back
        // through the two observed lists.
        viewModel.getTaskScreen("1")
        viewModel.getTaskScreen("2")

    }

    override val viewModel: StudyTaskViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }

    private fun showSkeleton() {
        skeleton = Skeleton.bind(mBinding.skLayout)
            .load(R.layout.skeleton_study_task)
            .shimmer(true)
            .angle(20)
            .duration(1000)
            .show()
        // Hides the skeleton after a fixed 1000 ms, whatever the state of the data load.
        Handler().postDelayed({
            skeleton?.hide()
        }, 1000)
    }

    private fun initView() {
        // With no extra, only the 面授 tab is shown. Otherwise a tab is added only for a positive
        // count. For example, offline 3 and online 0 gives one 面授 page at index 0. If both counts
        // are zero, there are no pages.
        taskNum = intent?.getSerializableExtra("task") as TaskNum?
        if (taskNum == null) {
            fragmentList.add(StudyTaskFragment.newInstance("1"))
            listTitle.add("面授")
        } else {
            if (toNullInt(taskNum?.offline) > 0) {
                fragmentList.add(StudyTaskFragment.newInstance("1"))
                listTitle.add("面授")
            }
            if (toNullInt(taskNum?.online) > 0) {
                fragmentList.add(StudyTaskFragment.newInstance("2"))
                listTitle.add("直播课")
            }
        }

        // Fragments and titles are added in matching order, so title i labels fragment i.
        mBinding.viewPager.adapter =
            BasePageAdapter(
                supportFragmentManager,
                fragmentList,
                listTitle
            )
        mBinding.tabLayout.initMagicIndicator(
            mBinding.viewPager,
            listTitle,
            viewPagerScrollState = true
        )
        mBinding.top.title.text = "我的任务"

    }

    private fun initPopupWindow() {
        // Both popups pass an isSelect flag that switches the shared label and arrow between the
        // highlighted and normal color and icon.
        popupWindow = TaskSelectPopupWindow(this) { isSelect ->
            mBinding.select.setTextColor(getColorFromRes(if (isSelect) R.color.color_ff8600 else R.color.color_6a707c))
            mBinding.selectImage.setImageResource(if (isSelect) R.drawable.icon_arrow_filter_down_selected else R.drawable.icon_arrow_filter)
        }
        popupWindow.click = (object : TaskSelectPopupWindow.OnClickId {
            override fun onClick(courseId: SelectCourse) {
                // This casts the current page to StudyTaskFragment with no check that any page
                // exists.
                val basePageAdapter = mBinding.viewPager.adapter as BasePageAdapter
                (basePageAdapter.getItem(mBinding.viewPager.currentItem) as StudyTaskFragment).onScreenId(courseId.id)
                // An id that isNull accepts resets the label to the default text. The name 全部课程
                // shows subjectName instead. Any other entry shows its own name.
                mBinding.select.text = if (isNull(courseId.id)) getString(R.string.screening) else
                    if (courseId.name == "全部课程") courseId.subjectName else courseId.name
                offingText = mBinding.select.text.toString()
            }

        })

        livePopupWindow = TaskSelectPopupWindow(this) { isSelect ->
            mBinding.select.setTextColor(getColorFromRes(if (isSelect) R.color.color_ff8600 else R.color.color_6a707c))
            mBinding.selectImage.setImageResource(if (isSelect) R.drawable.icon_arrow_filter_down_selected else R.drawable.icon_arrow_filter)
        }
        livePopupWindow.click = (object : TaskSelectPopupWindow.OnClickId {
            override fun onClick(courseId: SelectCourse) {
                val basePageAdapter = mBinding.viewPager.adapter as BasePageAdapter
                // The live popup can open while the pager has no pages, so the fragment is called
                // only when count is above zero.
                if (basePageAdapter.count > 0) {
                    (basePageAdapter.getItem(mBinding.viewPager.currentItem) as StudyTaskFragment).onScreenId(courseId.id)
                }
                mBinding.select.text = if (isNull(courseId.id)) getString(R.string.screening) else
                    if (courseId.name == "全部课程") courseId.subjectName else courseId.name
                liveText = mBinding.select.text.toString()

            }

        })
    }



    private fun initViewPager() {
        mBinding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // The label assumes page 0 holds offline tasks. For example, moving to page 1 shows
            // liveText.
            override fun onPageSelected(position: Int) {
                mBinding.select.text = when(position){
                    0 -> offingText
                    else -> liveText
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
    }
    private fun initClick() {
        mBinding.selectLayout.setOnClickListener {
            // The popup matches the current fragment's business: "1" opens popupWindow and
            // anything else opens livePopupWindow. With no pages, the live popup opens.
            if (mBinding.viewPager.adapter?.count ?: 0 > 0) {
                val basePageAdapter = mBinding.viewPager.adapter as BasePageAdapter
                val studyTaskFragment = basePageAdapter.getItem(mBinding.viewPager.currentItem) as StudyTaskFragment
                if (studyTaskFragment.business == "1") {
                    popupWindow.showAsDropDownView(mBinding.tabLayout, this)
                }else{
                    livePopupWindow.showAsDropDownView(mBinding.tabLayout, this)
                }
            }else{
                livePopupWindow.showAsDropDownView(mBinding.tabLayout, this)
            }

        }

        // The back control in the top bar closes the screen.
        mBinding.top.black.setOnClickListener {
            finish()
        }
    }

}
