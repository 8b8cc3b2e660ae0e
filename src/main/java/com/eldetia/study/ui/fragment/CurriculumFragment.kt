/*
 * Shows a student's timetable as a month calendar with marked course days above a list of that
 * day's lessons, and lets the user join live classes, open reviews and sync lessons to the device
 * calendar. Setup in initView wires the calendar, buttons and child-picker popup. The first
 * onResume triggers the two fetches whose LiveData results startObserve renders. Date selection,
 * month swipes, the popup and event-bus messages all write the chosen date or month into the view
 * model and refetch. Joining a class or review for a child other than the current one first goes
 * through a switch-child dialog.
 */
package com.eldetia.study.ui.fragment

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import androidx.core.app.ActivityCompat
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.databinding.ObservableArrayList
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.ixtatro.lib_skeleton.skeleton.Skeleton
import com.ixtatro.lib_skeleton.skeleton.ViewSkeletonScreen
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.BaseApp
import com.eldetia.common.base.ui.BaseFragment
import com.eldetia.common.binding.BindingHelper
import com.eldetia.common.binding.bindRoundStrokeDrawable
import com.eldetia.common.entity.study.CalendarResponseItem
import com.eldetia.common.entity.study.TimeTableResponseItem
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getColorFromRes
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.ext.logE
import com.eldetia.common.ext.toast
import com.eldetia.common.recyclerview.BaseAdapter
import com.eldetia.common.recyclerview.SpaceItemDecoration
import com.eldetia.common.user.BabyInfo
import com.eldetia.common.user.User
import com.eldetia.study.R
import com.eldetia.study.databinding.FragmentCurriculumBinding
import com.eldetia.study.databinding.ItemCurriculumBinding
import com.eldetia.study.extension.formatTime
import com.eldetia.study.extension.getCourseTypeImageResoleId
import com.eldetia.study.extension.getLectureState
import com.eldetia.study.extension.getSignText
import com.eldetia.study.extension.getTimePoor
import com.eldetia.study.extension.initMultiState
import com.eldetia.study.extension.setColor
import com.eldetia.study.extension.setImageLeft
import com.eldetia.study.extension.setTagText
import com.eldetia.study.extension.setVisibility
import com.eldetia.study.extension.setVisibilityGone
import com.eldetia.study.extension.settingCalendar
import com.eldetia.study.extension.showDialogs
import com.eldetia.study.helper.GlideApps
import com.eldetia.study.ui.widght.CountDownTextView
import com.eldetia.study.ui.widght.pw.BabyPopupWindow
import com.eldetia.study.viewmodel.CurriculumViewModel
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.RuntimePermissions
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 课表
 */
