package com.eldetia.common.entity.course

import com.eldetia.common.entity.common.FilterBean

/**
 * The terms and levels of a campus's courses of one subject: the filters of its course list.
 */
data class CampusCourseCondition(val term: List<FilterBean>? = null, val level: List<FilterBean>? = null)
