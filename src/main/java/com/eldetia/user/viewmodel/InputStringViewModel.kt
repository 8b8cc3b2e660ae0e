/*
 * Runs a text through the repository's word scan, calling the caller's listener only if the scan
 * passes and otherwise posting its message to wordError. editBaby saves a child edit and puts the
 * returned child in editResult.
 */
package com.eldetia.user.viewmodel

import androidx.lifecycle.MutableLiveData
import com.eldetia.common.base.viewmodel.BaseViewModel
import com.eldetia.common.entity.user.EditBabyRequest
import com.eldetia.common.user.BabyInfo
import com.eldetia.user.repository.UserInfoRepository

/**
 * 通用文本输入：敏感词检查，保存宝贝的名称、学校
 */
class InputStringViewModel : BaseViewModel() {

    private val userInfoRepository: UserInfoRepository by lazy {
        UserInfoRepository()
    }

    /** 有输入时为 true：显示清除按钮，允许保存 */
    val isShowClear = MutableLiveData<Boolean>(false)

    /** 修改成功后的宝贝信息 */
    val editResult = MutableLiveData<BabyInfo?>()

    /** 检查未通过时的提示 */
    val wordError = MutableLiveData<String>()

    /**
     * 检查文本，通过后执行 listener
     */
    fun wordScan(content: String, listener: () -> Unit) {
        launchGo(isShowDialog = true) {
            val it = userInfoRepository.wordScan(content)
            // The listener runs inside the launched coroutine, after the scan has returned.
            if (it.isSuccess()) listener() else wordError.postValue(it.msg)
        }
    }

    fun editBaby(request: EditBabyRequest) {
        launchResult({
            userInfoRepository.editBaby(request)
        }, {
            editResult.value = it
        })
    }
}
