/*
 * Drives the user's "Me" page: a profile header, asset and order counts, an ad banner and a grid
 * of service shortcuts. Login state decides what is shown: onResume starts the profile and count
 * requests only when logged in, then update() fills the header from User in either state. The view
 * model's LiveData results are applied to views in startObserve, so requests and display are
 * decoupled. The call sites pass 1, 2 or 3 to getExchangeUrl, and the exchangeUrl observer
 * branches on viewModel.urlType with the same three values to choose where to navigate.
 */
package com.eldetia.user.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.FrameLayout
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.base.ui.BaseFragment
import com.eldetia.common.binding.loadHeadImage
import com.eldetia.common.binding.loadImage
import com.eldetia.common.databinding.ItemMeServiceBinding
import com.eldetia.common.entity.common.AdBean
import com.eldetia.common.entity.user.AssetCountData
import com.eldetia.common.ext.clickAd
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.common.ext.getGenderImg
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.ext.goJudge
import com.eldetia.common.ext.goWebActivity
import com.eldetia.common.ext.navigation
import com.eldetia.common.ext.openFlutterPage
import com.eldetia.common.ext.preCityId
import com.eldetia.common.ext.prefs
import com.eldetia.common.recyclerview.BaseAdapter
import com.eldetia.common.user.User
import com.eldetia.common.utils.ScreenUtils
import com.eldetia.common.utils.afterLogin
import com.eldetia.common.utils.shence.ScXthkUtil
import com.eldetia.lib_uniapp.UniLib
import com.eldetia.lib_uniapp.startUniService
import com.eldetia.user.R
import com.eldetia.user.activity.BalanceActivity
import com.eldetia.user.activity.CouponActivity
import com.eldetia.user.activity.FeedBackActivity
import com.eldetia.user.activity.MessageActivity
import com.eldetia.user.databinding.FragmentMeBinding
import com.eldetia.user.view.clickCheckLogin
import com.eldetia.user.viewmodel.MeServiceData
import com.eldetia.user.viewmodel.MeViewModel
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.indicator.RectangleIndicator
import kotlin.math.abs

