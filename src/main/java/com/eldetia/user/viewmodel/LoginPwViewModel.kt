/*
 * Logs in by phone and password and falls back to an SMS code when the backend answers with one of
 * two error codes. login reads mPhone and mPw, which the page sets first. A success goes to
 * loginSuccess, while CODE_NO_ACCOUNT or CODE_NO_PASSWORD fires needRegister or needSetPw so the
 * page can switch flow. The code is sent only after checkThenSend passes the human check.
 */
package com.eldetia.user.viewmodel

import androidx.lifecycle.MutableLiveData
import com.eldetia.common.base.viewmodel.BaseViewModel
import com.eldetia.common.ext.replaceBlank
import com.eldetia.common.view.VerifyResult
import com.eldetia.mvvmarch.event.SingleLiveEvent
import com.eldetia.user.repository.LoginRepository

/**
 * 密码登录页：密码登录；未注册或未设置密码时改用验证码登录（先过人机校验再发码）
 */
class LoginPwViewModel : BaseViewModel() {
    val loginRepository by lazy { LoginRepository() }
    val isCheckAgreement by lazy { MutableLiveData(false) }
    val isShowPw by lazy { MutableLiveData(false) }
    val isShowClear by lazy { MutableLiveData<Boolean>() }
    val isShowClearPw by lazy { MutableLiveData<Boolean>() }
    val needCheckAfs by lazy { SingleLiveEvent<Boolean>() }
    /** the phone has no account */
    val needRegister by lazy { SingleLiveEvent<Boolean>() }
    /** the account has no password */
    val needSetPw by lazy { SingleLiveEvent<Boolean>() }
    val sendLoginVerResult by lazy { SingleLiveEvent<Boolean>() }
    var isPhoneInput = false
    var isPwInput = false
    var mPhone = ""
    var mPw = ""
    var mIsSendVerCode = false

    fun login() {
        launchResult({ loginRepository.loginByPw(mPhone, mPw) }, { loginSuccess(it) }, {
            // Other error codes set nothing here.
            when (it.code) {
                CODE_NO_ACCOUNT -> needRegister.value = true
                CODE_NO_PASSWORD -> needSetPw.value = true
            }
        })
    }

    /**
     * Invisible check: without a session id in the result, the slider is requested through
     * needCheckAfs.
     */
    fun checkNvc(result: VerifyResult?, phone: String) = checkThenSend(result, false, needCheckAfs) { sendVerCode(phone) }

    /**
     * A slider result sends at once, whatever it holds.
     */
    fun checkAfs(result: VerifyResult?, phone: String) = checkThenSend(result, true, needCheckAfs) { sendVerCode(phone) }

    private fun sendVerCode(phone: String) {
        // The phone goes through replaceBlank first, unlike in ResetPwViewModel, which sends it as
        // given.
        launchResult({ loginRepository.sendVerCode(replaceBlank(phone), "login") }, {
            // Records that a login code went out for this page.
            mIsSendVerCode = true
            sendLoginVerResult.value = true
        })
    }

    companion object {
        /** the backend's codes for a phone with no account, and an account with no password */
        const val CODE_NO_ACCOUNT = 501005
        const val CODE_NO_PASSWORD = 501003
    }
}
