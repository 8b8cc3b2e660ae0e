/*
 * Supplies the empty-course page for a MultiStateContainer: it inflates the layout, takes its
 * SmartRefreshLayout and keeps refresh and load-more off until a caller registers a callback.
 * mRefresh is lateinit, so setOnRefreshListener and finishRefresh must come after
 * onMultiStateViewCreate or they throw.
 */
package com.eldetia.common.view.state

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.eldetia.common.R
import com.eldetia.multistate.MultiState
import com.eldetia.multistate.MultiStateContainer

class EmptyCourseState : MultiState() {
    /**
     * Stays null until onCreateMultiStateView runs.
     */
    var mContext: Context? = null
    private var mRefreshListener: (() -> Unit)? = null
    override fun onCreateMultiStateView(
            context: Context,
            inflater: LayoutInflater,
            container: MultiStateContainer
    ): View {
        mContext = context
        return inflater.inflate(R.layout.layout_empty_course, container, false)
    }

    lateinit var mRefresh: SmartRefreshLayout

    override fun onMultiStateViewCreate(view: View) {
           mRefresh = view.findViewById(R.id.mRefresh)
        mRefresh.setEnableRefresh(false)
        mRefresh.setEnableLoadMore(false)
    }

    /**
     * Refresh is enabled only here, so without a listener the page cannot be pulled.
     */
    fun setOnRefreshListener(listener: () -> Unit) {
        mRefreshListener = listener
        mRefresh.setEnableRefresh(true)
        // The pull invokes whichever listener was stored last.
        mRefresh.setOnRefreshListener { mRefreshListener?.invoke() }

    }

    /**
     * The caller must call this when its work ends, or the refresh indicator keeps running.
     */
    fun finishRefresh() {
        mRefresh.finishRefresh()
    }

    override fun enableReload(): Boolean {
        //不需要重新加载
        return false
    }
}
