/*
 * Builds a three-tab study home page: a ViewPager of child course fragments with a custom tab
 * indicator, a collapsing header whose background follows the scroll offset, task and game cards,
 * a banner and a baby switcher. Each tab has filter options: getFilter requests class
 * configuration for types "1", "2" and "3", one per tab, and the three config observers turn each
 * response into a section list with getData. They store it in SelectPopupWindow and enable or grey
 * the filter button. screenStatus controls whether a response replaces the stored option sets
 * ("1", set on resume) or comes from the popup's own search ("2"). isClick lets a filter tap wait
 * for a response before opening the popup. Event-bus events for login, baby change and payment
 * trigger full reloads. initPopupWindow must run in initView before any code reads
 * selectPopupWindow's maps.
 */
package com.eldetia.study.ui.fragment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.ixtatro.lib_skeleton.skeleton.Skeleton
import com.ixtatro.lib_skeleton.skeleton.ViewSkeletonScreen
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.BaseApp
import com.eldetia.common.base.ui.BaseFragment
import com.eldetia.common.entity.study.ClassConfigResponse
import com.eldetia.common.entity.study.ClassForm
import com.eldetia.common.entity.study.CourseType
import com.eldetia.common.entity.study.Subject
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getColorFromRes
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.common.ext.logE
import com.eldetia.common.ext.logi
import com.eldetia.common.user.BabyInfo
import com.eldetia.common.user.User
import com.eldetia.common.utils.ImageUtil
import com.eldetia.common.utils.NetUtil
import com.eldetia.common.utils.TimeUtil
import com.eldetia.common.utils.shence.ScSdkStudyUtils
import com.eldetia.common.view.magicindicator.GradientLinePagerIndicator
import com.eldetia.common.view.magicindicator.SimplePagerBoldTitleView
import com.eldetia.study.R
import com.eldetia.study.databinding.FragmentStudyBinding
import com.eldetia.study.extension.getTransparentColor
import com.eldetia.study.extension.isNull
import com.eldetia.study.extension.navigationActivity
import com.eldetia.study.extension.scroll
import com.eldetia.study.extension.setColor
import com.eldetia.study.extension.setImageRight
import com.eldetia.study.extension.setVisibility
import com.eldetia.study.extension.setVisibilityGone
import com.eldetia.study.extension.toNullInt
import com.eldetia.study.ui.activity.HiddenCourseActivity
import com.eldetia.study.ui.activity.StudyTaskActivity
import com.eldetia.study.ui.adapter.BasePageAdapter
import com.eldetia.study.ui.widght.pw.HiddenPopupWindow
import com.eldetia.study.ui.widght.pw.SelectPopupWindow
import com.eldetia.study.ui.widght.pw.StudyGuidePopupWindow
import com.eldetia.study.ui.widght.pw.SwitchPopupWindow
import com.eldetia.study.viewmodel.StudyViewModel
import com.youth.banner.indicator.RectangleIndicator
import kotlinx.coroutines.Job
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

