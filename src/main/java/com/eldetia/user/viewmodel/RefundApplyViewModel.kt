package com.eldetia.user.viewmodel

import androidx.lifecycle.MutableLiveData
import com.eldetia.common.base.viewmodel.BaseViewModel
import com.eldetia.common.entity.course.CourseSn
import com.eldetia.common.entity.user.ConfigListData
import com.eldetia.common.entity.user.OrderCourse
import com.eldetia.common.network.api
import com.jeremyliao.liveeventbus.LiveEventBus

/** A refund asked for a course of an order: its reasons (at most four) and other words; success gives the refund's id. */
class RefundApplyViewModel : BaseViewModel() {
    var orderId = ""
    var shopSn: List<CourseSn> = emptyList()
    val selectIds = ArrayList<String>()
    val enableSubmit = MutableLiveData(false)
    val otherReason = MutableLiveData("")
    val reasons = MutableLiveData<List<ConfigListData>>()
    val refundTel = MutableLiveData<String>()
    val orderCourse = MutableLiveData<OrderCourse>()
    val success = MutableLiveData<String>()

    fun getRefundShow() {
        launchResult({ api.getRefundShow(orderId, shopSn.firstOrNull()?.sn ?: "") }, {
            reasons.value = it.reasons
            refundTel.value = it.refund_tel
            it.course?.let { c -> orderCourse.value = c.initCourse() }
        })
    }

    fun submit() {
        launchResult({ api.applyRefund(mapOf("order_id" to orderId, "shop_sn" to shopSn, "reason_ids" to selectIds, "other_reason" to otherReason.value)) }, {
            success.value = it["refund_id"]
            // the order's screens show the course's refund as revoking it does (its detail offers 撤销退款)
            LiveEventBus.get("EVENT_REFRESH_ORDER").post(0)
        })
    }
}
