/*
 * Shows the courses a student can switch to from the course passed in the launch intent, and lets
 * them narrow the list with drop-down filters for campus and class time. Opening the screen
 * triggers a pull-to-refresh that requests target courses, and also requests the filter data that
 * decides which menu titles appear. Confirming a filter popup joins the selected ids into
 * selectedSchoolId or selectedTimeId and triggers another refresh, whose listener merges both into
 * one comma-separated code string. Each popup is built once on first open and reused, with the
 * confirmed selections held in timeIds and campusIds.
 */
package com.eldetia.user.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.databinding.LayoutTowListMenuBinding
import com.eldetia.common.entity.common.IdLabel
import com.eldetia.common.entity.user.Campuse
import com.eldetia.common.entity.user.DateTime
import com.eldetia.common.entity.user.OriginCourse
import com.eldetia.common.entity.user.RequestTargetCourseParam
import com.eldetia.common.ext.clicks
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getColorFromRes
import com.eldetia.common.ext.logd
import com.eldetia.common.recyclerview.BaseAdapter
import com.eldetia.common.recyclerview.SpaceItemDecoration
import com.eldetia.common.view.dropdownmenu.listener.OnMenuClickListener
import com.eldetia.common.view.multistate.showContent
import com.eldetia.common.view.multistate.showEmpty
import com.eldetia.user.R
import com.eldetia.user.adapter.MenuLeftAdapter
import com.eldetia.user.adapter.MenuRightAdapter
import com.eldetia.user.adapter.SelectedLabelAdapter
import com.eldetia.user.databinding.ActivityChooseTargetCourseBinding
import com.eldetia.user.databinding.ItemChooseTargetCourseBinding
import com.eldetia.user.viewmodel.ChooseTargetCourseVm

/**
 * Desc: 选择目标课程
 **/
