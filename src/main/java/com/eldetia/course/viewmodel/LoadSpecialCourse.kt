/*
 * Loads the paged home special courses from the repository without arguments; any thrown error is
 * printed and null returned.
 */
package com.eldetia.course.viewmodel

import com.eldetia.common.entity.base.BaseEntity
import com.eldetia.common.entity.common.BasePage
import com.eldetia.common.entity.course.SpecialCourse

suspend fun CourseViewModel.loadSpecialCourse(): BaseEntity<BasePage<SpecialCourse>>?{
    return try {
        repo.getHomeSpecialCourse()
    }catch (e: Throwable) {
        e.printStackTrace()
        null
    }
}
