/*
 * Lets the user pick a course to reschedule from a month calendar: the calendar marks days that
 * have lessons, and picking a day lists that day's courses. Month changes and day selection both
 * update the tracked year and month, then ask the view model for either the month's lesson days or
 * the selected day's course list. The two observers in startObserver turn those results into
 * calendar scheme marks and adapter items, hiding the loading skeleton on the first result. A bus
 * event reloads the list for the selected day, and a list row's choose button opens the next
 * screen with that course.
 */
package com.eldetia.user.activity

import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.ixtatro.lib_skeleton.skeleton.Skeleton
import com.ixtatro.lib_skeleton.skeleton.ViewSkeletonScreen
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.entity.user.CalenderCourse
import com.eldetia.common.entity.user.OriginCourse
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getColorFromRes
import com.eldetia.common.ext.jumpToAgreementActivity
import com.eldetia.common.recyclerview.SpaceItemDecoration
import com.eldetia.user.R
import com.eldetia.user.databinding.ActivityChooseOriginBinding
import com.eldetia.user.databinding.ItemOriginCourseBinding
import com.eldetia.user.view.clickCheckLogin
import com.eldetia.user.view.showListPopupWindow
import com.eldetia.user.viewmodel.ChooseOriginViewModel

import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap

/**
 * 选择原课程
 */
