/*
 * Drives an order-confirmation screen. It reads a CourseSn list from the launching intent and has
 * ConfirmOrderViewModel load the order items, which ConfirmOrderAdapter renders. Coupon picks from
 * a selection dialog are recorded in viewModel.couponSn and copied onto the matching type-3 item's
 * coupon, which triggers a discount refresh. updateCoupon then recounts the coupons still
 * available in each group. Committing creates the order, and the resulting orderId either goes
 * straight to the pay-success page for zero-amount orders or opens PayDialog. Shipping-address and
 * pay-complete events arrive over LiveEventBus.
 */
package com.eldetia.course.activity

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import com.ixtatro.lib_skeleton.skeleton.SkeletonScreen
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.dialog.PayDialog
import com.eldetia.common.entity.course.ConfirmOrderAddress
import com.eldetia.common.entity.course.CouponSnWithGroupId
import com.eldetia.common.entity.course.CourseSn
import com.eldetia.common.entity.course.OrderCoupon
import com.eldetia.common.entity.user.AddressList
import com.eldetia.common.ext.clicks
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.initSkeleton
import com.eldetia.common.ext.logi
import com.eldetia.common.ext.navigation
import com.eldetia.common.ext.toast
import com.eldetia.common.utils.CouponDialogUtil
import com.eldetia.common.viewmodel.PayViewModel
import com.eldetia.course.R
import com.eldetia.course.adapter.ConfirmOrderAdapter
import com.eldetia.course.databinding.ActivityConfirmOrderBinding
import com.eldetia.course.dialogfragment.SelectCouponFragment
import com.eldetia.course.viewmodel.ConfirmOrderViewModel

class ConfirmOrderActivity : BaseActivity<ConfirmOrderViewModel, ActivityConfirmOrderBinding>() {

    /**
     * Both view models come from NewInstanceFactory, so each is built with a no-argument
     * constructor and scoped to this activity.
     */
    override val viewModel by viewModels<ConfirmOrderViewModel> { ViewModelProvider.NewInstanceFactory() }
    private val payViewModel by viewModels<PayViewModel> { ViewModelProvider.NewInstanceFactory() }

    override fun layoutId() = R.layout.activity_confirm_order

    /**
     * The first adapter callback only redraws the list. The second recounts available coupons
     * before redrawing.
     */
    val adapter by lazy {
        ConfirmOrderAdapter(this, {
            updateAdapter()
        }, {
            updateCoupon()
        })
    }


