/*
 * Fetches AI info through the view model's repository, turning any thrown error into null.
 */
package com.ixtatro.xthk.viewmodel

import com.eldetia.common.entity.base.BaseEntity
import com.eldetia.common.entity.common.AIInfo

suspend fun MainViewModel.loadAiInfo(): BaseEntity<AIInfo>? {
    return try {
        mainRepository.getAIInfo()
    } catch (e: Throwable) {
        e.printStackTrace()
        null
    }
}
