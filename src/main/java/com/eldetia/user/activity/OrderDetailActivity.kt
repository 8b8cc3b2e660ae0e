/*
 * Shows one order's details and lets the user pay, cancel, change the shipping address or request
 * and revoke refunds. initView reads the order id and the caller's status from the intent, then
 * asks the view model for the detail. The orderDetail observer rebinds every section each time a
 * detail arrives and hides the skeleton. Two LiveEventBus channels feed back in: a selected
 * shipping address is sent through changeOrder, and refresh events trigger a refetch. User actions
 * go through viewModel.changeOrder with an action code and then refetch or post a refresh event,
 * so orderId must be set before any of them run.
 */
package com.eldetia.user.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import arrow.core.extensions.list.functorFilter.filter
import com.ixtatro.lib_skeleton.skeleton.Skeleton
import com.ixtatro.lib_skeleton.skeleton.SkeletonScreen
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.dialog.PayDialog
import com.eldetia.common.entity.course.CourseSn
import com.eldetia.common.entity.user.AddressList
import com.eldetia.common.entity.user.OrderCourse
import com.eldetia.common.entity.user.OrderDetail
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.ext.goWebActivity
import com.eldetia.common.ext.initSatusBar
import com.eldetia.common.ext.navigation
import com.eldetia.common.ext.toForegroundColorSpan
import com.eldetia.common.ext.toSingList
import com.eldetia.common.ext.toast
import com.eldetia.common.recyclerview.BaseAdapter
import com.eldetia.common.utils.DialogUtil
import com.eldetia.common.utils.ScreenUtils
import com.eldetia.common.viewmodel.PayViewModel
import com.eldetia.user.R
import com.eldetia.user.viewmodel.OrderAboutViewModel
import com.eldetia.user.databinding.ActivityOrderDetailBinding
import com.eldetia.user.databinding.ItemOrderDetailCourseBinding

/**
 * 订单详情
 */
class OrderDetailActivity : BaseActivity<OrderAboutViewModel, ActivityOrderDetailBinding>() {