    /**
     * With no index the whole list is rebound, and every call in this class uses that form.
     */
    private fun updateAdapter(index: Int? = null) {
        if (index != null) {
            adapter.notifyItemChanged(index)
        } else {
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * For each type-3 item's coupon, couponCount becomes the number of coupons not already taken.
     * Example: a group has 5 coupons and none are chosen in it (couponSns empty), but 2 of its
     * coupon_sn values sit in viewModel.couponSn from other groups. Then count is 2, couponCount
     * is 3 and haveCoupon is true. If the group has its own selection, count is 0 and couponCount
     * stays 5.
     */
    private fun updateCoupon(groupId: String? = null) {
        viewModel.courseList.value?.filter { it.type == 3 }?.map { it.coupon }?.forEach { couponData ->
            couponData?.apply {
                //如果没有勾选优惠券
                val count = if (couponSns.isNullOrEmpty()) {
                    // This counts every matching pair, so a serial number listed twice in
                    // viewModel.couponSn is counted twice.
                    var matched = 0
                    couponList.forEach { coupon ->
                        viewModel.couponSn.map { it.couponSn }.forEach { sn ->
                            if (coupon.coupon_sn == sn) {
                                matched++
                            }
                        }
                    }
                    matched
                } else {
                    0
                }
                couponCount = if (count > 0) {
                    //如果去除选择过的还有优惠券
                    couponList.size - count
                } else {
                    couponList.size
                }
                haveCoupon = couponCount > 0
            }
        }
        updateAdapter()
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        mBinding.vm = viewModel
        // The skeleton handle is kept so hideLoading can remove it once data or an order result
        // arrives.
        skeleton = initSkeleton(mBinding.viewSkeleton, R.layout.skeleton_confirm_order)
        mBinding.ivBack.clicks {
            showGiveUpDialog()
        }
        // The total shows "0" until the totalPrice observer delivers a value.
        mBinding.tvTotalPrice.setPrice("0")
        mBinding.tvCommit.clicksWithThrottle {
            // Commit does nothing until the order items have loaded.
            if (viewModel.courseList.value.isNullOrEmpty()) {
                return@clicksWithThrottle
            }
            // An address is required only when the view model's address says need_address.
            // addressId is set or cleared by the shipping-address event.
            if (viewModel.address?.need_address == true && viewModel.addressId.isNullOrEmpty()) {
                toast { "请选择收货地址" }
                return@clicksWithThrottle
            }
            // The callback only clears loading; success is handled by the orderId observer.
            viewModel.createOrder {
                hideLoading()
            }
        }
        mBinding.rvOrder.adapter = adapter
    }

    override fun initData() {
        super.initData()
        // If the extra is missing, the view model keeps whatever courseSnList it already holds.
        if (intent?.getParcelableArrayListExtra<CourseSn>("KEY_DATA") != null) {
            viewModel.courseSnList =
                intent?.getParcelableArrayListExtra<CourseSn>("KEY_DATA")!!
        }
        // Every entry's price is cleared before getList(false) runs.
        viewModel.courseSnList.forEach {
            it.price = null
        }
        viewModel.getList(false)
    }

    private var skeleton: SkeletonScreen? = null
    /**
     * This is the only path that really dismisses loading. It hides the skeleton and its view,
     * then calls the base dismissLoading directly.
     */
    private fun hideLoading() {
        skeleton?.hide()
        mBinding.viewSkeleton.visibility = View.GONE
        super.dismissLoading()
    }

    /**
     * Left empty so that dismissLoading calls routed here do nothing. Loading stays up until
     * hideLoading runs.
     */
    override fun dismissLoading() {
    }

    override fun startObserver() {
        super.startObserver()

        viewModel.hideLoading.observe(this) {
            hideLoading()
        }

        viewModel.orderId.observe(this) {
            // For a zero-amount order, the pay-success page gets the id and orderSn. Posting
            // EVENT_PAY_COMPLETE then reaches this activity's own observer, which finishes it.
            if (viewModel.isZeroOrder) {
                //如果是0元订单
                val bundle = Bundle()
                bundle.putString("KEY_ID", it)
                bundle.putString("KEY_STRING", viewModel.orderSn)
                navigation("/module_course/pay_suc", bundle)
                LiveEventBus.get<Boolean>("EVENT_PAY_COMPLETE").post(true)
            } else {
                // Otherwise PayDialog takes over with the shared payViewModel, and its completion
                // callback closes this screen.
                PayDialog.showPayDialog(
                    this,
                    this,
                    it,
                    viewModel.orderSn,
                    payViewModel,
                    false,
                    false
                ) {
                    finish()
                }
            }
        }

        // Each new list is submitted first and then coupon counts are recomputed, which also
        // rebinds every row.
        viewModel.courseList.observe(this) {
            adapter.submitList(it)
            updateCoupon()
        }

        viewModel.courseCount.observe(this) {
            mBinding.tvTotalCount.text = getString(R.string.data_total_course_count, it)
        }

        viewModel.totalPrice.observe(this) {
            mBinding.tvTotalPrice.setPrice(it)
        }

        LiveEventBus
            .get<Any>("EVENT_SELECT_SHIPPING_ADDRESS")
            .observe(this) {
                // A null event clears the address on the first type-0 item and clears addressId,
                // so commit is blocked again when an address is required.
                if (it == null) {
                    viewModel.courseList.value?.find { it.type == 0 }?.address = null
                    viewModel.addressId = null
                } else {
                    val address = it as AddressList
                    viewModel.courseList.value?.find { it.type == 0 }?.apply {
                        this.address = ConfirmOrderAddress(
                            address.address,
                            address.name,
                            address.phone,
                            address.id,
                            true
                        )
                    }
                    viewModel.addressId = address.id
                }
                // Only the address row is rebound; index 0 is used when the list itself is null.
                adapter.notifyItemChanged(viewModel.courseList.value?.indexOfFirst { it.type == 0 }
                    ?: 0)
            }


        LiveEventBus
            .get<Boolean>("EVENT_PAY_COMPLETE")
            .observe(this) {
                finish()
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are forwarded so PayDialog can finish a payment flow it started.
        PayDialog.onActivityResult(requestCode, resultCode, data)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            // Back is consumed here and routed through showGiveUpDialog instead of the default
            // handling.
            KeyEvent.KEYCODE_BACK -> {
                logi { "onKeyDown 点击了返回键" }
                showGiveUpDialog()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    private var selectCouponFrg: SelectCouponFragment? = null

    fun showSelectCouponDialog(groupId: String) {
        // groupId selects the coupon lists: "1001" local_online, "1101" offline, "1102"
        // double_teacher, and any other value online, each with its matching _unable list.
        val normalList: ArrayList<OrderCoupon>? = when (groupId) {
            "1001" -> viewModel.couponData?.local_online
            "1101" -> viewModel.couponData?.offline
            "1102" -> viewModel.couponData?.double_teacher
            else -> viewModel.couponData?.online
        }
        val unableList: ArrayList<OrderCoupon>? = when (groupId) {
            "1001" -> viewModel.couponData?.local_online_unable
            "1101" -> viewModel.couponData?.offline_unable
            "1102" -> viewModel.couponData?.double_teacher_unable
            else -> viewModel.couponData?.online_unable
        }
        // coupons already chosen in other groups
        val nechelpCouponList = ArrayList<String>()
        // Serial numbers already chosen in other groups are passed on as conflicts.
        nechelpCouponList.addAll(viewModel.couponSn
            .filter { it.groupId != groupId }.map { it.couponSn })

        // Group "1101" uses SelectCouponFragment. selectCouponFrg blocks a second instance until
        // the callback clears it, and a cancelled result is dropped.
        if (groupId == "1101") {
            if (selectCouponFrg != null) return
            selectCouponFrg = SelectCouponFragment.getInstance { couponSNList, massage, isSelectRec, isCancel ->
                selectCouponFrg = null
                if (!isCancel) {
                    managerSelectCouponResult(normalList, couponSNList, massage.orEmpty(), isSelectRec, "1101")
                }
            }.apply {
                normalList?.let {
                    if (it.isNotEmpty()) this.list.addAll(it.map { it.showSelectCouponItem() })
                }
                unableList?.let { if (it.isNotEmpty()) this.uselessList.addAll(it) }
                if (nechelpCouponList.isNotEmpty()) this.conflictList.addAll(nechelpCouponList)
            }
            selectCouponFrg?.show(supportFragmentManager)
        } else {
            // Other groups use CouponDialogUtil, whose last flag is true only for "1001" or
            // "1002".
            CouponDialogUtil.showCouponDialog(
                this,
                ArrayList(normalList!!.map { it.showSelectCouponOffer() }),
                unableList,
                nechelpCouponList,
                groupId == "1001" || groupId == "1002"
            ) { couponSNList, massage, isSelectRec ->
                managerSelectCouponResult(normalList, couponSNList, massage, isSelectRec, groupId)
            }
        }


    }

    /**
     * Applies a dialog result. It marks each coupon selected or not, keeps viewModel.couponSn in
     * step, stores the choice on the group's type-3 item and requests new discount details.
     */
    private fun managerSelectCouponResult(
        couponList: ArrayList<OrderCoupon>?,
        couponSNList: ArrayList<String>?,
        massage: String,
        isSelectRec: Boolean,
        groupId: String?
    ) {
        //----------处理选中或未选中的优惠券加缓存-----------
        couponList?.forEach {
            // A null selection list leaves every coupon in the group unselected.
            it.isSelected = couponSNList?.contains(it.coupon_sn) ?: false
            if (it.isSelected) {
                // A serial number is added only if no group already holds it.
                if (!viewModel.couponSn.map { it.couponSn }.contains(it.coupon_sn)) {
                    viewModel.couponSn.add(
                        CouponSnWithGroupId(
                            it.coupon_sn ?: "",
                            groupId ?: ""
                        )
                    )
                }
            } else {
                if (viewModel.couponSn.map { it.couponSn }.contains(it.coupon_sn)) {
                    viewModel.couponSn.remove(
                        CouponSnWithGroupId(
                            it.coupon_sn ?: "",
                            groupId ?: ""
                        )
                    )
                }
            }
        }
        //----------end----------------------------------
        //更新价格
        viewModel.courseList.value?.first { it.type == 3 && it.groupId == groupId }?.coupon?.apply {
            // The chosen serial numbers, price text and selectRec flag are stored on the group's
            // coupon before getDiscountDetail(true, true) reprices the order.
            couponSns = couponSNList
            price = massage
            selectRec = isSelectRec
            viewModel.getDiscountDetail(true, true)
        }
        // Available coupon counts are then recomputed against the updated selection.
        updateCoupon(groupId)
    }

    private fun showGiveUpDialog() {
        // Giving up currently closes the screen directly, with no confirmation step.
        finish()
    }
}
