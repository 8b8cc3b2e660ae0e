/*
 * Shows a bottom-sheet dialog where the user picks campus, phase, date, time, teacher and buy type
 * for a course, then adds it to the course list or signs up. The view model owns the request
 * params and the condition LiveData. Every tap writes one id into the params and asks for new
 * conditions. The condition observer copies the server's selected ids back into the params and
 * rebinds each section through its adapter. The courseCheck status decides the bottom buttons, and
 * results are passed on through the listener callback, LiveEventBus events or navigation.
 */
package com.eldetia.course.dialogfragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.base.ui.BaseDialogFragment
import com.eldetia.common.binding.bindRadiusDrawable
import com.eldetia.common.entity.course.BuyTypes
import com.eldetia.common.entity.course.CourseDetailActBean
import com.eldetia.common.entity.course.CourseDetailCondition
import com.eldetia.common.entity.course.CourseDetailConditionData
import com.eldetia.common.entity.course.CourseDetailRequestParams
import com.eldetia.common.entity.course.CourseSn
import com.eldetia.common.ext.calculateTime
import com.eldetia.common.ext.clearItemAnimation
import com.eldetia.common.ext.clicks
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getColorFromRes
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.ext.goWebActivity
import com.eldetia.common.ext.logi
import com.eldetia.common.ext.navigation
import com.eldetia.common.recyclerview.BaseAdapter
import com.eldetia.common.recyclerview.GridDivider
import com.eldetia.common.user.User
import com.eldetia.common.utils.DialogUtil
import com.eldetia.common.utils.ScreenUtils
import com.eldetia.common.utils.shence.ScXthkUtil
import com.eldetia.course.R
import com.eldetia.course.activity.SelectSchoolActivity
import com.eldetia.course.databinding.FragmentSelectClassBinding
import com.eldetia.course.databinding.ItemSelectClassActionBinding
import com.eldetia.course.databinding.ItemSelectClassDateBinding
import com.eldetia.course.databinding.ItemSelectClassRecommendSchoolBinding
import com.eldetia.course.databinding.ItemSelectClassSelectTeacherBinding
import com.eldetia.course.databinding.ItemSelectClassSelectTypeBinding
import com.eldetia.course.viewmodel.SelectClassViewModel

