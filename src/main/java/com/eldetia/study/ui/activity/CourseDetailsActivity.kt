/*
 * Shows one course's details and rebuilds the whole page each time the view model's course
 * response arrives. The course id, business, big-stage flag and target lesson id come from the
 * launching intent. Details are fetched again on every resume and on pull-to-refresh. The observer
 * then fills the header, the bottom bars and the popup menu, and builds a ViewPager of fragments
 * with a matching tab strip. For labels 6 and 7 the pager holds one literacy page. Otherwise it
 * holds a preparation page, an optional parent-meeting page and one page per lecture. occupyIndex
 * and viewPagePosition decide which page is shown after each rebuild.
 */
package com.eldetia.study.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.alibaba.android.arouter.launcher.ARouter
import com.ixtatro.lib_skeleton.skeleton.Skeleton
import com.google.android.material.appbar.AppBarLayout
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.entity.study.BottomLesson
import com.eldetia.common.entity.study.CourseDetailsResponse
import com.eldetia.common.entity.study.ExamineReport
import com.eldetia.common.entity.study.Lecture
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.ext.initSatusBar
import com.eldetia.common.ext.logE
import com.eldetia.common.ext.navigation
import com.eldetia.common.ext.toJson
import com.eldetia.common.ext.toast
import com.eldetia.common.user.User
import com.eldetia.common.utils.ScreenUtils
import com.eldetia.common.utils.shence.ScSdkStudyUtils
import com.eldetia.study.R
import com.eldetia.study.databinding.ActivityCourseDetailsBinding
import com.eldetia.study.extension.getCourseTypeImageResoleId
import com.eldetia.study.extension.getResultH5Url
import com.eldetia.study.extension.initMultiState
import com.eldetia.study.extension.isNull
import com.eldetia.study.extension.navigationActivity
import com.eldetia.study.extension.setColor
import com.eldetia.study.extension.setInVisibility
import com.eldetia.study.extension.setTagText
import com.eldetia.study.extension.setVisibility
import com.eldetia.study.extension.setVisibilityGone
import com.eldetia.study.extension.showDialogs
import com.eldetia.study.ui.activity.web.WebReportActivity
import com.eldetia.study.ui.adapter.BasePageAdapter
import com.eldetia.study.ui.fragment.CourseDetailsFragment
import com.eldetia.study.ui.fragment.ParentMeetingFragment
import com.eldetia.study.ui.fragment.PreparationFragment
import com.eldetia.study.ui.widght.pw.DetailsMorePopupWindow
import com.eldetia.study.ui.widght.pw.MapPopupWindow
import com.eldetia.study.viewmodel.CourseDetailViewModel

import java.io.Serializable

import kotlin.math.abs

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

