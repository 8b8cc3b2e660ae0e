package com.eldetia.user.viewmodel

import androidx.lifecycle.MutableLiveData
import com.eldetia.common.base.viewmodel.BaseViewModel
import com.eldetia.common.entity.user.OrderLogistics
import com.eldetia.common.network.api
import com.eldetia.mvvmarch.network.ResponseThrowable

/** A page of parcels of one kind ("order" or "integral") and state (0 all, 1 to be sent, 2 sent, 3 signed); the list grows page by page. */
class LogisticsViewModel : BaseViewModel() {
    val orderListData = MutableLiveData<List<OrderLogistics>>()
    val error = MutableLiveData<ResponseThrowable>()
    var hasMore = false
    private var page = 1

    fun getOrderLogisticsList(type: String, status: Int, isRefresh: Boolean) {
        if (isRefresh) page = 1
        launchResult({ api.getLogisticsList(type, status, page) }, {
            hasMore = it.hasMore()
            orderListData.value = (if (page == 1) emptyList() else orderListData.value.orEmpty()) + it.list.orEmpty()
            page++
        }, { error.value = it }, isShowDialog = false)
    }
}
