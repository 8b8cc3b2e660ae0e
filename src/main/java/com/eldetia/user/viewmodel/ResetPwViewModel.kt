/*
 * Resets a forgotten password. A reset code goes out after the human check passes, a countdown
 * ticks while the user waits, and forgetPw sends the phone, code and new password. A phone with no
 * account gets CODE_NO_ACCOUNT back, which fires needRegister; the page can then call
 * sendLoginVerCode to send a login code instead and move to code login. The view flags are lazily
 * created LiveData for the page to bind.
 */
package com.eldetia.user.viewmodel

import androidx.lifecycle.MutableLiveData
import com.eldetia.common.base.viewmodel.BaseViewModel
import com.eldetia.common.view.VerifyResult
import com.eldetia.mvvmarch.event.SingleLiveEvent
import com.eldetia.user.repository.LoginRepository
import kotlinx.coroutines.Job

/**
 * 重置密码页：发重置验证码（先过人机校验）、倒计时、用验证码设新密码；未注册的手机号改走验证码登录
 */
class ResetPwViewModel : BaseViewModel() {
    val loginRepository by lazy { LoginRepository() }
    val isBtnEnable by lazy { MutableLiveData<Boolean>() }
    val isShowPw by lazy { MutableLiveData(false) }
    val isShowConfirmPw by lazy { MutableLiveData(false) }
    val isShowClear by lazy { MutableLiveData<Boolean>() }
    val isShowClearPw by lazy { MutableLiveData<Boolean>() }
    val isShowClearConfirmPw by lazy { MutableLiveData<Boolean>() }
    /** true once a reset code has been sent */
    val sendVerResult by lazy { MutableLiveData<Boolean>() }
    val sendLoginVerResult by lazy { SingleLiveEvent<Boolean>() }
    val needCheckAfs by lazy { SingleLiveEvent<Boolean>() }
    val needRegister by lazy { SingleLiveEvent<Boolean>() }
    var isPhoneInput = false
    var isPwInput = false
    var isConfirmPwInput = false
    /** set when the countdown has run out, so the next code is a resend */
    var secondSendVerCode = false
    private var countDown: Job? = null

    fun startCountDown(total: Int, onTick: (Long) -> Unit) {
        // The helper cancels the running job before starting a new one, so repeated starts leave a
        // single countdown ticking.
        countDown = countDown(countDown, total, onTick)
    }

    fun checkNvc(result: VerifyResult?, phone: String) = checkThenSend(result, false, needCheckAfs) { sendResetVerCode(phone) }

    fun checkAfs(result: VerifyResult?, phone: String) = checkThenSend(result, true, needCheckAfs) { sendResetVerCode(phone) }

    private fun sendResetVerCode(phone: String) {
        // The phone is sent as given, with scene "reset".
        launchResult({ loginRepository.sendVerCode(phone, "reset") }, { sendVerResult.value = true }, {
            // Other error codes set nothing here.
            if (it.code == LoginPwViewModel.CODE_NO_ACCOUNT) needRegister.value = true
        })
    }

    /** 未注册：发登录验证码，去验证码页注册并登录 */
    fun sendLoginVerCode(phone: String) {
        launchResult({ loginRepository.sendVerCode(phone, "login") }, { sendLoginVerResult.value = true })
    }

    fun forgetPw(phone: String, code: String, pw: String, confirmPw: String) {
        // Mismatched passwords stop here with a toast and send no request.
        if (pw != confirmPw) {
            defUI.toastEvent.value = "两次输入的密码不一致"
            return
        }
        launchResult({ loginRepository.resetPw(phone, code, pw) }, {
            defUI.toastEvent.value = "密码重置成功"
            // The page closes only after the reset succeeds.
            closeUI.call()
        })
    }
}
