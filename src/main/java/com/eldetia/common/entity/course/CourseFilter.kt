package com.eldetia.common.entity.course

import com.eldetia.common.entity.common.FilterBean

/**
 * 分类页的筛选：科目、学期、上课形式、班型（FilterBean.type 0、1、3、4），校区按区分组；
 * 科目页与上课形式页的 tab；素养课页的科目与类目
 */
data class CourseFilter(
    val subject: MutableList<FilterBean>? = null,
    val term: MutableList<FilterBean>? = null,
    val study_pre: MutableList<FilterBean>? = null,
    val level: MutableList<FilterBean>? = null,
    val campus: List<FilterBean>? = null,
    val tabs: ArrayList<FilterCondition>? = null,
    val category: List<LiteracyCourseCategoryData>? = null
)