class CourseDetailsActivity : BaseActivity<CourseDetailViewModel, ActivityCourseDetailsBinding>() {
    private var adapter: BasePageAdapter? = null
    /**
     * Counts the pages in front of the first lecture page, so lecture i sits at page i +
     * occupyIndex. It is reset to 1 on every response and raised to 2 when a parent-meeting page
     * is added.
     */
    private var occupyIndex = 1 // 占坑下标
    private lateinit var popupWindow: DetailsMorePopupWindow
    /**
     * Holds the report of the last lecture that has one, as set by getExamineReport. It is null
     * when no lecture carries a report.
     */
    private var examineReport: ExamineReport? = null
    /**
     * Raised by one on each tick of the countdown started in initView. The total is sent with the
     * exit tracking event in onDestroy.
     */
    private var endTime: Int = 0
    /**
     * NewInstanceFactory builds the view model through its no-argument constructor.
     */
    override val viewModel: CourseDetailViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }

    override fun layoutId(): Int = R.layout.activity_course_details

    private lateinit var mapPopupWindow: MapPopupWindow
    /**
     * listTitle and fragmentList are parallel: entry i of one belongs with entry i of the other.
     * Both are replaced with new lists on every response.
     */
    private var listTitle = arrayListOf<String>()
    private var fragmentList = arrayListOf<Fragment>()
    /**
     * A value of -1 means the page has not been shown yet, so the observer jumps to the current
     * lecture. Any value of 0 or more is a page to restore after a refresh or resume.
     */
    var viewPagePosition = -1
    /**
     * When non-empty, this lecture id decides the opening page, ahead of both viewPagePosition and
     * the current lecture.
     */
    private var lessonId = ""
    /**
     * The new extras only go into the view model and lessonId here. The fetch in onResume, which
     * follows, then loads the new course. A missing string extra becomes the text "null", because
     * toString on a null String? returns that text.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        viewModel.courseId = intent?.getStringExtra("course_id").toString()
        viewModel.business = intent?.getStringExtra("business").toString()
        viewModel.isStartBigStage = intent?.getBooleanExtra("is_start_big_stage", false) ?: false
        lessonId = intent?.getStringExtra("lessonId") ?: ""
    }

    /**
     * initPopupWindow must run before any response is observed, because the observer uses both
     * lateinit popup windows.
     */
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        initSatusBar()
        initPopupWindow()
        initView()
        initClick()
        initScroll()
        initRefreshView()
    }

    private fun initView() {
        var llp: LinearLayout.LayoutParams =
            mBinding.top.root.layoutParams as LinearLayout.LayoutParams
        // Adds a top margin equal to the status bar height, so the custom top bar starts below the
        // status bar.
        llp.setMargins(0, ScreenUtils.getStatusBarHeight(this), 0, 0)
        mBinding.top.root.layoutParams = llp
        logE("fff", ScreenUtils.getStatusBarHeight(this))
        mBinding.top.root.setBackgroundResource(R.color.color_f8f9fb)
        mBinding.top.rightImage.setImageResource(R.drawable.icon_more)
        mBinding.top.title.text = ""
        // Binds the multi-state container to viewModel.stateView and shows a skeleton layout over
        // refreshView while loading.
        mBinding.statusView.initMultiState(
            this, viewModel.stateView, true,
            Skeleton.bind(mBinding.refreshView).load(R.layout.skeleton_study_details)
        )
        viewModel.courseId = intent?.getStringExtra("course_id").toString()
        viewModel.business = intent?.getStringExtra("business").toString()
        viewModel.isStartBigStage = intent?.getBooleanExtra("is_start_big_stage", false) ?: false
        lessonId = intent?.getStringExtra("lessonId") ?: ""
        // Each tick adds one to endTime. The count covers the whole time the page is open.
        startCountDown {
            endTime++
        }

    }

    private fun initRefreshView() {
        mBinding.refreshView.setOnRefreshListener {
            // Saves the current page before fetching, so the observer can restore it instead of
            // jumping to the current lecture.
            viewPagePosition = mBinding.viewPager.currentItem
            viewModel.getCourseDetails()
        }
        // Only pull-down refresh is used; the page never loads more.
        mBinding.refreshView.setEnableLoadMore(false)
    }

    override fun onResume() {
        super.onResume()
        // The page is only saved once an adapter exists. On the first resume viewPagePosition
        // therefore stays -1 and the pager opens on the current lecture.
        if (mBinding.viewPager.adapter != null) {
            viewPagePosition = mBinding.viewPager.currentItem
        }
        viewModel.getCourseDetails()
    }

    /**
     * Builds one title view per entry in listTitle. list is the lecture list, so tab index maps to
     * lecture index - occupyIndex.
     */
    private fun initTab(list: List<Lecture>?) {
        val commonNavigator = CommonNavigator(this)
        commonNavigator.isAdjustMode = false
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return listTitle.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView? {
                val commonPagerTitleView = CommonPagerTitleView(context)
                val inflaterView =
                    LayoutInflater.from(context)
                        .inflate(R.layout.layout_lndicator_tab, null, false)
                val title = inflaterView.findViewById<TextView>(R.id.title)
                val tab = inflaterView.findViewById<TextView>(R.id.tab)
                val viewIndicator = inflaterView.findViewById<View>(R.id.view_indicator)
                title.text = listTitle[index]
                logE("绘制下标", index)
                // Only lecture tabs get a label. For example, with occupyIndex 2 (preparation plus
                // parent meeting), tab 3 reads lecture 1. On label 6/7 pages there is a single tab
                // at index 0, so this branch is skipped.
                if (index > occupyIndex - 1) {

                    if (list != null) {
                        // Label priority is exam first, then parent meeting, then next class. An
                        // exam lecture reads "phase" when business is "2" and "exam" otherwise.
                        tab.text =
                            if (list[index - occupyIndex].isContainExamine == "1") {
                                if (viewModel.business == "2") {
                                    getString(R.string.phase)
                                } else {
                                    getString(R.string.exam)
                                }
                            } else if (list[index - occupyIndex].isParentMeeting == "1") {
                                getString(R.string.parents_meeting)
                            } else if (list[index - occupyIndex].isNextLecture == "1") {
                                R.string.next_class.getStringFromRes()
                            } else {
                                ""
                            }
                        // The label is hidden, while keeping its space, whenever isNextLecture and
                        // isContainExamine are both "0". A parent-meeting label therefore shows
                        // only when one of those two flags is not "0".
                        tab.setInVisibility(list[index - occupyIndex].isNextLecture == "0" && list[index - occupyIndex].isContainExamine == "0")
                    }
                }
                commonPagerTitleView.setContentView(inflaterView)
                commonPagerTitleView.setOnPagerTitleChangeListener(object :
                    CommonPagerTitleView.OnPagerTitleChangeListener {
                    // The selected tab gets a bold title and its own underline view, because no
                    // shared indicator is drawn.
                    override fun onSelected(index: Int, totalCount: Int) {
                        title.typeface = Typeface.DEFAULT_BOLD
                        viewIndicator.visibility = View.VISIBLE
                    }

                    override fun onDeselected(index: Int, totalCount: Int) {
                        title.typeface = Typeface.DEFAULT
                        viewIndicator.visibility = View.INVISIBLE
                    }

                    override fun onLeave(
                        index: Int,
                        totalCount: Int,
                        leavePercent: Float,
                        leftToRight: Boolean
                    ) {
                    }

                    override fun onEnter(
                        index: Int,
                        totalCount: Int,
                        enterPercent: Float,
                        leftToRight: Boolean
                    ) {
                    }
                })
                // Tapping a title switches the pager to that page.
                commonPagerTitleView.setOnClickListener {
                    mBinding.viewPager.currentItem = index
                }
                return commonPagerTitleView
            }

            // Returning null means no shared indicator is drawn; each title view shows its own
            // underline.
            override fun getIndicator(context: Context): IPagerIndicator? {
                return null
            }
        }
        mBinding.tabLayout.navigator = commonNavigator
        // Draws the layout's divider between titles.
        commonNavigator.titleContainer.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        // Keeps the tab strip and the pager in step in both directions.
        ViewPagerHelper.bind(mBinding.tabLayout, mBinding.viewPager)

    }

    private fun initPopupWindow() {
        // The popup's item type decides the action. "1" hides the class, "2" and "3" open user
        // pages, "4" shows the service end time, and "5" opens the course detail page.
        popupWindow = DetailsMorePopupWindow(this) { _, type ->
            when (type) {
                "1" -> {
                    // The hide result comes back through viewModel.isHidden. Its observer shows a
                    // dialog and closes this page.
                    viewModel.hideClass(viewModel.response.value?.business.toString(), viewModel.courseId, true)
                    ScSdkStudyUtils.updateClickHideCourse(viewModel.response.value)
                }
                "2" -> {
                    ARouter.getInstance().build("/module_user/change_class").navigation()
                }
                "3" -> {
                    "/module_user/change_origin".navigation()
                }
                "4" -> {
                    this@CourseDetailsActivity.showDialogs(
                        "${viewModel.response.value?.service_end_time}${getString(R.string.data_study)}",
                        "",
                        true,
                        hintText = getString(R.string.button_ok)
                    )
                }
                "5" -> {
                    // Does nothing if no course response has arrived yet.
                    viewModel.response.value?.let {
                        val bundle = Bundle()
                        bundle.putString("KEY_COURSE_ID", it.es_course_id)
                        "/module_course/course_detail".navigation(bundle)
                    }
                }
                else -> {
                    toast { "未知类型" }
                }
            }
        }
        // The map popup gets its address later, from the observer, and only when the response has
        // a location.
        mapPopupWindow = MapPopupWindow(this)
    }

    private fun initScroll() {
        mBinding.appbarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, i ->
            mBinding.layout2.post {
                updateTitleOnScroll(i)
            }

        })
        mBinding.viewPager.addOnPageChangeListener(object :
            androidx.viewpager.widget.ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                viewModel.response.value?.let {
                }


            }
        })

    }

    private fun updateTitleOnScroll(i: Int) {
        // 判断滚动的条件，你可以根据具体需求自定义
        if (abs(i) > mBinding.layout2.top / 2) {
            mBinding.top.title.text = viewModel.response.value?.courseTitle
        } else {
            mBinding.top.title.text = ""
        }
    }

    /**
     * Scans every lecture and keeps the last report found. That lecture's title is then used in
     * the close tracking event.
     */
    private fun getExamineReport(list: List<Lecture>?) {
        var current: Lecture? = null
        this.examineReport = null
        list?.forEach {
            if (it.examineReport!=null){
                this.examineReport = it.examineReport
                current = it
            }
        }
        // The report bar shows only when a report exists and its show flag is "1".
        mBinding.bottomLayout.setVisibility(examineReport != null && examineReport?.show == "1")
        mBinding.bottomLayout.clicksWithThrottle {
            val bundle = Bundle()
            bundle.putString(
                "web_url",
                examineReport?.url.toString() + "/study-report/"
            )
            // Hides the bar before opening the report page.
            mBinding.bottomLayout.setVisibilityGone(true)
            navigationActivity(WebReportActivity::class.java, bundle)
        }
        // Closing hides the bar, records the event and tells the server by class id, so the hint
        // can be turned off there.
        mBinding.close.clicksWithThrottle {
            mBinding.bottomLayout.visibility = View.GONE
            ScSdkStudyUtils.closeLearning(viewModel.response.value, current?.lectureTitle.toString())
            viewModel.closeReportHint(viewModel.response.value?.classId.toString())
        }
    }

    private fun initClick() {
        mBinding.courseMaterial.clicksWithThrottle {
            ARouter.getInstance().build("/study/class/offline/materials")
                .withString(
                    "business", viewModel.business
                )
                .withString(
                    "course_id", if (viewModel.business == "1") viewModel.courseId else viewModel.response.value?.courseId
                )
                .navigation()
            ScSdkStudyUtils.updateClickClassData(viewModel.response.value, "通过课程资料按钮进入")
        }

        mBinding.top.black.setOnClickListener {
            finish()
        }
        mBinding.classTag.clicksWithThrottle {

            // Marks a course as one class when business is "2" and it is not an online small
            // class.
            val isOneClass =
                viewModel.response.value?.business == "2" && viewModel.response.value?.isOnlineSmallClass != "1"

            //点击班级Tag埋点
            ScSdkStudyUtils.updateClickClassRoomTag(viewModel.response.value)
            ARouter.getInstance().build("/study/class/room/tag").run {
                val bundle = Bundle()
                bundle.putString("business", viewModel.business)
                bundle.putString("KEY_COURSE_ID", viewModel.response.value?.id)
                bundle.putString("student_course_id", viewModel.response.value?.courseId)
                bundle.putString("class_id", viewModel.response.value?.classId)
                bundle.putBoolean("class_size", isOneClass)
                // The whole response is passed along as a Serializable in the bundle.
                bundle.putSerializable("data", viewModel.response.value as Serializable?)
                this.with(bundle).navigation()
            }
        }
        mBinding.top.rightImage.setOnClickListener {
            popupWindow.showAsDropDownView(mBinding.top.rightImage, this@CourseDetailsActivity)
        }
        mBinding.reportLayout.setOnClickListener {
        }
        mBinding.schoolLocation.clicksWithThrottle {
            mapPopupWindow.showView(mBinding.root)
        }
        // Opens the finish report built from the response url and the course id, with sharing
        // turned on.
        mBinding.resultsLayout.clicksWithThrottle {
            val bundle = Bundle()
            bundle.putString(
                "web_url",
                getResultH5Url(
                    viewModel.response.value?.finishReportUrl,
                    viewModel.courseId
                )
            )
            bundle.putBoolean("show_share", true)
            "/study/class/web".navigation(bundle)
        }
    }

    override fun startObserver() {
        super.startObserver()
        viewModel.response.observe(this) {
            // Lists and occupyIndex are reset so each response builds the pages from scratch.
            listTitle = arrayListOf()
            viewModel.isStartBigStage = it.isStartBigStage == "1"
            fragmentList = arrayListOf()
            occupyIndex = 1
            // Passes the course state to the menu. The more button is hidden when the popup
            // reports allGone.
            popupWindow.setProcessStatus(
                it.processStatus,
                viewModel.business,
                it.label_val,
                it.service_end_time,
                it.allow_transfer_out,
                it.allow_lesson_transfer_out,
                it.refundStatus,
                getLiteracyUpload(it),
                it.teacherType.toString()
            )
            mBinding.top.rightImage.setVisibilityGone(popupWindow.allGone)
            viewModel.stateView.isContent.value = true
            viewModel.defUI.dismissDialog.call()
            //获取报告地址
            getExamineReport(it.lectureList)
            dismissLoading()
            setLiteracyStatus(it.bottomLesson)
            // The materials button is hidden for label 6.
            mBinding.courseMaterial.setVisibilityGone(it.label_val == "6")
            // The class tag is hidden for labels 1 and 2, unless a lecture has lessonType "3".
            mBinding.classTag.setVisibilityGone((it.label_val == "1" || it.label_val == "2") && !getIcMinClass(
                it
            ))
            mBinding.resultsLayout.setVisibility(TextUtils.equals(it.hasFinishReport, "1"))
            val drawList = arrayListOf<Int>()
            // The course type icon always comes first; a gift icon is added after it for gift
            // courses.
            drawList.add(it.label_val.getCourseTypeImageResoleId())
            if (it.is_gift == "1") {
                drawList.add(R.drawable.icon_course_give_class)
            }
            // Shared through the companion object, so the value stays after this activity is gone.
            curCourseTitle = it.courseTitle
            mBinding.title.setTagText(
                it.courseTitle,
                drawList
            )
            it.location?.run {
                mapPopupWindow.setAddress(this.lat, this.lng, this.name)
            }

            // There are three time formats. isShowTime "2" shows a not-confirmed text. Label 7
            // shows the lecturer and, if present, the class teacher. Otherwise the start and end
            // times are shown with the lesson count and a small-class hint.
            if (it.isShowTime == "2") {
                mBinding.time.text = getString(R.string.time_not_confirm)
            } else if (it.label_val == "7") {
                var teacher =
                    if (TextUtils.isEmpty(it.class_teacher)) "" else "    授课:${it.class_teacher}"
                mBinding.time.text = "授课:${it.lecturer}$teacher"

            } else {
                var endTime =
                    if (TextUtils.isEmpty(it.showEndTime)) "" else " - ${it.showEndTime}"
                val hint =
                    if (it.label_val == "4" || it.label_val == "5") {
                        if (it.isOnlineSmallClass == "1") {
                            getString(R.string.hint_minClass)
                        } else {
                            ""
                        }
                    } else {
                        ""
                    }
                // A sectionsNum of "0" or empty is left out. For example, start "09:00", end
                // "10:00" and sectionsNum "12" give "09:00 - 10:00·12次课".
                var sectionNum = if (TextUtils.isEmpty(it.sectionsNum) || it.sectionsNum == "0") "" else "·${it.sectionsNum}次课"
                mBinding.time.text = "${it.showStartTime}$endTime$sectionNum$hint"
            }
            mBinding.schoolLocation.setVisibility(it.label_val == "1" || it.label_val == "2")
            mBinding.schoolLocation.text = "${it.location?.name} · ${it.classroomTitle}"
            // Labels 6 and 7 get a single literacy page and no tab strip. occupyIndex stays 1 in
            // that case.
            if (it.label_val == "6" || it.label_val == "7") {
                listTitle.add("")
                var mate = CourseDetailsLiteracyFragment()
                mate.parentData = it
                fragmentList.add(mate)
                mBinding.tabLayout.setVisibility(false)
                mBinding.view2.setVisibility(false)
            } else {
                mBinding.tabLayout.setVisibility(true)
                mBinding.view2.setVisibility(true)
                listTitle.add(getString(R.string.preparation_before_class))
                fragmentList.add(PreparationFragment.newInstance(it))
                // A parent-meeting page pushes every lecture page one place to the right.
                if (!it.parent_meeting.isNull()) {
                    listTitle.add(getString(R.string.parents_meeting))
                    fragmentList.add(ParentMeetingFragment.newInstance(it))
                    occupyIndex++
                }
                it.lectureList?.forEach { lecture ->
                    listTitle.add(lecture.lectureTitle)
                    fragmentList.add(
                        CourseDetailsFragment.newInstance(
                            lecture,
                            it,
                            viewModel.isStartBigStage
                        )
                    )
                }
            }
            logE("数据源", "" + listTitle.size)
            logE("当前下标", getPosition(it))
            // This must run before the adapter is replaced, because cancelJob reads the old
            // adapter's fragments.
            cancelJob()
            adapter =
                BasePageAdapter(supportFragmentManager, fragmentList, listTitle)
            // Clears the pager's old fragments before the new adapter is attached.
            adapter?.clear(mBinding.viewPager)
            mBinding.viewPager.adapter = adapter
            // The tabs are built after the adapter is set, so ViewPagerHelper binds to the new
            // pages.
            initTab(it.lectureList)

            if (!TextUtils.isEmpty(lessonId)) {
                // getPushPosition returns 0 when the id is not found, so an unknown lessonId opens
                // the first lecture page.
                mBinding.viewPager.currentItem = occupyIndex + getPushPosition(it)
            } else {
                //设定当前课程下标
                var currentPosition =
                    occupyIndex + getPosition(it)
//            1.如果是第一次进入则跳到当前课程   2.如果是刷新则保留现在的坐标
                if (viewPagePosition >= 0) {
                    // Clamps the saved page when the new list is shorter. For example, saved page
                    // 5 with 4 pages gives page 3.
                    viewPagePosition =
                        if (viewPagePosition >= adapter?.count!!) adapter!!.count - 1 else viewPagePosition
                    mBinding.viewPager.currentItem = viewPagePosition
                } else {
                    mBinding.viewPager.currentItem = currentPosition
                }
            }

        }
        // Shown after a successful hide. Confirming the dialog closes this page.
        viewModel.isHidden.observe(this) {
            showDialogs(
                R.string.hint_hidden_dialog_text.getStringFromRes(),
                null,
                true,
                action = { finish() },
                hintText = R.string.button_ok.getStringFromRes()
            )
        }

    }


    /**
     * Returns a lecture index without occupyIndex. processStatus "2" picks the last lecture, or 0
     * when the list is empty. Otherwise it picks the first lecture that is in class or marked
     * next, falling back to 0.
     */
    private fun getPosition(data: CourseDetailsResponse): Int {
        when (data.processStatus) {
            "2" -> {
                return if (!data.lectureList.isNull()) data.lectureList!!.size - 1 else 0
            }
            else -> {
                data.lectureList?.forEachIndexed { index, lecture ->
                    if (lecture.lectureDetail?.state == "in_class") {
                        return index
                    }
                    if (lecture.isNextLecture == "1") {
                        return index
                    }
                }
                return 0
            }
        }
    }

    /**
     * Returns the index of the lecture whose id equals lessonId, or 0.
     */
    private fun getPushPosition(data: CourseDetailsResponse): Int {
        data.lectureList?.forEachIndexed { index, lecture ->
            if (lecture.id == lessonId) {
                return index
            }
        }
        return 0
    }

    /**
     * Returns true when any lecture has lessonType "3".
     */
    private fun getIcMinClass(data: CourseDetailsResponse): Boolean {
        data.lectureList?.forEach {
            if (it.lessonType == "3") {
                return true
            }
        }
        return false
    }

    /**
     * Only label 7 courses qualify. The result is true when any lecture has processStatus "1".
     */
    private fun getLiteracyUpload(data: CourseDetailsResponse): Boolean {
        if (data.label_val == "7") {
            data.lectureList?.forEachIndexed { _, basicsLesson ->
                if (basicsLesson.processStatus == "1") {
                    return true
                }
            }

        }
        return false
    }


    /**
     * Status "1" and "2" show the start button, and "3" and "4" show the resume area. "2" and "4"
     * use the faded style and their taps do nothing, so only "1" and "3" open the room.
     */
    private fun setLiteracyStatus(data: BottomLesson?) {
        if (data != null && viewModel.response.value?.label_val == "7") {
            mBinding.lvLayouut.setVisibilityGone(false)
            val status = data.status
            mBinding.startStudy.setVisibility(status == "1" || status == "2")
            mBinding.goLayout.setVisibility(status == "3" || status == "4")
            mBinding.literacyText.text = data.lesson_name
            mBinding.startStudy.setBackgroundResource(if (status == "2") R.drawable.sp_round26_50ffd700 else R.drawable.sp_round26_ffd7000)
            mBinding.startStudy.setColor(if (status == "2") R.color.color_502b2f36 else R.color.color_2b2f36)
            mBinding.goOnStudy.setBackgroundResource(if (status == "4") R.drawable.sp_round26_50ffd700 else R.drawable.sp_round26_ffd7000)
            mBinding.goOnStudy.setColor(if (status == "4") R.color.color_502b2f36 else R.color.color_2b2f36)
            mBinding.goOnStudy.text =
                if (status == "3") R.string.hint_resume_study.getStringFromRes() else R.string.hint_in_start.getStringFromRes()
            mBinding.goOnStudy.clicksWithThrottle {
                if (status == "3") {
                    goLiteracy(data.room_num)
                }
            }
            mBinding.startStudy.clicksWithThrottle {
                if (status == "1") {
                    goLiteracy(data.room_num)
                }
            }
        } else {
            mBinding.startStudy.setVisibilityGone(true)
            mBinding.goLayout.setVisibilityGone(true)
            mBinding.lvLayouut.setVisibilityGone(true)
        }

    }

    /**
     * Asks for a video token for the room and business, then opens the recorded-video page with
     * it. User.userInfo must be set, because !! throws when it is null.
     */
    fun goLiteracy(room_num: String) {
        viewModel.getVideoLiveToken(room_num,viewModel.business){
            val bundle = Bundle()
            bundle.putString("KEY_VIDEO_TOKEN", it.video_token)
            bundle.putString("KEY_STRING", User.userInfo!!.toJson())
            bundle.putString("KEY_COURSE_ID", viewModel.courseId)
            //录课
            "/video/record".navigation(bundle)
        }

    }

    /**
     * Walks the pager's current adapter and calls cancelJob on each CourseDetailsFragment that is
     * attached. Nothing happens when there is no adapter or it has no pages.
     */
    private fun cancelJob() {
        val count: Int = mBinding.viewPager.adapter?.count ?: 0
        if (count == 0) {
            return
        }
        for (i in 0 until count) {
            val baseFragment =
                (mBinding.viewPager.adapter as BasePageAdapter).getItem(i)
            if (baseFragment is CourseDetailsFragment) {
                if (baseFragment.isAdded)
                    baseFragment.cancelJob()
            }
        }
    }

    // 当前课程的课程名称
    companion object {
        /**
         * Overwritten on every response. It keeps the last title seen after this page closes.
         */
        var curCourseTitle = ""
    }

    /**
     * Sends the exit tracking event with the last response and the tick count in endTime.
     */
    override fun onDestroy() {
        super.onDestroy()
        //结束页面埋点
        ScSdkStudyUtils.updateExitCourseDetails(viewModel.response.value, endTime)
    }

}
