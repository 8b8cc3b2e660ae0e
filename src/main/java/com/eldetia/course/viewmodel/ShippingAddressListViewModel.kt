package com.eldetia.course.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.eldetia.common.base.viewmodel.BaseViewModel
import com.eldetia.common.entity.user.AddressList
import com.eldetia.common.network.api

/**
 * The user's shipping addresses for an order; the one of selectedId (the order's) is marked.
 */
class ShippingAddressListViewModel : BaseViewModel() {
    var selectedId = ""
    val addressList = MutableLiveData<List<AddressList>>()
    private val empty = MutableLiveData<Boolean>()

    /** Fires when the user has no address. */
    fun isEmpty(): LiveData<Boolean> = empty

    fun getAddressList_2() {
        launchResult({ api.getAddressList() }, { list ->
            if (list.isNullOrEmpty()) empty.value = true
            else addressList.value = list.onEach { it.isSelected = it.id == selectedId }
        })
    }
}
