/*
 * Provides a shared list screen: a RecyclerView inside a refresh layout, where subclasses supply
 * the adapter, an optional item decoration and whether paging is allowed. The initView method
 * connects the pull-to-refresh and load-more gestures to the overridable onRefresh and onLoadMore
 * hooks. Subclasses must call onRefreshFinish and onLoadMoreFinish when their data arrives, or the
 * indicators keep spinning.
 */
package com.eldetia.user.fragment

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.eldetia.common.base.ui.BaseFragment
import com.eldetia.common.base.viewmodel.BaseViewModel
import com.eldetia.user.R
import com.eldetia.user.databinding.FragmentListBinding

abstract class ListFragment<VB : BaseViewModel> : BaseFragment<VB, FragmentListBinding>() {
    open fun getItemDecoration(): RecyclerView.ItemDecoration? = null
    abstract fun getListAdapter(): RecyclerView.Adapter<*>
    open fun loadMoreEnable(): Boolean = false

    override fun layoutId(): Int = R.layout.fragment_list

    open fun onRefresh() {
    }

    open fun onLoadMore() {
    }

    fun onRefreshFinish() {
        mBinding.refresh.finishRefresh()
    }

    /**
     * Always stops the load-more indicator, and when hasMore is false it also switches the footer
     * to its no-more-data state.
     */
    fun onLoadMoreFinish(hasMore: Boolean) {
        mBinding.refresh.finishLoadMore()
        if (!hasMore) {
            mBinding.refresh.finishLoadMoreWithNoMoreData()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        initRecycleView()
        mBinding.refresh.setEnableLoadMore(loadMoreEnable())
        mBinding.refresh.setOnRefreshListener { onRefresh() }
        mBinding.refresh.setOnLoadMoreListener { onLoadMore() }
    }

    private fun initRecycleView() {
        // A vertical linear layout is assigned before the decoration and adapter are attached.
        mBinding.recyclerview.layoutManager = LinearLayoutManager(activity)
        getItemDecoration()?.let {
            mBinding.recyclerview.addItemDecoration(it)
        }
        mBinding.recyclerview.adapter = getListAdapter()
    }
}