    /**
     * Built by NewInstanceFactory, so OrderAboutViewModel needs a no-argument constructor; it is
     * scoped to this activity.
     */
    override val viewModel: OrderAboutViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }

    override fun layoutId(): Int {
        return R.layout.activity_order_detail
    }

    /**
     * Kept so the observer can hide the shimmer once the first detail has been bound.
     */
    private var skeleton: SkeletonScreen? = null

    /**
     * Status passed by the caller under KEY_DATA, or -1 when absent. The observer compares it with
     * the fetched status.
     */
    private var beforeStatus: Int? = null

    /**
     * orderId must be assigned before getOrderDetail(true) and before any observer or click
     * handler dereferences it with !!. Status bar spacers and the skeleton are set up before the
     * first fetch.
     */
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        mBinding.viewModel = viewModel
        viewModel.orderId = intent.getStringExtra("KEY_ID")
        beforeStatus = intent.getIntExtra("KEY_DATA", -1)
        initSatusBar(this)
        initStatusView()
        initSkeleton()
        initScrollViewListener()
        viewModel.getOrderDetail(true)
    }

    override fun startObserver() {
        super.startObserver()
        viewModel.orderDetail.observe(this) { detail ->
            viewModel.status.postValue(detail.status)
            if (detail.status == 2) {
                if (beforeStatus == 0) {
                    // Posts -1 only when the caller passed status 0 and the detail now reports 2.
                    // This activity's own refresh listener ignores -1, so only other observers of
                    // EVENT_REFRESH_ORDER react.
                    LiveEventBus.get("EVENT_REFRESH_ORDER").post(-1)
                }
            }
            // Supplementary payment is true only when sonStatus is exactly "2". The same check
            // hides the countdown below and shows the hint in initBottom.
            viewModel.isSupplementaryPayment.postValue(detail.sonStatus == "2")
            if (detail.status == 0 && detail.autoCancelAt > 0 && detail.sonStatus != "2") {
                // autoCancelAt is compared in seconds, so the current millisecond time is divided
                // by 1000. Example: if autoCancelAt is 500 s later than now, countDownSecond is
                // 500, and a deadline already passed gives no countdown.
                val countDownSecond =
                    detail.autoCancelAt - (System.currentTimeMillis() / 1000)
                // The callback refetches once the reported second is at least countDownSecond - 1.
                // With 500 left, ticks of 499 or more trigger getOrderDetail(false).
                if (countDownSecond > 0) startCountDown(
                    countDownSecond.toInt()
                ) { second ->
                    // 倒计时结束后刷新订单
                    if (countDownSecond - 1 - second <= 0) viewModel.getOrderDetail(false)
                }
            }
            // Each init reads only the given detail, so the order of these calls does not matter.
            // They run again on every refresh, which rebinds data and resets click listeners with
            // the new snapshot.
            initGroup(detail)
            initLogistics(detail)
            initAddress(detail)
            initCourse(detail)
            initPrice(detail)
            initOrderInfo(detail)
            initBottom(detail)
            skeleton?.hide()
            mBinding.groupSkeleton.visibility = View.GONE
        }
        // Fed by the address list screen opened from the change-address button in initAddress.
        LiveEventBus.get("EVENT_SELECT_SHIPPING_ADDRESS").observe(
            this
        ) { data ->
            when (data) {
                // A null payload is dropped without any request.
                null -> return@observe
                else -> {
                    // The payload is cast to AddressList. Its id is sent with action "point017",
                    // and the detail is refetched when the callback fires.
                    viewModel.changeOrder(
                        viewModel.orderId!!,
                        "point017",
                        shippingAddressId = (data as AddressList).id,
                        callback = { viewModel.getOrderDetail(false) }
                    )
                }
            }
        }
        // Any payload except the Int -1 triggers a refetch. For example, the 0 posted after
        // cancelling an order refreshes this screen.
        LiveEventBus.get("EVENT_REFRESH_ORDER").observe(this) {
            if (it is Int && it == -1) return@observe
            viewModel.getOrderDetail(false)
        }
    }


    /**
     * 加载骨架屏
     */
    private fun initSkeleton() {
        // Shimmer overlay over viewSkeleton, using the skeleton_order_detail layout, until the
        // observer hides it.
        skeleton = Skeleton.bind(mBinding.viewSkeleton)
            .load(R.layout.skeleton_order_detail)
            .shimmer(true)
            .angle(20)
            .duration(1000)
            .show()
    }

    /**
     * scrollView滚动监听
     */
    private fun initScrollViewListener() {
        // ratio is the scroll offset divided by 44dp in pixels. At density 3 that is 132 px, so
        // scrollY 66 gives 0.5 and the cover is white with alpha 127.
        mBinding.scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            // 当滑动的时候要实时改变Toolbar的透明度
            val ratio: Float = scrollY.toFloat() / ScreenUtils.dip2px(44F)
            // Between 0 and 1 the alpha fades in. Above 1 the cover is solid white, and a negative
            // ratio (overscroll) leaves it transparent.
            when {
                ratio in 0.0F..1.0F -> {
                    mBinding.mCoverView.setBackgroundColor(Color.argb((255 * ratio).toInt(), 255, 255, 255))
                }
                ratio > 1F -> {
                    mBinding.mCoverView.setBackgroundResource(R.color.color_ffffff)
                }
                else -> {
                    mBinding.mCoverView.setBackgroundResource(R.color.color_00000000)
                }
            }
            // Title and dark back icon switch on above ratio 0.1, which is past about 13 px at
            // density 3. Otherwise the white back icon shows over the header.
            mBinding.tvTitle.visibility = if (ratio > 0.1) View.VISIBLE else View.GONE
            mBinding.ivBack.setImageResource(if (ratio > 0.1) R.drawable.icon_back else R.drawable.icon_nav_back_white)
        })
    }

    /**
     * 初始化拼团
     */
    private fun initGroup(orderDetail: OrderDetail) {
        // The group card is visible only for orderType 3 with status 1. Data and click are still
        // bound whenever groupbuyGroup is non-null, even when the card is hidden.
        mBinding.llGroup.root.visibility =
            if ((orderDetail.orderType == 3) && (orderDetail.status == 1)) View.VISIBLE else View.GONE
        orderDetail.groupbuyGroup?.let { group ->
            mBinding.llGroup.data = group
            mBinding.llGroup.llGroup.clicksWithThrottle {
                goWebActivity(group.url)
            }
        }
    }

    /**
     * 初始化物流
     */
    private fun initLogistics(orderDetail: OrderDetail) {
        // Hidden when there is no address or status is not 1. Logistics data and the deliver flag
        // are bound regardless.
        mBinding.clLogistics.root.visibility =
            if ((orderDetail.address == null) || (orderDetail.status != 1)) View.GONE else View.VISIBLE
        mBinding.clLogistics.data = orderDetail.logistics
        mBinding.clLogistics.isDeliver = orderDetail.logisticsDaifahuo
    }

    /**
     * 初始化地址
     */
    private fun initAddress(orderDetail: OrderDetail) {
        mBinding.clAddress.root.visibility =
            if (orderDetail.address == null) View.GONE else View.VISIBLE
        mBinding.clAddress.data = orderDetail.address
        // The change button needs both bottonAddress non-null and status 1. The address card
        // itself depends only on address.
        mBinding.clAddress.btnChangeAddress.visibility =
            if ((orderDetail.bottonAddress == null) || (orderDetail.status != 1)) View.GONE else View.VISIBLE
        mBinding.clAddress.btnChangeAddress.clicksWithThrottle {
            // 选择收货地址，结果通过 EVENT_SELECT_SHIPPING_ADDRESS 返回
            "/module_course/shipping_address_list".navigation()
        }
    }

    /**
     * 初始化course
     */
    private fun initCourse(orderDetail: OrderDetail) {
        // A new adapter is created on every refresh, with items taken from orderCard through
        // initCourse.
        mBinding.rvCourse.adapter = BaseAdapter(
            R.layout.item_order_detail_course,
            { orderDetail.orderCard.map { it.initCourse() } },
            { },
            { course: OrderCourse, binding: ItemOrderDetailCourseBinding, _: Int ->
                binding.data = course
                // Course status 0 offers apply-refund and status 1 offers revoke. Any other status
                // hides the button. Revoke requires erciRefundCheck to be non-null.
                binding.tvRefund.visibility = if (course.status == 0 || course.status == 1) View.VISIBLE else View.GONE
                binding.tvRefund.setText(if (course.status == 1) R.string.btn_revoke_refund else R.string.btn_apply_refund)
                binding.tvRefund.clicksWithThrottle { if (course.status == 1) showRevokeRefundDialog(course.erciRefundCheck!!) else showApplyRefundDialog(course) }
            },
        )
    }

    /**
     * 初始化费用
     */
    private fun initPrice(orderDetail: OrderDetail) {
        with(mBinding.clPrice) {
            // Each optional row is hidden when its string is null, empty or parses to 0. "0.00"
            // hides the row, while "12.5" shows "-¥12.5". Total and actual price always show.
            tvCourseAllPrice.text = "¥${orderDetail.totalPrice}"
            tvFirstSign.visibility =
                if (orderDetail.firstPrice.isNullOrEmpty() || orderDetail.firstPrice.toFloat() == 0F) View.GONE else View.VISIBLE
            tvFirstSignPrice.visibility =
                if (orderDetail.firstPrice.isNullOrEmpty() || orderDetail.firstPrice.toFloat() == 0F) View.GONE else View.VISIBLE
            tvFirstSignPrice.text = "¥${orderDetail.firstPrice}"
            tvUnderlinePay.visibility =
                if (orderDetail.offlinePaid.isNullOrEmpty() || orderDetail.offlinePaid.toFloat() == 0F) View.GONE else View.VISIBLE
            tvUnderlinePayPrice.visibility =
                if (orderDetail.offlinePaid.isNullOrEmpty() || orderDetail.offlinePaid.toFloat() == 0F) View.GONE else View.VISIBLE
            tvUnderlinePayPrice.text = "-¥${orderDetail.offlinePaid}"
            tvDiscount.visibility =
                if (orderDetail.activityPrice.isNullOrEmpty() || orderDetail.activityPrice.toFloat() == 0F) View.GONE else View.VISIBLE
            tvDiscountPrice.visibility =
                if (orderDetail.activityPrice.isNullOrEmpty() || orderDetail.activityPrice.toFloat() == 0F) View.GONE else View.VISIBLE
            ivDiscountPrice.visibility =
                if (orderDetail.activityPrice.isNullOrEmpty() || orderDetail.activityPrice.toFloat() == 0F) View.GONE else View.VISIBLE
            tvDiscountPrice.text = "-¥${orderDetail.activityPrice}"
            // Tapping the discount amount repeats it in a dialog.
            tvDiscountPrice.clicksWithThrottle {
                DialogUtil.showCustomDialog(
                    this@OrderDetailActivity,
                    contentStr = "-¥${orderDetail.activityPrice}"
                )
            }
            tvReminder.visibility =
                if (orderDetail.yue.isNullOrEmpty() || orderDetail.yue.toFloat() == 0F) View.GONE else View.VISIBLE
            tvReminderPrice.visibility =
                if (orderDetail.yue.isNullOrEmpty() || orderDetail.yue.toFloat() == 0F) View.GONE else View.VISIBLE
            tvReminderPrice.text = "-¥${orderDetail.yue}"
            tvTotalPrice.text = "¥${orderDetail.actualPrice}"
        }
    }

    /**
     * 订单信息
     */
    private fun initOrderInfo(orderDetail: OrderDetail) {
        // Order number and creation time always show. Pay time and pay method are formatted every
        // time but shown only for status 1.
        with(mBinding.llOrderInfo) {
            tvOrderCode.text = String.format(
                getStringFromRes(R.string.data_order_code_with_colon),
                orderDetail.orderSn
            )
            tvOrderTime.text = String.format(
                getStringFromRes(R.string.data_create_order_time_with_colon),
                orderDetail.createdAt
            )
            tvPayTime.visibility = if (orderDetail.status == 1) View.VISIBLE else View.GONE
            tvPayTime.text = String.format(
                getStringFromRes(R.string.data_pay_time_with_colon),
                orderDetail.paymentTime
            )
            tvPayMethod.visibility = if (orderDetail.status == 1) View.VISIBLE else View.GONE
            tvPayMethod.text = String.format(
                getStringFromRes(R.string.data_pay_method_with_colon),
                orderDetail.paymentWay
            )
        }
    }

    /**
     * 初始底部
     */
    private fun initBottom(orderDetail: OrderDetail) {
        // The pay/cancel bar and its divider appear only for status 0. The click handlers capture
        // this detail, which is replaced on the next refresh.
        mBinding.clBottom.visibility = if (orderDetail.status == 0) View.VISIBLE else View.GONE
        mBinding.vDividerBottom.visibility = if (orderDetail.status == 0) View.VISIBLE else View.GONE
        if (orderDetail.status == 0) {
            mBinding.tvCourseNum.text = String.format(
                getStringFromRes(R.string.data_total_course_num),
                orderDetail.courseCount
            )
            // The right button's label comes from the server. A null buttonRight leaves it without
            // text.
            mBinding.tvPrice.setPrice(orderDetail.actualPrice)
            mBinding.btnPay.text = orderDetail.buttonRight?.word
            mBinding.btnCancel.clicksWithThrottle {
                showCancelOrderHintDialog(orderDetail)
            }
            mBinding.btnPay.clicksWithThrottle {
                continuePay(orderDetail)
            }
            // The hint, a coloured "* " plus a resource string, appears only for
            // supplementary-payment orders.
            mBinding.tvHint.visibility = if (orderDetail.sonStatus != "2") View.GONE else View.VISIBLE
            if (orderDetail.sonStatus == "2") {
                mBinding.tvHint.text = "* ".toForegroundColorSpan(colorId = R.color.color_ff4d07)
                mBinding.tvHint.append(getStringFromRes(R.string.data_is_supplementarypayment_order_hint))
            }
        }
    }

    /**
     * 取消订单
     */
    private fun showCancelOrderHintDialog(orderDetail: OrderDetail) {
        // The confirm button continues payment. The cancel button cancels the order: it sends
        // action "point012" with the shopSn of every card, then posts 0, which makes this screen
        // refetch.
        DialogUtil.showCustomDialog(
            context = this@OrderDetailActivity,
            contentStr = getStringFromRes(R.string.data_cancel_order_hint),
            cancelStr = getString(R.string.btn_cancel_order),
            confirmStr = getString(R.string.btn_continue_pay),
            confirmListener = { continuePay(orderDetail) },
            cancelListener = {
                val shopSns = orderDetail.orderCard.map {
                    it.c.shopSn
                }
                viewModel.changeOrder(
                    viewModel.orderId!!,
                    "point012",
                    shopSn = shopSns,
                    callback = { LiveEventBus.get("EVENT_REFRESH_ORDER").post(0) }
                )
            }
        )
    }

    /**
     * A true result opens the refund form with the order id and the course's shopSn list, copied
     * into an ArrayList so it can be put as Parcelables. A false result opens the change-class
     * screen.
     */
    fun showApplyRefundDialog(course: OrderCourse) {
        DialogUtil.showApplyRefundDialog(this@OrderDetailActivity) {
            if (it) {
                val bundle = Bundle()
                bundle.putString("KEY_STRING", viewModel.orderId)
                val shopSnList = course.shopSn
                val arrayList = arrayListOf<CourseSn>().apply {
                    addAll(shopSnList)
                }
                bundle.putParcelableArrayList("KEY_DATA", arrayList)
                "/module_user/refund_apply".navigation(bundle)
            } else {
                "/module_user/change_class".navigation()
            }
        }
    }

    /**
     * 初始化头部状态栏
     */
    private fun initStatusView() {
        // Both status spacers are sized to the status bar height, with width -1 (MATCH_PARENT), so
        // the header sits below the system bar.
        val statusParams = mBinding.statusView.layoutParams as ConstraintLayout.LayoutParams
        statusParams.height = ScreenUtils.getStatusBarHeight(this)
        statusParams.width = -1
        mBinding.statusView.layoutParams = statusParams

        val params = mBinding.vStatusView.layoutParams as ConstraintLayout.LayoutParams
        params.height = ScreenUtils.getStatusBarHeight(this)
        params.width = -1
        mBinding.vStatusView.layoutParams = params
    }

    /**
     * 订单异常提示弹框
     */
    private fun showOrderInvalidHintDialog(shopSns: List<CourseSn>, reason: String) {
        // Only the confirm action is handled; it re-orders the given courses. The cancel button is
        // labelled "not now" and just closes.
        DialogUtil.showCustomDialog(
            this@OrderDetailActivity,
            contentStr = reason,
            cancelStr = getString(R.string.btn_no_now),
            confirmListener = { jumpToConfirmOrder(shopSns) },
        )
    }

    /**
     * 跳转确认订单
     */
    private fun jumpToConfirmOrder(shopSns: List<CourseSn>) {
        // Uses the same KEY_DATA / KEY_STRING keys as the refund form: the course list and the
        // order id.
        val bundle = Bundle()
        val arrayList = arrayListOf<CourseSn>().apply {
            addAll(shopSns)
        }
        bundle.putParcelableArrayList("KEY_DATA", arrayList)
        bundle.putString("KEY_STRING", viewModel.orderId)
        "/module_course/confirm_order".navigation(bundle)
    }

    /**
     * 继续支付
     */
    fun continuePay(orderDetail: OrderDetail) {
        // Checks the order with action "point006" and every card's shopSn before paying. Each
        // special typeCode returns before the pay dialog, and any other or null code opens
        // payment.
        viewModel.changeOrder(
            orderId = viewModel.orderId!!,
            evaluateType = "point006",
            shopSn = orderDetail.orderCard.map {
                it.c.shopSn
            },
        ) { order ->
            when (order?.check?.typeCode) {
                "coupon_expired" -> {
                    // 该订单优惠券已失效
                    val list = orderDetail.orderCard.map {
                        // Coupon case: all courses are offered, their shopSn values flattened
                        // through toSingList, for a new confirm-order flow.
                        it.initCourse().shopSn
                    }
                    showOrderInvalidHintDialog(
                        list.toSingList(),
                        getStringFromRes(R.string.data_order_coupon_is_invalid_hint)
                    )
                    return@changeOrder
                }
                "part_course_expired" -> {
                    // Here the server must send failureCourse. A null value throws.
                    val failureCourse = order!!.failureCourse!!
                    // 去掉已失效的课程
                    val noExpiredList =
                        orderDetail.orderCard.filter {
                            // Keeps cards that carry a shopSn and whose c.shopSn is not in
                            // failureCourse. With cards A, B, C and failureCourse [B], A and C
                            // remain.
                            it.isWithShopSn()
                        }.filter { card ->
                            failureCourse.none { it == card.c.shopSn }
                        }.map {
                            it.initCourse().shopSn
                        }.toSingList()
                    // If every course has expired, nothing can be re-ordered, so the user gets a
                    // toast and the detail reloads.
                    if (noExpiredList.isNullOrEmpty()) {
                        toast { "订单课程已失效" }
                        viewModel.getOrderDetail(false)
                        return@changeOrder
                    }
                    showOrderInvalidHintDialog(
                        noExpiredList,
                        getStringFromRes(R.string.data_order_invalid_hint)
                    )
                    return@changeOrder
                }
                "timeout" -> {
                    // A timed-out order is only reported and refreshed. No payment starts.
                    toast { "订单已超时" }
                    viewModel.getOrderDetail(false)
                    return@changeOrder
                }
                else -> {}
            }
            // The PayViewModel is scoped to this activity and created when .value is first read.
            // orderSn falls back to an empty string if no detail has been loaded yet.
            val payViewModel = viewModels<PayViewModel> { ViewModelProvider.NewInstanceFactory() }
            PayDialog.showPayDialog(
                this,
                this,
                orderId = viewModel.orderId!!,
                orderSn = viewModel.orderDetail.value?.orderSn ?: "",
                viewModel = payViewModel.value
            )
        }
    }

    /**
     * 撤销退款
     */
    fun showRevokeRefundDialog(id: String) {
        // The lambda calls refundCancel with the course's erciRefundCheck id, taken from the
        // course list binding.
        DialogUtil.showCustomDialog(
            this,
            getStringFromRes(R.string.data_revoke_refund_hint_title),
            getStringFromRes(R.string.data_revoke_refund_hint_msg),
            {
                viewModel.refundCancel(id)
            }
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards every activity result so PayDialog can handle payment returns; super runs
        // first.
        PayDialog.onActivityResult(requestCode, resultCode, data)
    }
}
