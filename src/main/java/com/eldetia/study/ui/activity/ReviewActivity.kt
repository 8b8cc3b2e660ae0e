/*
 * Shows a lesson's review material as swipeable tabs: two note pages, plus an exercise page when
 * the lesson has exercise data. Intent extras supply the title, lesson id, business value and
 * starting tab. Each response from the view model rebuilds the fragments, the adapter and the tab
 * indicator. Index 2 is treated as the exercise tab, so back and close presses, activity results
 * and the swipe lock are routed to the ExerciseFragment there. A page listener and an event-bus
 * observer together decide when the first-PDF hint appears, and time on screen is reported on
 * destroy.
 */
package com.eldetia.study.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.ixtatro.lib_skeleton.skeleton.Skeleton
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.logE
import com.eldetia.common.ext.prefs
import com.eldetia.common.utils.shence.ScSdkStudyUtils
import com.eldetia.study.R
import com.eldetia.study.databinding.ActivityOfflineCourseNotesBinding
import com.eldetia.study.extension.initMagicIndicator
import com.eldetia.study.extension.initMultiState
import com.eldetia.study.extension.isNull
import com.eldetia.study.extension.setVisibilityGone
import com.eldetia.study.ui.adapter.BasePageAdapter
import com.eldetia.study.ui.fragment.ExerciseFragment
import com.eldetia.study.ui.fragment.OfflineNoteFragment
import com.eldetia.study.viewmodel.ReviewViewModel

class ReviewActivity : BaseActivity<ReviewViewModel, ActivityOfflineCourseNotesBinding>() {

    private var adapter: BasePageAdapter? = null

    /**
     * Set from the latest response; when true, onResume reloads and the rebuilt pager restores the
     * saved position instead of the intent's.
     */
    private var isRefresh = false
    /**
     * Page index captured in onResume just before reloading; read only when isRefresh is true.
     */
    private var position = 0

    /**
     * Start time in milliseconds, set at the end of initView; onDestroy reports the elapsed whole
     * seconds.
     */
    private var currentTime = 0L

    /**
     * The exercise title is appended or removed per response so this list stays aligned index for
     * index with fragmentList.
     */
    private var listTitle = arrayListOf("课程笔记", "重难点")
    private var fragmentList: ArrayList<Fragment> = ArrayList()

    /**
     * Last value passed to setScroll; reapplied whenever page 2 is selected.
     */
    private var isScroll = false

    /**
     * Tab index of a first-PDF event that arrived while another page was showing; -1 until such an
     * event.
     */
    private var showIndex = -1

