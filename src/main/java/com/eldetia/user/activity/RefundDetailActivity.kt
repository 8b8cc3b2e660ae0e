/*
 * Shows the details of one refund and lets the user withdraw a pending request. Four identifiers
 * from the launching intent are stored on the view model before the detail load starts. Each
 * emitted detail fills the data binding and the reason list, and is pushed back into
 * `refundStatus`. Two observers of `refundStatus` then update the time hint and the step-three
 * icon. A status of 2 makes the submit button open a confirmation dialog, which cancels the refund
 * and closes the screen.
 */
package com.eldetia.user.activity

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.ext.clearItemAnimation
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.ext.logi
import com.eldetia.common.recyclerview.BaseAdapter
import com.eldetia.common.utils.DialogUtil
import com.eldetia.common.view.RoundStrokeBgSpannable
import com.eldetia.user.BR
import com.eldetia.user.R
import com.eldetia.user.databinding.ActivityRefundDetailBinding
import com.eldetia.user.viewmodel.RefundDetailViewModel

class RefundDetailActivity : BaseActivity<RefundDetailViewModel, ActivityRefundDetailBinding>() {

    /**
     * NewInstanceFactory builds the view model by reflection, so `RefundDetailViewModel` needs a
     * public no-argument constructor.
     */
    private val refundViewModel by viewModels<RefundDetailViewModel> { ViewModelProvider.NewInstanceFactory() }

    override val viewModel: RefundDetailViewModel
        get() = refundViewModel

    override fun layoutId(): Int {
        return R.layout.activity_refund_detail
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        mBinding.viewModel = this.viewModel
        // A missing extra reads as null; each of the four ids is assigned before `getDetail_2`
        // runs, so that call sees them.
        viewModel.refundId = intent.getStringExtra("KEY_REFUND_ID")
        viewModel.orderId = intent.getStringExtra("KEY_ORDER_ID")
        viewModel.shopSn = intent.getStringExtra("KEY_SHOP_SN")
        viewModel.lessonSn = intent.getStringExtra("KEY_LESSON_SN")
        viewModel.getDetail_2()
    }

    override fun startObserver() {
        super.startObserver()
        viewModel.refundStatus.observe(this) {
            // The hint is only rewritten for status 1; for any other value, including null, the
            // text is left as it was.
            if (it != null && it == 1) {
                val builder = SpannableStringBuilder()
                val desc =
                    SpannableStringBuilder(getStringFromRes(R.string.data_refund_price_of_difference)).apply {
                        // The rounded-stroke span runs from 0 to `length`, so it covers the whole
                        // difference label but not the time hint appended after it.
                        setSpan(
                            RoundStrokeBgSpannable(
                                R.color.color_ff4d07,
                                R.color.color_ff4d07,
                                R.dimen.sp_10,
                                R.dimen.dp_7,
                                2f,
                                2f
                            ), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                builder.append(desc)
                builder.append("    ")
                val obj = getStringFromRes(R.string.data_refund_detail_time_hint)
                builder.append(obj)
                mBinding.tvRefundTimeHint.text = builder
            }
        }
        viewModel.detail.observe(this) {
            // `postValue` delivers later on the main thread, so both `refundStatus` observers run
            // after this detail has been bound, not during this block.
            viewModel.refundStatus.postValue(it.refundStatus)
            mBinding.data = it
            // A new flexbox manager is attached on every detail emission; `ROW` with `WRAP` lays
            // reason chips left to right and wraps them onto new lines.
            mBinding.rvReason.layoutManager = FlexboxLayoutManager(this).apply {
                flexDirection = FlexDirection.ROW
                flexWrap = FlexWrap.WRAP
            }
            it.reason?.let { reason ->
                mBinding.rvReason.clearItemAnimation()
                mBinding.rvReason.adapter = BaseAdapter(
                    R.layout.item_refund_reason,
                    { reason },
                    { },
                    { data, binding: androidx.databinding.ViewDataBinding, _ ->
                        binding.setVariable(BR.data, data)
                        binding.executePendingBindings()
                    }
                )
            }
            // The reason group is hidden when the list is null or empty, even though an empty
            // non-null list still gets an adapter above.
            mBinding.groupReason.isVisible = !it.reason.isNullOrEmpty()
            // The listener is replaced on each emission, so a click checks the status of the
            // latest detail; statuses other than 2 do nothing.
            mBinding.btnSubmit.clicksWithThrottle {
                when (it.refundStatus) {
                    2 -> showRevokeRefundDialog()
                }
            }
            mBinding.executePendingBindings()
        }
        viewModel.refundStatus.observe(this) {
            logi { "refundStatus $it" }
            // The icon for status 5 is the failed image, 3 is the current image and 4 is the
            // selected image. Null, 1, 2 and any other value fall back to the next image.
            val res = when (it) {
                5 -> R.drawable.ic_icon_refund_failed
                3 -> R.drawable.ic_icon_refund_now
                4 -> R.drawable.ic_icon_refund_selected
                else -> {
                    R.drawable.ic_icon_refund_next
                }
            }
            mBinding.ivStepThree.setImageResource(res)
        }
    }

    fun showRevokeRefundDialog() {
        DialogUtil.showCustomDialog(
            this,
            getStringFromRes(R.string.data_revoke_refund_hint_title),
            getStringFromRes(R.string.data_revoke_refund_hint_msg),
            {
                // `finish` runs only from the callback of `refundCancel`, so the screen stays open
                // until that call reports back.
                viewModel.refundCancel {
                    finish()
                }
            }
        )
    }

}
