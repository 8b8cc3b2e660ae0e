package com.eldetia.user.viewmodel

import androidx.lifecycle.MutableLiveData
import com.eldetia.common.base.viewmodel.BaseViewModel
import com.eldetia.common.entity.user.ExpressStatus
import com.eldetia.common.entity.user.LogisticsDetailData
import com.eldetia.common.network.api

/**
 * Loads the tracking of one parcel: of a course order by its express number or order id, or of an
 * integral order.
 */
class LogisticsDetailViewModel : BaseViewModel() {
    val expressList = mutableListOf<ExpressStatus>()

    val logisticsDetail = MutableLiveData<LogisticsDetailData>()

    /** Fires when the parcel has no tracking yet. */
    val noData = MutableLiveData<Boolean>()

    fun getLogisticsDetail(no: String, isIntegral: Boolean) {
        launchResult({
            if (isIntegral) api.getIntegralLogisticsDetail(no) else api.getLogisticsDetail(no)
        }, {
            if (it == null) {
                noData.value = true
            } else {
                expressList.clear()
                expressList.addAll(it.list.orEmpty())
                logisticsDetail.value = it
            }
        }, { noData.value = true })
    }
}
