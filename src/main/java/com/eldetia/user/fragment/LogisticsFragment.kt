/*
 * Shows one page of parcel records in a paged list, fed by LogisticsViewModel. Each instance is
 * built by newInstance with a logistics type and a status index, both read back from its
 * arguments. When first shown it triggers a refresh, which calls the view model. The view model's
 * list LiveData then closes the indicators, redraws the adapter and picks the empty or content
 * state.
 */
package com.eldetia.user.fragment

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.eldetia.common.entity.user.OrderLogistics
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.common.recyclerview.BaseAdapter
import com.eldetia.common.recyclerview.SpaceItemDecoration
import com.eldetia.common.view.multistate.MultiStateView
import com.eldetia.common.view.multistate.showContent
import com.eldetia.common.view.multistate.showEmpty
import com.eldetia.user.R
import com.eldetia.user.databinding.ItemLogisticsBinding
import com.eldetia.user.viewmodel.LogisticsViewModel

class LogisticsFragment : ListFragment<LogisticsViewModel>() {
    override val viewModel: LogisticsViewModel by viewModels { logisticsViewModelFactory() }

    companion object {
        private const val TYPE = "logistics_type"
        private const val INDEX = "index"

        fun newInstance(type: Int, index:Int): LogisticsFragment {
            return LogisticsFragment().apply {
                arguments = Bundle().apply {
                    putInt(TYPE, type)
                    putInt(INDEX, index)
                }
            }
        }
    }

    /**
     * The adapter reads the view model's current list on every bind instead of holding a copy, so
     * notifyDataSetChanged is enough after new data; a null list is treated as empty.
     */
    private val adapter by lazy {
        BaseAdapter<OrderLogistics, ItemLogisticsBinding>(
            R.layout.item_logistics,
            { viewModel.orderListData.value ?: emptyList() },
            LogisticsAdapterClick(),
            bind = LogisticsAdapterBind()
        )
    }

    // Logistics type 0 lists order parcels, any other type lists integral parcels
    private val type by lazy {
        if (arguments?.getInt(TYPE) == 0) "order" else "integral"
    }

    override fun lazyLoadData() {
        super.lazyLoadData()
        // autoRefresh fires the refresh listener set in ListFragment, so first loading goes
        // through onRefresh rather than a separate call.
        mBinding.refresh.autoRefresh()
    }

    override fun onRefresh() {
        super.onRefresh()
        // With no arguments the status index falls back to 0, and isRefresh tells the view model
        // whether to replace the list or append to it.
        viewModel.getOrderLogisticsList(type, arguments?.getInt(INDEX) ?: 0, isRefresh = true)
    }

    override fun onLoadMore() {
        super.onLoadMore()
        viewModel.getOrderLogisticsList(type, arguments?.getInt(INDEX) ?: 0, isRefresh = false)
    }

    private fun initEmpty() {
        // Hides the history entry inside the empty-state view, if that view and child exist.
        mBinding.stateView.getView(MultiStateView.ViewState.EMPTY)?.apply {
            findViewById<TextView>(R.id.tvHistory)?.isVisible = false
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        initEmpty()
        (mBinding.recyclerview.layoutParams as? FrameLayout.LayoutParams)?.topMargin =
            getDimensFromRes(R.dimen.dp_5)
    }

    override fun startObserve() {
        super.startObserve()
        // Every list update stops both indicators, because the same LiveData answers both refresh
        // and load-more requests.
        viewModel.orderListData.observe(this) {
            onRefreshFinish()
            onLoadMoreFinish(viewModel.hasMore)
            adapter.notifyDataSetChanged()
            if (it.isEmpty()) {
                mBinding.stateView.showEmpty("暂无包裹")
            } else {
                mBinding.stateView.showContent()
            }
        }
        // On error only the spinners are stopped; the list and the shown state stay as they were.
        viewModel.error.observe(this) {
            mBinding.refresh.finishRefresh()
            mBinding.refresh.finishLoadMore()
        }
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration? {
        return SpaceItemDecoration(7, 2)
    }

    override fun getListAdapter(): RecyclerView.Adapter<*> {
        return adapter
    }

    override fun loadMoreEnable(): Boolean = true
}