class StudyFragment :
    BaseFragment<StudyViewModel, FragmentStudyBinding>() {

    /**
     * Titles by tab index; index 0, 1 and 2 correspond to config types "1", "2" and "3" throughout
     * the fragment.
     */
    private val listTitle = arrayListOf("面授课", "直播课", "素养课")

    /**
     * Positions are relied on by casts elsewhere: 0 is cast to StudyChildFragment, 1 to
     * StudyChildLiveFragment and 2 to StudyChildLiteracyFragment, so reordering this list breaks
     * those casts.
     */
    private val fragmentList = arrayListOf(
        StudyChildFragment.newInstance("1"),
        StudyChildLiveFragment(), StudyChildLiteracyFragment()
    )

    //当前滑动位置
    var currentPosition = 100

    /**
     * Timer that hides the baby guide; it is cancelled before a new one is started, so only one
     * hide timer is pending.
     */
    private var job: Job? = null

    /**
     * Created in initPopupWindow during initView; getFilter, the observers and the click handlers
     * all read its maps and data sets.
     */
    lateinit var selectPopupWindow: SelectPopupWindow

    private lateinit var hiddenPopupWindow: HiddenPopupWindow

    private lateinit var switchPopupWindow: SwitchPopupWindow

    /**
     * Null until lazyLoadData runs; hidden by any config response or by onStopRefresh, and
     * showBabyGuide waits for it to be hidden.
     */
    private var skeleton: ViewSkeletonScreen? = null

    /**
     * Set when the filter button is tapped before the tab's options are stored; clickShow opens
     * the popup on the next config response and clears it, and getFilter clears it too.
     */
    private var isClick: Boolean = false

    //标签是否有数据
    private var isDoubleConfigClick = true

    /**
     * Together with the flag above and the one below, records whether the last config response for
     * that tab had any rows; false greys the filter button and stops it from opening the popup.
     */
    private var isLiveConfigClick = true

    private var isLiteracyConfigClick = true

    /**
     * "1" (set in onResume) lets config responses replace the popup's stored option sets. "2" (set
     * by screenCallback) marks a popup-triggered search whose results must not overwrite them.
     */
    private var screenStatus: String = "1"

    /**
     * Set by lazyLoadData and consumed by startGuide, so the study guide is attempted at most once
     * per lazy load.
     */
    private var isLoadData = false

    /**
     * Guards showBabyGuide so it runs its check only once per fragment instance.
     */
    private var isFunBaby = false

    /**
     * Timestamp taken in onResume; onPause reports the elapsed time since then.
     */
    private var currentTime: Long = 0L

    /**
     * NewInstanceFactory builds StudyViewModel through its no-argument constructor.
     */
    override val viewModel: StudyViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }

    override fun layoutId(): Int = R.layout.fragment_study

    /**
     * Order matters: initTab installs the pager adapter that later casts rely on, and
     * initPopupWindow creates the popups before the click and refresh handlers can use them.
     */
    override fun initView(savedInstanceState: Bundle?) {
        mBinding.viewModel = viewModel
        logE("网络状态", NetUtil.isNetworkAvailable())
        mBinding.text.text = User.getRealName()
        initTab()
        initPopupWindow()
        initClick()
        initRefresh()
        initViewPager()
    }

    override fun lazyLoadData() {
        super.lazyLoadData()

        // The shimmer skeleton covers the root view until a config response or onStopRefresh hides
        // it.
        skeleton =
            Skeleton.bind(mBinding.root)
                .load(R.layout.skeleton_study)
                .shimmer(true)
                .angle(20)
                .duration(1000)
                .show()
        isLoadData = true

        viewModel.checkOder()

    }

    override fun startObserve() {
        super.startObserve()
        // Acts only when the user has a default baby. It scrolls up, clears popup selections and
        // reloads the orders, tasks, banner and filters, and resets the filter text to its
        // non-filtering look.
        LiveEventBus.get<Any>("EVENT_LOGIN_SUC").observe(this) {
            if (User.isHaveDefaultBaby()) {
                scrollToTop()
                viewModel.stateView.isLoading.value = true
                viewModel.getTaskNum()
                viewModel.getBanner()
                selectPopupWindow.clear()
                viewModel.checkOder()
                getFilter()
                setScreeningTextUi(false)
            }
        }

        LiveEventBus.get<Any>("EVENT_HAVE_LIVING_CLASS")
            .observe(this) {
                // Only Boolean payloads are forwarded; any other payload type is ignored.
                if (it is Boolean) {
                    (viewModel.isHaveLivingClass as MutableLiveData<Boolean>).postValue(it)
                    logi { "latestLiveInfo:$it" }
                }
            }

        // Posted by the baby switcher's callback as well. It refreshes the header name and avatar,
        // closes the switcher and reloads everything with cleared filter selections.
        LiveEventBus.get<Any>("EVENT_UPDATE_BABY_MANAGE").observe(this) {
            if (User.isHaveDefaultBaby()) {

                mBinding.text.text = User.getRealName()
                ImageUtil.loadHeadImg(User.getUserAvatar(), mBinding.babyPic)

                scrollToTop()
                viewModel.checkOder()
                viewModel.getTaskNum()
                viewModel.getBanner()
                switchPopupWindow.dismiss()
                selectPopupWindow.clear()
                getFilter()
                setScreeningTextUi(false)
            }
        }

        LiveEventBus.get("EVENT_PAY_COMPLETE", Boolean::class.java).observe(this) {
            // Only a true payload triggers the reload.
            if (it) {
                viewModel.getTaskNum()
                viewModel.getBanner()
                viewModel.checkOder()
                getFilter()
            }
        }

        viewModel.oderExist.observe(this) {
            // The order indicator is shown only for a count above zero.
            mBinding.classLoad.setVisibility(it > 0)
        }

        viewModel.doubleConfigData.observe(this) {
            val data = getData(it, "1")

            // Only a resume-driven response replaces the stored option set; a popup-triggered one
            // still updates the adapter below.
            if (screenStatus == "1") selectPopupWindow.doubleData = data
            selectPopupWindow.setAdapterData(data, "1")
            dismissLoading()

            isDoubleConfigClick = data.size > 0

            // An empty response while the first tab is showing clears that tab's filters so no
            // hidden selection stays applied.
            if (mBinding.viewPager.currentItem == 0 && !isDoubleConfigClick) {
                initScreening("1")
            }
            skeleton?.hide()

            selectPopupWindow.notifyData()

            // Opens the popup if a filter tap was waiting for this response.
            clickShow()

        }

        viewModel.liveConfigData.observe(this) {
            if (screenStatus != "2") {
                // Only for non-popup responses, the live child fragment receives the popup's
                // current class form and course type along with the response, and the filter text
                // is refreshed from the child's state.
                val fragment =
                    (mBinding.viewPager.adapter as BasePageAdapter).getItem(1) as StudyChildLiveFragment
                fragment.screeningData(
                    selectPopupWindow.liveMap["class_form"].toString(),
                    selectPopupWindow.liveMap["course_type"].toString(), it
                )

                setScreeningTextUi(getIsScreening())
            }

            val data = getData(it, "2")

            if (screenStatus == "1") selectPopupWindow.liveData = data
            selectPopupWindow.setAdapterData(data, "2")
            dismissLoading()

            isLiveConfigClick = data.size > 0

            skeleton?.hide()
            selectPopupWindow.notifyData()

            // An empty live response while the live tab is showing clears the live filters.
            if (mBinding.viewPager.currentItem == 1 && !isLiveConfigClick) {
                logE("初始化数据", "????")
                initScreening("2")
            }
            // A popup-triggered status is cleared after the live response; a normal reload status
            // stays so responses arriving after this one still refresh the stored sets.
            if (screenStatus == "2") screenStatus = ""
            clickShow()
        }

        viewModel.literacyConfigData.observe(this) {
            // Unlike the live observer, the literacy child fragment receives every response,
            // whatever screenStatus is.
            val fragment =
                (mBinding.viewPager.adapter as BasePageAdapter).getItem(2) as StudyChildLiteracyFragment
            fragment.screeningData(
                selectPopupWindow.literacyMap["class_form"].toString(), it
            )
            val data = getData(it, "3")

            if (screenStatus == "1") selectPopupWindow.literacyData = data
            selectPopupWindow.setAdapterData(data, "3")
            dismissLoading()
            isLiteracyConfigClick = data.size > 0
            skeleton?.hide()

            selectPopupWindow.notifyData()
            // A waiting filter tap opens the popup only when the response has class forms, since
            // literacy filters have no other section.
            if (!it.classForm.isNullOrEmpty()) clickShow()
        }

        viewModel.taskNumData.observe(this) {
            // Example: offline 2 and online 1 give number 3; with a non-empty bigStageUrl both
            // cards show side by side.
            val number = it.offline.toNullInt() + it.online.toNullInt()
            val urlSuc = !it.bigStageUrl.isNullOrEmpty()
            // 任务卡片和游戏卡片同时显示
            val isGameCard = (number > 0 && urlSuc)

            // The task area is visible when there are tasks or a game URL, and gone only when both
            // are missing.
            val visibility = if (number > 0) {
                View.VISIBLE
            } else if (urlSuc) {
                View.VISIBLE
            } else {
                View.GONE
            }
            mBinding.taskRootLayout.visibility = visibility
            // 获取 taskRootLayout 的布局参数
            val layoutParams = mBinding.taskRootLayout.layoutParams as RelativeLayout.LayoutParams

            // Side margin is 16dp when both cards share the row, and 12dp for a single card.
            val padding =
                (if (isGameCard) {
                    R.dimen.dp_16
                } else {
                    R.dimen.dp_12
                }).getDimensFromRes()

            // 设置 left 和 right 的 margin
            layoutParams.setMargins(
                padding,
                R.dimen.dp_15.getDimensFromRes(),
                padding,
                R.dimen.dp_9.getDimensFromRes()
            )

            // 将更新后的布局参数应用到 taskRootLayout 上
            mBinding.taskRootLayout.layoutParams = layoutParams

            // Both more-icons are hidden when the two cards share the row, and shown when only one
            // card is present.
            mBinding.gameMoreIcon.visibility = if (isGameCard) View.GONE else View.VISIBLE
            mBinding.taskMoreIcon.visibility = if (isGameCard) View.GONE else View.VISIBLE

            // The task card's hide condition is a zero task count, and the game card's is a
            // missing URL.
            mBinding.taskCard.setVisibilityGone(number == 0)
            mBinding.gameCard.setVisibilityGone(!urlSuc)

            // Side by side: the game card gets a 13dp start gap and both containers are centred
            // with no padding. A single card keeps zero start margin and a 20dp left padding with
            // vertical centring.
            if (isGameCard) {
                val layoutParams = mBinding.gameCard.layoutParams as LinearLayout.LayoutParams
                // 设置 start 的 margin
                layoutParams.marginStart = R.dimen.dp_13.getDimensFromRes()
                // 将更新后的布局参数应用到 gameCard 上
                mBinding.gameCard.layoutParams = layoutParams

                mBinding.taskContainer.setPadding(0, 0, 0, 0)
                mBinding.gameContainer.setPadding(0, 0, 0, 0)
            } else {
                val layoutParams = mBinding.gameCard.layoutParams as LinearLayout.LayoutParams
                // 设置 start 的 margin
                layoutParams.marginStart = 0
                // 将更新后的布局参数应用到 gameCard 上
                mBinding.gameCard.layoutParams = layoutParams


                mBinding.taskContainer.setPadding(R.dimen.dp_20.getDimensFromRes(), 0, 0, 0)
                mBinding.gameContainer.setPadding(R.dimen.dp_20.getDimensFromRes(), 0, 0, 0)
            }

            mBinding.taskContainer.gravity = if (isGameCard) {
                Gravity.CENTER
            } else {
                Gravity.CENTER_VERTICAL
            }
            mBinding.gameContainer.gravity = if (isGameCard) {
                Gravity.CENTER
            } else {
                Gravity.CENTER_VERTICAL
            }

            logE("任务为pai", "2222")
            // Runs after the task area's visibility is final, because setReportUi checks it.
            setReportUi()
        }

        viewModel.bannerData.observe(this) {
            logE("banner的数据", it.isNull())
            mBinding.banner.setVisibility(true)
            // The banner is tied to this fragment's lifecycle through addBannerLifecycleObserver
            // and gets a rectangle indicator.
            mBinding.banner.setAdapter(StudyFragmentBannerAdapter(it)).apply {
                addBannerLifecycleObserver(this@StudyFragment)
            }
                .setIndicator(RectangleIndicator(mBinding.banner.context))
        }

        viewModel.showStudyGuide.observe(this) {
            startGuide()
        }

        viewModel.defaultBaby.observe(this) {
            mBinding.text.text = it.real_name
            ImageUtil.loadHeadImg(it.avatar, mBinding.babyPic)
        }

        viewModel.babyList.observe(this) { data ->
            switchPopupWindow.setAdapter(data as ArrayList<BabyInfo>)
            mBinding.text.setImageRight(if (data.size > 1) R.drawable.icon_arrow_yellow_bottom else 0)
            mBinding.text.setColor(if (data.size > 1) R.color.color_ff8600 else R.color.color_ff32383f)
            mBinding.topBabyLayout.isEnabled = data.size > 1

            if (data.size > 1) {
                startTimer(1000L) {
                    showBabyGuide()
                }
            }
        }
        viewModel.changeTab.observe(this) {
            mBinding.viewPager.currentItem = it
        }
    }

    override fun onResume() {
        super.onResume()
        // Must be set before getFilter so the responses it triggers refill the popup's stored
        // option sets.
        screenStatus = "1"
        viewModel.getTaskNum()
        getFilter()
        viewModel.getBanner()
        viewModel.getBabyList()

        // The resume timestamp pairs with the duration reported in onPause.
        ScSdkStudyUtils.updateStudyHome()

        currentTime = System.currentTimeMillis()
    }

    private fun getFilter() {
        // initString is a companion flag, so it survives across instances. It forces a one-time
        // reset of the first tab's filters and a jump to tab 0.
        if (initString) {
            initString = false
            initScreening("1")
            mBinding.viewPager.currentItem = 0
        }

        isClick = false
        // Requests all three tabs' configs using the popup's current selections: subject and
        // course type for type "1", course type and class form for "2", and class form only for
        // "3". Fixed "0" values fill the other positions.
        viewModel.getClassConfig(
            "1",
            selectPopupWindow.doubleMap["subject_id"].toString(),
            selectPopupWindow.doubleMap["course_type"].toString()
        )

        viewModel.getClassConfig(
            "2", "0", selectPopupWindow.liveMap["course_type"].toString(),
            selectPopupWindow.liveMap["class_form"].toString()
        )

        viewModel.getClassConfig(
            "3", "0", "0",
            selectPopupWindow.literacyMap["class_form"].toString()
        )
    }

    /**
     * Used only by config observers. It is a no-op unless a filter tap set isClick, and the popup
     * opens at most once per tap.
     */
    private fun clickShow() {
        if (isClick) {
            activity?.apply {
                selectPopupWindow.showView(
                    mBinding.layout,
                    this
                )
            }
            isClick = false
            dismissLoading()
        }

    }

    /**
     * Builds a flat list for the popup: a section title string followed by that section's items.
     * The subject section appears only for type "1", the course type section for types other than
     * "3", and class forms for every type.
     */
    private fun getData(data: ClassConfigResponse, type: String = "1"): ArrayList<Any> {
        val map = when (type) {
            "1" -> {
                viewModel.doubleMap
            }

            "2" -> {
                viewModel.liveMap
            }

            else -> {
                viewModel.literacyMap
            }
        }
        logE("接口请求", Gson().toJson(map))

        val list = arrayListOf<Any>()

        // If the popup's selected subject is missing from the new response but still matches the
        // view model's stored subject_id, it is appended. A selection filtered out by other
        // choices therefore stays visible.
        if (!data.subject.isNull() && type == "1") {
            list.add(getString(R.string.subject))
            val subjectData = selectPopupWindow.contrastData(type)["subject_id"] as Subject?
            logE("subjectData", Gson().toJson(subjectData))
            data.subject?.let { list.addAll(it) }

            if (subjectData != null) {
                if (data.subject?.contains(subjectData) == false) {
                    if (subjectData.valX == map["subject_id"].toString()) list.add(subjectData)
                }
            }
        }
        if (!data.courseType.isNull() && type != "3") {
            list.add(getString(R.string.class_type))
            data.courseType?.let { list.addAll(it) }
            val courseTypeDatae: Subject? = selectPopupWindow.contrastData(type)["course_type"] as Subject?
            logE("courseTypDatae", Gson().toJson(courseTypeDatae))
            if (courseTypeDatae != null) {
                // The selected entry is wrapped as a CourseType so contains can compare it with
                // the response's own items.
                val courseType = CourseType(courseTypeDatae.name, courseTypeDatae.valX)
                if (data.courseType?.contains(courseType) == false) {
                    // Example: the user picked a course type with valX "5", the view model map
                    // still holds "5", and the new response lacks it, so it is appended after the
                    // returned course types.
                    if (courseTypeDatae.valX == map["course_type"].toString()) list.add(courseType)
                }
            }
        }
        if (!data.classForm.isNull()) {
            list.add(getString(R.string.go_class_type))
            data.classForm?.let { list.addAll(it) }
            val classFormDatae: Subject? = selectPopupWindow.contrastData(type)["class_form"] as Subject?
            logE("classFormDatae", Gson().toJson(classFormDatae))
            if (classFormDatae != null) {
                // The same rule applies to class forms: an absent selected form is re-added only
                // while it equals the view model's class_form.
                val classForm = ClassForm(classFormDatae.name, classFormDatae.valX)
                if (data.classForm?.contains(classForm) == false) {
                    if (map["class_form"].toString() == classFormDatae.valX) list.add(classForm)
                }
            }
        }

        return list
    }


    /**
     * tablayout
     */
    private fun initTab() {
        // The pager adapter uses the child fragment manager, so the three tab fragments belong to
        // this fragment.
        mBinding.viewPager.adapter = BasePageAdapter(childFragmentManager, fragmentList, listTitle)

        initMagicIndicator()
        mBinding.topLayout.setBackgroundResource(R.color.color_20c0c4cc)
        initAppLayout()

    }

    private fun initMagicIndicator() {
        val tabLayout = mBinding.tabLayout

        val navigator = CommonNavigator(context)

        // Non-adjust mode with per-title weights: the first title gets weight 66 and the others
        // 88, and the others also get 22dp side padding.
        navigator.scrollPivotX = 0.65f
        navigator.leftPadding = 0
        navigator.isAdjustMode = false
        navigator.adapter = object : CommonNavigatorAdapter() {
            override fun getTitleWeight(context: Context?, index: Int): Float {
                return if (index == 0) 66F else 88F
            }

            override fun getCount(): Int {
                return listTitle.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                return SimplePagerBoldTitleView(context).apply {
                    text = listTitle[index]
                    normalColor = R.color.color_6a707c.getColorFromRes()
                    selectedColor = R.color.color_ff32383f.getColorFromRes()
                    setmNormalTextSize(14F)
                    setmSelectedTextSize(14F)
                    setIsBold(true)
                    // Tapping a title switches the pager page; ViewPagerHelper.bind below keeps
                    // the indicator in step with swipes.
                    setOnClickListener {
                        mBinding.viewPager.currentItem = index
                    }

                    if (index != 0) setPadding(
                        R.dimen.dp_22.getDimensFromRes(), 0,
                        R.dimen.dp_22.getDimensFromRes(),
                        0
                    )
                }
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                return GradientLinePagerIndicator(context).apply {
                    mode = 2
                    lineHeight = UIUtil.dip2px(context, 4.0).toFloat()
                    lineWidth = UIUtil.dip2px(context, 18.0).toFloat()
                    roundRadius = UIUtil.dip2px(context, 1.5).toFloat()
                    setGradientColors(Color.parseColor("#FCB909"), Color.parseColor("#FFD700"))
                }
            }
        }

        tabLayout.navigator = navigator

        ViewPagerHelper.bind(tabLayout, mBinding.viewPager)
    }

    private fun initAppLayout() {
        // Posted so mBinding.layout.top has been measured before it is passed as the scroll
        // threshold. Each offset is stored in currentPosition and applied through setViewAlpha.
        mBinding.root.post {
            mBinding.appbarLayout.scroll({
                currentPosition = it
                setViewAlpha(it)
            }, mBinding.layout.top)
        }
        mBinding.root.setOnTouchListener { _, event ->
            logE("父节点点", event.action)
            return@setOnTouchListener true
        }
    }

    private fun initPopupWindow() {
        // First callback: showing the dark overlay forces value 100 and the filtering look, and
        // hiding it restores the scroll value and the tab's real filter state.
        selectPopupWindow = SelectPopupWindow(context!!, {
            //黑色overLay的点击
            setViewAlpha(if (it) 100 else currentPosition)
            setScreeningTextUi(if (it) it else getIsScreening())
        }, { it ->
            //选中的文字改变
            setScreeningTextUi(getSelectScreening(it))

            // Tab 0 applies the selection locally through the child fragment. Tabs 1 and 2 store
            // it and re-request the config only when it is non-empty, and their observers forward
            // the result to the child.
            if (mBinding.viewPager.currentItem == 0) {
                viewModel.updateMap(viewModel.doubleMap, (it ?: mapOf()).toMutableMap())
                val fragment =
                    (mBinding.viewPager.adapter as BasePageAdapter).getItem(mBinding.viewPager.currentItem) as StudyChildFragment
                fragment.screeningData(it)
            } else if (mBinding.viewPager.currentItem == 1) {
                viewModel.updateMap(viewModel.liveMap, (it ?: mapOf()).toMutableMap())

                if (!it.isNullOrEmpty()) {
                    viewModel.getClassConfig(
                        "2",
                        "0",
                        viewModel.liveMap["course_type"] ?: "0",
                        viewModel.liveMap["class_form"] ?: "0"
                    )
                }
            } else {
                viewModel.updateMap(viewModel.literacyMap, (it ?: mapOf()).toMutableMap())
                if (!it.isNullOrEmpty()) {
                    viewModel.getClassConfig(
                        "3", "0", "0",
                        viewModel.literacyMap["class_form"] ?: "0"
                    )
                }
            }
        })

        // The popup's search button: type is the tab index plus one, so index 2 gives type "3".
        // Class form is sent only for type 3 and the others get "0"; status "2" keeps the stored
        // option sets unchanged.
        selectPopupWindow.screenCallback = {
            val type = mBinding.viewPager.currentItem + 1
            screenStatus = "2"
            showLoading("加载中")
            viewModel.getClassConfig(
                type.toString(),
                it.subjectId,
                it.courseTypeId,
                if (type == 3) it.courseForm else "0"
            )
        }

        hiddenPopupWindow = HiddenPopupWindow(context, {
            navigationActivity(HiddenCourseActivity::class.java)
        })

        // Choosing a baby sets it as default and then posts the baby-change event, whose observer
        // reloads the whole page.
        switchPopupWindow = SwitchPopupWindow(requireContext(), {
            //选择某个宝宝
            viewModel.setDefaultBaby(it) {
                LiveEventBus.get<Any>("EVENT_UPDATE_BABY_MANAGE").post(Unit)
            }
        })
    }

    private fun setScreeningTextUi(isScreening: Boolean) {
        // Three looks: orange with the selected icon while filtering, normal grey when the tab has
        // options, and a lighter grey with a disabled icon when the tab has none.
        val clickable = when (mBinding.viewPager.currentItem) {
            0 -> {
                isDoubleConfigClick
            }

            1 -> {
                isLiveConfigClick
            }

            else -> {
                isLiteracyConfigClick
            }
        }

        mBinding.select.setTextColor(
            if (isScreening) {
                R.color.color_ff8600.getColorFromRes()
            } else {
                if (clickable) R.color.color_6a707c.getColorFromRes()
                else R.color.color_adb1b9.getColorFromRes()
            }
        )

        mBinding.selectImage.setImageResource(
            if (isScreening) {
                R.mipmap.icon_check_select
            } else {
                if (clickable) R.mipmap.icon_select
                else R.drawable.icon_select_no
            }
        )

    }

    private fun initClick() {
        // A tap on a tab whose option set is not stored yet (and whose last response was not
        // empty) requests the config and defers opening to clickShow. A tab whose last response
        // was empty ignores the tap, and otherwise the popup opens at once for that tab's type.
        mBinding.selectLayout.clicksWithThrottle {
            activity?.run {

                val position = mBinding.viewPager.currentItem

                if (mBinding.viewPager.currentItem == 0) {
                    if (selectPopupWindow.doubleData.size == 0 && isDoubleConfigClick) {
                        isClick = true
                        viewModel.getClassConfig("1")
                        return@clicksWithThrottle
                    }
                }
                if (mBinding.viewPager.currentItem == 1) {
                    if (selectPopupWindow.liveData.size == 0 && isLiveConfigClick) {
                        isClick = true
                        viewModel.getClassConfig("2")
                        return@clicksWithThrottle
                    }
                }
                if (mBinding.viewPager.currentItem == 2) {
                    if (selectPopupWindow.literacyData.size == 0 && isLiteracyConfigClick) {
                        isClick = true
                        viewModel.getClassConfig("3")
                        return@clicksWithThrottle
                    }
                }
                if (position == 0 && !isDoubleConfigClick) {
                    return@clicksWithThrottle
                }
                if (position == 1 && !isLiveConfigClick) {
                    return@clicksWithThrottle
                }
                if (position == 2 && !isLiteracyConfigClick) {
                    return@clicksWithThrottle
                }
                selectPopupWindow.type = (mBinding.viewPager.currentItem + 1).toString()
                selectPopupWindow.showView(
                    mBinding.layout,
                    this
                )

                ScSdkStudyUtils.updateClickScreen()
            }
        }

        mBinding.imageMore.clicksWithThrottle {
            activity?.run {
                //显示隐藏入口
                hiddenPopupWindow.showView(
                    mBinding.imageMore,
                    this
                )
            }
        }

        mBinding.taskCard.clicksWithThrottle {
            val bundle = Bundle()
            // The current task response is passed whole to the task screen as a Serializable
            // extra.
            bundle.putSerializable("task", viewModel.taskNumData.value)
            navigationActivity(StudyTaskActivity::class.java, bundle)
        }

        mBinding.gameCard.clicksWithThrottle {
            val bigStageUrl = viewModel.taskNumData.value?.bigStageUrl

            if (!bigStageUrl.isNullOrEmpty()) {
                // Opens the game URL through the ARouter web route with its top bar hidden; a
                // missing URL does nothing.
                ARouter.getInstance().build("/study/class/web")
                    .withString("web_url", bigStageUrl)
                    .withBoolean("is_show_top", false)
                    .navigation()
            }
        }

        mBinding.topBabyLayout.clicksWithThrottle {
            //在某个点显示
            switchPopupWindow.showAtLocation(
                mBinding.root,
                Gravity.BOTTOM,
                0, 0
            )
        }

        mBinding.root.setOnTouchListener { v, event ->
            logE("StudyChildFragment", v?.id)
            return@setOnTouchListener false
        }
    }

    private fun initRefresh() {
        // Pull to refresh reloads the orders, filters, banner and tasks. Only the first tab's
        // child is refreshed directly, and an event refreshes the AI entry.
        mBinding.refreshView.setOnRefreshListener {
            viewModel.checkOder()
            getFilter()
            viewModel.getBanner()
            viewModel.getTaskNum()

            if (mBinding.viewPager.currentItem == 0) {
                val fragment =
                    (mBinding.viewPager.adapter as BasePageAdapter).getItem(mBinding.viewPager.currentItem) as StudyChildFragment
                fragment.onRefresh()
            }
            LiveEventBus.get<Unit>("EVENT_REFRESH_AI_ENTRY").post(Unit)
        }

        // Load more is forwarded only for tabs 0 and 2; the live tab gets no load-more call.
        mBinding.refreshView.setOnLoadMoreListener {
            if (mBinding.viewPager.currentItem == 0) {
                val fragment =
                    (mBinding.viewPager.adapter as BasePageAdapter).getItem(mBinding.viewPager.currentItem) as StudyChildFragment
                fragment.onLoadMore()
            } else if (mBinding.viewPager.currentItem == 2) {
                val fragment =
                    (mBinding.viewPager.adapter as BasePageAdapter).getItem(mBinding.viewPager.currentItem) as StudyChildLiteracyFragment
                fragment.onLoadMore()
            }
        }
    }

    private fun initViewPager() {
        mBinding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }


            // Entering the live tab resets its class form and course type to "0" in both the popup
            // and the view model, and entering the literacy tab resets its class form. Those
            // filters therefore do not persist across tab switches.
            override fun onPageSelected(position: Int) {
                mBinding.select.setColor(if (isChangeClick()) R.color.color_6a707c else R.color.color_506a707c)
                setScreeningTextUi(getIsScreening())

                if (position == 1) {
                    selectPopupWindow.liveMap["class_form"] = "0"
                    selectPopupWindow.liveMap["course_type"] = "0"

                    viewModel.liveMap["class_form"] = "0"
                    viewModel.liveMap["course_type"] = "0"

                    viewModel.getClassConfig("2")
                } else if (position == 2) {
                    selectPopupWindow.literacyMap["class_form"] = "0"
                    viewModel.literacyMap["class_form"] = "0"

                    viewModel.getClassConfig("3")
                }
            }

        })
        // A limit of 3 keeps all three child fragments alive, so the casts on adapter items find
        // live fragments.
        mBinding.viewPager.offscreenPageLimit = 3
    }

    /**
     * The first two tabs ask their child fragment; the literacy tab is filtering when its
     * class_form is not "0".
     */
    private fun getIsScreening(): Boolean {
        if (mBinding.viewPager.adapter?.count == 0) return false
        return when (mBinding.viewPager.currentItem) {
            0 -> {
                ((mBinding.viewPager.adapter as BasePageAdapter).getItem(0) as StudyChildFragment).getScreening()
            }

            1 -> {
                logi { "getIsScreening:${!viewModel.liveMap.isNullOrEmpty()} ===== ${viewModel.liveMap["class_form"] != "0"} ==== ${viewModel.liveMap["course_type"] != "0"}" }
                ((mBinding.viewPager.adapter as BasePageAdapter).getItem(1) as StudyChildLiveFragment).getIsScreening()
            }

            else -> {
                if (viewModel.literacyMap.isNullOrEmpty()) false
                else
                    viewModel.literacyMap["class_form"] != "0"
            }
        }
    }

    private fun isChangeClick(): Boolean {
        return when (mBinding.viewPager.currentItem) {
            0 -> {
                isDoubleConfigClick
            }

            1 -> {
                isLiveConfigClick
            }

            2 -> {
                isLiteracyConfigClick
            }

            else -> {
                true
            }
        }
    }

    fun refreshLiteracyTab() {

    }

    /**
     * Stops both the refresh and load-more animations and removes the skeleton.
     */
    fun onStopRefresh() {
        mBinding.refreshView.finishRefresh()
        mBinding.refreshView.finishLoadMore()
        skeleton?.hide()
    }

    fun setLoadMore(loadMore: Boolean) {
        logE("是否可以加载更多", loadMore)
        mBinding.refreshView.setEnableLoadMore(loadMore)
    }

    /**
     * With neither banner nor task area visible, the header gets the same value 100 used while the
     * overlay is open.
     */
    private fun setReportUi() {
        if (mBinding.banner.visibility == View.GONE && mBinding.taskRootLayout.visibility == View.GONE) {
            setViewAlpha(100)
        }
    }

    //滑动过程中的
    internal fun setViewAlpha(it: Int) {
        // The scroll-derived value is turned into a background colour for four header views. At 20
        // or below, the top bar and app bar switch to white gradient drawables instead.
        logE("滑动过程中的", it)
        mBinding.topLayout.setBackgroundResource(it.getTransparentColor())
        mBinding.layout.setBackgroundResource(it.getTransparentColor())
        mBinding.viewAlpha.setBackgroundResource(it.getTransparentColor())
        mBinding.reportLayout.setBackgroundResource(it.getTransparentColor())

        if (it <= 20) {
            mBinding.topLayout.setBackgroundResource(R.drawable.sp_gradient_100_80_ffffff)
            mBinding.appbarLayout.setBackgroundResource(R.drawable.sp_gradient_80_0_ffffff)
        }
    }

    private fun getSelectScreening(it: Map<String, String>?): Boolean {
        // A map counts as filtering when any of subject_id, course_type or class_form is not "0";
        // for example, all three set to "0" gives false.
        if (it == null) return false
        if (it["subject_id"] != "0") return true
        if (it["course_type"] != "0") return true
        return it["class_form"] != "0"
    }

    /**
     * Resets the filter look, clears the popup's request map for the type, and for type "1" clears
     * the first child's filters if that fragment is attached.
     */
    private fun initScreening(type: String) {
        setScreeningTextUi(false)
        selectPopupWindow.getHttpMapClear(type)

        if (mBinding.viewPager.adapter?.count == 0) return

        when (type.toNullInt()) {
            1 -> {
                val fragment = (mBinding.viewPager.adapter as BasePageAdapter).getItem(0) as StudyChildFragment
                if (fragment.isAdded) fragment.screeningClear()
            }
        }
    }

    private fun scrollToTop() {
        mBinding.appbarLayout.setExpanded(true, true)
    }

    private fun startGuide() {
        // Runs once per lazy load. The guide shows while either guide flag is still true (the
        // default), placed over mBinding.layout's vertical span after layout.
        if (!isLoadData) return

        isLoadData = false

        if (BaseApp.PREFS.kv.getBoolean("studyGuideNew", true)
            || BaseApp.PREFS.kv.getBoolean("studyGuideThree", true)
        ) {
            mBinding.layout.post {
                val location = IntArray(2)
                mBinding.layout.getLocationInWindow(location)
                mBinding.layout.getLocationOnScreen(location)

                StudyGuidePopupWindow(
                    requireContext()
                ).showView(
                    mBinding.root, location[1], location[1] + mBinding.layout.height
                )
            }
        }
    }

    internal fun showBabyGuide() {
        // Returns while the skeleton is still showing or was never created, so the guide waits for
        // content to appear.
        if (skeleton?.isShow != false) return

        if (isFunBaby) return
        isFunBaby = true

        // A stored "1" means the guide was dismissed for good, and today's date means it already
        // showed today; either blocks it.
        val currentDate = BaseApp.PREFS.kv.getString("show_baby_guide", "0")
        // 未关闭过且今天未显示过
        val canShow =
            !(currentDate == "1" || currentDate.equals(TimeUtil.getCurrentTimeToYMD(), false))

        if (isShowBabyGuide() && canShow) {
            mBinding.babyGuideLayout.setVisibility(true)


            job?.cancel()
            // The guide stays for three seconds, then hides and records today's date so it is not
            // shown again until the next day.
            job = startTimer(3000) {
                mBinding.babyGuideLayout setVisibility false

                BaseApp.PREFS.kv.putString("show_baby_guide", TimeUtil.getCurrentTimeToYMD())
            }
        }
    }

    /**
     * The baby guide is allowed only after both study guide flags are false.
     */
    private fun isShowBabyGuide() =
        !(BaseApp.PREFS.kv.getBoolean("studyGuideNew", true)
            || BaseApp.PREFS.kv.getBoolean("studyGuideThree", true))

    override fun onPause() {
        super.onPause()

        // Example: 65,400 ms on the study home gives 65 seconds reported.
        val interval = System.currentTimeMillis() - currentTime
        ScSdkStudyUtils.updateExitStudyHome((interval / 1000).toInt())


    }

    override fun onDestroy() {
        super.onDestroy()

    }


    companion object {
        /**
         * Static across fragment instances; getFilter consumes it once and sets it back to false.
         */
        var initString = false
    }

}
