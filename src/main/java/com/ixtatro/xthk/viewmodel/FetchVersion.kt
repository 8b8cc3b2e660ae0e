/*
 * Fetches version info through the view model's repository; any thrown failure prints its stack
 * trace and yields null.
 */
package com.ixtatro.xthk.viewmodel

import com.eldetia.common.entity.base.BaseEntity
import com.eldetia.common.entity.common.VersionBean

suspend fun MainViewModel.fetchVersion(): BaseEntity<VersionBean>? {
    return try {
        mainRepository.getVersion()
    } catch (throwable: Throwable) {
        throwable.printStackTrace()
        null
    }
}
