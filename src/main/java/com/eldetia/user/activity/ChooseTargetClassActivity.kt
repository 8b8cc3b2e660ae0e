/*
 * Lets the user pick a target class for moving an existing class: it reads the source ClassModel
 * from the intent, asks the view model for filter conditions, then lists candidate classes with
 * pull-to-refresh and load-more paging. Filter tabs for place, class time and head teacher are
 * built from the returned conditions. Each tab's dropdown is inflated once and keeps its confirmed
 * picks in a HashSet. Confirming a tab rebuilds comma-joined id strings in one shared request body
 * and reloads from page 1. Whether campuses come back empty (isLocalSchool) decides which picks
 * are combined and which body field receives them, and view-model observers drive the list, follow
 * status, paging and empty state.
 */
package com.eldetia.user.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixtatro.lib_skeleton.skeleton.Skeleton
import com.ixtatro.lib_skeleton.skeleton.ViewSkeletonScreen
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.binding.setPaddingTop
import com.eldetia.common.databinding.LayoutTowListMenuBinding
import com.eldetia.common.entity.body.ChangeClassBody
import com.eldetia.common.entity.common.IdLabel
import com.eldetia.common.entity.user.AssistantCampuses
import com.eldetia.common.entity.user.AssistantTeacher
import com.eldetia.common.entity.user.AssistantTime
import com.eldetia.common.entity.user.ClassModel
import com.eldetia.common.ext.clicks
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.common.ext.logd
import com.eldetia.common.ext.logi
import com.eldetia.common.recyclerview.BaseListAdapter
import com.eldetia.common.recyclerview.SpaceItemDecoration
import com.eldetia.common.view.dropdownmenu.listener.OnMenuClickListener
import com.eldetia.common.view.state.EmptyOrderState
import com.eldetia.multistate.state.SuccessState
import com.eldetia.user.R
import com.eldetia.user.adapter.MenuLeftAdapter
import com.eldetia.user.adapter.MenuRightAdapter
import com.eldetia.user.adapter.MenuTeacherAdapter
import com.eldetia.user.adapter.SelectedLabelAdapter
import com.eldetia.user.databinding.ActivityChooseTargetClassBinding
import com.eldetia.user.databinding.ItemClassBinding
import com.eldetia.user.view.GridDividerItemDecoration
import com.eldetia.user.viewmodel.ChangeClassViewModel
import java.io.Serializable

