/*
 * Wraps the shared api's shopping cart and order confirmation endpoints as suspend calls. Booleans
 * become the string codes the endpoints take: "1" or "2" for check state, and "group" or "all" for
 * select-all scope.
 */
package com.eldetia.course.repository

import com.eldetia.common.base.repository.BaseRepository
import com.eldetia.common.entity.course.ConfirmOrderRequest
import com.eldetia.common.entity.course.CreateOrderRequest
import com.eldetia.common.entity.course.DiscountRequest
import com.eldetia.common.network.api

class OrderRepository : BaseRepository() {

    /**
     * getList and getInvalidList share one endpoint, differing only in the "1" or "2" argument.
     */
    suspend fun getList() = api.getShopCartList("1")

    suspend fun getInvalidList() = api.getShopCartList("2")

    suspend fun check(isCheck: Boolean, shopSn: List<String>) =
        api.clickShopCartItem(if (isCheck) "1" else "2", shopSn)

    /**
     * groupId passes through unchanged and defaults to null, so checkAll(true, false) sends "1",
     * "all", null.
     */
    suspend fun checkAll(isCheck: Boolean, isGroup: Boolean, groupId: String? = null) =
        api.clickShopCartAllItem(
            if (isCheck) "1" else "2",
            if (isGroup) "group" else "all",
            groupId
        )

    suspend fun delItem(ids: List<String>) = api.delShopCart("1", ids)

    suspend fun clearDisable() =
        api.delShopCart("2")

    suspend fun confirmOrderList(body: ConfirmOrderRequest) =
        api.confirmOrderList(body)

    suspend fun getConfirmOrderDiscount(body: DiscountRequest) =
        api.getConfirmOrderDiscount(body)

    suspend fun getConfirmOrderCoupons(body: DiscountRequest) =
        api.getConfirmOrderCoupons(body)

    suspend fun getBestCoupons(discountRequest: DiscountRequest) =
        api.getBestCoupons(discountRequest)

    suspend fun createOrder(body: CreateOrderRequest) =
        api.createOrder(body)
}