@RuntimePermissions
class CurriculumFragment :
    BaseFragment<CurriculumViewModel, FragmentCurriculumBinding>(),
    CalendarView.OnCalendarSelectListener,
    CalendarView.OnCalendarRangeSelectListener {

    /**
     * 是否点击了今日按钮
     */
    private var isClickToDay = false

    /**
     * Built in initPopupWindow during initView, so startObserve and the right-image click must not
     * run before initView.
     */
    private lateinit var popupWindow: BabyPopupWindow

    /**
     * Holds the shimmer placeholder so that both a data result and an error state can hide it.
     */
    private var skeleton: ViewSkeletonScreen? = null

    /**
     * Row timers registered with the fragment lifecycle by the current adapter.
     */
    private val timerObservers = mutableSetOf<CountDownTextView>()

    /**
     * NewInstanceFactory builds the view model through its no-argument constructor.
     */
    override val viewModel: CurriculumViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }

    override fun layoutId() = R.layout.fragment_curriculum

    /**
     * The init calls run before the date fields are set. Any onCalendarSelect fired while the
     * calendar scrolls to today comes with isClick false and isClickToDay false, so it triggers no
     * fetch and never reads the still-unset date.
     */
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        initView()
        initCalendar()
        initClick()
        initScroll()
        initPopupWindow()
        // onResume and the event-bus handlers read dataTime, so it has to be set here before the
        // first resume. This format zero-pads month and day.
        viewModel.dataTime = SimpleDateFormat("yyyy-MM-dd").format(Date())//初始化时间
        viewModel.year = SimpleDateFormat("yyyy").format(Date())//初始化年
        viewModel.mouth = SimpleDateFormat("M").format(Date())//初始化月
    }

    /**
     * Only the first resume loads data. Later resumes leave fetching to selections, the popup and
     * bus events.
     */
    private var isFirstOnResume = true
    override fun onResume() {
        super.onResume()
        if (isFirstOnResume) {
            viewModel.getTimeTable(viewModel.dataTime, arrayListOf(User.studentId))
            viewModel.getCourseCalendar(arrayListOf(User.studentId))
            isFirstOnResume = false
        } else {
            // Refreshes the calendar's notion of today without refetching, so the today highlight
            // and isCurrentDay checks follow the clock after the fragment returns.
            mBinding.calendarView.updateCurrentDate()
        }
    }

    override fun startObserve() {
        super.startObserve()

        viewModel.babyList.observe(this) {
            // Copies each emitted list into a fresh ObservableArrayList because that is the type
            // handed to the popup.
            val babyList = ObservableArrayList<BabyInfo>()
            babyList.addAll(it)
            popupWindow.setBabyData(babyList)
        }

        //课表数据
        viewModel.dataList.observe(this) {
            // Every new timetable list removes the placeholder, may show the one-time sync prompt,
            // and rebuilds the whole adapter.
            skeleton?.hide()
            showCalendar()
            setAdapter(it)
        }
        //课程日历数据
        viewModel.calenderResponse.observe(this) {
            // Keys are Calendar.toString() of an identical Calendar, the form setSchemeDate looks
            // up. Several items on the same day collapse into one mark.
            val map = hashMapOf<String, Calendar>()
            for (item in it) {
                logE("taggggg", item)
                // formatTime is read as year, month and day at indexes 0, 1 and 2.
                map[getSchemeCalendar(
                    item.formatTime()[0],
                    item.formatTime()[1],
                    item.formatTime()[2]
                ).toString()] =
                    getSchemeCalendar(item.formatTime()[0], item.formatTime()[1], item.formatTime()[2])
                logE("课程的", item.formatTime().toString())
            }
            mBinding.calendarView.setSchemeDate(map)
        }

        // On error only the placeholder is hidden. The multi-state status view configured in
        // initView shows the error itself.
        viewModel.stateView.isErr().observe(this) {
            skeleton?.hide()
        }
        //修改孩子成功
        LiveEventBus
            .get("EVENT_UPDATE_BABY_MANAGE")
            .observe(this) {
                // Refetches only when a default child exists. The calendar marks and the list
                // reload for User.studentId on the date already held in dataTime.
                if (User.isHaveDefaultBaby()) {
                    viewModel.getCourseCalendar(arrayListOf(User.studentId))
                    viewModel.getTimeTable(viewModel.dataTime, arrayListOf(User.studentId))
                }
            }
        //登陆成功
        LiveEventBus
            .get("EVENT_LOGIN_SUC")
            .observe(this) {
                if (User.isHaveDefaultBaby()) {
                    viewModel.getCourseCalendar(arrayListOf(User.studentId))
                    viewModel.getTimeTable(viewModel.dataTime, arrayListOf(User.studentId))
                }
            }
    }

    /**
     * 显示标记
     */
    private fun getSchemeCalendar(year: Int, month: Int, day: Int): Calendar {
        val calendar = Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        calendar.setSchemeColor(getColorFromRes(R.color.color_ff8600))
        return calendar
    }

    /**
     * 初始化View
     */
    private fun initView() {
        // The skeleton is shown immediately and stays until data or an error arrives.
        getSkeleton()
        mBinding.refreshView.setDragRate(0.9f)
        mBinding.refreshView.setEnableRefresh(true)
        mBinding.refreshView.setEnableLoadMore(false)
        mBinding.rightText.text = "同步至本地日历"
        mBinding.rightText.setImageLeft(
            R.drawable.icon_calendar
        )
        mBinding.rightText.setVisibility(true)
        mBinding.rightText.setColor(R.color.color_8a909c)
        // Binds the status view to viewModel.stateView, showing the no-class text and image when
        // the list is empty.
        mBinding.statusView.initMultiState(
            this,
            viewModel.stateView,
            emptyText = getStringFromRes(R.string.no_class_empty),
            emptyImage = R.mipmap.icon_empty
        )
    }

    private fun getSkeleton() {
        skeleton = Skeleton.bind(mBinding.skLayout)
            .load(R.layout.skeleton_curriculum)
            .shimmer(true)//显示阴影
            .angle(20)//shimmer 的角度
            .duration(1000)//shimmer 的动画时长
            .show()
    }

    /**
     * The callback receives the child ids chosen in the popup. It stores them in screenBabyList
     * and refetches both the list for the current dataTime and the month marks for exactly those
     * ids.
     */
    private fun initPopupWindow() {
        popupWindow = BabyPopupWindow(requireContext()) {
            viewModel.screenBabyList.clear()
            viewModel.screenBabyList.addAll(it)
            viewModel.getTimeTable(viewModel.dataTime, it, true)
            viewModel.getCourseCalendar(it)
        }
    }

    /**
     * Single-select mode means each tap or scroll reports one date through onCalendarSelect.
     */
    private fun initCalendar() {
        //设置是单选还是连续选择
        mBinding.calendarView.setSelectSingleMode()
        //日历月份切换监听
        mBinding.calendarView.setOnMonthChangeListener { year, month ->
            mBinding.tvYearAndMonth.text = "${year}年${month}月"
            // year and mouth are stored as plain numbers without padding, and only the marks are
            // refetched for the new month. The lesson list stays on dataTime until a date is
            // selected.
            viewModel.year = year.toString()
            viewModel.mouth = month.toString()
            viewModel.getCourseCalendar(arrayListOf(User.studentId))
        }
        //设置监听
        mBinding.calendarView.setOnCalendarInterceptListener(object : CalendarView.OnCalendarInterceptListener {
            // Returning false blocks no date, so every day stays selectable.
            override fun onCalendarIntercept(calendar: Calendar?): Boolean = false

            override fun onCalendarInterceptClick(calendar: Calendar?, isClick: Boolean) {
            }
        })
        //设置日期选中监听
        mBinding.calendarView.setOnCalendarSelectListener(this)
        //设置日历的规范背景颜色
        mBinding.calendarView.setBackground(
            getColorFromRes(R.color.color_00000000),
            getColorFromRes(R.color.color_00000000),
            getColorFromRes(R.color.color_00000000)
        )

        // Shows the year only until the first onCalendarSelect replaces it with year and month.
        mBinding.tvYearAndMonth.text = mBinding.calendarView.curYear.toString()

        toSelectToday()
    }

    /**
     * Creates a new adapter over mDownData for every result. The binder lambda below decides each
     * row's tags, buttons and click targets from the item's status fields.
     */
    private fun setAdapter(mDownData: MutableList<TimeTableResponseItem>) {
        timerObservers.forEach { it.stop(); lifecycle.removeObserver(it) }
        timerObservers.clear()
        val itemLayout = R.layout.item_curriculum

        val adapter = BaseAdapter(
            itemLayout, { mDownData },
            { },
            { data: TimeTableResponseItem, binding: ItemCurriculumBinding, position: Int ->
                binding.item = data
                // tags1 holds icons placed after the lecture title and tags2 icons after the
                // course title.
                val tags1: MutableList<Int> = mutableListOf()
                val tags2: MutableList<Int> = mutableListOf()
                GlideApps.loadImage(binding.picImage, data.studentAvatar, 100)
                tags1.add(data.label_val.getCourseTypeImageResoleId())
                if (data.is_gift == "1") {
                    tags2.add(R.drawable.icon_course_give_class_two)
                }
                if (data.isAdjustCourse == "1") {
                    tags1.add(R.drawable.icon_course_forme_class_switching)
                }
                binding.title.setTagText(
                    data.lectureTitle,
                    tags1
                )
                binding.subTitle.setTagText(
                    data.courseTitle,
                    tags2, topPadding = 4f
                )
                binding.sgin.text = data.checkInStatus.getSignText()
                // The sign label is hidden when checkInStatus is "0" or empty. Otherwise it shows
                // the text that getSignText maps.
                binding.sgin.setVisibilityGone(data.checkInStatus == "0" || TextUtils.isEmpty(data.checkInStatus))
                // Registers the row's timer with the fragment lifecycle so it follows the
                // fragment's lifecycle events.
                lifecycle.addObserver(binding.timerStart)
                timerObservers.add(binding.timerStart)
                if (binding.timerStart.tag != data.id) {
                    binding.timerStart.stop()
                }
                binding.timerStart.tag = data.id
                //显示课堂表现
                binding.classroomPerformance.isVisible = data.homework != null
                //点击事件，访问课堂表现
                binding.classroomPerformance.clicksWithThrottle {
                    ARouter.getInstance()
                        .build("/study/classroom/performance")
                        .withString("id", data.id)
                        .navigation()
                }
                // Rows go to the live branch unless label_val is "1" or "2". lessonType "3" forces
                // live. For example, label_val "2" with lessonType "1" takes the recorded branch,
                // while label_val "2" with lessonType "3" takes the live branch.
                if ((data.label_val != "1" && data.label_val != "2") || data.lessonType == "3") {
                    //直播课
                    binding.campus.setVisibilityGone(true)
                    // The button is hidden for statuses 3 and 4. Case "4" below shows it again
                    // with its own outline style.
                    binding.liveLayout.setVisibilityGone(
                        data.operationButton.status == "3" || data.operationButton.status == "4"
                    )
                    binding.statusText.setVisibility(data.operationButton.status == "3")
                    binding.statusText.text =
                        getStringFromRes(R.string.data_replay_generationing)

                    // Status 0 (countdown) uses the faded background and text colour, while the
                    // active states use the full colour.
                    if (data.operationButton.status == "0") {
                        binding.liveLayout.setBackgroundResource(R.drawable.sp_round16_50fffd700)
                    } else {
                        binding.liveLayout.setBackgroundResource(R.drawable.sp_round16_ffd700)
                    }
                    binding.liveText.setColor(if (data.operationButton.status == "0") R.color.color_502b2f36 else R.color.color_2b2f36)

                    // The space view is shown only for statuses 1 and 2, where it is also started
                    // below.
                    binding.spaceView.setVisibility(
                        data.operationButton.status == "1" || data.operationButton.status == "2"
                    )
                    //点击事件，按钮状态
                    when (data.operationButton.status) {//按钮状态(0:倒计时,3:直播回放生成中,4复习课直播回放,1:灰色直播补课按钮,2:黄色的可激活的直播按钮)
                        "0" -> {//倒计时
                            binding.liveLayout.setOnClickListener(null)
                            // When the countdown reaches zero, the item's status is changed in
                            // place to "1", the row is rebound and the whole list is refreshed, so
                            // the row redraws as an enterable class.
                            binding.timerStart.setTimerListener { minute, second ->
                                //到时间后的回调
                                if (minute <= 0 && second <= 0) {
                                    //修改按钮状态
                                    data.operationButton.status = "1"
                                    binding.item = data
                                    //刷新界面
                                    mBinding.recyclerview.adapter?.notifyDataSetChanged()
                                }
                            }
                            if (binding.timerStart.tag == data.id) {
                                // Counts down from getTimePoor over the item's currentTime and
                                // startTime.
                                binding.timerStart.start(
                                    getTimePoor(
                                        data.currentTime,
                                        data.startTime
                                    )
                                )
                            } else {
                                binding.timerStart.stop()
                            }
                        }

                        "1", "2" -> {
                            binding.spaceView.start()
                            //点击事件，常规直播课
                            binding.liveText.text = getStringFromRes(R.string.go_class_room)
                            binding.liveLayout.clicksWithThrottle {
                                // false marks a regular live entry. The "4" case passes true to
                                // open the replay.
                                startLive(data, false, data.roomId)
                            }
                        }
                        "3" -> {
                            binding.liveLayout.setVisibilityGone(true)
                            binding.statusText.text =
                                getStringFromRes(R.string.data_replay_generationing)
                        }
                        "4" -> {//复习课直播回放
                            binding.liveLayout.setVisibility(true)
                            binding.liveLayout.bindRoundStrokeDrawable(
                                radiusPadding = BindingHelper.DP_20,
                                colorSolid = R.color.white,
                                borderColor = R.color.color_c2c7d1,
                                borderWidth = 1
                            )
                            binding.liveText.text = getString(R.string.see_older_live)
                            //复习课按钮点击
                            binding.liveLayout.clicksWithThrottle {
                                startLive(data, true, data.roomId)
                            }
                        }
                        else -> {
                            binding.liveLayout.setVisibilityGone(true)
                            // Any status outside 0–4 hides the button and shows a fixed error
                            // text.
                            binding.statusText.setVisibility(true)
                            binding.statusText.text = "状态出错"
                        }
                    }

                } else {
                    // 录播课
                    binding.liveLayout.setVisibilityGone(data.operationButton.state != "review")
                    binding.statusText.setVisibilityGone(data.operationButton.state == "review")
                    binding.spaceView.setVisibilityGone(true)
                    binding.statusText.text = data.operationButton.state.getLectureState()
                    binding.liveText.text = data.operationButton.state.getLectureState()
                    binding.liveLayout.bindRoundStrokeDrawable(
                        radiusPadding = BindingHelper.DP_20,
                        colorSolid = R.color.white,
                        borderColor = R.color.color_c2c7d1,
                        borderWidth = 1
                    )
                    //点击事件，录播课
                    binding.liveText.clicksWithThrottle {
                        // Only the text inside the button is clickable here, not the whole
                        // liveLayout.
                        startReview(data)
                    }
                    binding.campus.setVisibilityGone(false)
                }
            }
        )
        // The layout manager, decoration and adapter are set again on every result.
        mBinding.recyclerview.layoutManager = LinearLayoutManager(requireContext())
        mBinding.recyclerview.addItemDecoration(SpaceItemDecoration(0, 0))
        mBinding.recyclerview.adapter = adapter
    }

    /**
     * 访问复习课
     */
    internal fun startReview(data: TimeTableResponseItem) {
        // The review opens directly only when the row's student is the current one. Otherwise the
        // user must confirm a switch, and the review opens in the callback given to
        // setDefaultBaby.
        if (User.studentId == data.studentId) {
            getReview(data)
        } else {
            showChangeBaby(
                data.studentId,
                data.studentName
            ) {
                getReview(data)
            }
        }
    }

    private fun getReview(data: TimeTableResponseItem) {
        // Only checkInStatus "1" or "4" opens the review page with lessonId, business and title.
        // Any other value shows a one-button notice that back or an outside tap cannot close.
        if (data.checkInStatus == "1" || data.checkInStatus == "4") {
            val bundle = Bundle().apply {
                putString("lessonId", data.id)
                putString("business", data.business)
                putString("title", data.lectureTitle)
            }
            ARouter.getInstance()
                .build("/study/class/review")
                .with(bundle)
                .navigation()
        } else {
            requireActivity().showDialogs(
                getStringFromRes(R.string.hint_baby_no_class),
                isSingleButton = true,
                btnRight = getStringFromRes(R.string.btn_i_know),
                isCancelable = false,
                isCanceledOnTouchOutside = false
            )
        }
    }

    /**
     * 切换孩子对话框，切换成功后回调
     */
    private fun showChangeBaby(id: String, name: String, changeSuccess: () -> Unit = {}) {
        // The title shows the target child's name. The right button calls setDefaultBaby, which
        // receives changeSuccess and decides when to run it.
        requireActivity().showDialogs(
            getStringFromRes(R.string.btn_change_baby),
            getString(R.string.change_baby_title, name),
            btnRightClick = {
                viewModel.setDefaultBaby(id, changeSuccess)
            })
    }

    /**
     * 常规直播课路由跳转
     */
    internal fun startLive(data: TimeTableResponseItem, isPlayBlack: Boolean, roomId: String) {
        // label_val "1", "2" or "3" maps to type "1", and "7" maps to "3". Every other value,
        // including an empty one, maps to "2": label_val "5" gives "2".
        val type = when {
            data.label_val == "1" || data.label_val == "2" || data.label_val == "3" -> "1"
            data.label_val =="7" -> "3"
            else -> "2"
        }

        // The same switch-child gate as startReview applies. The type is computed before the gate,
        // so it is the same on both paths.
        if (User.studentId == data.studentId) {
            getLive(roomId, type, isPlayBlack)

        } else {
            showChangeBaby(
                data.studentId,
                data.studentName
            ) {
                getLive(roomId, type, isPlayBlack)
            }
        }
    }

    /**
     * isLive is forwarded as the isPlayBack extra. The token reaches the room route as its
     * toString form.
     */
    private fun getLive(roomId: String, type: String, isLive: Boolean) {
        viewModel.getVideoLiveToken(roomId, type) { token ->
            //携带令牌进入直播间
            ARouter.getInstance()
                .build("/live/room")
                .withString("token", token.toString())
                .withBoolean("isPlayBack", isLive)
                .navigation()
        }
    }

    private fun initClick() {
        mBinding.ivLastMonth.clicksWithThrottle {
            toLastMonth()
        }
        // The flag is set before scrolling because a programmatic scroll reports isClick false.
        // The flag makes onCalendarSelect still load that day's lessons.
        mBinding.toDay.clicksWithThrottle {
            isClickToDay = true
            mBinding.calendarView.apply {
                scrollToCalendar(curYear, curMonth, curDay)
            }
        }
        mBinding.ivNextMonth.clicksWithThrottle {
            toNextMonth()
        }
        mBinding.rightImage.clicksWithThrottle {
            popupWindow.showView(mBinding.root)
        }
        mBinding.rightText.clicksWithThrottle {
            // Syncs at once only when both calendar permissions are already granted. Otherwise the
            // explanatory dialog leads into the permission request.
            if (ActivityCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.READ_CALENDAR
                ) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.WRITE_CALENDAR
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                getCalendar()
            } else {
                showCalendarDialog()
            }
        }
    }

    /**
     * 显示第一次登陆，是否同步课表
     */
    private fun showCalendar() {
        // Defaults to true, and the flag is cleared before the dialog shows. The prompt therefore
        // appears once per stored preference, the first time timetable data arrives.
        if (BaseApp.PREFS.kv.getBoolean("showCalendar", true)) {
            BaseApp.PREFS.kv.putBoolean("showCalendar", false)
            showCalendarDialog()
        }
    }

    /**
     * 提示开启日历权限同步课表的对话框
     */
    private fun showCalendarDialog() {
        // The right button calls the permission-checking wrapper that PermissionsDispatcher
        // generates from the annotation on setCalendar. setCalendar runs only once both
        // permissions are granted.
        requireActivity().showDialogs(
            hing = getString(R.string.dialog_calender_hint),
            subHint = getString(R.string.dialog_calender_sub),
            btnRight = "去开启",
            btnRightClick = {
                setCalendarWithPermissionCheck()
            })
    }

    /**
     * 直接同步课表对话框
     */
    @NeedsPermission(
        Manifest.permission.READ_CALENDAR,
        Manifest.permission.WRITE_CALENDAR
    )
    /**
     * Must stay non-private so the generated dispatcher can call it. It asks for confirmation
     * before writing lessons into the device calendar.
     */
    fun setCalendar() {
        logE("授权成功", "fffffff")
        requireActivity().showDialogs(
            hing = getString(R.string.dialog_asy_calender),
            subHint = getString(R.string.dialog_calender_sub),
            btnRight = "好",
            btnLeft = "不允许",
            btnRightClick = {
                getCalendar()
            })
    }

    /**
     * Fetches the calendar items, writes them through settingCalendar with this context, then
     * toasts success. Nothing is written unless the view model invokes the callback.
     */
    private fun getCalendar() {
        viewModel.getCalendar {
            val lessons = ArrayList<CalendarResponseItem>()
            logE("借口数量", it.size)
            it.settingCalendar(requireContext())
            toast { "同步成功" }
        }
    }


    private fun initScroll() {
        mBinding.scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { view, scrollX, scrollY, oldX, oldY -> })
    }

    /**
     * 跳转到今日课程
     */
    private fun toSelectToday() {
        //普通调用
        mBinding.calendarView.scrollToCurrent(true)
        // Forces a redraw after jumping to today.
        mBinding.calendarView.postInvalidate()
        // Shifts the calendar view horizontally by this many pixels.
        ViewCompat.offsetLeftAndRight(mBinding.calendarView, 100)
    }

    /**
     * 上一个月
     */
    private fun toLastMonth() {
        // Both month buttons scroll with animation. The resulting month change fires the listener
        // set in initCalendar, which refetches the marks.
        mBinding.calendarView.scrollToPre(true)
    }

    /**
     * 下一个月
     */
    private fun toNextMonth() {
        mBinding.calendarView.scrollToNext(true)
    }

    //监听
    override fun onCalendarOutOfRange(calendar: Calendar) {
    }

    /**
     * Runs for taps, swipes and programmatic scrolls. Only a tap or the Today button sets a new
     * dataTime and reloads the list.
     */
    override fun onCalendarSelect(calendar: Calendar, isClick: Boolean) {
        mBinding.tvYearAndMonth.text = "${calendar.year}年${calendar.month}月"

        // When today is selected, the Today button is faded, its background alpha is set to 125 of
        // 255, and it is disabled. mutate keeps that alpha change from reaching other users of the
        // same drawable.
        mBinding.toDay.setColor(if (calendar.isCurrentDay) R.color.color_50ff8600 else R.color.color_ff8600)
        mBinding.toDay.background.mutate().alpha = if (calendar.isCurrentDay) 125 else 255
        mBinding.toDay.isEnabled = !calendar.isCurrentDay
        if (isClick || isClickToDay) {
            // The flag is cleared at once, so a later programmatic selection does not fetch.
            isClickToDay = false
            // This builds the date from the library's raw numbers without zero-padding, unlike the
            // yyyy-MM-dd string set at start.
            viewModel.dataTime = "${calendar.year}-${calendar.month}-${calendar.day}"
            viewModel.getTimeTable(
                viewModel.dataTime,
                arrayListOf(User.studentId),
                showProgress = true
            )
        }
    }

    override fun onCalendarSelectOutOfRange(calendar: Calendar?) {
    }

    override fun onSelectOutOfRange(calendar: Calendar, isOutOfMinRange: Boolean) {
    }

    /**
     * Only updates the header. Range selection loads no lessons.
     */
    override fun onCalendarRangeSelect(calendar: Calendar, isEnd: Boolean) {
        logE("日期选择", "${calendar.year}年${calendar.month}月${calendar.day}")
        mBinding.tvYearAndMonth.text = "${calendar.year}年${calendar.month}月"
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the result to the PermissionsDispatcher-generated handler, which calls
        // setCalendar when both permissions were granted.
        onRequestPermissionsResult(requestCode, grantResults)
    }
}
