/*
 * Loads the paged home system courses from the repository without arguments; any thrown error is
 * printed and null returned.
 */
package com.eldetia.course.viewmodel

import com.eldetia.common.entity.base.BaseEntity
import com.eldetia.common.entity.common.BasePage
import com.eldetia.common.entity.course.SystemCourse

suspend fun CourseViewModel.loadSystemCourse(): BaseEntity<BasePage<SystemCourse>>? {
    return try {
        repo.getHomeSystemCourse()
    }catch (e: Throwable){
        e.printStackTrace()
        null
    }
}
