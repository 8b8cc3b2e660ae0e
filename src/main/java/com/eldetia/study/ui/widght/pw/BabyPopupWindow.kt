/*
 * Shows a full-width bottom sheet listing BabyInfo items in a RecyclerView and reports the
 * adapter's selected strings when it closes. The constructor stores the callback and builds the
 * window from a data-binding layout. setBabyData attaches a vertical list adapter, showView dims
 * the host and shows the sheet at the bottom, and dismiss restores the dimming and passes
 * selectList on. If setBabyData has not been called before dismiss, there is no adapter and the
 * callback is skipped.
 */
package com.eldetia.study.ui.widght.pw

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableList
import androidx.recyclerview.widget.LinearLayoutManager
import com.eldetia.common.user.BabyInfo
import com.eldetia.study.BR
import com.eldetia.study.R
import com.eldetia.study.databinding.LayoutBabyPuBinding
import com.eldetia.study.extension.setBackgroundAlpha
import com.eldetia.study.ui.adapter.BabyAdapter
import java.util.ArrayList

class BabyPopupWindow(
    private var context: Context?,
    dismissCallback: (ArrayList<String>) -> Unit = {}
) : PopupWindow(context) {

    // Inflated layout binding; the close button and the recyclerview are reached through it, so
    // both stay null-safe if inflation yields nothing.
    private var itemBinging: LayoutBabyPuBinding? = null
    private var adapter: BabyAdapter? = null
    private var clickCallback: (ArrayList<String>) -> Unit = {}

    init {
        clickCallback = dismissCallback
        initView()
    }

    private fun initView() {
        this.width = ViewGroup.LayoutParams.MATCH_PARENT
        this.height = WindowManager.LayoutParams.WRAP_CONTENT
        this.isFocusable = true
        this.isOutsideTouchable = true
        update()
        // A fully transparent drawable, so only the inflated layout's own background is visible.
        this.setBackgroundDrawable(ColorDrawable(0x00000000))
        this.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        itemBinging =
            DataBindingUtil.inflate(
                LayoutInflater.from(context),
                R.layout.layout_baby_pu,
                null,
                false
            )
        itemBinging?.close?.setOnClickListener {
            dismiss()
        }
        contentView = itemBinging?.root
    }

    fun showView(view: View) {
        // Dims the host behind the popup to half opacity; dismiss sets it back to 1.
        setBackgroundAlpha(this, 0.5f, context!!)
        showAtLocation(view, Gravity.BOTTOM, 0, 0)
    }

    fun setBabyData(list: ObservableList<BabyInfo>) {
        itemBinging?.recyclerview?.layoutManager = LinearLayoutManager(context)
        adapter =
            BabyAdapter(list, R.layout.item_b, BR.item)
        itemBinging?.recyclerview?.adapter = adapter
    }

    override fun dismiss() {
        setBackgroundAlpha(this, 1f, context!!)
        // The callback runs before the window is removed, for the close button and for outside
        // touches alike, since both go through this override.
        adapter?.selectList?.let {
            clickCallback.invoke(it)
        }
        super.dismiss()
    }
}
