/*
 * Shows the user's shipping addresses and reloads them from the view model each time the screen
 * resumes. Each list update switches the state view to success and refreshes the adapter, which
 * reads its rows straight from the view model's current list. Tapping a row posts that address on
 * the shared select-shipping-address event. This screen finishes on any non-null post to that
 * event. An empty result shows the empty state, and the first one after creation also opens the
 * add-address screen.
 */
package com.eldetia.course.activity

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.entity.user.AddressList
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.common.ext.navigation
import com.eldetia.common.recyclerview.BaseAdapter
import com.eldetia.common.recyclerview.SpaceItemDecoration
import com.eldetia.common.view.state.EmptyOrderState
import com.eldetia.course.R
import com.eldetia.course.databinding.ActivityShippingAddressListBinding
import com.eldetia.course.databinding.ItemShippingAddressListBinding
import com.eldetia.course.viewmodel.ShippingAddressListViewModel
import com.eldetia.multistate.state.SuccessState

class ShippingAddressListActivity : BaseActivity<ShippingAddressListViewModel, ActivityShippingAddressListBinding>() {

    override val viewModel: ShippingAddressListViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }

    override fun layoutId(): Int {
        return R.layout.activity_shipping_address_list
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // This flag is reset here so that the first empty result after creation opens the
        // add-address screen automatically. Later empty results only show the empty state.
        isFirst = true
        mBinding.vm = viewModel
        mBinding.rvAddress.adapter = adapter
        // If the extras or the key are missing, the view model gets an empty string.
        viewModel.selectedId = intent?.extras?.getString("KEY_ID") ?: ""
        mBinding.rvAddress.addItemDecoration(SpaceItemDecoration(0, 1, false, true, 5))
        mBinding.tvAddAddress.clicksWithThrottle {
            jumpToAddAddress()
        }
    }

    override fun onResume() {
        super.onResume()
        // Loading here rather than in initView refreshes the list after returning from the add or
        // edit screen.
        viewModel.getAddressList_2()
    }

    override fun startObserver() {
        super.startObserver()
        viewModel.addressList.observe(this) {
            multiState?.show(SuccessState::class.java) { }
            adapter.forceUpdate()
            val selectedAddress = it.find { item ->
                item.isSelected
            }
            // The previously selected address is gone, so clear the selection
            if (selectedAddress == null) {
                LiveEventBus.get("EVENT_SELECT_SHIPPING_ADDRESS").post(null)
            }
        }
        viewModel.isEmpty().observe(this) {
            multiState?.show(EmptyOrderState::class.java) { }
            if (isFirst) {
                isFirst = false
                jumpToAddAddress()
            }
        }
        // Row taps in the adapter post a selected address, which closes the screen. The null post
        // that clears the selection above does not close it.
        LiveEventBus.get("EVENT_SELECT_SHIPPING_ADDRESS").observe(this) {
            if (it != null) {
                finish()
            }
        }
    }

    var isFirst = true
    override fun stateViewRoot(): View = mBinding.rvAddress

    /**
     * Rows are keyed by address id and read lazily from viewModel.addressList, with an empty list
     * while it has no value.
     */
    val adapter = BaseAdapter<AddressList, ItemShippingAddressListBinding>(
        R.layout.item_shipping_address_list,
        { viewModel.addressList.value ?: emptyList() },
        { it.id },
        { data, binding, _ ->
            binding.data = data
            binding.btnEdit.clicksWithThrottle {
                jumpToAddAddress(data)
            }
            binding.root.clicksWithThrottle {
                LiveEventBus.get("EVENT_SELECT_SHIPPING_ADDRESS").post(data)
            }
            val params = binding.tvName.layoutParams as ConstraintLayout.LayoutParams
            // Both branches set the margin because bound views are reused for other rows.
            // Otherwise a selected row's dp_46 indent could carry over to an unselected row that
            // should use dp_16.
            params.marginStart = if (data.isSelected) R.dimen.dp_46.getDimensFromRes() else R.dimen.dp_16.getDimensFromRes()
            binding.tvName.layoutParams = params
        }
    )

    private fun jumpToAddAddress(data: AddressList? = null) {
        // This is called with no argument for adding and with a row's address for editing. Only
        // the editing case puts the address in the bundle, under KEY_DATA.
        navigation("/module_user/edit_address", Bundle().apply {
            data?.let {
                putParcelable("KEY_DATA", it)
            }
        })
    }
}
