/*
 * Shows a lesson's course materials as two tabs, one for notes and one for difficult points, each
 * an OfflineNoteFragment in a ViewPager. initView copies the intent's course id and lesson number
 * into the view model and wires the tap-to-dismiss guide overlay, the page listener and the
 * EVENT_FIRST_PDF observer. initData asks the view model for the material detail and reads the
 * lesson title. When schoolMaterialDetail emits, startObserver builds both fragments and binds the
 * adapter and tab indicator. onDestroy reports how many seconds the screen was open, timed from
 * initView.
 */
package com.eldetia.study.ui.activity

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.ext.prefs
import com.eldetia.common.utils.shence.ScSdkStudyUtils
import com.eldetia.study.R
import com.eldetia.study.databinding.ActivityOfflineCourseNotesBinding
import com.eldetia.study.extension.initMagicIndicator
import com.eldetia.study.extension.initMultiState
import com.eldetia.study.ui.adapter.BasePageAdapter
import com.eldetia.study.ui.fragment.OfflineNoteFragment
import com.eldetia.study.viewmodel.CourseMaterialsViewModel

class CourseMaterialsDetailsActivity : BaseActivity<CourseMaterialsViewModel, ActivityOfflineCourseNotesBinding>() {

    private var listTitle = arrayListOf("课程笔记", "重难点")
    private var fragmentList = ArrayList<Fragment>()
    private var lessonTitle = ""
    /**
     * Index of a tab whose guide overlay is still waiting; it is set by EVENT_FIRST_PDF and
     * checked in onPageSelected.
     */
    private var showIndex = -1// 一开始不显示引导

    override val viewModel: CourseMaterialsViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }

    override fun layoutId(): Int = R.layout.activity_offline_course_notes

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        mBinding.statusView.initMultiState(this, viewModel.stateView)
        // A missing extra makes toString() give the text "null" rather than a null value.
        viewModel.courseId = intent?.getStringExtra("course_id").toString()
        viewModel.lessonNum = intent?.getStringExtra("lessonNum").toString()
        mBinding.top.title.text = getStringFromRes(R.string.materials_details)
        mBinding.top.black.clicksWithThrottle {
            finish()
        }
        // Start of the stay measured in onDestroy.
        currentTime = System.currentTimeMillis()

        mBinding.firstPdfLayout.clicksWithThrottle {
            // Clearing the flag keeps onPageSelected from showing the overlay again.
            prefs.isFirstTurnPdf = false
            mBinding.firstPdfLayout.visibility = View.GONE
        }

        mBinding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                if (position == showIndex) {
                    // A pending tab shows the overlay only while isFirstTurnPdf is still true.
                    mBinding.firstPdfLayout.visibility = if (prefs.isFirstTurnPdf) View.VISIBLE else View.GONE
                }
            }
        })

        // The payload is matched against listTitle. If that tab is open, the overlay shows at once
        // without checking the flag; otherwise it waits for the page change. An unknown title
        // gives indexOf -1, which no page matches.
        LiveEventBus.get("EVENT_FIRST_PDF").observe(this) {
            if (mBinding.viewPager.currentItem == listTitle.indexOf(it.toString())) {
                mBinding.firstPdfLayout.visibility = View.VISIBLE
            } else {
                showIndex = listTitle.indexOf(it.toString())
            }
        }
    }

    override fun initData() {
        super.initData()
        viewModel.getOfflineMaterialDetail()
        intent?.getStringExtra("title").let {
            lessonTitle = it.orEmpty()
        }
    }

    override fun startObserver() {
        super.startObserver()
        viewModel.schoolMaterialDetail.observe(this, { detailResponse ->
            fragmentList.add(OfflineNoteFragment.newInstance(detailResponse.note, "1", detailResponse.isClassNotesDownload, CourseDetailsActivity.curCourseTitle + lessonTitle))
            // Fragments are added in listTitle order, so tab 0 is the note and tab 1 is the
            // difficult points; each gets the course title joined with the lesson title.
            fragmentList.add(OfflineNoteFragment.newInstance(detailResponse.difficult, "2", detailResponse.isDifficultPointsDownload, CourseDetailsActivity.curCourseTitle + lessonTitle))
            //重新加载ViewPager
            mBinding.viewPager.adapter = BasePageAdapter(
                    supportFragmentManager, fragmentList, listTitle
            )
            // The indicator is bound after the adapter so it follows the new pages.
            mBinding.tabLayout.initMagicIndicator(mBinding.viewPager, listTitle)
        })
    }

    override fun onDestroy() {
        // Integer division drops the remainder, so 65,400 ms becomes 65 seconds.
        val result = (System.currentTimeMillis() - currentTime) / 1000
        ScSdkStudyUtils.updateExitClassData(result.toInt(), lessonTitle, "通过课程资料按钮进入")
        super.onDestroy()
    }

    /**
     * The initializer runs at construction, before initView overwrites it.
     */
    private var currentTime = 0L
}
