/*
 * Changes the account's phone number. A code is sent to the new number only after the verify check
 * has passed. A 60-step countdown then drives the code button until sending may be done again. The
 * change itself sends the phone and code, stores the returned user info, posts on EVENT_FINISH and
 * finishes.
 */
package com.eldetia.user.viewmodel

import androidx.lifecycle.MutableLiveData
import com.eldetia.common.base.viewmodel.BaseViewModel
import com.eldetia.common.network.api
import com.eldetia.common.user.User
import com.eldetia.common.view.VerifyResult
import com.eldetia.mvvmarch.event.SingleLiveEvent
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.Job

/**
 * 更换手机号：给新号码发验证码（先过人机校验；一天最多 5 次），凭验证码换绑
 */
class ChangePhoneViewModel : BaseViewModel() {
    val phone by lazy { MutableLiveData("") }
    val verifyCode by lazy { MutableLiveData("") }
    /**
     * The clear buttons' flags are only set from outside this class.
     */
    val isShowClearPhoneBtn by lazy { MutableLiveData(false) }
    val isShowClearVerifyCodeBtn by lazy { MutableLiveData(false) }
    val enableGetVerify by lazy { MutableLiveData(false) }
    val enableClickChange by lazy { MutableLiveData(false) }
    val codeButtonText by lazy { MutableLiveData("获取验证码") }
    val needCheckAfs by lazy { SingleLiveEvent<Boolean>() }
    val needShowVerifyCodeTimeHint by lazy { SingleLiveEvent<Boolean>() }
    /** set while the countdown after a sent code runs */
    var isGetVerifyCode = false
    /**
     * The running countdown, handed to countDown on the next send.
     */
    private var countDown: Job? = null

    /**
     * checkNvc and checkAfs differ only in the flag passed to checkThenSend; both send the code
     * through sendVerCode.
     */
    fun checkNvc(result: VerifyResult?) = checkThenSend(result, false, needCheckAfs) { sendVerCode() }

    fun checkAfs(result: VerifyResult?) = checkThenSend(result, true, needCheckAfs) { sendVerCode() }

    private fun sendVerCode() {
        // The type "change" asks for a code to change the number. A failure with CODE_TOO_MANY
        // raises the hint that the number has had its codes for today; other failures raise
        // nothing here.
        launchResult({ api.sendSmsCode(phone.value!!, "change") }, {
            isGetVerifyCode = true
            enableGetVerify.value = false
            countDown = countDown(countDown, 60) { left ->
                codeButtonText.value = if (left > 0) "${left / 1000}s" else "重新获取"
                if (left == 0L) {
                    isGetVerifyCode = false
                    // At zero, sending is enabled again only when the phone field holds 11
                    // characters.
                    enableGetVerify.value = phone.value?.length == 11
                }
            }
        }, { if (it.code == CODE_TOO_MANY) needShowVerifyCodeTimeHint.value = true })
    }

    fun clearVerifyCode() {
        verifyCode.value = ""
    }

    fun change() {
        // Both fields start as empty strings, so !! fails only if null has been set.
        launchResult({ api.changePhone(phone.value!!, verifyCode.value!!) }, {
            User.saveUserInfo(it)
            defUI.toastEvent.value = "手机号更换成功"
            LiveEventBus.get("EVENT_FINISH").post(true)
            finish()
        })
    }

    /**
     * CODE_TOO_MANY is compared with the code of a failed send.
     */
    companion object {
        /** the phone has had its codes for the day */
        const val CODE_TOO_MANY = 501007
    }
}
