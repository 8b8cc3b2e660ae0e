/*
 * Settings screen state: each action hands a repository call to launchResult, or to a callback for
 * log upload, and publishes results into lazily created LiveData fields for the UI to observe.
 */
package com.eldetia.user.viewmodel

import androidx.lifecycle.MutableLiveData
import com.eldetia.common.base.viewmodel.BaseViewModel
import com.eldetia.common.entity.user.NameAuth
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.user.R
import com.eldetia.user.repository.SettingRepository

/**
 * 类描述：设置页
 */
class SettingViewModel : BaseViewModel() {

    val settingRepository by lazy { SettingRepository() }
    val isLogin by lazy { MutableLiveData<Boolean>() }
    val nameAuthStatus by lazy { MutableLiveData<NameAuth>() }
    val roleName by lazy { MutableLiveData<String>() }
    val isTeacher by lazy { MutableLiveData<Boolean>() }

    /**
     * 退出登录
     */
    fun loginOut() {
        launchResult({ settingRepository.loginOut() }, { }, { })
    }

    /**
     * 上传日志
     */
    fun uploadLog() {
        // The dialog opened here stays up until the upload callback runs, which closes it on both
        // success and failure.
        defUI.showDialog.postValue(getStringFromRes(R.string.data_uploading))
        settingRepository.uploadLog { isSuccess ->
            launchUI {
                defUI.dismissDialog.call()
                defUI.toastEvent.postValue(if (isSuccess) "上传成功" else "上传失败")
            }
        }
    }

    /**
     * 检查客户端日志
     */
    fun checkClientLog(listener: () -> Unit) {
        launchResult(
            { settingRepository.checkClientLog() }, { listener() }, { }, isShowDialog = true
        )
    }

    /**
     * 检测实名认证
     */
    fun checkNameAuth() {
        // The result replaces nameAuthStatus with no loading dialog.
        launchResult({ settingRepository.checkNameAuth() }, { nameAuthStatus.value = it }, isShowDialog = false)
    }

    /**
     * 获取身份类型
     */
    fun getRoleTypeOptions() {
        launchResult({ settingRepository.getRoleTypeOptions() }, {
            // Only the first option with selected equal to 1 counts, even if several are marked.
            val role = it.firstOrNull { item ->
                item.selected == 1
            }
            // 未选中任何身份时默认显示为学生
            roleName.value = role?.roleName ?: "学生"
            // Without a selected role this yields false; for example roleType 3 gives true,
            // roleType 1 gives false.
            isTeacher.value = role?.roleType == 3
        })
    }
}
