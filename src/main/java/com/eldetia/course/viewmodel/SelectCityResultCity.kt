/*
 * Loads the alphabet-grouped city list through the view model's repo, printing any thrown error
 * and returning null.
 */
package com.eldetia.course.viewmodel

import com.eldetia.common.entity.base.BaseEntity
import com.eldetia.common.entity.common.CityWithAlphabet

suspend fun SelectCityViewModel.resultCity(): BaseEntity<List<CityWithAlphabet>>? {
    return try {
        repo.getCityList()
    } catch (e: Throwable) {
        e.printStackTrace()
        null
    }
}