class ChooseTargetClassActivity :
    BaseActivity<ChangeClassViewModel, ActivityChooseTargetClassBinding>(),
    OnRefreshListener {

    /**
     * Filled from the "KEY_DATA" extra in initView; when it is missing the activity finishes
     * before any request is made, so later non-null assertions rely on that early exit.
     */
    @JvmField
    var originCLass: ClassModel? = null

    /**
     * Lazy, so the adapter is first built when initView assigns it to the list. Rows are
     * identified by class id, and contents are compared with equals, so a changed class with the
     * same id rebinds in place instead of being re-inserted.
     */
    private val mAdapter by lazy {
        BaseListAdapter<ClassModel, ItemClassBinding>(
            R.layout.item_class, { it.id },
            { item, binding, position ->
                binding.model = item
                // A new binder is created for every bind and invoked with the item, its binding
                // and the position, after the model is set on the binding.
                ClassItemBinder(this)(item, binding, position)
            },
            diffCallback = object : DiffUtil.ItemCallback<ClassModel>() {
                override fun areItemsTheSame(oldItem: ClassModel, newItem: ClassModel) =
                    oldItem.id == newItem.id

                override fun areContentsTheSame(oldItem: ClassModel, newItem: ClassModel) =
                    oldItem == newItem
            }
        )
    }

    /**
     * NewInstanceFactory builds the view model through its no-argument constructor, so it gets no
     * saved-state or application arguments.
     */
    override val viewModel: ChangeClassViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }

    override fun layoutId(): Int {
        return R.layout.activity_choose_target_class
    }

    private lateinit var skeleton: ViewSkeletonScreen

    /**
     * Setup order matters: changeResult is reset, the source class is checked, listeners and the
     * skeleton are attached, and only then is the request body built and the filter conditions
     * requested; the first class fetch waits for the targetFilter observer.
     */
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // changeResult lives in the companion object, so a true value left over from an earlier
        // screen would otherwise make onResume close this one at once.
        changeResult = false
        originCLass = intent.getSerializableExtra("KEY_DATA") as? ClassModel

        if (originCLass == null) {
            finish()
            // Returning here keeps the originCLass!! uses below from ever running on null.
            return
        }
        mBinding.smartLayout.setOnRefreshListener(this)

        mBinding.ivBack.clicksWithThrottle {
            finish()
        }

        mBinding.recyclerview.apply {
            adapter = mAdapter
            addItemDecoration(SpaceItemDecoration(10, -8, false, false))
        }
        // The skeleton stays visible until the first page or the empty state arrives; while it
        // shows, showLoading skips the loading dialog.
        skeleton = Skeleton.bind(mBinding.skeletonRoot)
            .load(R.layout.skeleton_choose_class)
            .shimmer(true)
            .angle(20)
            .duration(1500)
            .show()

        // The body is built once from the source class, with missing ids replaced by empty
        // strings, and is later mutated in place by both fetch methods rather than rebuilt.
        requestBody =
            ChangeClassBody(0, 0,
                originCLass!!.teachType.configId ?: "",
                originCLass!!.id,
                originCLass!!.studentCourseId?:"",
                originCLass!!.studentClassId ?: ""
            )
        // Conditions are requested first because the tabs and isLocalSchool must be known before
        // ids can be combined for the class request.
        viewModel.getTargetConditions(requestBody!!)
        // Load-more calls getTargetClasses, which leaves the view model's page untouched so the
        // next page is fetched instead of page 1.
        mBinding.smartLayout.setOnLoadMoreListener {
            getTargetClasses()
        }
    }

    /**
     * Stays null until initView builds it; both fetch methods skip the request while it is null.
     */
    private var requestBody: ChangeClassBody? = null
    private var selectedLabelAdapter: SelectedLabelAdapter? = null
    private var campusRightAdapter: MenuRightAdapter? = null
    private var teacherAdapter: MenuTeacherAdapter? = null
    private var campusLeftAdapter: MenuLeftAdapter? = null
    private var timesRightAdapter: MenuRightAdapter? = null
    private var timesLeftAdapter: MenuLeftAdapter? = null
    private var timesLabelAdapter: SelectedLabelAdapter? = null
    private var teachersLabelAdapter: SelectedLabelAdapter? = null
    private var teachersDropDownView: com.eldetia.common.databinding.LayoutOneListMenuBinding? = null
    private var timesDropDownView: com.eldetia.common.databinding.LayoutTowListMenuBinding? = null
    private var campusDropDownView: com.eldetia.common.databinding.LayoutTowListMenuBinding? = null

    /**
     * Confirmed selections per filter, replaced only when that menu's confirm button is pressed.
     * The menu adapters hold unconfirmed picks and are re-seeded from these sets each time a menu
     * opens.
     */
    private val teacherIds = HashSet<IdLabel>()
    private val timeIds = HashSet<IdLabel>()
    private val campusIds = HashSet<IdLabel>()

    /**
     * Reloads from page 1 with the current filters. Each set's ids are comma-joined, then time ids
     * are merged with teacher ids for a local school or with campus ids otherwise. For example,
     * time ids a and b plus teacher id c at a local school give "a,b,c" in
     * target_assistant_class_ids and "" in target_edu_class_ids. Set iteration order is not fixed,
     * so the order inside the string can vary.
     */
    private fun refreshClassList() {
        var timeIdStr = ""
        var campusIdStr = ""
        var teacherIdStr = ""
        if (timeIds.isNotEmpty()) timeIdStr = timeIds.map { it.id }.joinToString(",")

        if (campusIds.isNotEmpty()) campusIdStr = campusIds.map { it.id }.joinToString(",")

        if (teacherIds.isNotEmpty()) teacherIdStr = teacherIds.map { it.id }.joinToString(",")

        // A local school never sends campus ids, and a non-local school never sends teacher ids,
        // even if those sets hold values.
        val assistants = if (isLocalSchool) {
            if (timeIdStr.isNotEmpty() && teacherIdStr.isNotEmpty()) "$timeIdStr,$teacherIdStr"
            else if (timeIdStr.isNotEmpty()) timeIdStr else teacherIdStr

        } else {
            if (timeIdStr.isNotEmpty() && campusIdStr.isNotEmpty()) "$timeIdStr,$campusIdStr"
            else if (timeIdStr.isNotEmpty()) timeIdStr else campusIdStr
        }

        requestBody?.let {body->
            viewModel.page = 1
            body.target_assistant_class_ids =  if (isLocalSchool) assistants else ""
            body.target_edu_class_ids = if (isLocalSchool) "" else assistants
            viewModel.getTargetClasses(body)
        }

    }

    /**
     * Builds the same filter strings as refreshClassList but keeps the current page, so it is used
     * only for load-more.
     */
    private fun getTargetClasses() {
        var timeIdStr = ""
        var campusIdStr = ""
        var teacherIdStr = ""
        if (timeIds.isNotEmpty()) timeIdStr = timeIds.map { it.id }.joinToString(",")

        if (campusIds.isNotEmpty()) campusIdStr = campusIds.map { it.id }.joinToString(",")

        if (teacherIds.isNotEmpty()) teacherIdStr = teacherIds.map { it.id }.joinToString(",")

        val assistants = if (isLocalSchool) {
            if (timeIdStr.isNotEmpty() && teacherIdStr.isNotEmpty()) "$timeIdStr,$teacherIdStr"
            else if (timeIdStr.isNotEmpty()) timeIdStr else teacherIdStr

        } else {
            if (timeIdStr.isNotEmpty() && campusIdStr.isNotEmpty()) "$timeIdStr,$campusIdStr"
            else if (timeIdStr.isNotEmpty()) timeIdStr else campusIdStr
        }

        requestBody?.let {body->
            body.target_assistant_class_ids =  if (isLocalSchool) assistants else ""
            body.target_edu_class_ids = if (isLocalSchool) "" else assistants
            viewModel.getTargetClasses(body)
        }
    }

    override fun startObserver() {
        super.startObserver()

        viewModel.targetFilter.observe(this){
            // Campuses being empty decides which filters are combined. Only non-empty lists get a
            // tab, and setDropList maps each tab to its menu by the title it was built with.
            isLocalSchool = it.campuses.isNullOrEmpty()
            val strings = mutableListOf<String>()
            if(!it.campuses.isNullOrEmpty()) strings.add("全部地点")
            if(!it.datetimes.isNullOrEmpty()) strings.add("上课时间")
            if(!it.teachers.isNullOrEmpty()) strings.add("全部班主任")
            initDropDownMenu(strings.toTypedArray())
            // The first class fetch happens here, after isLocalSchool is set, so the ids land in
            // the right body field.
            refreshClassList()
        }
        viewModel.classes.observe(this) {
            // Load-more is re-enabled on every result; a later noMoreData event turns it off
            // again.
            mBinding.smartLayout.setEnableLoadMore(true)
            // Page 1 replaces the list. Later pages copy the current items and the new ones into a
            // fresh list, so the adapter receives a new instance to diff against the old one.
            if (viewModel.page == 1) {
                skeleton.hide()
                multiState?.show(SuccessState::class.java) {}
                mAdapter.submitList(it)
            } else {
                mutableListOf<ClassModel>().let {list->
                    list.addAll(mAdapter.currentList)
                    list.addAll(it)
                    mAdapter.submitList(list)
                }
            }
        }

        // A non-null value marks that row as followed by mutating the item in place and notifying
        // the row directly, because an in-place change would not show up in a diff. Positions
        // outside the list are ignored. A null value reloads the whole list from page 1.
        viewModel.followPosition.observe(this){
            if(it != null){
                if(it.position in 0 until mAdapter.itemCount) {
                    mAdapter.currentList[it.position].followStatus = 1
                    mAdapter.currentList[it.position].followId = it.follow_id
                    mAdapter.notifyItemChanged(it.position)
                }
            }else{
                refreshClassList()
            }
        }

        // Unfollowing only resets followStatus; the row's followId is left as it was.
        viewModel.cancelFollowPosition.observe(this){
            if(it in 0 until mAdapter.itemCount) {
                mAdapter.currentList[it].followStatus = 0
                mAdapter.notifyItemChanged(it)
            }
        }

        viewModel.noMoreData.observe(this) {
            mBinding.smartLayout.setEnableLoadMore(false)
        }

        // Ends both the refresh and load-more indicators, and also the empty state's own refresh
        // layout when that state is showing.
        viewModel.onComplete.observe(this) {
            mBinding.smartLayout.finishLoadMore()
            mBinding.smartLayout.finishRefresh()
            (multiState?.curState as? EmptyOrderState)?.mRefresh?.finishRefresh()
        }

        // The empty state is configured after it is shown, and its own pull-to-refresh reloads
        // from page 1, since the main refresh layout sits behind it.
        viewModel.isEmpty.observe(this) {
            if (it == true) {
                multiState?.show(EmptyOrderState::class.java) {}
                val curState = multiState?.curState
                if (curState != null) {
                    val state = curState as EmptyOrderState
                    logi { "ChooseTargetClassActivity EmptyOrderState" }
                    state.showBtn = false
                    state.emptyIvId = R.mipmap.icon_empty
                    state.emptyHint = "没有合适的班可以转换哦\n请联系班级老师"
                    state.enableRefresh = true
                    state.mRefresh.setOnRefreshListener {
                        refreshClassList()
                    }
                }
                skeleton.hide()
            }
        }
    }

    /**
     * Pull-to-refresh on the main layout always restarts at page 1 with the current filters.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        refreshClassList()
    }

    private fun initDropDownMenu(titleArray: Array<String>) {
        // The titles are stored so setDropList can map a tapped tab index back to its filter.
        menuTitles = titleArray
        mBinding.mDropDownMenu.initMenu(titleArray, false)
        mBinding.mDropDownMenu.setOnMenuClickListener(object : OnMenuClickListener {
            override fun onMenuClickListener(context: Context, index: Int) {
                setDropList(context, index)
            }
        })
    }

    private var isLocalSchool = false
    private var menuTitles = emptyArray<String>()

    /**
     * Tabs are matched by title, not index, because a filter with an empty list gets no tab. For
     * example, with no campuses, index 0 is "上课时间". Nothing happens if the conditions have not
     * arrived yet or the index has no title.
     */
    private fun setDropList(context: Context, index: Int) {
        logd { "setDropList $isLocalSchool  $index" }
        viewModel.targetFilter.value?.let { data->
            when (menuTitles.getOrNull(index)) {
                "全部地点" -> initCampusPop(context, data.campuses, index)
                "上课时间" -> initTimePop(context, data.datetimes, index)
                "全部班主任" -> initTeacherPop(context, data.teachers, index)
            }
        }
    }

    /**
     * The dropdown and its adapters are built on the first open only. Later opens reuse them with
     * the data from that first open, and re-seed the grid from teacherIds so unconfirmed picks are
     * dropped.
     */
    private fun initTeacherPop(context: Context, data: List<AssistantTeacher>?, index: Int) {
        if (data.isNullOrEmpty()) return

        if (teachersDropDownView == null) {
            teachersDropDownView =
                com.eldetia.common.databinding.LayoutOneListMenuBinding.inflate(
                    LayoutInflater.from(context),
                    null,
                    false
                )


            val teachers = ArrayList<IdLabel>()
            // Each teacher becomes an IdLabel whose id is the teacher's ids value, so selecting a
            // teacher adds that value to the request.
            data.forEach { teachers.add(IdLabel(it.ids, it.name, avatar = it.avatar)) }
            teacherAdapter = MenuTeacherAdapter().apply {
                // The grid and the horizontal label strip are kept in sync: picks in the grid are
                // mirrored as labels, and deleting a label removes it from the grid's selection.
                setSelectedCallback {
                    teachersLabelAdapter?.setList(it)
                }
            }


            teachersDropDownView!!.dataList.apply {
                setPadding(
                    getDimensFromRes(R.dimen.dp_6),
                    getDimensFromRes(R.dimen.dp_3),
                    getDimensFromRes(R.dimen.dp_6),
                    0
                )
                adapter = teacherAdapter
                layoutManager = GridLayoutManager(context, 3)
                // The guard keeps repeated setup from stacking dividers on the grid.
                if (itemDecorationCount == 0) {
                    addItemDecoration(
                        GridDividerItemDecoration(16, 10, true)
                    )
                }
            }

            teachersLabelAdapter = SelectedLabelAdapter().apply {
                setDeleteCallBack {
                    teacherAdapter?.removedId(it)
                }
            }

            teachersDropDownView!!.recyclerview.apply {
                setPaddingTop(getDimensFromRes(R.dimen.dp_3))
                layoutManager = LinearLayoutManager(context).apply {
                    orientation = LinearLayoutManager.HORIZONTAL
                }
                adapter = teachersLabelAdapter
            }

            //重置
            teachersDropDownView!!.resetBtn.clicks {
                teacherAdapter?.resetIds()
            }
            //确定
            teachersDropDownView!!.confirmButton.clicks {
                // Confirm replaces the committed set with the grid's picks. For example, two
                // teachers show "已选班主任" with "(2)", and none restores "全部班主任". The menu then
                // closes and the list reloads from page 1.
                teacherIds.clear()
                teacherIds.addAll(teacherAdapter?.selectedIds ?: hashSetOf())

                if (teacherIds.isNotEmpty()) {
                    mBinding.mDropDownMenu.setCurrentTitle(
                        index,
                        "已选班主任",
                        false,
                        "(${teacherIds.size})"
                    )
                } else {
                    mBinding.mDropDownMenu.setCurrentTitle(index, "全部班主任")
                }
                mBinding.mDropDownMenu.dismiss()
                refreshClassList()
            }
            teacherAdapter?.setList(teachers)
        }
        // Runs on every open, so a menu reopened after a reset without confirming shows the last
        // confirmed picks again.
        teacherAdapter?.setSelectedIds(teacherIds.toList())
        mBinding.mDropDownMenu.setDropWindow(teachersDropDownView!!.root)
    }

    /**
     * Builds a two-column picker: the left column lists date groups keyed by label plus subLabel,
     * for example label "A" and subLabel "B" give key "AB", and tapping one shows that group's
     * time slots on the right. Only a null list is rejected, so an empty list still builds an
     * empty menu.
     */
    private fun initTimePop(context: Context, data: List<AssistantTime>?, index: Int) {
        logd { "initTimePop $data" }
        if (data == null) return
            if (timesDropDownView == null) {
                timesDropDownView = LayoutTowListMenuBinding.inflate(
                    LayoutInflater.from(context),
                    null,
                    false
                )

                val rightMap = HashMap<String, List<IdLabel>>()
                val leftId = ArrayList<IdLabel>()

                data.forEach {
                    // Each slot keeps its group's subLabel and takes the group label as its date,
                    // along with its own ids and time.
                    rightMap["${it.label}${it.subLabel}"] = it.items.map { item ->
                        IdLabel(
                            item.ids, item.time,
                            it.subLabel, date = it.label
                        )
                    }
                    leftId.add(IdLabel("${it.label}${it.subLabel}", it.label, it.subLabel))
                }

                //校区时间相关布局
                timesDropDownView!!.recyclerview.apply {
                    layoutManager = LinearLayoutManager(context).apply {
                        orientation = LinearLayoutManager.HORIZONTAL
                    }
                    timesLabelAdapter = SelectedLabelAdapter().apply {
                        setDeleteCallBack {
                            timesRightAdapter?.removedId(it)
                        }
                    }
                    timesRightAdapter = MenuRightAdapter().apply {
                        setSelectedCallback {
                            timesLabelAdapter?.setList(it)
                        }
                    }
                    // Tapping a left entry looks up its slots by key in rightMap; a key with no
                    // entry passes null to the right adapter.
                    timesLeftAdapter = MenuLeftAdapter {
                        timesRightAdapter?.setList(rightMap[it.id])
                    }
                }
                timesDropDownView!!.mDropRlvRight.adapter = timesRightAdapter

                //重置
                timesDropDownView!!.resetBtn.clicks {
                    timesRightAdapter?.resetIds()
                }
                //确定
                timesDropDownView!!.confirmButton.clicks {
                    timeIds.clear()
                    // Only the right adapter's picks are committed, so choosing a date group on
                    // the left without picking a slot adds nothing.
                    timeIds.addAll(timesRightAdapter?.selectedIds ?: hashSetOf())

                    if (timeIds.isNotEmpty()) {
                        mBinding.mDropDownMenu.setCurrentTitle(
                            index,
                            "已选时间",
                            false,
                            "(${timeIds.size})"
                        )
                    } else {
                        mBinding.mDropDownMenu.setCurrentTitle(index, "上课时间")
                    }
                    mBinding.mDropDownMenu.dismiss()
                    refreshClassList()
                }


                timesDropDownView!!.recyclerview.adapter = timesLabelAdapter
                timesDropDownView!!.mDropRlvLeft.apply {
                    adapter = timesLeftAdapter
                    layoutManager = LinearLayoutManager(context)
                }
                timesLeftAdapter?.setList(leftId)
            }
            // Re-seeded on every open from the confirmed time ids, as with the teacher menu.
            timesRightAdapter?.setSelectedIds(timeIds.toList())
            mBinding.mDropDownMenu.setDropWindow(timesDropDownView!!.root)
    }

    /**
     * Same two-column picker for places. Districts on the left are keyed by baseDistrictsId, and
     * each campus on the right takes all its eduClassIds joined with commas as one id, so one
     * campus can add several class ids. For example, ids 1, 2 and 3 become "1,2,3".
     */
    private fun initCampusPop(context: Context, data: List<AssistantCampuses>?, index: Int) {
        if(data.isNullOrEmpty()) return
            if (campusDropDownView == null) {
                campusDropDownView = LayoutTowListMenuBinding.inflate(
                    LayoutInflater.from(context),
                    null,
                    false
                )

                val rightMap = HashMap<String, List<IdLabel>>()
                val leftId = ArrayList<IdLabel>()

                data.forEach {
                    rightMap[it.baseDistrictsId] = it.items.map { item ->
                        IdLabel(
                            item.eduClassIds.reduce { acc, s -> "$acc,$s" }, item.campus_name
                        )
                    }
                    leftId.add(IdLabel(it.baseDistrictsId, it.baseDistrictsName))
                }

                //校区时间相关布局
                campusDropDownView!!.recyclerview.apply {
                    layoutManager = LinearLayoutManager(context).apply {
                        orientation = LinearLayoutManager.HORIZONTAL
                    }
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
                        campusRightAdapter?.setList(rightMap[it.id])
                    }
                }
                campusDropDownView!!.mDropRlvRight.adapter = campusRightAdapter

                //重置
                campusDropDownView!!.resetBtn.clicks {
                    campusRightAdapter?.resetIds()
                }
                //确定
                campusDropDownView!!.confirmButton.clicks {
                    campusIds.clear()
                    // The committed campus ids feed target_edu_class_ids only when the school is
                    // not local.
                    campusIds.addAll(campusRightAdapter?.selectedIds ?: hashSetOf())

                    if (campusIds.isNotEmpty()) {
                        mBinding.mDropDownMenu.setCurrentTitle(
                            index,
                            "已选地点",
                            false,
                            "(${campusIds.size})"
                        )
                    } else {
                        mBinding.mDropDownMenu.setCurrentTitle(index, "全部地点")
                    }
                    mBinding.mDropDownMenu.dismiss()
                    refreshClassList()
                }


                campusDropDownView!!.recyclerview.adapter = selectedLabelAdapter
                campusDropDownView!!.mDropRlvLeft.apply {
                    adapter = campusLeftAdapter
                    layoutManager = LinearLayoutManager(context)
                }
                campusLeftAdapter?.setList(leftId)
            }
            campusRightAdapter?.setSelectedIds(campusIds.toList())
            mBinding.mDropDownMenu.setDropWindow(campusDropDownView!!.root)
    }


    /**
     * The dropdown is locked during every request, even when the dialog is skipped. The dialog is
     * skipped while the skeleton shows or during a pull refresh, since both already show progress.
     */
    override fun showLoading(msg: String?) {
        mBinding.mDropDownMenu.setCanClick(false)
        if(skeleton.isShow) return

        //非下拉刷新状态时才显示加载
        if(mBinding.smartLayout.state != RefreshState.Refreshing){
            super.showLoading(msg)
        }
    }

    /**
     * Unlocks the dropdown and ends any pull refresh, so a failed request still frees the menu.
     */
    override fun dismissLoading() {
        super.dismissLoading()
        mBinding.mDropDownMenu.setCanClick(true)
        mBinding.smartLayout.finishRefresh()
    }

    /**
     * Success and empty states are placed over the refresh layout, not the whole screen, so the
     * header and dropdown stay usable.
     */
    override fun stateViewRoot() = mBinding.smartLayout

    override fun onResume() {
        super.onResume()
        // If changeResult became true while the user was away from this screen, it closes when
        // they come back to it.
        if(changeResult) finish()
    }

    /**
     * Number of classes currently held by the list adapter.
     */
    internal fun getItemSize()=mAdapter.currentList.size

    companion object {
        /** 是否需要回到最上面一个页面 */
        var changeResult = false

        /**
         * Sends the class under "KEY_DATA", the key initView reads, and returns the same context
         * it was given.
         */
        fun launch(context: Context, classModel: ClassModel): Context {
            Intent(context, ChooseTargetClassActivity::class.java)
                .let { it.putExtra("KEY_DATA", classModel as Serializable)
                    context.startActivity(it) }
            return context
        }
    }

}
