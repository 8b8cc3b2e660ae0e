/*
 * Shows a two-column course grid plus a second, paged course grid grouped by category tabs, each
 * fed by observers on CourseViewModel. On start it checks whether a grade, city and study
 * preference is known; if not, it loads the preference list and opens CoursePropertyDialog, whose
 * choice is saved to prefs, broadcast on LiveEventBus, and followed by a reload of courses and
 * ads. The preference, upgrade and image-ad dialogs are wrapped as OrderDialog objects and queued
 * in DialogManager with priorities 6, 5 and 1. Bus events for login, child changes, preference
 * updates and location re-run the same load path.
 */
package com.eldetia.course.fragment

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.BaseApp
import com.eldetia.common.base.ui.BaseFragment
import com.eldetia.common.entity.common.UserProperty
import com.eldetia.common.entity.course.CourseTypeData
import com.eldetia.common.entity.user.EditBabyRequest
import com.eldetia.common.ext.clearTempPre
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getCurrentPre
import com.eldetia.common.ext.goCourse
import com.eldetia.common.ext.isUserPreUnComplete
import com.eldetia.common.ext.logI
import com.eldetia.common.ext.logi
import com.eldetia.common.ext.navigation
import com.eldetia.common.ext.preCityId
import com.eldetia.common.ext.preGradeId
import com.eldetia.common.ext.prefs
import com.eldetia.common.ext.preStudyPreId
import com.eldetia.common.ext.getTempPre
import com.eldetia.common.ext.setTempPre
import com.eldetia.common.user.User
import com.eldetia.common.utils.DialogManager
import com.eldetia.common.utils.DialogUtil
import com.eldetia.common.utils.OrderDialog
import com.eldetia.common.utils.ScreenUtils
import com.eldetia.common.utils.StringUtil
import com.eldetia.common.utils.shence.ScXthkUtil
import com.eldetia.common.view.CoursePropertyDialog
import com.eldetia.common.view.XthkStaggeredGridLayoutManager
import com.eldetia.course.R
import com.eldetia.course.activity.SearchActivity
import com.eldetia.course.adapter.CourseAdapter
import com.eldetia.course.databinding.FragmentCourseBinding
import com.eldetia.course.viewmodel.CourseViewModel
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

class CourseFragment : BaseFragment<CourseViewModel, FragmentCourseBinding>() {
    /**
     * Adapter for the main grid in rvCourse; literacyCourseAdapter below serves the category-tab
     * grid in rvLiteracyCourse.
     */
    private val adapter by lazy { CourseAdapter(requireContext(), this, activity) }
    private val literacyCourseAdapter by lazy { CourseAdapter(requireContext(), this,activity) }
    /**
     * True while the preference dialog was opened by a tap on the grade view; it is reset on
     * dismiss and keeps the home-resume handler from closing a dialog the user asked for.
     */
    private var isShowByClickGrade = false
    private var propertyDialog: Dialog? = null
    /**
     * Records a grade tap made before the preference list had loaded, so the propertyResponse
     * observer opens the dialog once the data arrives and then clears the flag.
     */
    private var isNeedShowPropertyDialogByClickGrade = false
    var mOrderListener: (() -> Unit)? = null
    override fun layoutId(): Int = R.layout.fragment_course

    /**
     * Queue wrapper for propertyDialog with priority 6; its members dereference propertyDialog
     * with !!, so it is only pushed after showPropertyDialog has created the dialog, and show() is
     * skipped once the fragment is detached.
     */
    private val orderDialog = object : OrderDialog {

        override fun isShowing(): Boolean = propertyDialog!!.isShowing

        override fun show() {
            if (isAdded)
                propertyDialog!!.show()
        }

        override fun setOnDismissListener(listener: () -> Unit) {
            mOrderListener = listener
        }

        override fun getPriority(): Int {
            return 6
        }
    }