class MeFragment : BaseFragment<MeViewModel, FragmentMeBinding>() {
    /**
     * Last exchange URL from the exchangeUrl response; each response overwrites it, even with
     * null.
     */
    var exChangeUrl: String? = null
    /**
     * Filled from the same exchangeUrl response and read by go2Diagnosis.
     */
    private var diagnosisUrl: String? = null
    /**
     * Cached so later points taps open the page directly; stays null until the first exchangeUrl
     * response arrives.
     */
    private var integralUrl: String? = null
    /**
     * NewInstanceFactory builds the view model reflectively, so MeViewModel must keep a public
     * no-argument constructor.
     */
    override val viewModel: MeViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }

    override fun layoutId(): Int {
        return R.layout.fragment_me
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Runs before the binding gets its view model, so the header is filled from User before
        // any data-bound values apply.
        initData()
        mBinding.viewModel = viewModel
        initStatusView()
        //关注点击
        mBinding.llFollow.clicksWithThrottle {
            if (prefs.isNeedShowNew) {
                // Clears the "new" marker; tvNew reads this flag again in onResume, so the marker
                // stays visible until the page resumes.
                prefs.isNeedShowNew = false
            }
            afterLogin {
                // Request type 1; the exchangeUrl observer then opens the exchange page via
                // jump2Web.
                viewModel.getExchangeUrl(1)
            }
        }
        mBinding.ivSetting.clicksWithThrottle {
            navigation("/module_user/setting")
        }
        mBinding.ivScanner.clicksWithThrottle {
            navigation("/module_user/scanner")
        }
        mBinding.viewClick.clicksWithThrottle {
            navigation("/module_user/personal_info")
        }
        mBinding.llCoupon.clickCheckLogin {
            startActivity(Intent(activity, CouponActivity::class.java))
        }
        mBinding.ivMsg.clickCheckLogin {
            startActivity(Intent(activity, MessageActivity::class.java))
        }
        mBinding.llBalance.clickCheckLogin {
            startActivity(Intent(activity, BalanceActivity::class.java))
        }
        mBinding.ivHead.clickCheckLogin {
            navigation("/module_user/personal_info")
        }
        //跳转到订单中心-全部
        mBinding.tvAllOrder.clickCheckLogin {
            jumpToMyOrder(0)
        }
        //跳转到订单中心-待付款
        mBinding.clWaitPay.clickCheckLogin {
            jumpToMyOrder(1)
        }
        //跳转到订单中心-已付款
        mBinding.clPaid.clickCheckLogin {
            jumpToMyOrder(2)
        }
        mBinding.clRefund.clickCheckLogin {
            navigation("/module_user/refund_form")
        }
        //选课中心
        mBinding.tvChooseCourse.clickCheckLogin {
            navigation("/module_course/choose_course")
        }
        mBinding.llIntegral.clickCheckLogin {
            // First tap fetches type 2 and the observer opens the page; after that the cached URL
            // is used without a request.
            if (integralUrl.isNullOrEmpty()) {
                viewModel.getExchangeUrl(2)
            } else {
                goWebActivity(integralUrl)
            }
        }
        initScrollView()
        // The adapter field is built during construction, so it is ready here and reads
        // viewModel.tools whenever it binds.
        mBinding.rvService.adapter = adapter
        //切换城市时刷新广告位
        LiveEventBus.get<Boolean>("event_pre_city_change").observe(this) {
            getBanner()
        }
        //登录成功-刷新
        LiveEventBus.get<Boolean>("EVENT_LOGIN_SUC").observe(this) {
            getBanner()
        }
        initScroll()
        //AI 入口
        mBinding.clAi.clicksWithThrottle() {
            // The AI entry only posts a uni-app page path on the bus; the subscriber of that event
            // does the opening.
            LiveEventBus.get<String>("EVENT_UNI_APP_PATH").post("/apps/user-center/pages/index/index")
        }
    }

    private fun go2Diagnosis() {
        diagnosisUrl?.let {
            // Appends IDs with "&" when the URL already has a query, else "?": "a/b" becomes
            // "a/b?student_id=5&user_id=7", "a/b?x=1" becomes "a/b?x=1&student_id=5&user_id=7".
            // Does nothing while diagnosisUrl is null.
            val url = it + (if (it.contains("?")) "&" else "?") +
                    "student_id=${User.studentId}" + "&user_id=${User.userId}"
            ARouter.getInstance().build("/study/class/web").withString("web_url", url)
                .withBoolean("isDiagnosis", true).navigation()
        }

    }


    /**
     * Fades the title bar and status strip from transparent to opaque white over the first dp_5 of
     * scrolling, both as view alpha and as background alpha.
     */
    private fun initScrollView() {
        mBinding.tvTitle.alpha = 0f
        mBinding.statusView.alpha = 0f
        val dimensFromRes = getDimensFromRes(R.dimen.dp_5)
        // Declared outside the listener and reassigned on each scroll event; it holds the clamped
        // scroll distance.
        var i = 0
        mBinding.scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { view, scrollX, scrollY, oldScrollX, oldScrollY ->
            i = abs(scrollY)
            if (i > dimensFromRes) {
                // Clamps so the ratio never exceeds 1: with dp_5 at 10 px, scrollY 4 gives alpha
                // 0.4 (background alpha 102), and scrollY 30 gives 1.0 (255).
                i = dimensFromRes
            }
            val alphaInt = (i.toFloat() / dimensFromRes)
            mBinding.statusView.setBackgroundColor(Color.argb((alphaInt * 255).toInt(), 255, 255, 255))
            mBinding.tvTitle.setBackgroundColor(Color.argb((alphaInt * 255).toInt(), 255, 255, 255))
            mBinding.tvTitle.alpha = alphaInt
            mBinding.statusView.alpha = alphaInt
        })
    }

    fun initData() {
        update()
    }

    private fun initStatusView() {
        mBinding.statusView.layoutParams = mBinding.statusView.layoutParams.apply {
            // Sizes the spacer to the status bar height so header content starts below the system
            // bar.
            height = ScreenUtils.getStatusBarHeight(requireContext())
        }
    }


    private fun getAssetCount() {
        viewModel.getAssetCount()
    }

    private fun getBanner() {
        // Logged-in users get banners for their account city; otherwise the stored pre-selected
        // city ID is used.
        val cityId = if (User.isLogin()) User.getCityId() else preCityId
        viewModel.getBanner(cityId)
    }

    override fun lazyLoadData() {
        super.lazyLoadData()
        // The banner's first load waits for the lazy-load hook rather than initView; later reloads
        // come from the city-change and login events.
        getBanner()
    }

    private fun playBanner(data: List<AdBean>?) {
        // A null or empty list hides the whole banner area and skips the setup below.
        mBinding.bannerLayout.isVisible = !data.isNullOrEmpty()
        if (data.isNullOrEmpty()) return
        //设置banner宽高比
        val height = ((com.blankj.utilcode.util.ScreenUtils.getScreenWidth() - getDimensFromRes(R.dimen.dp_14)) * (4 / 19.5f)).toInt()
        // The cast requires the banner's parent to be a FrameLayout; any other parent type throws
        // here.
        val bannerLp = mBinding.banner.layoutParams as FrameLayout.LayoutParams
        bannerLp.height = height
        mBinding.banner.layoutParams = bannerLp
        mBinding.banner.run {
            // A new adapter is set on each call, so every banner emission replaces the previous
            // images.
            setAdapter(object : BannerImageAdapter<AdBean>(data) {
                override fun onBindView(holder: BannerImageHolder, item: AdBean, position: Int, size: Int) {
                    holder.imageView.loadImage(item.imgUrl)
                    holder.itemView.clicksWithThrottle {
                        // Each image opens its own ad target through clickAd, throttled against
                        // repeated taps.
                        item.clickAd()
                    }
                }
            })
            addBannerLifecycleObserver(this@MeFragment)//添加生命周期观察者
            setIndicator(RectangleIndicator(context))
        }
    }

    override fun onResume() {
        super.onResume()
        // Every resume refreshes profile, assets, cart count, unpaid count and unread report count
        // while logged in.
        if (User.isLogin()) {
            viewModel.getInfo(User.studentId, false)
            getAssetCount()
            viewModel.getShopCartCount()
            viewModel.getWaitPayCount()
            viewModel.getUnviewedCount()
        } else {
            // isInvisible keeps the badges' layout space, so the icons do not shift when logged
            // out.
            mBinding.tvShopCount.isInvisible = true
            mBinding.tvWaitPayCount.isInvisible = true
        }
        // Repaints the header immediately from cached User data; the babyInfo observer repaints it
        // again when fresh info arrives.
        update()
        // Shows the "new" marker only while the flag is still set, i.e. until the follow area is
        // tapped.
        mBinding.tvNew.isGone = !prefs.isNeedShowNew
    }

    /**
     * 更新
     */
    private fun update() {
        // Logged in, the balance is always masked as "***"; logged out, every count shows the
        // placeholder string.
        if (User.isLogin()) {
            //昵称
            mBinding.tvName.text = User.getRealName()
            mBinding.tvTitle.text = User.getRealName()
            //城市-年级
            mBinding.tvGrade.text = User.getCityAndGradeStr()
            mBinding.ivGender.setImageDrawable(User.getGender().getGenderImg())
            mBinding.ivGender.isVisible = true
            mBinding.tvGrade.isVisible = true
            //头像
            mBinding.ivHead.loadHeadImage(User.getUserAvatar())
            //余额
            mBinding.tvBalance.text = "***"
        } else {
            //昵称
            mBinding.tvName.text = getString(R.string.btn_click_login)
            //城市-年级
            mBinding.tvGrade.isVisible = false
            // Logged-out title is a fixed literal, unlike the name, which comes from a string
            // resource.
            mBinding.tvTitle.text = "我的"
            //性别
            mBinding.ivGender.isInvisible = true
            //头像
            mBinding.ivHead.setImageResource(R.drawable.icon_logo_xthkzlg)
            //余额
            mBinding.tvBalance.text = getStringFromRes(R.string.data_no_num_string)
            //优惠券
            mBinding.tvCouponNum.text = getStringFromRes(R.string.data_no_num_string)
            //积分
            mBinding.tvIntegral.text = getStringFromRes(R.string.data_no_num_string)
            mBinding.tvFollow.text = getStringFromRes(R.string.data_no_num_string)
        }
    }

    private fun setAssetCountInfo(data: AssetCountData) {
        // Null fields show "--" so a partial response still fills all three labels.
        mBinding.tvCouponNum.text = data.coupon ?: "--"
        mBinding.tvIntegral.text = data.integral ?: "--"
        mBinding.tvFollow.text = data.follow ?: "--"
    }

    override fun startObserve() {
        super.startObserve()
        viewModel.babyInfo.observe(this) { info ->
            User.updateDefaultBaby(info)
            update()
        }
        viewModel.bannerData.observe(this) {
            playBanner(it)
        }
        viewModel.nearbySchoolData.observe(this) {
            if (it != null) {
                // Opens the nearby school's address field as a web page; a null result is ignored.
                goWebActivity(it.nearSchool.schoolAddr)
            }
        }
        viewModel.assetCountData.observe(this) {
            setAssetCountInfo(it)
        }
        viewModel.exchangeUrl.observe(this) { data ->
            exChangeUrl = data.exchangeUrl
            diagnosisUrl = data.diagnosisUrl
            integralUrl = data.integralUrl
            if (viewModel.urlType == 1) {
                jump2Web(exChangeUrl)
            } else if (viewModel.urlType == 2) {
                goWebActivity(integralUrl)
            } else if (viewModel.urlType == 3) {
                // Type 3 goes through goJudge with the fresh diagnosis URL, not through the web
                // page helper.
                goJudge(data.diagnosisUrl)
            }
        }
        viewModel.shopCartCountData.observe(this) { bean ->
            bean?.let {
                // The count arrives as a string: "0" hides the badge, "150" shows "99+", "12"
                // shows "12".
                mBinding.tvShopCount.isInvisible = it.count == "0"
                mBinding.tvShopCount.text = if (it.count.toInt() > 99) "99+" else it.count
            }
        }
        viewModel.waitPayCountData.observe(this) {i->
            mBinding.tvWaitPayCount.isInvisible = i.noPayCount == 0
            mBinding.tvWaitPayCount.text = if (i.noPayCount > 99) "99+" else i.noPayCount.toString()
        }
        viewModel.tools.observe(this) {
            // Either change redraws the whole grid, because the study report dot depends on
            // unReadReportData.
            adapter.notifyDataSetChanged()
        }
        viewModel.unReadReportData.observe(this) {
            adapter.notifyDataSetChanged()
        }
        viewModel.invitationLiveListData.observe(this) {
            // Non-empty list: each invite becomes a map with the current student's name and avatar
            // added, and the list opens the Flutter classroom page; null or empty opens the native
            // password classroom route instead.
            if (!it.isNullOrEmpty()) {
                val liveList = it.map { invites ->
                    hashMapOf(
                        "id" to invites.id,
                        "liveRoomNum" to invites.liveRoomNum,
                        "liveRoomName" to invites.liveRoomName,
                        "invitationCode" to invites.invitationCode,
                        "liveTime" to invites.liveTime,
                        "liveStatus" to invites.liveStatus,
                        "liveStatusLabel" to invites.liveStatusLabel,
                        "teacherName" to invites.teacherName,
                        "teacherAvatar" to invites.teacherAvatar,
                        "status" to invites.status,
                        "statusLabel" to invites.statusLabel,
                        "studentName" to User.getRealName(),
                        "studentAvatar" to User.getUserAvatar()
                    )
                }
                openFlutterPage("classroom_page", hashMapOf("liveList" to liveList))
            } else  {
                navigation("/video/password/classroom")
            }
        }
    }

    fun jump2Web(url: String?) {
        // Only null is skipped; an empty string is still passed to goWebActivity.
        if (url != null) {
            goWebActivity(url)
        }
    }

    /**
     * The second lambda returns viewModel.tools.value, so items come from the view model's current
     * tools list, and each item is bound by the last lambda.
     */
    val adapter = BaseAdapter<MeServiceData, ItemMeServiceBinding>(
        R.layout.item_me_service,
        { viewModel.tools.value },
        { it },
        { item, binding, _ ->
            if (item.imageUrl.isNullOrEmpty()) {
                binding.ivService.setImageResource(item.imgRes)
            } else {
                binding.ivService.loadImage(item.imageUrl)
            }
            binding.tvService.text = item.text
            // Only the STUDY_REPORT item shows the dot, and only when unviewedCount is above 0; a
            // missing value counts as 0.
            binding.vHint.isVisible =
                if (item.key == "STUDY_REPORT") (viewModel.unReadReportData.value?.unviewedCount
                    ?: 0) > 0 else false
            binding.root.clicksWithThrottle {
                // MINI_P is handled before the key switch and starts the uni service only when
                // UniLib.instance.open() returns true.
                if (item.key == "MINI_P") {
                    if (UniLib.instance.open()) {
                        requireActivity().startUniService()
                    }
                    return@clicksWithThrottle
                }
                when (item.key) {
                    //兑换入口
                    "EXCHANGE" -> {
                        afterLogin {
                            viewModel.getExchangeUrl(1)
                        }
                    }
                    //AI学习中心
                    "AI_TASK_CENTER" -> {
                        afterLogin {
                            jump2Web(viewModel.taskUrl)
                        }
                    }
                    //入学诊断
                    "ADMISSION_DIAGNOSIS" -> {
                        // Requests type 3 only when User.isNeedLogin() returns true; otherwise
                        // this tap does nothing.
                        if (User.isNeedLogin()) {
                            viewModel.getExchangeUrl(3)
                        }
                    }
                    //上课密码
                    "PASSWORD_CLASSROOM" -> {
                        afterLogin {
                            viewModel.getInvitationLiveList()
                        }
                        // The analytics call sits outside afterLogin, so it runs on every tap,
                        // logged in or not.
                        ScXthkUtil.liveClickCommandClassroomBtn()
                    }
                    //快递查询
                    "EXPRESS" -> {
                        afterLogin {
                            navigation("/module_user/express")
                        }
                    }
                    //地址管理
                    "ADDRESS" -> {
                        afterLogin {
                            navigation("/module_user/address_list")
                        }
                    }
                    //常见问题
                    "QUESTION" -> {
                        navigation("/module_user/normal_question")
                    }
                    //客服
                    "CUSTOMER_SERVICE" -> {
                        navigation("/module_user/connect_customer_service")
                    }
                    //课堂报告
                    "STUDY_REPORT" -> {
                        afterLogin {
                            // Refreshes the unviewed count first and opens the report URL in the
                            // callback, so the grid dot updates alongside the jump.
                            viewModel.getUnviewedCount {
                                jump2Web(viewModel.studyReportUrl)
                            }
                        }
                    }
                    //课时转化
                    "CONVERT" -> {
                        afterLogin {
                            navigation("/module_user/convert")
                        }
                    }
                    //我的收藏
                    "MYFAVORITE" -> {
                        afterLogin {
                            openFlutterPage("collect_page", hashMapOf("fromApp" to true))
                        }
                    }
                    //学校信息
                    "CAMPUS" -> {
                        navigation("/module_course/nearby_campus")
                    }
                    "CHANGE" -> {
                        afterLogin {
                            navigation("/module_course/change")
                        }
                    }
                    else -> {
                        //意见反馈
                        afterLogin {
                            startActivity(Intent(activity, FeedBackActivity::class.java))
                        }
                    }
                }
            }
        }
    )

    /**
     * 跳转到订单中心
     */
    private fun jumpToMyOrder(page: Int) {
        // The order page reads its tab from KEY_INT: 0 is all orders, 1 awaiting payment, 2 paid,
        // per the call sites above.
        val bundle = Bundle().apply {
            putInt("KEY_INT", page)
        }
        navigation("/module_user/my_order", bundle)
    }

    /**
     * AI对话任务入口
     */
    fun checkAITaskEntry(isShowEntry: Boolean, url: String?) {
        try {
            // Forwards to the view model; any Throwable it throws is caught and printed instead of
            // crashing the page.
            viewModel.checkAITaskEntry(isShowEntry, url)

        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    private fun initScroll() {
    }
}
