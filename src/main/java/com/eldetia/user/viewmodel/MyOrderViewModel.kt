package com.eldetia.user.viewmodel

import androidx.lifecycle.MutableLiveData
import com.eldetia.common.base.viewmodel.BaseViewModel
import com.eldetia.common.network.api

/** My orders: the count of unpaid orders on the awaiting-payment tab's badge. */
class MyOrderViewModel : BaseViewModel() {
    val payNum = MutableLiveData<Int>()

    fun getPayNum_2() {
        launchResult({ api.getWaitPayCount() }, { payNum.value = it.noPayCount }, isShowDialog = false)
    }

    /** The unpaid orders were seen: the badge counts none until the count is asked again. */
    fun readOrderNum() {
        payNum.value = 0
    }
}
