/*
 * Keeps a page cursor that moves only when a request succeeds, so a failed load-more asks for the
 * same page again. Each success sets coupon to that page alone and couponList to the running
 * total.
 */
package com.eldetia.user.viewmodel

import androidx.lifecycle.MutableLiveData
import com.eldetia.common.base.viewmodel.BaseViewModel
import com.eldetia.common.entity.user.Coupon
import com.eldetia.common.network.api
import com.eldetia.mvvmarch.network.ResponseThrowable

/**
 * Pages through the coupons of one status (enable, used, expire) and target (0 face-to-face,
 * 1 online).
 */
class CouponViewModel : BaseViewModel() {
    /** All coupons loaded so far. */
    val couponList = MutableLiveData<MutableList<Coupon>>()

    /** The page just loaded. */
    val coupon = MutableLiveData<MutableList<Coupon>>()

    val error = MutableLiveData<ResponseThrowable>()

    var hasMore = true

    private var page = 1

    fun getCouponList(status: String, target: Int, isRefresh: Boolean) {
        val next = if (isRefresh) 1 else page + 1
        launchResult({ api.getCouponList(status, target, next) }, {
            page = next
            val list = it.data ?: mutableListOf()
            // Example: currentPage 2 and lastPage 3 give hasMore true. A missing meta counts as
            // the last page, so hasMore becomes false.
            hasMore = (it.meta?.currentPage ?: next) < (it.meta?.lastPage ?: next)
            // A refresh replaces the list; otherwise the page is appended in place to the list
            // object already held.
            couponList.value = if (isRefresh) list else (couponList.value ?: mutableListOf()).apply { addAll(list) }
            coupon.value = list
        }, { error.value = it }, isShowDialog = false)
    }
}
