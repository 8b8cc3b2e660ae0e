/*
 * Loads AI setting info through the view model's repository; any thrown failure prints its stack
 * trace and yields null.
 */
package com.ixtatro.xthk.viewmodel

import com.eldetia.common.entity.base.BaseEntity
import com.eldetia.common.entity.common.AIInfo

suspend fun MainViewModel.fetchAiSetting(): BaseEntity<AIInfo>? {
    return try {
        mainRepository.getAISettingInfo()
    } catch (throwable: Throwable) {
        throwable.printStackTrace()
        null
    }
}
