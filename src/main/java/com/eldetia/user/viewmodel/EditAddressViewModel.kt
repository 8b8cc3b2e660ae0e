/*
 * Mirrors an address form field by field in LiveData and keeps a snapshot string of those fields
 * as last filled. fill copies an AddressList into the fields, either from addressDetail in memory
 * or from a fresh fetch, and then retakes the snapshot; enableFinish compares the current fields
 * with it. Nothing here observes the fields, so the page calls judgeEnableSave after edits. Save
 * and delete both finish the page on success.
 */
package com.eldetia.user.viewmodel

import androidx.lifecycle.MutableLiveData
import com.eldetia.common.base.viewmodel.BaseViewModel
import com.eldetia.common.entity.user.AddressList
import com.eldetia.common.network.api

/**
 * The address form (a new address, or addressDetail's): saving needs every field but the district;
 * leaving asks first when the form differs from what was loaded.
 */
class EditAddressViewModel : BaseViewModel() {
    var addressDetail: AddressList? = null
    val name = MutableLiveData("")
    val phone = MutableLiveData("")
    val provinceId = MutableLiveData("")
    val cityId = MutableLiveData("")
    val districtId = MutableLiveData<String?>("")
    val addressOfProvinceAndCityAndDisrict = MutableLiveData("")
    val addressMoreInfo = MutableLiveData("")
    val isDefault = MutableLiveData(false)
    val isShowClearNameBtn = MutableLiveData(false)
    val isShowClearPhoneBtn = MutableLiveData(false)
    val enableSave = MutableLiveData(false)
    /**
     * Taken at construction, when every field is empty or false, so a new address counts as
     * unchanged until it is edited.
     */
    private var loaded = form()

    /**
     * Joins the values with joinToString's default separator. The region text is not part of the
     * comparison, and a null districtId becomes an empty string.
     */
    private fun form() = listOf(name, phone, provinceId, cityId, districtId, addressMoreInfo, isDefault).joinToString { it.value?.toString().orEmpty() }

    /**
     * Requires addressDetail to be set and fills the form from it without a request.
     */
    fun initAddress() = fill(addressDetail!!)

    fun getAddressInfo() = launchResult({ api.getAddressInfo(addressDetail!!.id) }, { fill(it) }, isShowDialog = false)

    private fun fill(a: AddressList) {
        name.value = a.name.orEmpty()
        phone.value = a.phone.orEmpty()
        provinceId.value = a.province_id.orEmpty()
        cityId.value = a.city_id.orEmpty()
        districtId.value = a.district_id
        addressOfProvinceAndCityAndDisrict.value = a.region.orEmpty()
        addressMoreInfo.value = a.detail.orEmpty()
        isDefault.value = a.is_default == "1"
        loaded = form()
    }

    fun judgeEnableSave() {
        // A field holding only spaces counts as empty; districtId is not checked.
        enableSave.value = listOf(name, phone, provinceId, cityId, addressMoreInfo).none { it.value.isNullOrBlank() }
    }

    /**
     * True when the form matches the last fill, for example after editing the name and then typing
     * it back exactly.
     */
    fun enableFinish() = form() == loaded

    fun clearName() {
        name.value = ""
    }

    fun clearPhone() {
        phone.value = ""
    }

    fun saveAddress() = launchResult({
        // addressDetail's id is null for a new address; isDefault is sent as 1 or 0.
        api.saveAddress(addressDetail?.id, name.value!!, phone.value!!, provinceId.value!!, cityId.value!!, districtId.value, addressMoreInfo.value!!, if (isDefault.value == true) 1 else 0)
    }, { finish() })

    fun deleteAddress() = launchResult({ api.deleteAddress(addressDetail!!.id) }, { finish() })
}
