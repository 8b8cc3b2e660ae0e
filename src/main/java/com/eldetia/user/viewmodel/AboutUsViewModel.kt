package com.eldetia.user.viewmodel

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.AppUtils
import com.eldetia.common.base.viewmodel.BaseViewModel
import com.eldetia.common.entity.common.VersionBean
import com.eldetia.common.network.api
import com.eldetia.mvvmarch.event.SingleLiveEvent

/**
 * 关于我们：本机版本，和服务端的最新版本比较
 */
class AboutUsViewModel : BaseViewModel() {
    val version by lazy { MutableLiveData(" V${AppUtils.getAppVersionName()}") }
    val versionData by lazy { MutableLiveData<VersionBean>() }
    val isHaveNewVersion by lazy { MutableLiveData(false) }
    val showUpdate by lazy { SingleLiveEvent<Boolean>() }

    /** Asks for the latest version (named apart from [version]'s getter on the JVM). */
    @JvmName("fetchVersion")
    fun getVersion() {
        launchResult({ api.getVersion() }, {
            versionData.value = it
            isHaveNewVersion.value = it.isHaveNew()
        }, isShowDialog = false)
    }

    /** 版本更新: the update dialog when there is a newer version. */
    fun checkVersion() {
        if (isHaveNewVersion.value == true) showUpdate.value = true else defUI.toastEvent.value = "已是最新版本"
    }
}
