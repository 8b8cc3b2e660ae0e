/*
 * Creates a fresh, empty MutableLiveData for version results on every call; no instance is reused.
 */
package com.ixtatro.xthk.viewmodel

import androidx.lifecycle.MutableLiveData
import com.eldetia.common.entity.common.VersionBean

// 延迟创建LiveData
object VersionLiveDataFactory : () -> MutableLiveData<VersionBean> {
    override fun invoke(): MutableLiveData<VersionBean> {
        return MutableLiveData<VersionBean>()
    }
}