class ChooseTargetCourseActivity :
    BaseActivity<ChooseTargetCourseVm, ActivityChooseTargetCourseBinding>() {

    override val viewModel: ChooseTargetCourseVm get() {
        return vm
    }

    override fun layoutId() = R.layout.activity_choose_target_course

    /**
     * Built through the factory, so the same instance survives configuration changes and is what
     * getViewModel hands to the base class.
     */
    private val vm: ChooseTargetCourseVm by viewModels { chooseTargetCourseViewModelFactory }
    private val courseAdapter by lazy(LazyThreadSafetyMode.NONE) {
        // The item supplier reads vm.courseList on every call rather than copying it, so the
        // courseList observer only has to call notifyDataSetChanged; a null list shows as empty.
        BaseAdapter<OriginCourse, ItemChooseTargetCourseBinding>(
            R.layout.item_choose_target_course,
            { vm.courseList.value ?: mutableListOf() },
            { course -> course.id },
            { course, binding, _ ->
                binding.lifecycleOwner = this@ChooseTargetCourseActivity
                binding.data = course
                binding.root.clicksWithThrottle { oldCourse?.let { ConfirmChooseCourseActivity.start(this, it, course) } }
            }
        )
    }
    /**
     * Null when the activity is started without the extra, in which case initView sets up nothing
     * beyond the back button and list.
     */
    internal val oldCourse by lazy {
        intent.getParcelableExtra<OriginCourse>(DATA)
    }


    companion object {
        private const val DATA = "data"
        /**
         * The only place the DATA extra is written, so launch through here for oldCourse to be
         * non-null.
         */
        fun start(context: Context, originCourse: OriginCourse) {
            context.startActivity(Intent(context, ChooseTargetCourseActivity::class.java).apply {
                putExtra(DATA, originCourse)
            })
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        mBinding.ivBack.clicksWithThrottle { finish() }
        mBinding.recyclerview.apply {
            adapter = courseAdapter
            layoutManager = LinearLayoutManager(this@ChooseTargetCourseActivity)
            addItemDecoration(SpaceItemDecoration(12, 10, false, false))
        }

        oldCourse?.apply {
            mBinding.tvHint.run {
                // With count "3" the text reads the six-character prefix, then "3", and the span
                // covers characters 6 to 7, so only the number is coloured whatever its digit
                // count.
                val count = remainingChangNumber.toString()
                text = SpannableString("您在此班还剩" + count + "次调课机会").apply {
                    // 高亮剩余次数，前缀长度为 6
                    setSpan(
                        ForegroundColorSpan(getColorFromRes(R.color.color_ff8600)),
                        6,
                        6 + count.length,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                    )
                }
                // Stored before the filter request goes out, because both the filterData observer
                // and setDropList read it to decide whether a campus menu exists.
                isLocalSchool = isOfflineCourse
                isVisible = isOfflineCourse
            }


            // Starts the first target-course load through the refresh listener set below; both
            // filters are still empty at that point.
            mBinding.refresh.autoRefresh()
            vm.getFilterData(teachType.configId, classId, id)

            mBinding.refresh.setOnRefreshListener {
                // Either filter may be empty. School "a,b" with time "x" gives "a,b,x", school
                // only gives "a,b", and with neither set an empty string is sent.
                val courseCodes = if (selectedSchoolId.isNotEmpty() && selectedTimeId.isNotEmpty()) {
                    "$selectedSchoolId,$selectedTimeId"
                } else if (selectedSchoolId.isNotEmpty()) {
                    selectedSchoolId
                } else {
                    selectedTimeId
                }

                vm.getTargetCourse(
                    RequestTargetCourseParam(
                        courseCodes,
                        teachType.configId,
                        classId,
                        id
                    )
                )
            }
        }
    }

    /**
     * Copied from the original course's offline flag; when false the campus menu is never offered,
     * even if campuses arrive.
     */
    private var isLocalSchool = false

    override fun startObserver() {
        super.startObserver()
        with(vm) {
            // Ends the spinner for every response, so an empty result still stops refreshing and
            // shows the contact-your-teacher message instead of the list.
            courseList.observe(this@ChooseTargetCourseActivity) {
                courseAdapter.notifyDataSetChanged()
                mBinding.refresh.finishRefresh()
                if (it.isEmpty()) {
                    mBinding.stateView.showEmpty("没有合适的课可以调换哦\n请联系班级老师")
                } else {
                    mBinding.stateView.showContent()
                }
            }
            // The menu titles are rebuilt from scratch each time filter data arrives, with campus
            // first and time second, and each is added only when it has entries.
            filterData.observe(this@ChooseTargetCourseActivity) { filterData ->
                val titleList = mutableListOf<String>()

                if (isLocalSchool && !filterData.campuses.isNullOrEmpty()) {
                    titleList.add("全部地点")
                }

                if (!filterData.dateTimes.isNullOrEmpty()) {
                    titleList.add("上课时间")
                }
                // Title order fixes the meaning of each menu index, which setDropList has to
                // match.
                initDropDownMenu(titleList.toTypedArray())
            }
        }
    }

    private var selectedTimeId = ""
    private var selectedSchoolId = ""

    private fun initDropDownMenu(titles: Array<String>) {
        mBinding.mDropDownMenu.run {
            initMenu(titles, false)
            setOnMenuClickListener(object : OnMenuClickListener {
                override fun onMenuClickListener(context: Context, index: Int) {
                    setDropList(context, index)
                }
            })
        }
    }

    /**
     * Turns a tapped menu index into the right popup. With campuses present, index 0 is campus and
     * 1 is time; with no campus list only the time title exists, so index 0 is time. Nothing opens
     * before filter data has arrived.
     */
    private fun setDropList(context: Context, index: Int) {
        logd { "setDropList $isLocalSchool " + " $index" }
        vm.filterData.value?.let {
            if (isLocalSchool) {
                // 无地点菜单时第 0 项即为时间菜单
                if (index == 0 && !it.campuses.isNullOrEmpty()) {
                    initCampusPop(context, it.campuses, index)
                } else {
                    initTimePop(context, it.dateTimes, index)
                }
            } else {
                initTimePop(context, it.dateTimes, index)
            }
        }
    }

    /**
     * These bindings and adapters are created on the first open of the time popup and kept, so
     * later opens reuse the same views and listeners.
     */
    private var timesDropDownView: LayoutTowListMenuBinding? = null
    private var timesLeftAdapter: MenuLeftAdapter? = null
    private var timesRightAdapter: MenuRightAdapter? = null
    private var timesLabelAdapter: SelectedLabelAdapter? = null
    /**
     * Only the first call inflates and wires the two-column popup. Every call then restores the
     * last confirmed selection into the right list and hands the cached view to the menu. A null
     * list opens nothing.
     */
    private fun initTimePop(context: Context, datetimes: MutableList<DateTime>?, index: Int) {
        datetimes?.run {
            if (timesDropDownView == null) {
                timesDropDownView = LayoutTowListMenuBinding.inflate(
                    LayoutInflater.from(context),
                    null, false
                )

                // data1 maps each date to its time slots for the right column, and data2 lists the
                // dates for the left column.
                val data1 = HashMap<String?, List<IdLabel>>()
                val data2 = mutableListOf<IdLabel>()

                // 构造数据

                datetimes.forEach { dateTime ->
                    val id = dateTime.date
                    val items = dateTime.items
                    // A slot's id is its ids field and its label its time; the date is kept too,
                    // and a later date with the same key would replace the earlier entry.
                    data1[id] = items.map { item ->
                        IdLabel(
                            item.ids,
                            item.time,
                            date = dateTime.date
                        )
                    }
                    data2.add(IdLabel(dateTime.date, dateTime.date))
                }

                timesDropDownView!!.recyclerview.layoutManager =
                    LinearLayoutManager(context).also { it.orientation = RecyclerView.HORIZONTAL }

                // 已选标签
                timesLabelAdapter = SelectedLabelAdapter().apply {
                    // Removing a chip unselects the same item in the right list, which then
                    // reports the new selection back through its callback.
                    setDeleteCallBack {
                        timesRightAdapter?.removedId(it)
                    }
                }
                timesRightAdapter = MenuRightAdapter().apply {
                    setSelectedCallback {
                        timesLabelAdapter?.setList(it)
                    }
                }
                // Picking a date loads that date's slots into the right column; an unknown key
                // passes null.
                timesLeftAdapter = MenuLeftAdapter {
                    timesRightAdapter?.setList(data1[it.id])
                }
                timesDropDownView!!.apply {
                    mDropRlvRight.adapter = timesRightAdapter

                    resetBtn.clicks {
                        timesRightAdapter?.resetIds()
                    }
                    confirmButton.clicks {
                        // Pending picks become confirmed only here; reset and chip removal change
                        // just the adapter, so closing the popup without confirming discards them
                        // on the next open.
                        timeIds.clear()
                        timeIds.addAll(timesRightAdapter?.selectedIds ?: hashSetOf())

                        // Two chosen slots give the title "已选时间" with the suffix "(2)"; none
                        // restores the default title.
                        if (timeIds.isNotEmpty()) {
                            mBinding.mDropDownMenu.setCurrentTitle(
                                index,
                                "已选时间",
                                false,
                                "(" + timeIds.size + ")"
                            )
                        } else {
                            mBinding.mDropDownMenu.setCurrentTitle(index, "上课时间")
                        }
                        mBinding.mDropDownMenu.dismiss()
                        // The empty check is needed because reduce throws on an empty collection;
                        // slot ids "1" and "2" join to "1,2".
                        selectedTimeId =
                            if (timeIds.isEmpty()) "" else timeIds.map { it.id }
                                .reduce { acc, s -> "$acc,$s" }
                        // Refreshing runs the listener set in initView, which picks up the new
                        // selectedTimeId.
                        refresh()
                    }
                    recyclerview.adapter = timesLabelAdapter
                    mDropRlvLeft.adapter = timesLeftAdapter
                    mDropRlvLeft.layoutManager = LinearLayoutManager(context)
                }
                timesLeftAdapter?.setList(data2)
            }
            // Runs on every open, including the first, so the right list always reflects the last
            // confirmed selection.
            timesRightAdapter?.setSelectedIds(timeIds.toList())
            mBinding.mDropDownMenu.setDropWindow(timesDropDownView!!.root)
        }
    }

    private var campusDropDownView: LayoutTowListMenuBinding? = null
    private var campusLeftAdapter: MenuLeftAdapter? = null
    private var campusRightAdapter: MenuRightAdapter? = null
    private var selectedLabelAdapter: SelectedLabelAdapter? = null

    /**
     * Confirmed selections for each popup; they keep their contents while the popup is closed and
     * change only when confirm is pressed.
     */
    private val timeIds = hashSetOf<IdLabel>()
    private val campusIds = hashSetOf<IdLabel>()

    /**
     * Works like initTimePop, but the left column lists districts and the right column lists
     * campuses. It returns at once for a null or empty list.
     */
    private fun initCampusPop(context: Context, campuses: MutableList<Campuse>?, index: Int) {
        campuses?.run {
            if (campuses.isNullOrEmpty()) {
                return
            }

            if (campusDropDownView == null) {
                campusDropDownView = LayoutTowListMenuBinding.inflate(
                    LayoutInflater.from(context),
                    null, false
                )

                val data1 = HashMap<String?, List<IdLabel>>()
                val data2 = mutableListOf<IdLabel>()

                // 构造数据

                campuses.forEach { campuse ->
                    val id = campuse.baseDistrictsId
                    // Each campus entry takes its lesson ids joined with commas as its id, so one
                    // selected campus can add several codes: lessons "7" and "9" become "7,9".
                    data1[id] = campuse.items.map { course ->
                        IdLabel(
                            course.lessonIds.reduce { acc, s -> "$acc,$s" },
                            course.campusName
                        )
                    }
                    // The district id is both the key used in data1 and the id of the left item,
                    // which is what lets a left click find its campuses.
                    data2.add(IdLabel(campuse.baseDistrictsId, campuse.baseDistrictsName))
                }

                campusDropDownView!!.recyclerview.layoutManager =
                    LinearLayoutManager(context).also { it.orientation = RecyclerView.HORIZONTAL }

                // 已选标签
                selectedLabelAdapter = SelectedLabelAdapter().apply {
                    setDeleteCallBack {
                        campusRightAdapter?.removedId(it)
                    }
                }
                campusRightAdapter = MenuRightAdapter().apply {
                    setSelectedCallback {
                        selectedLabelAdapter?.setList(it)
                    }
                }
                campusLeftAdapter = MenuLeftAdapter {
                    campusRightAdapter?.setList(data1[it.id])
                }
                campusDropDownView!!.apply {
                    mDropRlvRight.adapter = campusRightAdapter
                    resetBtn.clicks {
                        campusRightAdapter?.resetIds()
                    }
                    confirmButton.clicks {
                        campusIds.clear()
                        // Copies the adapter's current picks into the confirmed set, replacing the
                        // previous selection; a null adapter leaves the set empty.
                        campusIds.addAll(campusRightAdapter?.selectedIds ?: hashSetOf())

                        if (campusIds.isNotEmpty()) {
                            mBinding.mDropDownMenu.setCurrentTitle(
                                index,
                                "已选地点",
                                false,
                                "(" + campusIds.size + ")"
                            )
                        } else {
                            mBinding.mDropDownMenu.setCurrentTitle(index, "全部地点")
                        }
                        mBinding.mDropDownMenu.dismiss()
                        // Campus ids may already contain commas, so selectedSchoolId is a flat
                        // comma list of lesson ids across every chosen campus.
                        selectedSchoolId =
                            if (campusIds.isEmpty()) "" else campusIds.map { it.id }
                                .reduce { acc, s -> "$acc,$s" }
                        refresh()
                    }
                    recyclerview.adapter = selectedLabelAdapter
                    mDropRlvLeft.adapter = campusLeftAdapter
                    mDropRlvLeft.layoutManager = LinearLayoutManager(context)
                }
                campusLeftAdapter?.setList(data2)
            }
            // Restores the confirmed campus picks each time the popup opens, dropping any that
            // were not confirmed.
            campusRightAdapter?.setSelectedIds(campusIds.toList())
            mBinding.mDropDownMenu.setDropWindow(campusDropDownView!!.root)
        }
    }

    /**
     * Requests go through the refresh widget instead of calling the view model directly, so the
     * spinner shows and the listener builds the request from the current filters.
     */
    private fun refresh() {
        mBinding.refresh.autoRefresh()
    }
}
