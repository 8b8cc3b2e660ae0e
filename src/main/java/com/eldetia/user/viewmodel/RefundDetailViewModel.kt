/*
 * Fetches one refund by refundId into detail and can revoke it. Revoking posts EVENT_REFRESH_ORDER
 * and then calls done, so the order screens get the event before the page reacts. A null refundId
 * is sent as an empty string.
 */
package com.eldetia.user.viewmodel

import androidx.lifecycle.MutableLiveData
import com.eldetia.common.base.viewmodel.BaseViewModel
import com.eldetia.common.entity.user.RefundListData
import com.eldetia.common.network.api
import com.jeremyliao.liveeventbus.LiveEventBus

/** A refund's detail; an applied one (status 2) may be revoked. */
class RefundDetailViewModel : BaseViewModel() {
    var refundId: String? = null
    var orderId: String? = null
    var shopSn: String? = null
    var lessonSn: String? = null
    val detail = MutableLiveData<RefundListData>()
    val refundStatus = MutableLiveData<Int>()

    fun getDetail_2() {
        launchResult({ api.getRefundDetail(refundId ?: "") }, { detail.value = it })
    }

    fun refundCancel(done: () -> Unit) {
        launchResult({ api.refundCancel(refundId ?: "") }, {
            LiveEventBus.get("EVENT_REFRESH_ORDER").post(0)
            done()
        })
    }
}
