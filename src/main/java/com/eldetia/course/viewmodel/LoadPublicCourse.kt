/*
 * Loads the paged home public courses from the repository without arguments; any thrown error is
 * printed and null returned.
 */
package com.eldetia.course.viewmodel

import com.eldetia.common.entity.base.BaseEntity
import com.eldetia.common.entity.common.BasePage
import com.eldetia.common.entity.course.PublicCourse

suspend fun CourseViewModel.loadPublicCourse(): BaseEntity<BasePage<PublicCourse>>? {
    return try {
        repo.getHomePublicCourse()
    }catch (e: Throwable){
        e.printStackTrace()
        null
    }
}
