package com.eldetia.course.viewmodel

import androidx.lifecycle.MutableLiveData
import com.eldetia.common.base.viewmodel.BaseViewModel
import com.eldetia.common.entity.course.CourseItemUi
import com.eldetia.common.entity.course.CourseTypeData
import com.eldetia.common.entity.course.SearchCourseGroup
import com.eldetia.course.adapter.CourseItemType
import com.eldetia.course.repository.CourseRepository

/**
 * 搜索结果（分组，每组可“查看更多”）与某一类课程的全部结果（分页）
 */
class SearchResultViewModel : BaseViewModel() {

    private val repo: CourseRepository by lazy { CourseRepository() }

    val courseList: MutableLiveData<List<CourseTypeData>> by lazy { MutableLiveData() }

    /** 全部课程页是否还有下一页 */
    var hasMore = true

    private var page = 1

    private val allCourses = arrayListOf<CourseTypeData>()

    /**
     * Searches all four kinds at once: each kind that has results gets a title row, its courses
     * and, when there are more, a "more" row whose key (92 system, 93 special, 94 public, 95
     * literacy) opens the full list. A failure shows an empty result.
     */
    fun getSearchList(keyword: String) {
        launchResult({ repo.searchCourse(keyword) }, { response ->
            val list = arrayListOf<CourseTypeData>()
            fun <T> add(group: SearchCourseGroup<T>?, title: String, moreKey: String, row: (T) -> CourseTypeData) {
                val courses = group?.list
                if (courses.isNullOrEmpty()) return
                list += CourseTypeData(CourseItemType.ITEM_TYPE_GROUP_TITLE, title = title)
                courses.forEach { list += row(it) }
                if (group.hasMore) list += CourseTypeData(CourseItemType.ITEM_TYPE_MORE, moreKey = moreKey)
            }
            add(response?.systemCourse, "系统课", "92") {
                CourseTypeData(CourseItemType.ITEM_TYPE_SYSTEM_COURSE, ui = CourseItemUi(isSeparated = true), systemCourse = it)
            }
            add(response?.specialCourse, "专项课", "93") {
                CourseTypeData(CourseItemType.ITEM_TYPE_SPECIAL_COURSE, specialCourse = it)
            }
            add(response?.publicCourse, "公开课", "94") {
                CourseTypeData(CourseItemType.ITEM_TYPE_PUBLIC_COURSE, publicCourse = it)
            }
            add(response?.literacyCourse, "素养课", "95") {
                CourseTypeData(CourseItemType.ITEM_TYPE_LITERACY_COURSE, qualityCourse = it)
            }
            courseList.value = list
        }, { courseList.value = emptyList() }, isShowDialog = false)
    }

    /**
     * The courses of one type matching content, page by page: isRefresh starts again at page 1,
     * otherwise the next page is added to the list.
     */
    fun getCourseList(content: String, type: Int, isRefresh: Boolean) {
        if (isRefresh) page = 1
        launchResult({ repo.searchCourseList(content, type, page) }, { pageData ->
            if (isRefresh) allCourses.clear()
            allCourses.addAll(pageData?.list.orEmpty())
            hasMore = pageData?.hasMore() == true
            page++
            courseList.value = ArrayList(allCourses)
        }, { courseList.value = ArrayList(allCourses) }, isShowDialog = false)
    }
}
