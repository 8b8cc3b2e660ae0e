/*
 * Fetches AI setting info from the repository; any Throwable is printed and null is returned
 * instead.
 */
package com.ixtatro.xthk.viewmodel

import com.eldetia.common.entity.base.BaseEntity
import com.eldetia.common.entity.common.AIInfo

suspend fun MainViewModel.loadAiSettingInfo(): BaseEntity<AIInfo>? {
    return try {
        mainRepository.getAISettingInfo()
    } catch (e: Throwable) {
        e.printStackTrace()
        null
    }
}
