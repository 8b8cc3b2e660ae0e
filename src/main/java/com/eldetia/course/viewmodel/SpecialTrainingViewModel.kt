/*
 * Backs a course-type collection page chosen by key. getFilter loads the filter lists, getList
 * pages through the matching courses and getShopCartCount reads the cart count. Key "95" switches
 * getList to the literacy subject and category; other keys use the subject, term,
 * study-preference, level and campus filters. Callers set key and their choices, reset page to 1
 * to start again, and observe data, noData, noMoreData and complete.
 */
package com.eldetia.course.viewmodel

import androidx.lifecycle.MutableLiveData
import com.eldetia.common.base.viewmodel.BaseViewModel
import com.eldetia.common.entity.common.FilterBean
import com.eldetia.common.entity.course.CourseTypeData
import com.eldetia.common.entity.course.LiteracyCourseCategoryData
import com.eldetia.course.repository.CourseRepository

/**
 * 课程类型课程集合页（key）：科目、学期、上课形式、班型与校区筛选，或素养课（key "95"）的科目与类目；
 * 课程分页与购物车数量
 */
class SpecialTrainingViewModel : BaseViewModel() {
    private val repo by lazy { CourseRepository() }

    var key: String? = null
    var page = 1

    /** The literacy subject and category chosen (key "95"). */
    var subjectId = ""
    var categoryId = ""

    /** The chosen filters by FilterBean.type (0 subject, 1 term, 3 study preference, 4 level). */
    private val filters = HashMap<Int, FilterBean>()
    /**
     * Type 2 has no getter here; the campus choice is kept apart in campusFilter.
     */
    val subjectFilter get() = filters[0]
    val termFilter get() = filters[1]
    val studyPreFilter get() = filters[3]
    val levelFilter get() = filters[4]
    var campusFilter: FilterBean? = null

    var subjectFilterList: MutableList<FilterBean>? = null
    var termFilterList: MutableList<FilterBean>? = null
    var studyPreFilterList: MutableList<FilterBean>? = null
    var levelFilterList: MutableList<FilterBean>? = null
    var campusFilterList: List<FilterBean> = emptyList()

    val isShowFilter = MutableLiveData(true)
    val isShowLevel = MutableLiveData(true)
    val isQuality = MutableLiveData(false)
    val literacyCourseCategory = MutableLiveData<List<LiteracyCourseCategoryData>>()
    val literacyCourseCategoryDatas = MutableLiveData<List<LiteracyCourseCategoryData>>()
    val shopCartCount = MutableLiveData<String>()
    val data = MutableLiveData<List<CourseTypeData>>()
    val noData = MutableLiveData<Boolean>()
    val noMoreData = MutableLiveData<Boolean>()
    val complete = MutableLiveData<Boolean>()

    /**
     * Each setter replaces the choice of its type and returns the previous one (or null), as
     * HashMap.put does.
     */
    fun setSubjectFilter(filter: FilterBean) = filters.put(0, filter)
    fun setTermFilter(filter: FilterBean) = filters.put(1, filter)
    fun setStudyPreFilter(filter: FilterBean) = filters.put(3, filter)
    fun setLevelFilter(filter: FilterBean) = filters.put(4, filter)

    private val isLiteracy get() = key == "95"

    /** The filter lists (the chosen ones marked), or the literacy subjects with their categories. */
    fun getFilter() = launchResult({
        // The current choices are sent with key; a filter that is not set goes as null.
        repo.getCategoryFilter(key, subjectFilter?.id, termFilter?.id, studyPreFilter?.id, levelFilter?.id)
    }, {
        subjectFilterList = it.subject
        termFilterList = it.term
        studyPreFilterList = it.study_pre
        levelFilterList = it.level
        campusFilterList = it.campus.orEmpty()
        // A null or empty category list keeps the categories published before rather than clearing
        // them.
        if (!it.category.isNullOrEmpty()) literacyCourseCategory.value = it.category
    }, isShowDialog = false)

    /** The page after the last one loaded (page 1 after a refresh); literacy waits for its subject. */
    fun getList() {
        // Literacy pages need a subject. Until subjectId is set, no request is made and complete
        // is never signalled.
        if (isLiteracy && subjectId.isEmpty()) return
        launchResult({
            // categoryId is sent as levelId.
            if (isLiteracy) repo.getCategoryCourses(page, key, subjectId, levelId = categoryId)
            else repo.getCategoryCourses(
                page, key, subjectFilter?.id, termFilter?.id, studyPreFilter?.id, levelFilter?.id, campusFilter?.id
            )
        }, {
            // An empty reply sets noData even after page 1, and page does not advance, so a retry
            // asks for the same page.
            if (it.list.isNullOrEmpty()) {
                noData.value = true
            } else {
                // data holds only this page, not the running list, so observers must append it
                // unless page was 1.
                data.value = it.list
                if (!it.hasMore()) noMoreData.value = true
                // Example: after page 1 loads, page becomes 2, so the next getList fetches page 2.
                page++
            }
        }, complete = { complete.value = true }, isShowDialog = false)
    }

    fun getShopCartCount() = launchResult({ repo.getShopCartCount() }, {
        // A null reply shows "0".
        shopCartCount.value = it?.count ?: "0"
    }, isShowDialog = false)
}
