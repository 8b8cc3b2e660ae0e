/*
 * Backs a study-preference collection page for preId. getStudyPreCon loads the subject tabs and
 * campus choices, and getList loads the courses of tab con and the chosen campus.
 * refreshShopCartCount reads the cart count. getList passes no page, so each call is one unpaged
 * request that replaces the last.
 */
package com.eldetia.course.viewmodel

import androidx.lifecycle.MutableLiveData
import com.eldetia.common.base.viewmodel.BaseViewModel
import com.eldetia.common.entity.common.FilterBean
import com.eldetia.common.entity.course.CourseTypeData
import com.eldetia.common.entity.course.FilterCondition
import com.eldetia.course.repository.CourseRepository

/**
 * 上课形式课程集合页（preId）：科目 tab、校区筛选、购物车数量；一个 tab（con）的课程
 */
class StudyPreViewModel : BaseViewModel() {
    private val repo by lazy { CourseRepository() }

    var preId = ""
    var con: FilterCondition? = null
    var campusFilter: FilterBean? = null
    var campusFilterList: List<FilterBean> = emptyList()
    val subjectCon = MutableLiveData<ArrayList<FilterCondition>>()
    val isShowFilter = MutableLiveData(false)
    val videoData = MutableLiveData<Any>()
    val shopCartCount = MutableLiveData<String>()
    val data = MutableLiveData<List<CourseTypeData>>()
    val noData = MutableLiveData<Boolean>()
    val complete = MutableLiveData<Boolean>()

    fun getStudyPreCon() = launchResult({ repo.getCategoryFilter(confId = preId) }, {
        campusFilterList = it.campus.orEmpty()
        // Null tabs publish an empty list, so observers still fire.
        subjectCon.value = it.tabs ?: arrayListOf()
    }, isShowDialog = false)

    fun getList() = launchResult({
        repo.getCategoryCourses(null, confId = preId, subjectId = con?.id, campusId = campusFilter?.id)
    }, {
        // An empty result only sets noData; data keeps its last value.
        if (it.list.isNullOrEmpty()) noData.value = true else data.value = it.list
    }, complete = { complete.value = true }, isShowDialog = false)

    fun refreshShopCartCount() = launchResult({ repo.getShopCartCount() }, {
        shopCartCount.value = it?.count ?: "0"
    }, isShowDialog = false)
}