class SelectClassFragment : BaseDialogFragment<SelectClassViewModel, FragmentSelectClassBinding>() {
    /**
     * NewInstanceFactory builds the view model for this fragment alone, so nothing is shared with
     * the host screen; params and conditions start empty until initView fills them.
     */
    override val viewModel: SelectClassViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }
    override fun layoutId() = R.layout.fragment_select_class
    /**
     * Called with the current condition when the user proceeds, when closing in select-class mode,
     * and when adding to the cart fails. It is nulled in onDestroyView, so later calls do nothing.
     */
    var listener: ((CourseDetailCondition?) -> Unit)? = null
    /**
     * Passed to every getCourseDetail call; it stays empty unless set through getInstance.
     */
    var coursePacketId = ""

    companion object {
        /**
         * Only the optional status goes into the arguments bundle, under KEY_DATA, which initView
         * reads back. The listener and coursePacketId are set as plain fields.
         */
        fun getInstance(coursePacketId: String, status: CourseDetailActBean? = null, listener: (CourseDetailCondition?) -> Unit): SelectClassFragment {
            val fragment = SelectClassFragment()
            fragment.listener = listener
            fragment.coursePacketId = coursePacketId
            val bundle = Bundle()
            status?.let {
                bundle.putParcelable("KEY_DATA", it)
            }
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Click types: initBottomBtn uses them to pick which buttons show, and getCourseDetail
         * receives them to choose an action. SELECT_CLASS is the default.
         */
        const val CLICK_BTN_TYPE_ADD_TO_SHOPPING_CART = 1
        const val CLICK_BTN_TYPE_BUY = 2
        const val CLICK_BTN_TYPE_SELECT_CLASS = 3
        /**
         * Request code that onActivityResult matches to accept the campus picked in
         * SelectSchoolActivity.
         */
        const val SELECT_SCHOOL_REQUEST_CODE = 1211
    }

    /**
     * Items come from getCampusList, not straight from the condition. Tapping the "all" entry
     * opens the school picker. Tapping a real campus makes it the confirmed campus, so later lists
     * shrink to that one entry.
     */
    private val campusAdapter by lazy {
        BaseAdapter<CourseDetailConditionData, ItemSelectClassRecommendSchoolBinding>(
            R.layout.item_select_class_recommend_school,
            { getCampusList() },
            { it.id },
            { con, binding, position ->
                binding.ivSelect.isVisible = viewModel.params.campusId == con?.id
                binding.tvName.text = con?.name
                binding.root.clicks {
                    if (viewModel.params.campusId == con?.id) {
                        return@clicks
                    }
                    if (con?.id == "all") {
                        con.districts?.let {
                            jumpToSelectSchool(viewModel.params.campusId, it, ArrayList(getCampusList()))
                        }
                        return@clicks
                    }
                    viewModel.params.campusId = con?.id
                    confirmSelectCampusId = con?.id
                    val data=viewModel.condition.value
                    // Posting the current value again sends it to the condition observer, which
                    // rebuilds every section before the new conditions arrive.
                    viewModel.condition.postValue(data)//onChange
                    viewModel.getConditions(false)
                }
            }
        )
    }
    /**
     * Each section adapter follows the same pattern. The indicator shows when the item's id equals
     * the matching params field. A tap on the already selected item returns early; any other tap
     * writes the id and refetches conditions.
     */
    private val phaseAdapter by lazy {
        BaseAdapter<CourseDetailConditionData, ItemSelectClassActionBinding>(
            R.layout.item_select_class_action,
            { viewModel.condition.value?.phases ?: emptyList() },
            { it.id },
            { con, binding, position ->
                binding.ivIcon.isVisible = viewModel.params.phaseId == con?.id
                binding.tvName.text = con?.name
                binding.root.clicks {
                    if (viewModel.params.phaseId == con?.id) {
                        return@clicks
                    }
                    viewModel.params.phaseId = con?.id
                    viewModel.getConditions()
                }
            }
        )
    }
    private val dateAdapter by lazy {
        BaseAdapter<CourseDetailConditionData, ItemSelectClassDateBinding>(
            R.layout.item_select_class_date,
            { viewModel.condition.value?.dates ?: emptyList() },
            { it.id },
            { con, binding, position ->
                binding.tvName.text = con?.name
                // The selected date gets the dark background and white text, and every other date
                // gets the light background. timeAdapter uses the same scheme.
                binding.root.setBackgroundResource(if (viewModel.params.dateId == con?.id) R.drawable.sp_r2_2b2f36 else R.drawable.sp_r2_f7f7f9)
                binding.tvName.setTextColor(getColorFromRes(if (viewModel.params.dateId == con?.id) R.color.white else R.color.color_2b2f36))
                binding.root.clicks {
                    if (viewModel.params.dateId == con?.id) {
                        return@clicks
                    }
                    viewModel.params.dateId = con?.id
                    viewModel.getConditions()
                }
            }
        )
    }
    private val teacherAdapter by lazy {
        BaseAdapter<CourseDetailConditionData, ItemSelectClassSelectTeacherBinding>(
            R.layout.item_select_class_select_teacher,
            { viewModel.condition.value?.teachers ?: emptyList() },
            { it.id },
            { con, binding, position ->
                binding.tvName.text = con?.name
                binding.ivSelect.isVisible = viewModel.params.teacherId == con?.id
                binding.root.clicks {
                    if (viewModel.params.teacherId == con?.id) {
                        return@clicks
                    }
                    viewModel.params.teacherId = con?.id
                    viewModel.getConditions()
                }
            }
        )
    }
    /**
     * Buy types store their choice in params.timeId, the same field that timeAdapter reads and
     * writes.
     */
    private val typeAdapter by lazy {
        BaseAdapter<BuyTypes, ItemSelectClassSelectTypeBinding>(
            R.layout.item_select_class_select_type,
            { viewModel.condition.value?.buyTypes ?: emptyList() },
            { it.id },
            { con, binding, position ->
                binding.tvName.text = con?.name
                binding.ivSelect.isVisible = viewModel.params.buy_type_id == con?.id
                binding.root.clicks {
                    if (viewModel.params.buy_type_id == con?.id) {
                        return@clicks
                    }
                    viewModel.params.buy_type_id = con?.id
                    viewModel.getConditions()
                }
            }
        )
    }

    /**
     * Reuses the date item layout, so time chips look and wrap the same way as date chips.
     */
    private val timeAdapter by lazy {
        BaseAdapter<CourseDetailConditionData, ItemSelectClassDateBinding>(
            R.layout.item_select_class_date,
            { viewModel.condition.value?.times ?: emptyList() },
            { it.id },
            { con, binding, position ->
                binding.tvName.text = con?.name
                binding.root.setBackgroundResource(if (viewModel.params.timeId == con?.id) R.drawable.sp_r2_2b2f36 else R.drawable.sp_r2_f7f7f9)
                binding.tvName.setTextColor(getColorFromRes(if (viewModel.params.timeId == con?.id) R.color.white else R.color.color_2b2f36))
                binding.root.clicks {
                    if (viewModel.params.timeId == con?.id) {
                        return@clicks
                    }
                    viewModel.params.timeId = con?.id
                    viewModel.getConditions()
                }
            }
        )
    }

    /**
     * One divider instance is shared by rvTeacher and rvType. It is lazy because it needs a
     * context, so it is first built when a teacher or type list is attached.
     */
    private val teacherDivider by lazy {
        GridDivider.Builder(requireContext()).setHorizontalSpan(R.dimen.dp_16).setVerticalSpan(R.dimen.dp_20).setShowLastLine(true).build()
    }

    /**
     * Public and read at many points: bottom button visibility, the close behaviour, the status-2
     * styling and the action sent by btnNextStep.
     */
    var clickBtnType = CLICK_BTN_TYPE_SELECT_CLASS
    /**
     * Must be set before the dialog shows; if it is null, initView dismisses at once.
     */
    var params: CourseDetailRequestParams? = null
    /**
     * Once set, by a campus tap or by the picker result, getCampusList shows only this campus plus
     * the optional "all" entry.
     */
    var confirmSelectCampusId: String? = null
    /**
     * Initial condition, posted into the view model during initView so the sections can fill
     * before any network reply.
     */
    var condition: CourseDetailCondition? = null

    override fun initView(savedInstanceState: Bundle?) {
        mBinding.viewModel = viewModel
        // The return inside run leaves initView, so no click handlers, observers' data or detail
        // request are set up when params is missing.
        viewModel.params = params ?: run {
            dismiss()
            return
        }
        mBinding.btnLeft.clicksWithThrottle {
            clickAddShop()
        }
        mBinding.btnRight.clicksWithThrottle {
            // Each tracking field falls back to an empty string, or to false for isActivity, when
            // the course detail has not loaded yet.
            val eduCourseId = viewModel.courseDetail.value?.eduCourseId ?: ""
            val title = viewModel.courseDetail.value?.title ?: ""
            val courseTypeLabel = viewModel.courseDetail.value?.courseType?.label ?: ""
            val teacherTypeLabel = viewModel.courseDetail.value?.teachType?.label ?: ""
            val levelName = viewModel.courseDetail.value?.levelLabel ?: ""
            val classSn = viewModel.courseDetail.value?.classX?.eduClassId ?: ""
            val isActivity = viewModel.courseDetail.value?.activity != null
            val exhibitionType = getActType()
            val exhibitionName = getActName()
            val scTeacherStr = viewModel.courseDetail.value?.scTeacherStr ?: ""
            ScXthkUtil.clickImmediateSignUp(eduCourseId, title, courseTypeLabel, teacherTypeLabel, levelName, classSn, isActivity, exhibitionType, exhibitionName, scTeacherStr, "选择班级弹窗")
            // The listener call and the BUY request happen only when User.isNeedLogin() returns
            // true; otherwise the tap only sends the tracking event.
            if (User.isNeedLogin()) {
                listener?.invoke(viewModel.condition.value)
                viewModel.getCourseDetail(coursePacketId, CLICK_BTN_TYPE_BUY)
            }
        }
        mBinding.btnNextStep.clicksWithThrottle {
            listener?.invoke(viewModel.condition.value)
            // The first callback handles the full case and the second the same-class case. Both
            // post an event and dismiss, leaving any follow-up dialog to whoever observes those
            // keys.
            viewModel.getCourseDetail(coursePacketId, clickBtnType, {
                showFullDialog()
            }, {
                showReplaceDialog()
            })
        }
        mBinding.ivClose.clicksWithThrottle {
            // In select-class mode, closing still reports the current choice through the listener;
            // in buy or cart mode it just dismisses.
            if (clickBtnType == CLICK_BTN_TYPE_SELECT_CLASS) {
                listener?.invoke(viewModel.condition.value)
            }
            dismiss()
        }
        // Runs before courseCheck arrives so the right button group shows at once.
        // initBottomCourseCheck runs it again on every status.
        initBottomBtn()
        // postValue delivers on a later main-thread pass, so the observer runs after initView
        // returns.
        viewModel.condition.postValue(condition)
        arguments?.getParcelable<CourseDetailActBean>("KEY_DATA")?.let {
            viewModel.courseCheck.value = it
        }
        // A null click type asks for the detail only, with no add or buy action.
        viewModel.getCourseDetail(coursePacketId, null)
    }

    /**
     * Example: with no confirmed campus, campuses [A, B], and a first district holding three
     * campuses, the result is [A, B, all]. With B confirmed it is [B, all]. If the confirmed id is
     * not in campuses, only the "all" entry, or nothing, remains.
     */
    private fun getCampusList(): MutableList<CourseDetailConditionData> {
        val list = mutableListOf<CourseDetailConditionData>()
        if (confirmSelectCampusId.isNullOrEmpty()) {
            viewModel.condition.value?.campuses?.let {
                if (it.isNotEmpty()) {
                    list.addAll(it)
                }
            }
        } else {
            viewModel.condition.value?.campuses!!.firstOrNull { it.id == confirmSelectCampusId }?.let {
                list.add(it)
            }
        }
        viewModel.condition.value?.districts?.let {
            // The "all" entry is added only when the first district has more than one campus; a
            // single campus gives nothing more to browse.
            if (it.isNotEmpty() && !it[0]?.campuses.isNullOrEmpty()) {
                if (it[0]?.campuses!!.size > 1) {
                    list.add(
                        CourseDetailConditionData(
                            "all", name = "查看全部地点", districts = it
                        )
                    )
                }
            }
        }
        return list
    }

    //点击加入选课单
    private fun clickAddShop() {
        //添加选课单事件
        val eduCourseId = viewModel.courseDetail.value?.eduCourseId ?: ""
        // Same tracking fields as the sign-up button, reported as an add-to-list click from this
        // dialog.
        val title = viewModel.courseDetail.value?.title ?: ""
        val courseTypeLabel = viewModel.courseDetail.value?.courseType?.label ?: ""
        val teacherTypeLabel = viewModel.courseDetail.value?.teachType?.label ?: ""
        val levelName = viewModel.courseDetail.value?.levelLabel ?: ""
        val classSn = viewModel.courseDetail.value?.classX?.eduClassId ?: ""
        val isActivity = viewModel.courseDetail.value?.activity != null
        val exhibitionType = getActType()
        val exhibitionName = getActName()
        val scTeacherStr = viewModel.courseDetail.value?.scTeacherStr ?: ""
        ScXthkUtil.clickAddSelectCourseTableBtn(eduCourseId, title, courseTypeLabel, teacherTypeLabel, levelName, classSn, isActivity, exhibitionType, exhibitionName, scTeacherStr, "选择班级弹窗")
        // Like sign-up, the listener call and the cart request run only when User.isNeedLogin()
        // returns true. The two callbacks cover the full and same-class outcomes.
        if (User.isNeedLogin()) {
            listener?.invoke(viewModel.condition.value)
            viewModel.getCourseDetail(coursePacketId, CLICK_BTN_TYPE_ADD_TO_SHOPPING_CART, {
                showFullDialog()
            }, {
                //选中同级班级
                showReplaceDialog()
            })
        }
    }

    private fun showFullDialog() {
        // Posts true on EVENT_ADD_SHOP_FULL and closes this dialog; the message itself is left to
        // the event's observers.
        LiveEventBus.get("EVENT_ADD_SHOP_FULL").post(true)
        dismiss()
    }

    /**
     * Posts true on EVENT_ADD_SHOP_SAME_CLASS and then dismisses, following the same pattern as
     * showFullDialog.
     */
    private fun showReplaceDialog() {
        LiveEventBus.get("EVENT_ADD_SHOP_SAME_CLASS").post(true)
        dismiss()
    }

    /**
     * Runs on every courseCheck emission. It first resets button visibility and gives btnDiagnosis
     * the red style, so each branch only changes what differs from that base.
     */
    private fun initBottomCourseCheck(courseCheck: CourseDetailActBean) {
        initBottomBtn()
        mBinding.btnDiagnosis.setBackgroundResource(R.drawable.sp_btn_course_red)
        mBinding.btnDiagnosis.setTextColor(getColorFromRes(R.color.color_ffffff))
        // Status is compared as a string. Any value not listed falls to else, which shows the
        // server message in the disabled label.
        when (courseCheck.status) {
            "1" -> {
                mBinding.btnDiagnosis.isVisible = false
                mBinding.tvDisable.isVisible = false
                mBinding.btnLeft.alpha = 1f
                mBinding.btnLeft.text = getString(R.string.btn_join_select_course_list)
                mBinding.btnLeft.clicksWithThrottle {
                    clickAddShop()
                }
            }
            "2" -> {
                mBinding.tvDisable.isVisible = false
                if (clickBtnType == CLICK_BTN_TYPE_BUY) {
                    // In BUY mode, status 2 turns btnDiagnosis into a yellow confirm button
                    // instead of showing the server message.
                    mBinding.btnDiagnosis.bindRadiusDrawable(R.dimen.dp_100, R.color.color_ffd700)
                    mBinding.btnDiagnosis.text = getStringFromRes(R.string.btn_sure)
                    mBinding.btnDiagnosis.setTextColor(getColorFromRes(R.color.color_2b2f36))
                } else {
                    mBinding.btnDiagnosis.text = courseCheck.message
                }
                mBinding.btnDiagnosis.isVisible = true
                mBinding.btnDiagnosis.clicks {
                    // The URL is read at click time from the binding's view model, so a newer
                    // courseCheck is used; with no activity it opens an empty URL.
                    val url = mBinding.viewModel?.courseCheck?.value?.activity?.wap_url ?: ""
                    goWebActivity(url)
                }
            }
            "3", "4" -> {
                mBinding.tvDisable.isVisible = false
                mBinding.btnDiagnosis.isVisible = true
                mBinding.btnDiagnosis.text = courseCheck.message
                mBinding.btnDiagnosis.clicksWithThrottle {
                    DialogUtil.showCustomDialog(requireContext(), contentStr = getString(R.string.data_judge_offline), confirmStr = getString(R.string.btn_i_know), cancelStr = null)
                }
            }
            "5", "12" -> {
                //不符合年级计划、城市不可购
                mBinding.btnDiagnosis.isVisible = false
                mBinding.tvDisable.isVisible = true
                mBinding.tvDisable.clicks { }
                // Example: status "5" gives "年级不符", and status "12" gives "城市不符".
                mBinding.tvDisable.text = (if (courseCheck.status == "5") "年级" else "城市") + "不符"
            }
            "15" -> {
                // Statuses 15 and 16 hide btnNextStep. Because initBottomBtn runs at the start of
                // each call, a later status brings it back.
                mBinding.btnNextStep.isVisible = false
                mBinding.tvDisable.isVisible = false
                mBinding.btnDiagnosis.isVisible = true
                mBinding.btnDiagnosis.text = courseCheck.message
                mBinding.btnDiagnosis.clicksWithThrottle {
                    val url = mBinding.viewModel?.courseCheck?.value?.activity?.wap_url ?: ""
                    goWebActivity(url)
                }
            }
            "16" -> {
                mBinding.btnNextStep.isVisible = false
                mBinding.tvDisable.isVisible = false
                mBinding.btnDiagnosis.isVisible = true
                mBinding.btnDiagnosis.text = courseCheck.message
                mBinding.btnDiagnosis.setBackgroundResource(R.drawable.sp_btn_course_gray_stroke)
                mBinding.btnDiagnosis.setTextColor(getColorFromRes(R.color.color_6a707c))
                mBinding.btnDiagnosis.clicksWithThrottle {
                    // The lambda calls follow(false). Its followSuc result then refreshes the
                    // status and broadcasts EVENT_UPDATE_FOLLOW.
                    DialogUtil.showCustomDialog(
                        requireContext(), "取消关注", "将不再收到APP名额提醒",
                        null,
                        { mBinding.viewModel?.follow(false) },
                        "继续关注",
                        "取消关注"
                    )
                }
            }
            "11" -> {
                //已在选课单中
                mBinding.tvDisable.isVisible = false
                mBinding.btnDiagnosis.isVisible = false
                // The dimmed button's empty handler replaces the clickAddShop handler, so taps do
                // nothing until another status sets it again.
                mBinding.btnLeft.alpha = 0.5f
                mBinding.btnLeft.text = getString(R.string.btn_in_select_course_list)
                mBinding.btnLeft.clicksWithThrottle { }
            }
            else -> {
                mBinding.btnDiagnosis.isVisible = false
                mBinding.tvDisable.isVisible = true
                mBinding.tvDisable.clicks { }
                mBinding.tvDisable.text = courseCheck.message
            }
        }
    }

    /**
     * Uses the single activity's name when present, otherwise the first entry of activities,
     * otherwise an empty string. getActName follows the same order but uses title.
     */
    private fun getActType(): String {
        return if (viewModel.courseDetail.value?.activity != null) {
            viewModel.courseDetail.value?.activity?.name ?: ""
        } else {
            viewModel.courseDetail.value?.activities.let { if (it.isNullOrEmpty()) "" else it[0]?.name ?: "" }
        }
    }

    private fun getActName(): String {
        return if (viewModel.courseDetail.value?.activity != null) {
            viewModel.courseDetail.value?.activity?.title ?: ""
        } else {
            viewModel.courseDetail.value?.activities.let { if (it.isNullOrEmpty()) "" else it[0]?.title ?: "" }
        }
    }

    override fun startObserve() {
        super.startObserve()
        // Observers are bound to the fragment, not to its view lifecycle, and stay active until
        // the fragment is destroyed.
        viewModel.courseCheck.observe(this@SelectClassFragment) {
            initBottomCourseCheck(it)
        }
        viewModel.condition.observe(this@SelectClassFragment) {
            // The server's selected ids overwrite the params, so the next getConditions sends back
            // what the server chose; the sections then rebind from these ids.
            viewModel.params.courseId = it.selected.courseId
            viewModel.params.dateId = it.selected.dateId
            viewModel.params.timeId = it.selected.timeId
            viewModel.params.campusId = it.selected.campusId
            viewModel.params.teacherId = it.selected.teacherId
            viewModel.params.phaseId = it.selected.phaseId
            initCampus(it)
            initPhase(it)
            initDate(it)
            initTime(it)
            initTeacher(it)
            initType(it)
        }
        viewModel.signUpResult.observe(this@SelectClassFragment) {
            // A sign-up result opens order confirmation first, then closes the dialog.
            goConfirmOrder()
            dismiss()
        }
        viewModel.addShopCartResult.observe(this@SelectClassFragment) {
            if (it) {
                LiveEventBus.get("EVENT_ADD_SHOP_CART_SUC").post(true)
                dismiss()
            } else {
                // On failure the dialog stays open and the listener gets the current condition.
                listener?.invoke(viewModel.condition.value)
            }
        }
        viewModel.followSuc.observe(this@SelectClassFragment) {
            // Any follow change reloads the status, so the bottom button switches between its
            // follow states; the popup appears only when following turned on.
            viewModel.getStatus()
            LiveEventBus.get("EVENT_UPDATE_FOLLOW").post(it)
            if (it) {
                //已关注弹窗
                DialogUtil.showCustomDialog(requireContext(), titleStr = "已关注名额", contentStr = "有名额时，您将会收到APP名额提醒", confirmStr = "我知道了", cancelStr = null)
            }
        }
        LiveEventBus.get("EVENT_NOT_PAID").observe(this) {
            // Only a String payload closes the dialog; any other payload type is ignored.
            if (it is String) {
                logi { "notPaidOrderId:$it" }
                dismiss()
            }
        }
        LiveEventBus.get("EVENT_LOGIN_SUC").observe(this) {
            // After login the conditions are fetched again.
            viewModel.getConditions()
        }
    }

    override fun onDestroyView() {
        // Cleared before the view is gone, so callbacks that arrive later cannot reach the caller.
        listener = null
        super.onDestroyView()
    }

    //选完学校会过来这
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both the request code and RESULT_OK must match. A cancelled picker leaves the selection
        // unchanged.
        if (requestCode == SELECT_SCHOOL_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            data?.getParcelableExtra<CourseDetailConditionData>("KEY_DATA")?.let {
                viewModel.params.campusId = it.id
                // The picked campus becomes the confirmed one, so getCampusList collapses to it
                // plus the optional "all" entry.
                confirmSelectCampusId = it.id
                viewModel.getConditions(false)
            }
        }
    }

    private fun initCampus(it: CourseDetailCondition) {
        // The section hides when its list is null or empty. The adapter is attached only once, and
        // forceUpdate rebinds it on every new condition.
        mBinding.groupSchool.isVisible = !it.campuses.isNullOrEmpty()
        if (!it.campuses.isNullOrEmpty()) {
            if (mBinding.rvCampus.adapter == null) {
                mBinding.rvCampus.adapter = campusAdapter
                mBinding.rvCampus.clearItemAnimation()
            }
            campusAdapter.forceUpdate()
        }
    }

    private fun initPhase(it: CourseDetailCondition) {
        mBinding.groupStage.isVisible = !it.phases.isNullOrEmpty()
        if (!it.phases.isNullOrEmpty()) {
            if (mBinding.rvStage.adapter == null) {
                mBinding.rvStage.adapter = phaseAdapter
                mBinding.rvStage.clearItemAnimation()
            }
            phaseAdapter.forceUpdate()
        }
    }

    private fun initDate(it: CourseDetailCondition) {
        mBinding.groupDate.isVisible = !it.dates.isNullOrEmpty()
        if (!it.dates.isNullOrEmpty()) {
            if (mBinding.rvDate.adapter == null) {
                // Flexbox with wrap places date chips in rows that wrap by width, instead of one
                // column.
                val layoutManager = FlexboxLayoutManager(requireContext())
                layoutManager.flexWrap = FlexWrap.WRAP
                layoutManager.flexDirection = FlexDirection.ROW
                mBinding.rvDate.layoutManager = layoutManager
                mBinding.rvDate.adapter = dateAdapter
                mBinding.rvDate.clearItemAnimation()
            }
            dateAdapter.forceUpdate()
        }
    }

    private fun initTime(it: CourseDetailCondition) {
        mBinding.groupTime.isVisible = !it.times.isNullOrEmpty()
        if (!it.times.isNullOrEmpty()) {
            if (mBinding.rvTime.adapter == null) {
                val layoutManager = FlexboxLayoutManager(requireContext())
                layoutManager.flexWrap = FlexWrap.WRAP
                layoutManager.flexDirection = FlexDirection.ROW
                mBinding.rvTime.layoutManager = layoutManager
                mBinding.rvTime.adapter = timeAdapter
                mBinding.rvTime.clearItemAnimation()
            }
            timeAdapter.forceUpdate()
        }
    }

    private fun initTeacher(it: CourseDetailCondition) {
        mBinding.groupTeacher.isVisible = !it.teachers.isNullOrEmpty()
        if (!it.teachers.isNullOrEmpty()) {
            if (mBinding.rvTeacher.adapter == null) {
                mBinding.rvTeacher.adapter = teacherAdapter
                // Adding the decoration inside the adapter-null check keeps it from being added
                // again on each condition update.
                mBinding.rvTeacher.addItemDecoration(teacherDivider)
                mBinding.rvTeacher.clearItemAnimation()
            }
            teacherAdapter.forceUpdate()
        }
    }

    private fun initType(it: CourseDetailCondition) {
        mBinding.groupType.isVisible = !it.buyTypes.isNullOrEmpty()
        if (!it.buyTypes.isNullOrEmpty()) {
            if (mBinding.rvType.adapter == null) {
                mBinding.rvType.adapter = typeAdapter
                mBinding.rvType.addItemDecoration(teacherDivider)
                mBinding.rvType.clearItemAnimation()
            }
            typeAdapter.forceUpdate()
        }
    }

    private fun initBottomBtn() {
        // Select-class mode shows the status button group; buy and cart modes show only
        // btnNextStep.
        mBinding.groupStatus.isVisible = clickBtnType == CLICK_BTN_TYPE_SELECT_CLASS
        mBinding.btnNextStep.isVisible = clickBtnType != CLICK_BTN_TYPE_SELECT_CLASS
    }

    override fun onStart() {
        super.onStart()
        // The window can be null before the dialog exists; in that case no styling is applied.
        val window = dialog?.window ?: return
        window.setBackgroundDrawableResource(R.color.color_00000000)
        window.setWindowAnimations(R.style.DialogAnimatorBottomStyle)
        // Taps outside the sheet do not close it.
        dialog?.setCanceledOnTouchOutside(false)//点击外部是否可关闭
        //设置dialog大小
        var metrics = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(metrics)
        val windowParams = window.attributes
        windowParams.width = MATCH_PARENT
        // Example: a 2000 px screen with dp_120 resolving to 360 px gives a 1640 px sheet pinned
        // to the bottom.
        windowParams.height = ScreenUtils.getScreenHeight() - getDimensFromRes(R.dimen.dp_120)
        windowParams.gravity = Gravity.BOTTOM
        window.attributes = windowParams
    }

    private fun jumpToSelectSchool(selectCampusId: String?, publicList: ArrayList<CourseDetailConditionData>?, recommendData: ArrayList<CourseDetailConditionData>?) {
        // Posted before leaving, so observers of this key can skip refreshing the course detail
        // while the picker is open.
        LiveEventBus.get("EVENT_IS_NOT_NEED_REFRESH_COURSE_DETAIL").post(Unit)
        val intent = Intent(requireActivity(), SelectSchoolActivity::class.java)
        // Sends the current campus id, the districts of the "all" entry, and the shown campus
        // list; the result returns through onActivityResult.
        intent.putExtra("KEY_ID", selectCampusId)
        intent.putParcelableArrayListExtra("KEY_DATA", publicList)
        intent.putParcelableArrayListExtra("KEY_RECOMMEND_DATA", recommendData)
        startActivityForResult(intent, SELECT_SCHOOL_REQUEST_CODE)
    }

    /**
     * Reports the course-detail close with the same tracking fields, plus isFull, the button text
     * and the value calculated from lastOpenCourseDetailTime.
     */
    private fun scCloseEvent(btnContent: String?) {
        val eduCourseId = viewModel.courseDetail.value?.eduCourseId ?: ""
        val title = viewModel.courseDetail.value?.title ?: ""
        val courseTypeLabel = viewModel.courseDetail.value?.courseType?.label ?: ""
        val teacherTypeLabel = viewModel.courseDetail.value?.teachType?.label ?: ""
        val levelName = viewModel.courseDetail.value?.levelLabel ?: ""
        val classSn = viewModel.courseDetail.value?.classX?.eduClassId ?: ""
        val isActivity = viewModel.courseDetail.value?.activity != null
        val exhibitionType = getActType()
        val exhibitionName = getActName()
        val scTeacherStr = viewModel.courseDetail.value?.scTeacherStr ?: ""
        val isFull = viewModel.courseDetail.value?.isFull
        ScXthkUtil.closeCourseDetailPage(eduCourseId, title, courseTypeLabel, teacherTypeLabel,
            levelName, classSn, isActivity, exhibitionType, exhibitionName, scTeacherStr, isFull, btnContent,
            ScXthkUtil.lastOpenCourseDetailTime.calculateTime()
        )
    }

    //立即报名
    private fun goConfirmOrder() {
        scCloseEvent("点击立即报名")
        val bundle = Bundle()
        // One CourseSn per productNos entry, all sharing the params buy_type_id and the detail
        // price. Example: productNos [p1, p2] gives two entries.
        bundle.putParcelableArrayList("KEY_DATA", ArrayList(viewModel.productNos.map {
            CourseSn(it, viewModel.params.buy_type_id, viewModel.courseDetail.value?.price)
        }))
        // The list travels to the confirm-order route under KEY_DATA.
        navigation("/module_course/confirm_order", bundle)
    }

    override fun onDestroy() {
        // The close event is sent before super.onDestroy, while the view model's course detail can
        // still be read.
        val src = ScXthkUtil.courseClassArouseWay
        val title = viewModel.courseDetail.value?.title ?: ""
        val courseTypeLabel = viewModel.courseDetail.value?.courseType?.label ?: ""
        val teacherTypeLabel = viewModel.courseDetail.value?.teachType?.label ?: ""
        val levelName = viewModel.courseDetail.value?.levelLabel ?: ""
        ScXthkUtil.closeSelectCourseClassTop(src, title, courseTypeLabel, teacherTypeLabel, levelName, ScXthkUtil.lastOpenCourseClassDialogTime.calculateTime())
        super.onDestroy()
    }
}
