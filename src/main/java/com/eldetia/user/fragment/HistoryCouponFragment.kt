/*
 * Lists a user's used or expired coupons from the view model, one page at a time. The `TYPE`
 * argument picks the status string passed to `getCouponList`, and it also picks the state icon
 * drawn on each row. `TARGET` is passed along unchanged. The adapter reads `couponList` straight
 * from the view model, so the `coupon` observer only has to notify it, finish the refresh
 * indicators and switch the empty state. `emptyLayout` is set in `initView` and must be set before
 * any coupon emission is observed.
 */
package com.eldetia.user.fragment

import android.graphics.Typeface
import android.os.Bundle
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.eldetia.common.BaseApp
import com.eldetia.common.entity.user.Coupon
import com.eldetia.common.recyclerview.BaseAdapter
import com.eldetia.common.recyclerview.SpaceItemDecoration
import com.eldetia.common.view.multistate.showContent
import com.eldetia.common.view.multistate.showEmpty
import com.eldetia.multistate.MultiStateContainer
import com.eldetia.multistate.multiState
import com.eldetia.user.R
import com.eldetia.user.databinding.ItemHistoryCouponBinding
import com.eldetia.user.viewmodel.CouponViewModel
import java.text.SimpleDateFormat
import java.util.Date

class HistoryCouponFragment : ListFragment<CouponViewModel>() {

    override val viewModel: CouponViewModel by viewModels()

    private val target by lazy { arguments?.getInt(TARGET) ?: 0 }

    /**
     * TYPE 0 gives "used", and anything else gives "expire". With no arguments, `null == 0` is
     * false, so the status becomes "expire".
     */
    private val type by lazy { if (arguments?.getInt(TYPE) == 0) "used" else "expire" }

    override fun getListAdapter(): RecyclerView.Adapter<*> {
        return couponAdapter
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Wraps the recycler view in a state container, and the observer switches that container
        // between empty and content.
        emptyLayout = mBinding.recyclerview.multiState()
        mBinding.refresh.setOnRefreshListener {
            viewModel.getCouponList(type, target, true)
        }

        mBinding.refresh.setOnLoadMoreListener {
            viewModel.getCouponList(type, target, false)
        }
    }

    override fun startObserve() {
        super.startObserve()

        viewModel.coupon.observe(this) {
            // The adapter's data lambda reads the view model list on each call, so no copy is
            // needed before notifying.
            couponAdapter.notifyDataSetChanged()
            mBinding.refresh.finishRefresh()
            mBinding.refresh.finishLoadMore()
            if (!viewModel.hasMore) {
                mBinding.refresh.finishLoadMoreWithNoMoreData()
            }
            // A null list and an empty list both show the empty state.
            viewModel.couponList.value?.run {
                if (isEmpty()) {
                    emptyLayout.showEmpty(text = "暂无优惠券")
                } else {
                    emptyLayout.showContent()
                }
            } ?: run {
                emptyLayout.showEmpty(text = "暂无优惠券")
            }
        }

        viewModel.error.observe(this) {
            mBinding.refresh.finishRefresh()
            mBinding.refresh.finishLoadMore()
        }
    }

    override fun lazyLoadData() {
        super.lazyLoadData()
        mBinding.refresh.autoRefresh()
    }

    private val couponAdapter: BaseAdapter<Coupon, ItemHistoryCouponBinding> by lazy {
        // Rows are bound from `couponList` whenever the adapter asks for data.
        BaseAdapter(
            R.layout.item_history_coupon,
            { viewModel.couponList.value ?: mutableListOf() },
            { it },
            { data, binding, _ ->
                if (data.couponType == 3) { //折扣卷
                    binding.tvDiscount.text = data.discountPercentage
                    binding.tvDiscount.typeface =
                        Typeface.createFromAsset(BaseApp.CONTEXT.assets, "fonts/BebasNeue.ttf")
                } else {
                    binding.tvAmount.setPrice(data.amount, "￥")
                }
                binding.tvAmount.isVisible = data.couponType != 3
                binding.llDiscount.isVisible = data.couponType == 3
                // For example, couponType 3 with discountMaxAmount "50" shows the cap hint. "-1"
                // hides the hint, as does any other coupon type, though the text is still set for
                // those.
                binding.tvMaxUseHint.isVisible = data.couponType == 3 && data.discountMaxAmount != "-1"
                if (data.discountMaxAmount != "-1") binding.tvMaxUseHint.text = "优惠上限${data.discountMaxAmount}元"
                binding.tvLimit.text = data.getLimitString()
                binding.tvName.text = data.title
                binding.tvDate.text = "有效期至 ${
                    SimpleDateFormat("yyyy-MM-dd").format(
                        Date(
                            data.unixEndTime * 1000
                        )
                    )
                }"
                // Uses the same TYPE test as `type`, so the icon matches the status that was
                // requested.
                if (arguments?.getInt(TYPE) == 0) {
                    binding.ivState.setImageResource(R.drawable.icon_coupon_used)
                } else {
                    binding.ivState.setImageResource(R.drawable.icon_coupon_invalid)
                }
            },
        )
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        return SpaceItemDecoration(12, 12)
    }

    /**
     * Must be assigned in `initView` before the coupon observer fires, or reading the lateinit
     * throws.
     */
    private lateinit var emptyLayout: MultiStateContainer

    override fun loadMoreEnable(): Boolean {
        return true
    }

    companion object {
        private const val TYPE = "type"
        private const val TARGET = "target"

        //TYPE: 0-已使用，其他-已过期
        fun newInstance(type: Int, target: Int): HistoryCouponFragment = HistoryCouponFragment()
            .apply {
                arguments = Bundle().apply {
                    putInt(TYPE, type)
                    putInt(TARGET, target)
                }
            }
    }
}
