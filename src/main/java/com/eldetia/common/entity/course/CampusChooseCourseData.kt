package com.eldetia.common.entity.course

/**
 * A subject taught at a campus: one tab of the campus page.
 */
data class CampusChooseCourseData(val id: String, val label: String)
