/*
 * Backs the campus detail screen; schoolId and gradeId must be set before loading, since every
 * campus call uses them. getCondition fills the term and level filter lists, and getCourseList
 * reads the selected entry of each. getCourseList pages system course rows into courseListData,
 * growing the list until a refresh restarts it at page 1.
 */
package com.eldetia.course.viewmodel

import androidx.lifecycle.MutableLiveData
import arrow.core.Tuple2
import com.eldetia.common.base.viewmodel.BaseViewModel
import com.eldetia.common.entity.common.FilterBean
import com.eldetia.common.entity.common.Grade
import com.eldetia.common.entity.course.CampusChooseCourseData
import com.eldetia.common.entity.course.CampusCourseCondition
import com.eldetia.common.entity.course.CourseItemUi
import com.eldetia.common.entity.course.CourseTypeData
import com.eldetia.common.ext.getFormatGradeList
import com.eldetia.common.ext.preGradeId
import com.eldetia.common.network.api
import com.eldetia.common.user.User
import com.eldetia.course.adapter.CourseItemType

/**
 * 校区详情：校区所教的科目（按年级）、购物车数量；每个科目页的季度/难度筛选与分页的课程
 */
class CampusDetailViewModel : BaseViewModel() {
    var cityId = ""
    var schoolId = ""
    /**
     * Starts at the preferred grade when the view model is created.
     */
    var gradeId = preGradeId

    val subjectData = MutableLiveData<List<CampusChooseCourseData>?>()
    val gradeList = MutableLiveData<ArrayList<Tuple2<String?, Grade?>>>()
    val shopCount = MutableLiveData<String>()
    val conditionData = MutableLiveData<CampusCourseCondition>()
    val courseListData = MutableLiveData<List<CourseTypeData>>()
    val getCourseSuccess = MutableLiveData<Boolean>()
    /**
     * Filled by getCondition; the item flagged isSelected in each list gives the term and level
     * that getCourseList sends, or an empty id when none is flagged.
     */
    var termFilterList: List<FilterBean> = emptyList()
    var levelFilterList: List<FilterBean> = emptyList()

    /** The page the next load asks for. */
    private var page = 1

    /**
     * A failure posts null to subjectData.
     */
    fun getSubject() = launchResult({ api.getCampusSubject(schoolId, gradeId) }, { subjectData.value = it },
        { subjectData.value = null }, isShowDialog = false)

    fun getGradeList_2() = launchResult({ api.getGradeList() }, { gradeList.value = it.getFormatGradeList() })

    /** A guest's cart is not asked for. */
    fun getShoppingCount() {
        if (User.isLogin()) launchResult({ api.getShopCartCount() }, { shopCount.value = it.count }, isShowDialog = false)
    }

    fun getCondition(subjectId: String) = launchResult({ api.getCampusCourseCondition(schoolId, subjectId, gradeId) }, {
        termFilterList = it.term.orEmpty()
        levelFilterList = it.level.orEmpty()
        conditionData.value = it
    }, isShowDialog = false)

    /** Page 1 again on a refresh, else the next page added to the list; the chosen term and level narrow it. */
    fun getCourseList(subjectId: String, isRefresh: Boolean) {
        // A refresh restarts at page 1, and the answer then replaces the whole list.
        if (isRefresh) page = 1
        val term = termFilterList.firstOrNull { it.isSelected }?.id.orEmpty()
        val level = levelFilterList.firstOrNull { it.isSelected }?.id.orEmpty()
        launchResult({ api.getCampusCourseList(schoolId, subjectId, gradeId, term, level, page) }, { answer ->
            val rows = answer.list.orEmpty().map {
                CourseTypeData(CourseItemType.ITEM_TYPE_SYSTEM_COURSE, ui = CourseItemUi(isSeparated = true), systemCourse = it)
            }
            // Page 1 replaces the list; later pages are appended to it.
            courseListData.value = if (page == 1) rows else courseListData.value.orEmpty() + rows
            // The page moves on only when rows came back: after page 2 returns 10 rows the next
            // call asks for page 3; an empty page 3 leaves the list unchanged and asks for page 3
            // again.
            if (rows.isNotEmpty()) page++
        }, complete = { getCourseSuccess.value = true }, isShowDialog = false)
    }
}
