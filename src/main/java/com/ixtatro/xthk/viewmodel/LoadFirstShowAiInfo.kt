/*
 * Makes the same repository AI-info call as loadAiInfo; failures print a stack trace and yield
 * null.
 */
package com.ixtatro.xthk.viewmodel

import com.eldetia.common.entity.base.BaseEntity
import com.eldetia.common.entity.common.AIInfo

suspend fun MainViewModel.loadFirstShowAiInfo(): BaseEntity<AIInfo>? {
    return try {
        mainRepository.getAIInfo()
    } catch (e: Throwable) {
        e.printStackTrace()
        null
    }
}
