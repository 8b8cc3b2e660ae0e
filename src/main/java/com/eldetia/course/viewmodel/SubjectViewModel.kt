/*
 * Loads a subject page's term tabs and its cart count. Each method publishes its result to one
 * LiveData without a loading dialog.
 */
package com.eldetia.course.viewmodel

import androidx.lifecycle.MutableLiveData
import com.eldetia.common.base.viewmodel.BaseViewModel
import com.eldetia.common.entity.course.FilterCondition
import com.eldetia.course.repository.CourseRepository

/**
 * 科目课程集合页：科目的学期 tab 与购物车数量
 */
class SubjectViewModel : BaseViewModel() {
    private val repo by lazy { CourseRepository() }

    var subjectId = ""
    val conditionList = MutableLiveData<MutableList<FilterCondition>>()
    val shopCartCount = MutableLiveData<String>()

    fun getCondition() = launchResult({ repo.getCategoryFilter(subjectId = subjectId) }, {
        // Null tabs publish an empty list, so the tab bar is still told.
        conditionList.value = it.tabs ?: arrayListOf()
    }, isShowDialog = false)

    fun getShopCartCount_2() = launchResult({ repo.getShopCartCount() }, {
        // A null reply shows "0".
        shopCartCount.value = it?.count ?: "0"
    }, isShowDialog = false)
}
