/*
 * Fetches the KingKong response from the repository, printing any thrown error and returning null
 * instead.
 */
package com.eldetia.course.viewmodel

import com.eldetia.common.entity.base.BaseEntity
import com.eldetia.common.entity.course.KingKongResponse

suspend fun CourseViewModel.loadKingKong(): BaseEntity<KingKongResponse>? {
    return try {
        repo.getKingKong()
    }catch (e: Throwable){
        e.printStackTrace()
        null
    }
}