    /**
     * Set when a dialog-ad fetch is requested while the fragment is not resumed; onResume performs
     * the fetch and clears it.
     */
    var isNeedGetDialogAdTemp = false
    /**
     * initData runs first so the preference check and the first load happen before the views and
     * listeners are wired.
     */
    override fun initView(savedInstanceState: Bundle?) {
        mBinding.viewModel = viewModel
        initData()
        mBinding.clRoot.setPadding(0, ScreenUtils.getStatusBarHeight(requireContext()), 0, 0)
        mBinding.mRefresh.setOnRefreshListener {
            logi { "mBinding.mRefresh.setOnRefreshListener:$isFirstRefresh" }
            // Reloads the main grid; the data observer ends the refresh animation when the list
            // arrives.
            viewModel.getData()
            //首次刷新不通知AI入口刷新
            if (!isFirstRefresh) {
                LiveEventBus.get("EVENT_REFRESH_AI_ENTRY").post(Unit)
            }

            isFirstRefresh = false

        }
        mBinding.viewShowProperty.clicksWithThrottle {
            ScXthkUtil.clickChangeGrade(
                getCurrentPre()?.completeGrade?.label ?: "",
                BaseApp.LOCAL_CITY?.name ?: "",
                getCurrentPre()?.completeCity?.label ?: ""
            )
            // Marks the dialog as user-opened, then shows it or first fetches the preference list.
            isShowByClickGrade = true
            beforeShowPropertyDialog()
        }
        mBinding.rvCourse.addOnScrollListener(CustomScrollListener())
        mBinding.rvLiteracyCourse.addOnScrollListener(CustomScrollListener())
        // These rects are allocated once and refilled on every scroll callback.
        val rectVisibleIndicator = Rect()
        val rectVisibleStopTop = Rect()
        val globalVisibleMScrollView = Rect()
        val globalBottomPoint = Rect()
        // Only acts when a literacy category exists. The sticky tab bar clStopTop is shown once
        // its top is at or below the inline indicator's top. Paging triggers when the bottom
        // marker's visible bottom equals the scroll view's visible bottom, e.g. both at 2000 px,
        // and the view model does not report noMoreData.
        mBinding.mScrollView.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            if (viewModel.isHaveLiteracyCourseCategory.value == true) {
                val visibleIndicator = mBinding.clIndicator.getGlobalVisibleRect(rectVisibleIndicator)
                val visibleStopTop = mBinding.clStopTop.getGlobalVisibleRect(rectVisibleStopTop)
                mBinding.mScrollView.getGlobalVisibleRect(globalVisibleMScrollView)
                mBinding.mBottomPoint.getGlobalVisibleRect(globalBottomPoint)
                mBinding.clStopTop.visibility =
                    if (rectVisibleStopTop.top >= rectVisibleIndicator.top) View.VISIBLE else View.INVISIBLE
                if (viewModel.noMoreData.value != true && globalVisibleMScrollView.bottom == globalBottomPoint.bottom) {
                    viewModel.getLiteracyCourse()
                }
            }
        }

