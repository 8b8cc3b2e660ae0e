package com.eldetia.common.entity.base

/**
 * The parameters of a study push message: the student it is for and the course it names.
 */
data class StudyParam(val studentId: String?, val courseId: String?, val business: String?)
