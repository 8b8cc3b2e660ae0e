package com.eldetia.common.view.state

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.eldetia.common.BaseApp
import com.eldetia.common.R
import com.eldetia.multistate.MultiState
import com.eldetia.multistate.MultiStateContainer

/**
 * The empty state of a list: the empty image and "暂无数据". A screen may set another message and a
 * way onward (a click on tvGoScan, e.g. the empty cart's "去逛逛") before the view is made: both
 * are taken over by each view the state makes; the button shows only with a click set.
 */
class EmptyOrderState : MultiState() {
    val tvEmptyOrderMsg by lazy { TextView(BaseApp.CONTEXT) }
    val tvGoScan by lazy { TextView(BaseApp.CONTEXT) }

    private var root: View? = null

    /** The empty page's own pull to refresh (off unless enableRefresh), around its content. */
    val mRefresh by lazy { SmartRefreshLayout(BaseApp.CONTEXT).apply { setEnableRefresh(false) } }
    var enableRefresh = false
        set(v) { field = v; mRefresh.setEnableRefresh(v) }
    var emptyHint: String? = null
        set(v) { field = v; root?.findViewById<TextView>(R.id.message)?.text = v }
    var emptyIvId = 0
        set(v) { field = v; root?.findViewById<ImageView>(R.id.empty_image)?.setImageResource(v) }
    var showBtn = false
        set(v) { field = v; root?.findViewById<View>(R.id.tvGoScan)?.visibility = if (v) View.VISIBLE else View.GONE }
    val btnJumpToSelectCourse: TextView get() = root!!.findViewById(R.id.tvGoScan)

    override fun onCreateMultiStateView(context: Context, inflater: LayoutInflater, container: MultiStateContainer): View =
        mRefresh.apply { addView(inflater.inflate(R.layout.layout_empty, this, false)) }

    override fun onMultiStateViewCreate(view: View) {
        root = view
        view.findViewById<TextView>(R.id.message).text = emptyHint ?: tvEmptyOrderMsg.text.ifEmpty { view.context.getString(R.string.empty_order_state) }
        if (emptyIvId != 0) view.findViewById<ImageView>(R.id.empty_image)?.setImageResource(emptyIvId)
        view.findViewById<TextView>(R.id.tvGoScan).apply {
            visibility = if (tvGoScan.hasOnClickListeners()) View.VISIBLE else View.GONE
            setOnClickListener { tvGoScan.performClick() }
        }
    }
}
