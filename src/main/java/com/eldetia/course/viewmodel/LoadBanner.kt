/*
 * Requests banner ads, passing whether this is today's first app opening; any thrown error is
 * printed and null returned.
 */
package com.eldetia.course.viewmodel

import com.eldetia.common.entity.base.BaseEntity
import com.eldetia.common.entity.common.AdBean
import com.eldetia.common.ext.isTodayOpenAppFirstTime

suspend fun CourseViewModel.loadBanner(): BaseEntity<List<AdBean>>? {
    return try {
        repo.getBanner(isTodayOpenAppFirstTime())
    }catch (e: Throwable) {
        e.printStackTrace()
        null
    }
}