class ChooseOriginActivity : BaseActivity<ChooseOriginViewModel, ActivityChooseOriginBinding>(),
    CalendarView.OnCalendarSelectListener {

    /**
     * The year and month the calendar is showing, written by the month-change and select
     * callbacks. setScheme stamps every marked day with these values, and the intercept check
     * compares against changeMonth.
     */
    private var changedYear = 0
    private var changeMonth = 1
    private var viewSkeletonScreen: ViewSkeletonScreen? = null

    override fun layoutId(): Int = R.layout.activity_choose_origin

    override val viewModel: ChooseOriginViewModel by viewModels {
        ViewModelProvider.NewInstanceFactory()
    }

    private val courseAdapter by lazy(LazyThreadSafetyMode.NONE) {
        ChangeCourseAdapter()
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        // The shimmer placeholder covers the content until either view-model observer fires and
        // hides it.
        viewSkeletonScreen =
            Skeleton.bind(mBinding.clContent).load(R.layout.layout_choose_origin_skeleton)
                .shimmer(true)
                .angle(20)
                .duration(1000)
                .show()

        initCalendar()
        initRecycleView()
        initView()

        // The first fetch loads lesson days for the month of the calendar's selected day, before
        // any month-change callback has run.
        getSchemeData(mBinding.calendarView.selectedCalendar.timeInMillis)
    }

    private fun initCalendar() {
        mBinding.calendarView.apply {
            setSelectSingleMode()

            setOnMonthChangeListener { year, month ->
                mBinding.tvYearAndMonth.text = "${year}年${month}月"
                changedYear = year
                changeMonth = month
                // The month is zero-padded to two digits, so month 3 is sent as "$year-03" and
                // month 11 as "$year-11", matching the yyyy-MM pattern used in getSchemeData.
                viewModel.getCalenderCourse("$year-${if (month > 9) "$month" else "0$month"}")
            }

            setOnCalendarInterceptListener(object : CalendarView.OnCalendarInterceptListener {
                override fun onCalendarIntercept(calendar: Calendar): Boolean {
                    //是当前时间
                    if (calendar.isCurrentDay) {
                        // Today can always be selected, even when it lies outside the month on
                        // screen.
                        return false
                    }

                    // Returning true blocks the tap, so padding days from the neighbouring months
                    // shown in the grid can't be selected.
                    return calendar.month != changeMonth
                }

                override fun onCalendarInterceptClick(calendar: Calendar, isClick: Boolean) {

                }

            })

            setOnCalendarSelectListener(this@ChooseOriginActivity)
            setBackground(
                getColorFromRes(R.color.color_00000000),
                getColorFromRes(R.color.color_ffffff),
                getColorFromRes(R.color.color_00000000)
            )

        }

        mBinding.calendarView.setOnViewChangeListener {
            // The date group shows only when the view-change flag is true and the calendar layout
            // is expanded; any other combination hides it.
            mBinding.groupDate.visibility = if (it && mBinding.calendarLayout.isExpand) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        // At start only the year is shown, until a month-change or select callback writes the
        // year-and-month text.
        mBinding.tvYearAndMonth.text = mBinding.calendarView.curYear.toString()

        toSelectToday()
    }

    private fun setScheme(data: List<CalenderCourse>) {
        val year = changedYear
        val month = changeMonth

        // Only entries with isHasLesson == 1 get a mark. Each is keyed by the toString of a
        // Calendar with the same fields as the value, and the day comes from the data while the
        // year and month come from the tracked fields.
        val map = data.filter { it.isHasLesson == 1 }.associateTo(HashMap()) {
            Calendar().apply {
                this.year = year
                this.month = month
                this.day = it.day
                addScheme(Calendar.Scheme())
            }.toString() to Calendar().apply {
                this.year = year
                this.month = month
                this.day = it.day
                addScheme(Calendar.Scheme())
            }
        }

        // The whole scheme map is replaced, so marks from an earlier response disappear.
        mBinding.calendarView.setSchemeDate(map)
    }

    /**
     * 获取有课的日期
     */
    private fun getSchemeData(timeInMillis: Long) {
        // The selected day's timestamp is cut down to its month, so any day of a month requests
        // the same lesson-day data.
        val time = SimpleDateFormat("yyyy-MM").format(Date(timeInMillis))
        viewModel.getCalenderCourse(time)
    }

    private fun getCourseList() {
        val timeInMillis = mBinding.calendarView.selectedCalendar.timeInMillis
        // The course list is always requested for the calendar's current selection, formatted as
        // yyyy-MM-dd.
        viewModel.getCourseList(SimpleDateFormat("yyyy-MM-dd").format(Date(timeInMillis)))
    }

    private fun initRecycleView() {
        mBinding.recyclerview.apply {
            adapter = courseAdapter
            layoutManager = LinearLayoutManager(this@ChooseOriginActivity)
            // SpaceItemDecoration(12, 10) adds spacing between course rows.
            addItemDecoration(SpaceItemDecoration(12, 10))
        }
    }

    private fun toSelectToday() {
        mBinding.calendarView.scrollToCurrent()
    }

    private fun initView() {
        mBinding.ivBack.clicksWithThrottle {
            finish()
        }

        mBinding.ivMore.clickCheckLogin {
            showListPopupWindow(
                this@ChooseOriginActivity, listOf("调课说明"),
                mBinding.ivMore
            ) {
                jumpToAgreementActivity("https://api-gateway.edu.example/api/common/agreement/info/xyxx_change_lesson")
            }
        }

        mBinding.ivNextMonth.clicksWithThrottle {
            // The animated scrolls fire the month-change listener, which reloads lesson days for
            // the new month.
            mBinding.calendarView.scrollToNext(true)
        }

        mBinding.ivLastMonth.clicksWithThrottle {
            mBinding.calendarView.scrollToPre(true)
        }

        mBinding.toDay.clicksWithThrottle {
            mBinding.calendarView.scrollToCurrent(true)
        }
    }

    override fun onCalendarOutOfRange(calendar: Calendar?) {
    }

    override fun onCalendarSelect(calendar: Calendar, isClick: Boolean) {
        // Selecting a day also syncs the tracked month, so the intercept check follows a jump to
        // today from another month.
        mBinding.tvYearAndMonth.text = "${calendar.year}年${calendar.month}月"
        changedYear = calendar.year
        changeMonth = calendar.month
        getCourseList()
        // The today button is dimmed and disabled while today is selected, because pressing it
        // then would change nothing.
        mBinding.toDay.alpha = if (calendar.isCurrentDay) 0.5f else 1f
        mBinding.toDay.isEnabled = !calendar.isCurrentDay
    }

    override fun startObserver() {
        super.startObserver()
        viewModel.calenderCourse.observe(this) {
            viewSkeletonScreen?.hide()
            setScheme(it)
        }

        viewModel.courseList.observe(this) {
            viewSkeletonScreen?.hide()
            // An empty or null result clears the rows and shows an inflated empty view with the
            // no-courses message instead.
            if (it.isNullOrEmpty()) {
                courseAdapter.setList(null)

                val view =
                    LayoutInflater.from(this).inflate(R.layout.layout_empty, null)
                view.findViewById<TextView>(R.id.message).text =
                    "没有合适的课可以调换哦\n请联系班级老师"
                courseAdapter.setEmptyView(view)
            } else {
                courseAdapter.setList(it)
            }
        }

        // A true value on this event reloads the course list for the selected day, and a false
        // value is ignored.
        LiveEventBus.get("EVENT_REFRESH_ORIGIN_COURSE", Boolean::class.java).observe(this){
            if(it){
                getCourseList()
            }
        }
    }

    class ChangeCourseAdapter :
        BaseQuickAdapter<OriginCourse, BaseDataBindingHolder<ItemOriginCourseBinding>>(R.layout.item_origin_course) {
        override fun convert(
            holder: BaseDataBindingHolder<ItemOriginCourseBinding>,
            data: OriginCourse
        ) {
            holder.dataBinding?.let {
                it.courseView.setCourseInfo(data)

                // The text is rebuilt for each bound row, so the remaining count always matches
                // the current item.
                it.tvRemain.text = SpannableString("还剩${data.remainingChangNumber}次").apply {
                    // The span colors all digits after the two-character prefix. For "还剩3次"
                    // that is "3". For a count of 12 both "1" and "2" are colored.
                    setSpan(
                        ForegroundColorSpan(getColorFromRes(R.color.color_ff8600)),
                        2,
                        2 + "${data.remainingChangNumber}".length,
                        SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }

                // INVISIBLE rather than GONE keeps the row layout the same size for courses that
                // aren't offline.
                it.tvRemain.visibility =
                    if (data.isOfflineCourse) View.VISIBLE else View.INVISIBLE

                // Only an offline course with zero changes left is disabled. An offline course
                // with 0 left is disabled and dimmed to 0.5, while a course that isn't offline
                // stays enabled at full alpha even with 0.
                it.tvChoose.isEnabled =
                    data.remainingChangNumber != 0 || !data.isOfflineCourse

                it.root.alpha =
                    if (data.remainingChangNumber == 0 && data.isOfflineCourse) 0.5f else 1f

                it.root.clicksWithThrottle {
                }

                it.tvChoose.clicksWithThrottle {
                    // The chosen OriginCourse is handed to ChooseTargetCourseActivity to pick the
                    // course to move to.
                    ChooseTargetCourseActivity.start(context, data)
                }
            }
        }
    }
}
