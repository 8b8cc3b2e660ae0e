package com.eldetia.common.entity.course

/**
 * 搜索结果：系统课、专项课、公开课、素养课各一组，每组先给几门
 */
data class SearchCourseResponse(
    val systemCourse: SearchCourseGroup<SystemCourse>? = null,
    val specialCourse: SearchCourseGroup<SpecialCourse>? = null,
    val publicCourse: SearchCourseGroup<PublicCourse>? = null,
    val literacyCourse: SearchCourseGroup<QualityCourse>? = null
)

/**
 * 一组搜索结果；hasMore 为 true 时还有更多（在“全部课程”页中看）
 */
data class SearchCourseGroup<T>(
    val list: List<T>? = null,
    val hasMore: Boolean = false
)
