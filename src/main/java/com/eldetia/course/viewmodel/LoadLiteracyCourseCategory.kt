/*
 * Loads the literacy course categories from the repository; a thrown error is printed and turned
 * into a null result.
 */
package com.eldetia.course.viewmodel

import com.eldetia.common.entity.base.BaseEntity
import com.eldetia.common.entity.course.LiteracyCourseCategory

suspend fun CourseViewModel.loadLiteracyCourseCategory(): BaseEntity<List<LiteracyCourseCategory>>? {
    return try {
        repo.getLiteracyCourseCategory()
    }catch (e: Throwable){
        e.printStackTrace()
        null
    }
}
