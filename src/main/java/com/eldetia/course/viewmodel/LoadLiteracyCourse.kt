/*
 * Loads quality courses using the page and subjectId the view model holds at call time, with the
 * page sent as a string; errors print and yield null.
 */
package com.eldetia.course.viewmodel

import com.eldetia.common.entity.base.BaseEntity
import com.eldetia.common.entity.common.BasePage
import com.eldetia.common.entity.course.QualityCourse

suspend fun CourseViewModel.loadLiteracyCourse(): BaseEntity<BasePage<QualityCourse>>? {
    return try {
        repo.getQualityCourseList(page.toString(), subjectId)
    } catch (e: Throwable) {
        e.printStackTrace()
        null
    }
}
