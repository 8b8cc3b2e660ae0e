/*
 * Lists the user's saved addresses and opens the edit-address route, either with an empty bundle
 * to add one or with a chosen entry to edit it. The list is fetched again on every onResume. Each
 * change to addressList calls forceUpdate on the adapter, whose count lambda reads that same
 * LiveData and falls back to an empty list while it is null. Item binding also sets bottom padding
 * and margin so the last card gets extra space.
 */
package com.eldetia.user.activity

import android.os.Bundle
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.entity.user.AddressList
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.navigation
import com.eldetia.common.recyclerview.BaseAdapter
import com.eldetia.common.recyclerview.SpaceItemDecoration
import com.eldetia.user.R
import com.eldetia.user.databinding.ActivityAddressListBinding
import com.eldetia.user.databinding.ItemAddressListBinding
import com.eldetia.user.viewmodel.AddressListViewModel

/**
 * 收货地址
 */
class AddressListActivity : BaseActivity<AddressListViewModel, ActivityAddressListBinding>() {

    override val viewModel: AddressListViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }

    /**
     * The count lambda reads addressList directly instead of holding a copy, so forceUpdate picks
     * up whatever the LiveData currently holds.
     */
    val adapter: BaseAdapter<AddressList, ItemAddressListBinding> = BaseAdapter(
        R.layout.item_address_list,
        { viewModel.addressList.value ?: emptyList() },
        { },
        { data, tmpBinding, index ->
            tmpBinding.data = data
            tmpBinding.btnEdit.clicksWithThrottle {
                jumpToAddAddress(data)
            }
            // Only the last item gets dp_72 bottom padding, so with three addresses index 2 gets
            // it and indexes 0 and 1 get 0. A null list counts as size 0, which makes the target
            // -1 so no index matches.
            tmpBinding.mCardView.setPadding(
                0,
                0,
                0,
                if (index == (viewModel.addressList.value?.size ?: 0) - 1) getDimensFromRes(R.dimen.dp_72) else 0
            )
            val params = tmpBinding.mCardView.layoutParams as ViewGroup.MarginLayoutParams
            // The last-item branch is checked first, so with ten addresses index 9 gets dp_68 and
            // only a longer list lets index 9 reach dp_5. A null list makes the comparison false
            // for every index.
            params.bottomMargin = if (index + 1 == viewModel.addressList.value?.size) {
                getDimensFromRes(R.dimen.dp_68)
            } else if (index == 9) getDimensFromRes(R.dimen.dp_5)
            else 0
        }
    )


    override fun layoutId(): Int = R.layout.activity_address_list

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        mBinding.viewModel = viewModel
        mBinding.rvAddress.adapter = adapter
        mBinding.rvAddress.addItemDecoration(SpaceItemDecoration(verticalSpace = 1, isAddFirst = true))
        mBinding.tvBtn.clicksWithThrottle {
            jumpToAddAddress()
        }
        mBinding.tvAddAddress.clicksWithThrottle {
            jumpToAddAddress()
        }

    }

    override fun onResume() {
        super.onResume()
        // Refetching here rather than once in initView reloads the list each time the screen
        // returns, including after the edit screen closes.
        viewModel.getAddressList_2()
    }

    override fun startObserver() {
        super.startObserver()
        viewModel.addressList.observe(this) {
            adapter.forceUpdate()
        }
    }

    /**
     * Without an address the route gets an empty bundle, and otherwise the address travels under
     * KEY_DATA as a Parcelable.
     */
    fun jumpToAddAddress(address: AddressList? = null) {
        val bundle = Bundle()
        address?.let {
            bundle.putParcelable("KEY_DATA", it)
        }
        navigation("/module_user/edit_address", bundle)
    }

}
