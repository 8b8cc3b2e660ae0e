/*
 * Fetches the teachers' WeChat contacts for a paid order: set orderId, then call getOrderTeachers.
 * A null reply is published as an empty list.
 */
package com.eldetia.course.viewmodel

import androidx.lifecycle.MutableLiveData
import com.eldetia.common.base.viewmodel.BaseViewModel
import com.eldetia.common.entity.course.TeacherWeChatBean
import com.eldetia.common.network.api

/**
 * 支付成功：订单课程的老师微信
 */
class PaySucViewModel : BaseViewModel() {
    var orderId = ""
    var orderSn = ""

    val teachers = MutableLiveData<List<TeacherWeChatBean>>()

    fun getOrderTeachers() {
        launchResult({ api.getOrderTeachers(orderId) }, { teachers.value = it.orEmpty() })
    }
}
