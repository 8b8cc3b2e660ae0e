/*
 * Three suspending pass-throughs to the shared network api: fetch an order's pay info, submit a
 * PayRequest and ask an order's pay status. Results and thrown errors come back from api
 * unchanged.
 */
package com.eldetia.common.viewmodel

import com.eldetia.common.base.repository.BaseRepository
import com.eldetia.common.entity.course.PayRequest
import com.eldetia.common.network.api

class PayRepository : BaseRepository() {

    suspend fun getPayInfo(orderId: String) = api.getPayInfo(orderId)

    suspend fun pay(body: PayRequest) = api.pay(body)

    suspend fun getOrderPayStatus(orderId: String) = api.getOrderPayStatus(orderId)
}
