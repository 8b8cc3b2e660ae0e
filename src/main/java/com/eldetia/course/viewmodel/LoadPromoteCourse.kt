/*
 * Loads the paged promoted courses from the repository without arguments; any thrown error is
 * printed and null returned.
 */
package com.eldetia.course.viewmodel

import com.eldetia.common.entity.base.BaseEntity
import com.eldetia.common.entity.common.BasePage
import com.eldetia.common.entity.course.PromoteCourse

suspend fun CourseViewModel.loadPromoteCourse(): BaseEntity<BasePage<PromoteCourse>>? {
    return try {
        repo.getPromoteCourse()
    }catch (e: Throwable){
        e.printStackTrace()
        null
    }
}
