/*
 * Serves both the order list tabs and an order's detail. getOrderList keeps its own page counter,
 * which each success advances; the page resets page to 1 for a refresh. An empty first page sets
 * isEmpty instead of orderList, which carries only the newest page. changeOrder sends one map to a
 * single endpoint, with evaluateType naming the change. refundCancel posts EVENT_REFRESH_ORDER so
 * the order screens reload.
 */
package com.eldetia.user.viewmodel

import androidx.lifecycle.MutableLiveData
import com.eldetia.common.base.viewmodel.BaseViewModel
import com.eldetia.common.entity.course.CourseSn
import com.eldetia.common.entity.user.ChangeOrderResult
import com.eldetia.common.entity.user.OrderDetail
import com.eldetia.common.entity.user.OrderListData
import com.eldetia.common.network.api
import com.jeremyliao.liveeventbus.LiveEventBus

/** An order's detail and the changes made to orders: check before paying (point006), cancel (point012), address (point017); a refund revoked. */
class OrderAboutViewModel : BaseViewModel() {
    var orderId: String? = null
    val orderDetail = MutableLiveData<OrderDetail>()
    val status = MutableLiveData<Int>()
    val isSupplementaryPayment = MutableLiveData<Boolean>()

    /** My orders' tab: null all, 0 unpaid, 1 paid not started, 2 in progress. */
    var position: Int? = null
    var page = 1
    var isNeedRefresh = false
    val orderList = MutableLiveData<List<OrderListData>>()
    val isEmpty = MutableLiveData<Boolean>()
    val noMore = MutableLiveData<Boolean>()
    val complete = MutableLiveData<Boolean>()

    /** The tab's next page (page 1 anew); the skeleton of my orders hides once a page is in. */
    fun getOrderList(isShowDialog: Boolean = false) {
        // status echoes the tab being loaded.
        status.value = position
        // A null tab is sent as an empty string.
        launchResult({ api.getOrderList(position?.toString() ?: "", page) }, {
            val list = it.list.orEmpty()
            if (page == 1 && list.isEmpty()) isEmpty.value = true else orderList.value = list
            // Advances even after an empty page.
            page++
            if (!it.hasMore()) noMore.value = true
        }, complete = {
            complete.value = true
            LiveEventBus.get("EVENT_HIDE_SKELETON_LIST").post(position)
        }, isShowDialog = isShowDialog)
    }

    fun getOrderDetail(isShowDialog: Boolean) {
        launchResult({ api.getOrderDetail(orderId ?: "") }, { orderDetail.value = it }, isShowDialog = isShowDialog)
    }

    fun changeOrder(
        orderId: String,
        evaluateType: String,
        shopSn: List<CourseSn> = emptyList(),
        shippingAddressId: String? = null,
        resultHandler: ((ChangeOrderResult?) -> Unit)? = null,
        callback: (ChangeOrderResult?) -> Unit = {}
    ) {
        // Keys with null values, such as shipping_address_id, are still put in the map.
        launchResult({ api.changeOrder(mapOf("order_id" to orderId, "evaluate_type" to evaluateType, "shop_sn" to shopSn, "shipping_address_id" to shippingAddressId)) }, {
            // resultHandler runs before callback.
            resultHandler?.invoke(it)
            callback(it)
        })
    }

    fun refundCancel(id: String) {
        launchResult({ api.refundCancel(id) }, {
            LiveEventBus.get("EVENT_REFRESH_ORDER").post(0)
        })
    }
}
