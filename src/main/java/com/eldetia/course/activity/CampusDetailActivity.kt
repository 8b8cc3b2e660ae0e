/*
 * Shows one campus passed in through the intent: its name, address, phone, navigation and copy
 * actions, a grade picker, a collapsing header that fades into a toolbar title, and one course tab
 * per subject. initView reads the extras, wires the listeners and asks the view model for the cart
 * count and the subject list. startObserver reacts to the results: subjectData rebuilds the tabs
 * and fragments through initTab, gradeList opens the grade dialog, and shopCount updates the
 * badge. Pull-to-refresh and load-more are passed to the fragment on the current page, or reload
 * the subjects when there are no tabs yet; stopLoad ends both indicators.
 */
package com.eldetia.course.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import arrow.core.extensions.list.applicative.map
import arrow.core.extensions.list.foldable.isNotEmpty
import com.blankj.utilcode.util.ClipboardUtils
import com.eldetia.common.BaseApp
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.entity.course.CampusChooseCourseData
import com.eldetia.common.entity.course.NearCampus
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.currentPre
import com.eldetia.common.ext.getColorFromRes
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.common.ext.getDrawableFromRes
import com.eldetia.common.ext.initSatusBar
import com.eldetia.common.ext.preCityId
import com.eldetia.common.ext.toast
import com.eldetia.common.user.User
import com.eldetia.common.utils.DialogUtil
import com.eldetia.common.utils.ScreenUtils
import com.eldetia.common.utils.StringUtil
import com.eldetia.common.utils.afterLogin
import com.eldetia.common.utils.shence.ScXthkUtil
import com.eldetia.common.view.IShowMapNavigation
import com.eldetia.common.view.multistate.MultiStateView
import com.eldetia.common.view.multistate.showContent
import com.eldetia.common.view.multistate.showEmpty
import com.eldetia.course.R
import com.eldetia.course.databinding.ActivityCampusDetailBinding
import com.eldetia.course.fragment.CampusCourseFragment
import com.eldetia.course.viewmodel.CampusDetailViewModel
import com.zyyoona7.popup.EasyPopup
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import com.eldetia.common.view.magicindicator.GradientLinePagerIndicator
import com.eldetia.common.view.magicindicator.SimplePagerBoldTitleView
import kotlin.math.abs

class CampusDetailActivity : BaseActivity<CampusDetailViewModel, ActivityCampusDetailBinding>() {
    override fun layoutId(): Int = R.layout.activity_campus_detail

    /**
     * Null when the SCHOOL extra is missing. In that case the whole header block in initView is
     * skipped and viewModel.schoolId is never set.
     */
    private val school: NearCampus? by lazy(LazyThreadSafetyMode.NONE) {
        intent?.getParcelableExtra(SCHOOL)
    }

    /**
     * The anonymous object overrides nothing, so every showMapNavigation call runs the interface's
     * own default implementation.
     */
    private val mapNavigation: IShowMapNavigation by lazy { object : IShowMapNavigation {} }

