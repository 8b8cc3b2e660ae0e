/*
 * Returns getSetting's response as is; any exception from it propagates to the caller.
 */
package com.ixtatro.xthk.viewmodel

import com.ixtatro.xthk.repository.MainRepository
import com.eldetia.common.entity.common.XthkSetting
import com.eldetia.mvvmarch.base.IBaseResponse

suspend fun MainRepository.fetchSetting(): IBaseResponse<XthkSetting> {
    return getSetting()
}
