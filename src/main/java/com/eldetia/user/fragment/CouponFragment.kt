/*
 * Shows a paged list of the coupons the view model fetches for status "enabl" and the type passed
 * in arguments. Pull-to-refresh and load-more both call `getCouponList`, and results come back
 * through the `coupon` LiveData. The observer copies `couponList` into the adapter, switches
 * between the empty and content states, and ends the refresh indicators. Both the list footer and
 * a text view in the empty state open `HistoryCouponDialog` for the same type. `getListAdapter`
 * creates the footer, and the observer only toggles it afterwards.
 */
package com.eldetia.user.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.recyclerview.SpaceItemDecoration
import com.eldetia.common.view.multistate.MultiStateView
import com.eldetia.common.view.multistate.showContent
import com.eldetia.common.view.multistate.showEmpty
import com.eldetia.user.R
import com.eldetia.user.adapter.CouponAdapter
import com.eldetia.user.databinding.FragmentListBinding
import com.eldetia.user.view.HistoryCouponDialog
import com.eldetia.user.viewmodel.CouponViewModel

class CouponFragment : ListFragment<CouponViewModel>() {

    override val viewModel: CouponViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }

    /**
     * Falls back to 0 when the fragment has no arguments.
     */
    private val type by lazy { arguments?.getInt(TYPE) ?: 0 }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        mBinding.refresh.setOnRefreshListener {
            // The boolean is true for refresh and false for load-more, so the view model can tell
            // the two requests apart.
            viewModel.getCouponList("enabl", type, true)
        }

        mBinding.refresh.setOnLoadMoreListener {
            viewModel.getCouponList("enabl", type, false)
        }
        initEmpty()
    }

    private fun initEmpty() {
        (mBinding as FragmentListBinding).stateView.getView(MultiStateView.ViewState.EMPTY)?.run {
            findViewById<TextView>(R.id.tvHistory)?.run {
                clicksWithThrottle { showHistory() }
            }
        }
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        return SpaceItemDecoration(0, 12)
    }

    override fun loadMoreEnable(): Boolean {
        return true
    }

    override fun startObserve() {
        super.startObserve()

        viewModel.coupon.observe(this) {
            // The adapter owns its own list, so each emission replaces its whole contents with a
            // copy of the view model's list. A null list becomes empty.
            couponAdapter.data.clear()
            couponAdapter.data.addAll(viewModel.couponList.value ?: mutableListOf())
            // The footer shows only when items exist, so the history link lives in the footer or
            // in the empty view, never in both at once.
            footerView?.isVisible = couponAdapter.data.isNotEmpty()
            if (couponAdapter.data.isEmpty()) {
                mBinding.stateView.showEmpty("暂无优惠券")
            } else {
                mBinding.stateView.showContent()
            }
            couponAdapter.notifyDataSetChanged()
            // Either request may be the one in progress, so both indicators are closed.
            mBinding.refresh.finishRefresh()
            mBinding.refresh.finishLoadMore()
            if (!viewModel.hasMore) {
                mBinding.refresh.finishLoadMoreWithNoMoreData()
            }
        }

        // On error only the indicators stop, and the rows already shown stay.
        viewModel.error.observe(this) {
            mBinding.refresh.finishRefresh()
            mBinding.refresh.finishLoadMore()
        }
    }

    override fun lazyLoadData() {
        super.lazyLoadData()
        // Starts the refresh listener, so the first page loads only when the base class calls
        // `lazyLoadData`.
        mBinding.refresh.autoRefresh()
    }

    private val couponAdapter by lazy(LazyThreadSafetyMode.NONE) { CouponAdapter(mutableListOf()) }

    override fun getListAdapter(): RecyclerView.Adapter<*> {
        //添加footer
        footerView = LayoutInflater.from(activity)
            .inflate(R.layout.layout_footer_textview, null, false)
        footerView?.clicksWithThrottle {
            showHistory()
        }
        // Stays hidden until the first result shows there is data.
        footerView?.isVisible = false
        couponAdapter.addFooter(footerView!!)
        return couponAdapter
    }

    private var footerView: View? = null

    private fun showHistory() {
        // Reads the type with the same default of 0 as `type`.
        val dialog = HistoryCouponDialog.newInstance(arguments?.getInt(TYPE) ?: 0)
        dialog.show(childFragmentManager, "HistoryCouponDialog")
    }

    companion object {
        private const val TYPE = "type"

        /**
         * Keeps the type in arguments, which Android restores when it recreates the fragment.
         */
        fun newInstance(type: Int): CouponFragment = CouponFragment().apply {
            arguments = Bundle().apply {
                putInt(TYPE, type)
            }
        }
    }
}