    override fun initView(savedInstanceState: Bundle?) {
        initSatusBar(this)
        super.initView(savedInstanceState)
        // Uses preCityId when the extra is missing. The check below also covers an extra that is
        // present but empty, which the elvis operator lets through: "" is non-null, so it fails
        // isNullOrEmpty and is replaced by preCityId.
        viewModel.cityId = intent.extras?.getString(CITY_ID) ?: preCityId
        if (viewModel.cityId.isNullOrEmpty()) {
            viewModel.cityId = preCityId
        }
        // These shared ScXthkUtil fields are reassigned on every initView, so values left by
        // another page are overwritten with this page's name and empty tab and title.
        ScXthkUtil.clickCourseTabName = ""
        ScXthkUtil.clickCourseBelongPageName = "地点详情页"
        ScXthkUtil.clickCourseBelongPageTitle = ""
        mBinding.stateView.getView(MultiStateView.ViewState.EMPTY)
            ?.setBackgroundColor(getColorFromRes(R.color.color_f8f9fb))
        mBinding.ivBack.clicksWithThrottle {
            finish()
        }
        mBinding.ivShoppingCart.clicksWithThrottle {
            // The count sent is the cart badge string parsed to an int when logged in, and 0
            // otherwise.
            ScXthkUtil.clickCoursePurchaseOrder(
                "地点详情页", "", currentPre?.completeGrade?.label ?: "",
                BaseApp.LOCAL_CITY?.name ?: "",
                if (User.isLogin()) StringUtil.stringToInt(viewModel.shopCount.value) else 0
            )
            afterLogin {
                startShoppingCarActivity()
            }
        }
        mBinding.serverTip.visibility = if (school?.explain.isNullOrEmpty()) View.GONE else View.VISIBLE
        mBinding.serverTip.text = school?.explain
        school?.let {
            viewModel.schoolId = it.id
            mBinding.tvCampusName.text = it.title
            mBinding.tvTitle.text = it.title
            // Only the value 1 adds the end-side icon to the name. Any other value leaves the name
            // without a drawable.
            if (it.is_studying == 1) {
                mBinding.tvCampusName.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    getDrawableFromRes(R.drawable.icon_mine_campus),
                    null
                )
            }
            mBinding.tvAddress.text = it.subStr
            // INVISIBLE rather than GONE keeps the phone view's space in the layout when there is
            // no number.
            mBinding.tvPhone.visibility = if(it.phone == null) View.INVISIBLE else View.VISIBLE
            mBinding.tvPhone.clicksWithThrottle(phoneCallAction(it, this))
            mBinding.tvNavigation.clicksWithThrottle {
                mapNavigation.showMapNavigation(
                    this,
                    latitude = it.latitude,
                    longitude = it.longitude,
                    address = it.address,
                    selectView = mBinding.tvNavigation
                )
            }
            // Long-pressing the address shows a small popup anchored to it. Tapping tvCopy passes
            // it.address to ClipboardUtils.copyText, shows a toast and dismisses the popup.
            mBinding.tvAddress.setOnLongClickListener { _ ->
                val popup = EasyPopup.create()
                    .setContentView(
                        this,
                        R.layout.pw_copy_address,
                        getDimensFromRes(R.dimen.dp_76),
                        getDimensFromRes(R.dimen.dp_36)
                    )
                    .setFocusAndOutsideEnable(true)
                    .apply()
                val copy = popup.findViewById<TextView>(R.id.tvCopy)
                copy.clicksWithThrottle {
                    ClipboardUtils.copyText(it.address)
                    toast { copySuccessToast }
                    popup.dismiss()
                }
                popup.showAtAnchorView(
                    mBinding.tvAddress,
                    1,
                    0
                )
                // the copy popup closes by itself after three seconds
                lifecycleScope.launch {
                    // The coroutine is tied to lifecycleScope, so it is cancelled if the activity
                    // is destroyed before the delay ends.
                    delay(3000)
                    popup.dismiss()
                }
                // Returning true consumes the long press, so the click listener below does not
                // also open navigation.
                return@setOnLongClickListener true
            }
            // A plain tap on the address opens the same map navigation as tvNavigation and anchors
            // it to that view.
            mBinding.tvAddress.setOnClickListener { _ ->
                mapNavigation.showMapNavigation(
                    this,
                    latitude = it.latitude,
                    longitude = it.longitude,
                    address = it.address,
                    selectView = mBinding.tvNavigation
                )
            }
        }
        viewModel.getShoppingCount()
        viewModel.getSubject()
        // Sizes the spacer view to the status bar height, so content below it starts under the
        // bar.
        val params = mBinding.statusView.layoutParams
        params.height = ScreenUtils.getStatusBarHeight(this)
        mBinding.statusView.layoutParams = params
        // Shared by the post callback and the offset listener. maxDistance stays 0 until the name
        // view is laid out.
        var alpha = 1f
        var maxDistance = 0
        mBinding.tvCampusName.post {
            val location = IntArray(2)
            mBinding.tvCampusName.getLocationOnScreen(location)
            // This is how far the header must scroll before the name reaches the toolbar. Example:
            // the name at y=600px, a status bar of 80px, 44dp=132px and 18sp=54px give
            // 600-80-132+54=442.
            maxDistance =
                location[1] - ScreenUtils.getStatusBarHeight(this) - getDimensFromRes(R.dimen.dp_44) + ScreenUtils.sp2px(18f)
            mBinding.tvTitle.visibility = View.INVISIBLE
        }
        mBinding.tvGrade.text = currentPre?.grade?.label
        mBinding.tvGrade.clicksWithThrottle {
            // If grades are not loaded yet, the flag asks the gradeList observer to open the
            // dialog once they arrive.
            if (viewModel.gradeList.value == null) {
                gradeRequested = true
                viewModel.getGradeList_2()
            } else {
                showGradeDialog()
            }
        }
        mBinding.appbarLayout.addOnOffsetChangedListener { appBarLayout, verticalOffset ->
            if (maxDistance <= 0) return@addOnOffsetChangedListener
            var distance = abs(verticalOffset)
            if (distance > maxDistance) {
                distance = maxDistance
            }
            // Example with maxDistance 442: an offset of -221 gives alpha 0.5, so the images are
            // half visible. An offset of -500 is clamped to 442, giving alpha 1: the images become
            // transparent and tvTitle appears.
            alpha = distance.toFloat() / maxDistance
            mBinding.img1.alpha = 1f - alpha
            mBinding.img2.alpha = 1f - alpha
            mBinding.img3.alpha = 1f - alpha
            mBinding.tvTitle.visibility = if (distance >= maxDistance) View.VISIBLE else View.INVISIBLE
        }
        mBinding.refresh.setEnableLoadMore(true)
        mBinding.refresh.setOnRefreshListener {
            // fragments is indexed like the pager pages. With no tabs there is no fragment to
            // delegate to, so the subjects are requested again.
            if (fragments.isEmpty()) {
                viewModel.getSubject()
            } else {
                fragments[mBinding.viewPager.currentItem].onRefresh()
            }
        }
        mBinding.refresh.setOnLoadMoreListener {
            if (fragments.isEmpty()) {
                viewModel.getSubject()
            } else {
                fragments[mBinding.viewPager.currentItem].onLoadMore()
            }
        }
    }

    /**
     * 显示年级对话框
     */
    private fun showGradeDialog() {
        // Expects gradeList.value to be non-null. The click handler checks this first, and the
        // observer path runs only after gradeList emits.
        DialogUtil.showGradeDialog(
            this,
            viewModel.gradeList.value!!.map(gradeLabelMapper),
            false,
            mBinding.tvGrade.text.toString()
        ) {
            // A null selection is ignored. Otherwise the new gradeId reloads the subjects, and the
            // subjectData observer rebuilds the tabs and calls stopLoad to end the refresh started
            // here.
            it?.let {
                mBinding.tvGrade.text = it.label
                mBinding.refresh.autoRefresh()
                viewModel.gradeId = it.id
                viewModel.getSubject()
            }
        }
    }

    private var gradeRequested = false

    /**
     * Rebuilt by initTab. Its index i matches tab i and pager page i.
     */
    val fragments = arrayListOf<CampusCourseFragment>()

    /**
     * Called after every subjectData emission, so both the refresh and the load-more indicator
     * stop whichever one was running.
     */
    fun stopLoad() {
        mBinding.refresh.finishRefresh()
        mBinding.refresh.finishLoadMore()
    }

    /**
     * With an empty list, the tab bar is hidden and spaceView takes its place, no fragments are
     * created, and the pager still receives a new adapter.
     */
    private fun initTab(data: List<CampusChooseCourseData>) {
        fragments.clear()
        mBinding.tabLayout.visibility = if (data.isNotEmpty()) View.VISIBLE else View.GONE
        mBinding.spaceView.visibility = if (mBinding.tabLayout.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        mBinding.tabLayout.run {
            val commonNavigator = CommonNavigator(this@CampusDetailActivity)
            // Titles keep their own width and the bar scrolls, instead of the width being split
            // equally among the tabs.
            commonNavigator.isAdjustMode = false

            commonNavigator.adapter = object : CommonNavigatorAdapter() {
                override fun getCount(): Int = data.size

                override fun getTitleView(context: Context, postion: Int): IPagerTitleView {
                    val titleView = SimplePagerBoldTitleView(this@CampusDetailActivity).apply {
                        text = data[postion].label
                        setNormalColor(getColorFromRes(R.color.color_6a707c))
                        setSelectedColor(getColorFromRes(R.color.color_ff32383f))
                        textSize = 14f
                        setPadding(getDimensFromRes(R.dimen.dp_16), 0, getDimensFromRes(R.dimen.dp_16), 0)
                        setIsBold(true)
                    }
                    // Tapping a title switches the pager. The binding on the next step keeps the
                    // indicator in sync with page swipes.
                    titleView.setOnClickListener {
                        mBinding.viewPager.currentItem = postion
                    }
                    return titleView
                }

                override fun getIndicator(context: Context): IPagerIndicator {
                    val indicator = GradientLinePagerIndicator(this@CampusDetailActivity)
                    // fixed line width mode
                    indicator.mode = 2
                    indicator.lineHeight = getDimensFromRes(R.dimen.dp_4).toFloat()
                    indicator.lineWidth = getDimensFromRes(R.dimen.dp_18).toFloat()
                    indicator.roundRadius = UIUtil.dip2px(this@CampusDetailActivity, 3.0).toFloat()
                    indicator.startInterpolator = AccelerateInterpolator()
                    indicator.endInterpolator = DecelerateInterpolator(2.0f)
                    indicator.setGradientColors(
                        Color.parseColor("#FCB909"),
                        Color.parseColor("#FFD700")
                    )
                    return indicator
                }
            }
            this.navigator = commonNavigator
            ViewPagerHelper.bind(mBinding.tabLayout, mBinding.viewPager)
            // Each fragment gets the subject id, the school id ("" when there is no school), and
            // the current grade and city, all read at build time. A later grade change therefore
            // needs a rebuild through getSubject.
            data.forEach { bestCourse ->
                fragments.add(
                    CampusCourseFragment.newInstance(
                        bestCourse.id,
                        school?.id ?: "",
                        viewModel.gradeId,
                        viewModel.cityId
                    )
                )
            }
            // A new adapter replaces the old one on every rebuild, so the pages match the new
            // fragments list.
            mBinding.viewPager.adapter = campusPagerAdapter(data, this@CampusDetailActivity, supportFragmentManager)
        }
    }

    override fun startObserver() {
        super.startObserver()
        with(viewModel) {
            subjectData.observe(this@CampusDetailActivity) {
                // Null or empty subjects clear the tabs and show the empty state. Otherwise the
                // content is shown before the tabs are built.
                if (it.isNullOrEmpty()) {
                    initTab(emptyList())
                    mBinding.stateView.showEmpty("暂无课程")
                } else {
                    mBinding.stateView.showContent()
                    initTab(it)
                }
                stopLoad()
            }
            gradeList.observe(this@CampusDetailActivity) {
                // The flag is reset before the dialog is shown, so later gradeList emissions do
                // not reopen it unasked.
                if (gradeRequested) {
                    gradeRequested = false
                    showGradeDialog()
                }
            }
            shopCount.observe(this@CampusDetailActivity) {
                with(mBinding.tvShopCount) {
                    // The badge is hidden only for the exact string "0".
                    visibility = if (it != "0") View.VISIBLE else View.GONE
                    text = it
                }
            }
        }
    }

    override val viewModel: CampusDetailViewModel by viewModels {
        viewModelFactoryProvider
    }

    companion object {
        /**
         * SCHOOL and CITY_ID are the keys initView reads back. cityId defaults to preCityId when
         * the caller does not give one.
         */
        fun start(context: Context, school: NearCampus, cityId: String = preCityId) {
            val intent = Intent(context, CampusDetailActivity::class.java)
            intent.putExtra(SCHOOL, school)
            intent.putExtra(CITY_ID, cityId)
            context.startActivity(intent)
        }

        private const val CITY_ID = "CITY_ID"
        private const val SCHOOL = "school"
    }
}
