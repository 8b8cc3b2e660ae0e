/*
 * Sets or changes the account password from one field, with a show/hide switch and a clear action.
 * On success it records in the stored user info that the account has a password, shows a toast,
 * posts on EVENT_FINISH and finishes.
 */
package com.eldetia.user.viewmodel

import androidx.lifecycle.MutableLiveData
import com.eldetia.common.base.viewmodel.BaseViewModel
import com.eldetia.common.network.api
import com.eldetia.common.user.User
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * 设置密码/修改密码（身份验证之后）
 */
class ChangePasswordViewModel : BaseViewModel() {
    val password by lazy { MutableLiveData("") }
    val enableSave by lazy { MutableLiveData(false) }
    val isShowClearPw by lazy { MutableLiveData(false) }
    val isShowPw by lazy { MutableLiveData(false) }

    fun switchShowPw() {
        // A null value counts as hidden, so the first switch shows the password.
        isShowPw.value = isShowPw.value != true
    }

    fun clearPw() {
        password.value = ""
    }

    fun save() {
        // password starts as an empty string, so the !! fails only if null has been set.
        launchResult({ api.setPassword(password.value!!) }, {
            // The stored user info is only updated when a user is already stored.
            User.userInfo?.let { User.saveUserInfo(it.apply { have_password = "1" }) }
            defUI.toastEvent.value = "密码设置成功"
            // EVENT_FINISH is posted before finish(), so the other pages in the flow can close
            // too.
            LiveEventBus.get("EVENT_FINISH").post(true)
            finish()
        })
    }
}
