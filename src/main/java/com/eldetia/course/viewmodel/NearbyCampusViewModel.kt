package com.eldetia.course.viewmodel

import androidx.lifecycle.MutableLiveData
import com.eldetia.common.base.viewmodel.BaseViewModel
import com.eldetia.common.entity.common.CitySelectBean
import com.eldetia.common.entity.common.IdLabel
import com.eldetia.common.entity.course.NearCampus
import com.eldetia.common.network.api

/**
 * 附近校区：城市的校区（按与定位的距离），按区域选校区筛选，以及按定位取所在城市
 */
class NearbyCampusViewModel : BaseViewModel() {
    var mCityId = ""
    var longitude = ""
    var latitude = ""

    /** The chosen campuses; null or empty: all of the city's. */
    var campusIds: Array<String>? = null

    /** The areas; each one's extend is the row of its title in rightData. */
    var leftData: MutableList<IdLabel>? = null

    /** Per area a title row (no extend), then its campuses (extend: the area's id). */
    var rightData: List<IdLabel> = emptyList()

    val haveCampus = MutableLiveData<Boolean>()
    val items = MutableLiveData<List<NearCampus>>()
    val selectCity = MutableLiveData<CitySelectBean>()

    fun getCampusCondition() {
        val cityId = mCityId
        launchResult({ api.getCampusCondition(cityId) }, { areas ->
            if (cityId != mCityId) return@launchResult
            val left = mutableListOf<IdLabel>()
            val right = mutableListOf<IdLabel>()
            areas.forEach {
                left += IdLabel(it.id, it.label, right.size.toString())
                right += IdLabel(it.id, it.label)
                right += it.campuses.map { c -> c.copy(extend = it.id) }
            }
            leftData = left
            rightData = right
            haveCampus.value = right.size > left.size
        }, isShowDialog = false)
    }

    fun getNearCampus() = launchResult({
        api.getNearCampusList(mCityId, longitude, latitude, campusIds?.joinToString(",").orEmpty())
    }, { items.value = it }, isShowDialog = false)

    fun getCityByLocation(lng: String, lat: String) = launchResult({ api.getLocation("$lng,$lat") }, {
        selectCity.value = it.buildCitySelectBean(lng, lat)
    }, isShowDialog = false)
}
