/*
 * One page of courses; the total count comes through meta.pagination as a nullable string.
 */
package com.eldetia.common.entity.study

/**
 * 一页学习课程，及分页信息
 */
data class CourseListResponse(
    val data: List<CourseListData>?,
    val meta: Meta
) {
    data class Meta(val pagination: Pagination)

    data class Pagination(val total: String?)
}
