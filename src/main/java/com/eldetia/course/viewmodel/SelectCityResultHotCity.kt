/*
 * Loads the hot city filters through the view model's repo; any Throwable is printed and yields
 * null.
 */
package com.eldetia.course.viewmodel

import com.eldetia.common.entity.base.BaseEntity
import com.eldetia.common.entity.common.FilterBean

suspend fun SelectCityViewModel.resultHotCity(): BaseEntity<List<FilterBean>>? {
    return try {
        repo.getHotCity()
    } catch (e: Throwable) {
        e.printStackTrace()
        null
    }
}
