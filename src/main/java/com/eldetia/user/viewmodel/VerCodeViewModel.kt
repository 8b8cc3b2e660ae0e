/*
 * Runs the code-entry screen. checkNvc and checkAfs differ only in the boolean they pass to
 * checkThenSend, along with needCheckAfs and the send action. When checkThenSend runs that action,
 * sendVerCode requests a login-type code and fires sendVerResult. loginByVerCode shows the dialog
 * around loginByVerCodeResult. It then either records the login through loginSuccess and emits
 * true, or emits false with a toast.
 */
package com.eldetia.user.viewmodel

import com.eldetia.common.base.viewmodel.BaseViewModel
import com.eldetia.common.view.VerifyResult
import com.eldetia.mvvmarch.event.SingleLiveEvent
import com.eldetia.user.repository.LoginRepository
import kotlinx.coroutines.Job

/**
 * 输入验证码页：倒计时、重新发码（先过人机校验）、验证码登录
 */
class VerCodeViewModel : BaseViewModel() {
    val loginRepository by lazy { LoginRepository() }
    val needCheckAfs by lazy { SingleLiveEvent<Boolean>() }
    val sendVerResult by lazy { SingleLiveEvent<Boolean>() }
    /** false: the code was refused */
    val verCodeResult by lazy { SingleLiveEvent<Boolean>() }
    private var countDown: Job? = null

    fun startCountDown(total: Int, onTick: (Long) -> Unit) {
        // The previous job is handed to the countDown helper and the returned job is kept, so the
        // next call passes this one in turn.
        countDown = countDown(countDown, total, onTick)
    }

    fun checkNvc(result: VerifyResult?, phone: String) = checkThenSend(result, false, needCheckAfs) { sendVerCode(phone) }

    fun checkAfs(result: VerifyResult?, phone: String) = checkThenSend(result, true, needCheckAfs) { sendVerCode(phone) }

    private fun sendVerCode(phone: String) {
        launchResult({ loginRepository.sendVerCode(phone, "login") }, { sendVerResult.value = true })
    }

    fun loginByVerCode(phone: String, code: String) {
        launchUI {
            defUI.showDialog.call()
            val answer = loginByVerCodeResult(phone, code)
            defUI.dismissDialog.call()
            val info = answer?.data
            // Success needs a response, isSuccess and non-null data together; a successful
            // response without data is treated as a failed login.
            if (answer != null && answer.isSuccess() && info != null) {
                loginSuccess(info)
                verCodeResult.value = true
            } else {
                verCodeResult.value = false
                // The server's message is shown when there is one; the fixed text appears only
                // when there is no response or it carries no message.
                defUI.toastEvent.value = answer?.msg ?: "登录失败"
            }
        }
    }
}