    override val viewModel: ReviewViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }

    override fun layoutId(): Int = R.layout.activity_offline_course_notes

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        initView()
        initClick()

        // Clearing the preference stops onPageSelected from showing the hint again.
        mBinding.firstPdfLayout.clicksWithThrottle {
            prefs.isFirstTurnPdf = false
            mBinding.firstPdfLayout.visibility = View.GONE
        }

        mBinding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int, positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Example: an event matching the title at index 1 arrives while on page 0, so
                // showIndex becomes 1; swiping to page 1 then shows the hint while
                // prefs.isFirstTurnPdf is still true.
                if (position == showIndex) {
                    mBinding.firstPdfLayout.visibility =
                        if (prefs.isFirstTurnPdf) View.VISIBLE else View.GONE
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}

        })

    }

    override fun initData() {
        super.initData()
        viewModel.getReview()
    }

    override fun startObserver() {
        super.startObserver()
        // Runs on every load, including reloads from onResume, so the list is cleared and rebuilt
        // rather than appended to.
        viewModel.dataResponse.observe(this) { it ->
            fragmentList.clear()
            fragmentList.add(
                OfflineNoteFragment.newInstance(
                    it.note,
                    "1",
                    isDownload = it.isClassNotesDownload()
                )
            )
            fragmentList.add(
                OfflineNoteFragment.newInstance(
                    it.difficult,
                    "2",
                    isDownload = it.isDifficultPointsDownload()
                )
            )


            // The exercise tab exists only when lessonWork is not null; the contains check stops
            // repeated responses from adding its title twice.
            if (it.lessonWork.isNull()) {
                listTitle.remove("巩固练习")
                if (fragmentList.size >= 3) {
                    fragmentList.removeAt(fragmentList.size - 1)
                }
            } else {
                if (!listTitle.contains("巩固练习")) {
                    listTitle.add("巩固练习")
                }
                fragmentList.add(ExerciseFragment.newInstance(it.lessonWork))
            }

            // A new adapter is built per response, and clear is called on the pager before the
            // adapter is assigned.
            adapter = BasePageAdapter(supportFragmentManager, fragmentList, listTitle)
            adapter!!.clear(mBinding.viewPager)
            mBinding.viewPager.adapter = adapter
            mBinding.tabLayout.initMagicIndicator(
                mBinding.viewPager,
                listTitle,
                isAdjustMode = true,
                isClickTab = true
            )

            // Example: the user is on tab 2 and the activity resumes with isRefresh true; position
            // holds 2, so the rebuilt pager returns there rather than to the "position" extra,
            // which defaults to 0.
            if (isRefresh) {
                mBinding.viewPager.currentItem = position
            } else {
                mBinding.viewPager.currentItem = intent.getIntExtra("position", 0)
            }

            // Becomes true only when lessonWork has more than one entry; a null lessonWork leaves
            // the previous value.
            it.lessonWork?.let { lessonWork ->
                isRefresh = lessonWork.size > 1
            }
        }

        LiveEventBus.get("EVENT_FIRST_PDF")
            .observe(this) {
                // The payload text is matched against the tab titles; indexOf gives -1 for no
                // match, which never equals currentItem.
                if (mBinding.viewPager.currentItem == listTitle.indexOf(it.toString())) {
                    mBinding.firstPdfLayout.visibility = View.VISIBLE
                } else {
                    showIndex = listTitle.indexOf(it.toString())
                }
            }
    }

    private fun initView() {
        val title = intent.getStringExtra("title")
        // toString on a missing extra yields the text "null", so these fields are never null.
        viewModel.studentLessonId = intent?.getStringExtra("lessonId").toString()
        viewModel.business = intent?.getStringExtra("business").toString()

        mBinding.top.title.text = title

        mBinding.statusView.initMultiState(
            this,
            viewModel.stateView,
            isShowEmpty = true,
            builder = Skeleton.bind(mBinding.statusView).load(R.layout.skeleton_review)
        )
        mBinding.top.close.setVisibilityGone(false)

        mBinding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // On the exercise page, swiping follows isScroll; every other page unlocks it.
                if (position == 2) {
                    mBinding.viewPager.setNoScroll(isScroll)
                } else {
                    mBinding.viewPager.setNoScroll(false)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}

        })
        currentTime = System.currentTimeMillis()
    }

    private fun initClick() {
        mBinding.top.close.clicksWithThrottle {
            goBlack(true)
        }

        mBinding.top.black.clicksWithThrottle {
            goBlack()
        }
    }

    // On the exercise tab the fragment decides whether leaving is allowed
    private fun goBlack(isFinish: Boolean = false) {
        if (mBinding.viewPager.currentItem == 2) {
            // The cast relies on index 2 holding an ExerciseFragment, which is the case only when
            // lessonWork was present.
            val fragment =
                (mBinding.viewPager.adapter as BasePageAdapter).getItem(mBinding.viewPager.currentItem) as ExerciseFragment
            fragment.showBlackDialog(isFinish)
        } else {
            finish()
        }
    }

    /**
     * Goes through the same path as the back button, without the finish flag.
     */
    override fun onBackPressed() {
        goBlack()
    }

    override fun onResume() {
        super.onResume()
        // The current page is saved before reloading so the observer can restore it after
        // rebuilding.
        if (isRefresh) {
            position = mBinding.viewPager.currentItem
            viewModel.getReview()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are forwarded only while the exercise tab is current; on other tabs nothing is
        // done with them.
        if (mBinding.viewPager.currentItem == 2) {
            val fragment =
                (mBinding.viewPager.adapter as BasePageAdapter).getItem(mBinding.viewPager.currentItem) as ExerciseFragment
            fragment.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Locks or unlocks swiping now and records the value so that reselecting page 2 reapplies it.
     */
    fun setScroll(it: Boolean) {
        logE("是否拦截时间", it)
        isScroll = it
        mBinding.viewPager.setNoScroll(it)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Integer division turns milliseconds into whole seconds, e.g. 90500 ms becomes 90.
        val time = (System.currentTimeMillis() - currentTime) / 1000
        ScSdkStudyUtils.updateExitClassData(
            time.toInt(),
            extraData = mBinding.top.title.text.toString(),
            tabName = "通过去复习按钮进入"
        )
    }
}
