/*
 * Fills a vertical RecyclerView with a fixed five-string list through a generic BaseAdapter bound
 * to item_couse_area_filter, adding a SpaceItemDecoration built with 0 and 24; the view model
 * holds no state.
 */
package com.eldetia.user.fragment

import android.os.Bundle
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.eldetia.common.base.ui.BaseFragment
import com.eldetia.common.base.viewmodel.EmptyViewModel
import com.eldetia.common.recyclerview.BaseAdapter
import com.eldetia.common.recyclerview.SpaceItemDecoration
import com.eldetia.user.R
import com.eldetia.user.databinding.FragmentAreaSchollFilterBinding
import com.eldetia.user.databinding.ItemCouseAreaFilterBinding

class AreaSchoolFilterFragment :
    BaseFragment<EmptyViewModel, FragmentAreaSchollFilterBinding>() {
    override val viewModel: EmptyViewModel by viewModels()

    override fun layoutId(): Int = R.layout.fragment_area_scholl_filter

    /**
     * NONE mode skips locking, so the adapter must be created and read on one thread; its first
     * access is in initView.
     */
    private val listAdapter: BaseAdapter<String, ItemCouseAreaFilterBinding> by lazy(
        LazyThreadSafetyMode.NONE
    ) {
        // Duplicate entries are kept as separate rows: five items, three of them equal.
        BaseAdapter<String, ItemCouseAreaFilterBinding>(
            R.layout.item_couse_area_filter,
            mutableListOf("a", "b", "v", "v", "v")
        )
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        mBinding.apply {
            this.recyclerview.adapter = listAdapter
            this.recyclerview.layoutManager = LinearLayoutManager(activity)
            // The decoration is added on each initView call, so it relies on a freshly created
            // RecyclerView each time.
            this.recyclerview.addItemDecoration( SpaceItemDecoration(
                0,
                24
            ))
        }

    }

}
