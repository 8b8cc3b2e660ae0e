package com.eldetia.user.viewmodel

import androidx.lifecycle.MutableLiveData
import arrow.core.Tuple3
import com.eldetia.common.base.viewmodel.BaseViewModel
import com.eldetia.common.entity.user.AddressData
import com.eldetia.common.network.api

/**
 * The address picker: the provinces, then the chosen province's cities and the chosen city's
 * districts; the choices as (item, chosen, position); the province and city located.
 */
class SelectCityViewModel : BaseViewModel() {
    val provinceList = MutableLiveData<List<AddressData>>()
    val cityList = MutableLiveData<List<AddressData>>()
    val districtList = MutableLiveData<List<AddressData>>()
    val province = MutableLiveData<Tuple3<AddressData, Boolean, Int>>()
    val city = MutableLiveData<Tuple3<AddressData, Boolean, Int>>()
    val selectPosition = MutableLiveData<Int>()
    val isNeedShowLocationAddress = MutableLiveData<Boolean>()
    val isLocation = MutableLiveData<Boolean>()
    val locationAddress = MutableLiveData<Located>()

    class Located(val province: AddressData, val city: AddressData)

    init {
        getAddressList(0, "")
    }

    /** The areas under id, one level below levels (0: the provinces). */
    fun getAddressList(levels: Int, id: String) {
        launchResult({ api.getAreas(levels + 1, id) }, {
            when (levels) { 0 -> provinceList; 1 -> cityList; else -> districtList }.value = it
        }, isShowDialog = false)
    }

    fun getLocation(location: String) {
        launchResult({ api.getLocation(location) }, {
            locationAddress.value = Located(AddressData(it.province_id.orEmpty(), it.province, 1), AddressData(it.city_id, it.city_name, 2, it.area_code.orEmpty()))
            isLocation.value = true
        }, isShowDialog = false)
    }
}
