package com.eldetia.user.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.eldetia.common.base.viewmodel.BaseViewModel
import com.eldetia.common.entity.user.RefundListData
import com.eldetia.common.network.api
import com.jeremyliao.liveeventbus.LiveEventBus

/** A tab of the refund list (the list's skeleton hides once a page is in): null all, 1 in progress, 2 refunded, 3 closed; an applied refund may be revoked. */
class RefundFormItemViewModel : BaseViewModel() {
    var status: Int? = null
    var page = 1
    val datas = MutableLiveData<List<RefundListData>>()
    val noMoreData = MutableLiveData<Boolean>()
    val onComplete = MutableLiveData<Boolean>()
    val cancelSuccess = MutableLiveData<Boolean>()
    private val empty = MutableLiveData<Boolean>()

    fun isEmpty(): LiveData<Boolean> = empty

    fun getRefundList(isShowDialog: Boolean = false) {
        launchResult({ api.getRefundList(status?.toString() ?: "", page) }, {
            val list = it.list.orEmpty()
            if (page == 1 && list.isEmpty()) empty.value = true else datas.value = list
            page++
            if (!it.hasMore()) noMoreData.value = true
        }, complete = {
            onComplete.value = true
            LiveEventBus.get("EVENT_HIDE_SKELETON_LIST").post(status)
        }, isShowDialog = isShowDialog)
    }

    fun refundCancel(id: String) {
        launchResult({ api.refundCancel(id) }, { cancelSuccess.value = true })
    }
}
