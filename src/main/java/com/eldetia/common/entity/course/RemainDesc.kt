package com.eldetia.common.entity.course

/** One line of a course part's description. */
data class RemainDesc(val desc: String?)
