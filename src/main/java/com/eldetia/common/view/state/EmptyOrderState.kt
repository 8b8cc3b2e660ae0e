package com.eldetia.common.view.state

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.eldetia.common.R
import com.eldetia.multistate.MultiState
import com.eldetia.multistate.MultiStateContainer

/** The empty state of a list: the empty image and "暂无数据". */
class EmptyOrderState : MultiState() {
    override fun onCreateMultiStateView(context: Context, inflater: LayoutInflater, container: MultiStateContainer): View =
        inflater.inflate(R.layout.layout_empty, container, false)

    override fun onMultiStateViewCreate(view: View) {
        view.findViewById<TextView>(R.id.message).setText(R.string.empty_order_state)
    }
}