        mBinding.rvCourse.layoutManager = XthkStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        mBinding.rvCourse.adapter = adapter
        // A zero change duration makes item updates swap in place without the change animation.
        mBinding.rvCourse.itemAnimator?.changeDuration = 0
        mBinding.rvCourse.post {
            val loc = IntArray(2)
            mBinding.rvCourse.getLocationInWindow(loc)
        }
        mBinding.tvGrade.text = getCurrentPre()?.completeGrade?.label
        mBinding.tvCity.text = getCurrentPre()?.completeCity?.label
        mBinding.ivSearch.clicksWithThrottle {
            startActivity(Intent(activity, SearchActivity::class.java))

        }
        mBinding.btnRetry.clicksWithThrottle {
            // Clears the current tab grid before asking again for its first page.
            literacyCourseAdapter.submitList(ArrayList())
            viewModel.getLiteracyCourse(isRefresh = true)
        }
        // Pull-up loading is off; the tab grid pages through the scroll-view bottom check instead.
        mBinding.mRefresh.setEnableLoadMore(false)
        mBinding.rvLiteracyCourse.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        mBinding.rvLiteracyCourse.adapter = literacyCourseAdapter
    }

    private fun initData() {
        // The logged-in user's preference is copied into prefs first so that isNeedShowPreDialog
        // sees it.
        updateLocalPreByLogin()
        if (isNeedShowPreDialog()) {
            beforeShowPropertyDialog()
        } else {
            viewModel.getPreList()
            // With a known preference, data loads at once, but the dialog ad is not requested
            // here.
            updateData(isNeedGetDialogAd = false)
        }
    }

    /**
     * True for a guest who has never saved a course preference, or whenever isUserPreUnComplete()
     * reports true.
     */
    private fun isNeedShowPreDialog() = (!User.isLogin() && prefs.lastCourseProperty == null)||isUserPreUnComplete()

    private fun updateLocalPreByLogin() {
        if (User.isLogin()) {
            // For a logged-in user the server-side preference from User.getConPre() overwrites the
            // locally saved one.
            prefs.lastCourseProperty = User.getConPre()
        }
    }

    /**
     * Lets the refresh listener skip the AI-entry event only on the very first pull.
     */
    private var isFirstRefresh = true
    /**
     * Does nothing while a preference is still required. Otherwise it refreshes the grid, scrolls
     * to the top and loads the banner ad; the dialog ad is fetched now if the fragment is resumed,
     * or deferred to onResume.
     */
    private fun updateData(isNeedGetDialogAd: Boolean = true) {
        if (isNeedShowPreDialog()) return
        //更新配置数据
        mBinding.mRefresh.autoRefresh()
        mBinding.rvCourse.scrollToPosition(0)
        viewModel.getAd()
        if (isNeedGetDialogAd) {
            if (isResumed)
                viewModel.getDialogAd()
            else
                isNeedGetDialogAdTemp = true

        }
    }


    override fun onResume() {
        super.onResume()
        // Labels are re-read on every resume because the preference can change in other screens.
        mBinding.tvGrade.text = getCurrentPre()?.completeGrade?.label
        mBinding.tvCity.text = getCurrentPre()?.completeCity?.label
        if (User.isLogin()) {
            viewModel.getShopCartCount()
        } else {
            // Guests always see a zero cart badge.
            mBinding.bubble.text = "0"
        }
        mBinding.ivShoppingCart.clicksWithThrottle {
            ScXthkUtil.clickCoursePurchaseOrder(
                "首页", "", getCurrentPre()?.completeGrade?.label ?: "",
                BaseApp.LOCAL_CITY?.name ?: "", if (User.isLogin()) StringUtil.stringToInt(viewModel.shopCartCount.value) else 0
            )
            // The cart screen opens only when User.isNeedLogin() returns true.
            if (User.isNeedLogin()) {
                navigation("/module_course/shopping_cart")
            }
        }
        if (isNeedGetDialogAdTemp) {
            viewModel.getDialogAd()
            isNeedGetDialogAdTemp = false
        }
    }

    override val viewModel: CourseViewModel by viewModels { viewModelFactory }
    override fun startObserve() {
        super.startObserve()
        // Submitting an empty list first makes the adapter insert the new list whole instead of
        // diffing it against the old one.
        viewModel.data.observe(this) {

            mBinding.mRefresh.finishRefresh()
            adapter.submitList(emptyList())
            adapter.submitList(it)
        }
        viewModel.propertyResponse.observe(this) {
            // Opens the dialog when a preference is required or a grade tap is pending, and posts
            // on the bus whether it was shown.
            if (isNeedShowPreDialog() || isNeedShowPropertyDialogByClickGrade) {
                isNeedShowPropertyDialogByClickGrade = false
                showPropertyDialog()
                LiveEventBus.get("EVENT_SHOW_PRO_DIALOG").post(true)
            } else {
                LiveEventBus.get("EVENT_SHOW_PRO_DIALOG").post(false)
            }
        }
        viewModel.dialogAd.observe(this) {
            // Guards requireContext() below, since ad results can arrive after the fragment
            // detaches.
            if (!isAdded) return@observe
            if (it.isUpgrade()) {
                val dialog = DialogUtil.showUpgradedDialog(requireContext(), it)
                // Upgrade dialogs are queued with priority 5; the listener stored here is the one
                // the queue sets, and the dialog's dismiss hands control back through it.
                val orderDialog = object : OrderDialog {
                    var mListener: (() -> Unit)? = null
                    override fun isShowing(): Boolean = dialog.isShowing

                    override fun show() {
                        dialog.show()
                    }

                    override fun setOnDismissListener(listener: () -> Unit) {
                        mListener = listener
                    }

                    override fun getPriority(): Int {
                        return 5
                    }
                }
                dialog.setOnDismissListener {
                    orderDialog.mListener?.invoke()
                }
                DialogManager.getInstance().pushToQueue(orderDialog)
            } else {
                // Image ads are queued with priority 1 and also record an ad-popup view for
                // tracking.
                val dialog = DialogUtil.showImgAdDialog(requireContext(), it)
                val orderDialog = object : OrderDialog {
                    var mListener: (() -> Unit)? = null
                    override fun isShowing(): Boolean = dialog.isShowing

                    override fun show() {
                        dialog.show()
                    }

                    override fun setOnDismissListener(listener: () -> Unit) {
                        mListener = listener
                    }

                    override fun getPriority(): Int {
                        return 1
                    }
                }
                dialog.setOnDismissListener {
                    orderDialog.mListener?.invoke()
                }
                ScXthkUtil.viewAdPopUp(it.name ?: "", it.id ?: "")
                DialogManager.getInstance().pushToQueue(orderDialog)
            }
        }
        viewModel.shopCartCount.observe(this) {
            mBinding.bubble.text = it
        }
        viewModel.literacyCourseCategory.observe(this) {
            // Expects at least one category, since it reads it[0]; the first category becomes the
            // selected subject and its first page is fetched.
            viewModel.subjectId = it[0].configId
            viewModel.getLiteracyCourse(isRefresh = true)
            // Each indicator receives its own navigator from initTab, so the inline and sticky tab
            // bars stay in step.
            mBinding.indicator.navigator = initTab()
            mBinding.indicatorTop.navigator = initTab()
        }
        viewModel.literacyCourses.observe(this) {
            // Page 1 replaces the grid; later pages append, e.g. 10 shown plus 10 new gives 20
            // submitted.
            if (viewModel.page == 1) {
                //获取完商品数据后再end
                mBinding.mRefresh.finishRefresh()
                literacyCourseAdapter.submitList(it)
            } else {
                val list = ArrayList<CourseTypeData>()
                list.addAll(literacyCourseAdapter.currentList)
                list.addAll(it)
                literacyCourseAdapter.submitList(list)
            }
            dismissLoading()
        }
        viewModel.complete.observe(this) {
            // Ends the refresh animation whenever the view model reports completion.
            mBinding.mRefresh.finishRefresh()
        }
        LiveEventBus.get("EVENT_SAVE_AD_IMG_SUC").observe(this) {
            // Stores the saved ad image path on the current ad and persists that ad to prefs.
            viewModel.ad.value?.localPath = it as String
            prefs.ad = viewModel.ad.value
        }

        LiveEventBus.get("EVENT_LOGIN_SUC").observe(this) {
            // Only users with a default child get their preference synced and data reloaded.
            if (User.isHaveDefaultBaby()) {
                updateLocalPreByLogin()
                updateData()
                //是否需要更新本地课程数据
                if (it as Boolean) {
                    // A true payload with a shown city that differs from the current preference's
                    // city, e.g. shown A and stored B, leads to goCourse().
                    if (mBinding.tvCity.text.isNullOrEmpty().not()) {
                        val cityName = getCurrentPre()?.completeCity?.label
                        if (cityName.isNullOrEmpty().not() && cityName != mBinding.tvCity.text) {
                            goCourse()
                        }
                    }
                }
            }


        }
        LiveEventBus.get("EVENT_UPDATE_BABY_MANAGE").observe(this) {
            // The course list is reloaded in every case; the preference sync and full reload run
            // only when a default child exists.
            if (User.isHaveDefaultBaby()) {
                updateLocalPreByLogin()
                updateData()
            }
            viewModel.getData()
        }
        LiveEventBus.get("EVENT_HOME_ON_RESUME").observe(this) {
            logI("kklv", "EVENT_HOME_ON_RESUME")
            // If a preference is still missing, the dialog is opened again; otherwise a dialog
            // that was opened automatically, not by a grade tap, is closed.
            if (isNeedShowPreDialog()) {
                logI("kklv", "isNeedShowPreDialog")
                //更新配置数据
                beforeShowPropertyDialog()
            } else if (propertyDialog?.isShowing == true && !isShowByClickGrade) {
                logI("kklv", "else if (propertyDialog?.isShowing == true && !isShowByClickGrade)")
                propertyDialog?.dismiss()
            }

        }
        // The study tab's child switch: the home takes the new child's grade, as after a switch in the child list.
        LiveEventBus.get("EVENT_CHANGE_BABY").observe(this) {
            // Drops the temporary preference set by setTempPre before reloading.
            clearTempPre()
            updateData()
        }
        LiveEventBus.get("EVENT_UPDATE_USER_PRE").observe(this) {
            // Reloads after a preference update without requesting the dialog ad.
            updateData(isNeedGetDialogAd = false)
        }
        /**
         * 更新定位城市
         */
        LiveEventBus.get("EVENT_UPDATE_LOCATE").observe(this) {
            // Acts only while the dialog is open and its shared list has items. Type 3 entries are
            // swapped for fresh ones only when their count changed and none is selected, e.g. 2
            // old and 3 new with none picked; the new entries are inserted from index 1.
            if (propertyDialog?.isShowing == true) {
                val oldList = CoursePropertyDialog.propertyList
                if (oldList.isNullOrEmpty().not()) {
                    val old = oldList!!.filter { it.type == 3 }
                    val new = viewModel.formatPropertyData.filter { it.type == 3 }
                    if (new.size != old.size) {
                        //如果有一项已选中，不能更新定位数据
                        if (oldList.filter { it.type == 3 && it.isSelected }.isEmpty()) {
                            CoursePropertyDialog.propertyList?.removeAll { it.type == 3 }
                            CoursePropertyDialog.propertyList?.addAll(1,
                                viewModel.formatPropertyData.filter { it.type == 3 })
                            CoursePropertyDialog.updatePropertyCityItem()
                        }
                    }
                }

            }
        }
    }

    /**
     * Without a loaded preference list, it sets the pending flag and fetches; the propertyResponse
     * observer then opens the dialog.
     */
    private fun beforeShowPropertyDialog() {
        if (viewModel.propertyResponse.value == null) {
            logI("kklv", "if (viewModel.propertyResponse.value == null) {")
            isNeedShowPropertyDialogByClickGrade = true
            viewModel.getPreList()
        } else {
            logI("kklv", "showPropertyDialog")
            showPropertyDialog()
        }
    }

    /**
     * When the dialog is already open, only its type 3 entries are refreshed, and only if the
     * shared list is null or their count differs; unlike the locate handler, a selected entry does
     * not block this. Otherwise a new dialog is created.
     */
    private fun showPropertyDialog() {
        logI("kklv", "propertyDialog ==null:${propertyDialog == null}")
        if (propertyDialog?.isShowing == true) {
            val oldList =
                CoursePropertyDialog.propertyList
            val new = viewModel.formatPropertyData.filter { it.type == 3 }
            if (oldList == null || new.size != oldList.filter { it.type == 3 }.size) {
                if (CoursePropertyDialog.propertyList.isNullOrEmpty().not()) {

                    CoursePropertyDialog.propertyList?.removeAll { it.type == 3 }
                    CoursePropertyDialog.propertyList?.addAll(1,
                        viewModel.formatPropertyData.filter { it.type == 3 })
                    CoursePropertyDialog.updatePropertyCityItem()
                } else {
                    logi { "propertyDialog?.isShowing return" }
                }
            } else {
                logi { "propertyDialog?.isShowing return" }
            }
        } else {
            logi { "propertyDialog?.isShowing==false return" }

            // The callback acts only if the chosen city, study stage or grade id differs from the
            // stored one, or the preference is incomplete. Logged-in users get a temporary
            // preference sent across processes; guests send a grade event only when the grade
            // changed. The choice is then saved, shown and reloaded, and the child record is
            // edited while the preference is incomplete.
            propertyDialog = CoursePropertyDialog.showCoursePropertyDialog(
                requireContext(),
                this,
                viewModel.formatPropertyData,
                !isNeedShowPreDialog()
            ) { inCity, inPre, inGrade ->
                if (inCity.id != preCityId ||
                    inPre.id != preStudyPreId ||
                    inGrade.id != preGradeId || isUserPreUnComplete()
                ) {
                    if (User.isLogin()) {
                        setTempPre(UserProperty(inCity, inPre, inGrade))
                        LiveEventBus.get("EVENT_REFRESH_USERPROPERTY").postAcrossProcess(getTempPre())
                    } else {
                        if (inGrade.id != preGradeId)
                            LiveEventBus.get("EVENT_REFRESH_GRADE").postAcrossProcess(Unit)
                    }
                    if (inCity.id != preCityId) LiveEventBus.get<Boolean>("event_pre_city_change").post(true)
                    //选择完后，保存
                    prefs.lastCourseProperty = UserProperty(
                        inCity, inPre,
                        inGrade
                    )

                    mBinding.tvGrade.text = inGrade.label
                    mBinding.tvCity.text = inCity.label
                    //初始化数据
                    mBinding.mRefresh.autoRefresh()
                    mBinding.rvCourse.scrollToPosition(0)
                    viewModel.getAd()
                    viewModel.getDialogAd()
                    if (isUserPreUnComplete()) {
                        viewModel.editBaby(
                            EditBabyRequest(
                                studentId = User.studentId,
                                gradeId = inGrade.id,
                                studyPhaseId = inPre.id,
                            )
                        )
                    }

                }
            }

            // Dismissal clears the grade-tap flag and lets DialogManager move to its next queued
            // dialog.
            propertyDialog!!.setOnDismissListener {
                logi { "showPropertyDialog.setOnDismissListener" }

                logi { "orderDialog:${orderDialog.hashCode()}" }
                isShowByClickGrade = false
                DialogManager.getInstance().nextTask()

            }
            // The dialog is queued only after startTimer(1000) fires, not at creation.
            startTimer(1000) {
                DialogManager.getInstance().pushToQueue(orderDialog, true)
            }
            ScXthkUtil.viewCoursePreference(!isNeedShowPreDialog())
        }
    }

    /**
     * Requires literacyCourseCategory to be loaded, because it reads the value with !!; only the
     * category observer calls it.
     */
    private fun initTab(): CommonNavigator {
        val list = viewModel.literacyCourseCategory.value!!
        val commonNavigator = CommonNavigator(requireContext())
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int = list.size

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val titleView = SimplePagerTitleView(context)
                titleView.text = list[index].name
                // A tap marks the tab selected on both indicators, switches the subject and
                // fetches its first page.
                titleView.setOnClickListener {
                    mBinding.indicator.onPageSelected(index)
                    mBinding.indicatorTop.onPageSelected(index)
                    viewModel.subjectId = list[index].configId
                    viewModel.getLiteracyCourse(isRefresh = true)
                }
                return titleView
            }

            override fun getIndicator(context: Context): IPagerIndicator? = null
        }
        // With adjust mode off, the tab titles are not stretched to fill the bar's width.
        commonNavigator.isAdjustMode = false
        return commonNavigator
    }
}
