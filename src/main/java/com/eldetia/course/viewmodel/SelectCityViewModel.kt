/*
 * Loads the hot cities and the alphabetic city groups together and turns them into the picker's
 * rows and letter index. It also resolves a coordinate pair to a city. getData fills hotCity, then
 * cityList and tagList, and signals hideLoading last. Set selectedId before calling getData, or no
 * hot city is marked.
 */
package com.eldetia.course.viewmodel

import androidx.lifecycle.MutableLiveData
import arrow.core.Tuple2
import com.eldetia.common.BaseApp
import com.eldetia.common.base.viewmodel.BaseViewModel
import com.eldetia.common.entity.common.CitySelectBean
import com.eldetia.common.entity.common.FilterBean
import com.eldetia.course.repository.CourseRepository
import kotlinx.coroutines.async

/**
 * 选择城市：热门城市、按首字母排列的城市列表与右侧字母索引，以及按定位取所在城市
 */
class SelectCityViewModel : BaseViewModel() {

    val repo: CourseRepository by lazy { CourseRepository() }

    /** 调用方已选城市的 id，热门城市中它显示为选中 */
    var selectedId: String? = null

    val hotCity: MutableLiveData<List<FilterBean>> by lazy { MutableLiveData() }

    /** 每个字母一行标题（b 为 null），其后是该字母的城市；每行的 a 都是字母 */
    val cityList: MutableLiveData<ArrayList<Tuple2<String, CitySelectBean?>>> by lazy { MutableLiveData() }

    /** 字母索引："热门" 在前，其后是城市列表的字母 */
    val tagList: MutableLiveData<List<String>> by lazy { MutableLiveData() }

    /** 两个列表都已请求完（无论成败） */
    val hideLoading: MutableLiveData<Boolean> by lazy { MutableLiveData() }

    val locationCity: MutableLiveData<CitySelectBean> by lazy { MutableLiveData() }

    fun getData() {
        launchUI {
            // Both requests start before either is awaited, so the wait is the slower of the two,
            // not their sum. A null result from either leaves its LiveData untouched, but
            // hideLoading still fires.
            val city = async { resultCity() }
            val hot = async { resultHotCity() }
            hot.await()?.data?.let { list ->
                list.forEach { it.isSelected = it.id == selectedId }
                hotCity.value = list
            }
            city.await()?.data?.let { groups ->
                val rows = ArrayList<Tuple2<String, CitySelectBean?>>()
                groups.forEach { group ->
                    rows += Tuple2(group.alphabet, null)
                    group.cities.forEach { rows += Tuple2(group.alphabet, it) }
                }
                // Example: groups "A" and "B" give the index ["热门", "A", "B"].
                tagList.value = listOf("热门") + groups.map { it.alphabet }
                cityList.value = rows
            }
            hideLoading.value = true
        }
    }

    /** 定位到的城市同时成为应用的本地城市 */
    fun getCityByLocation(lng: String, lat: String) =
        launchResult({
            // The coordinate goes out as one string, longitude first, such as "116.3,39.9".
            repo.getCityByLocation("$lng,$lat")
        }, {
            BaseApp.LOCAL_CITY = it.buildCitySelectBean(lng, lat)
            locationCity.value = BaseApp.LOCAL_CITY
        })
}
