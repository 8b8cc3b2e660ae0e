/*
 * Verifies the signed-in account by SMS before a phone change or password setup. checkNvc and
 * checkAfs pass the verification result to checkThenSend, which may run sendVerCode for the saved
 * last phone. nextStep submits verifyCode and fires verifySuccess when the request succeeds.
 */
package com.eldetia.user.viewmodel

import androidx.lifecycle.MutableLiveData
import com.eldetia.common.base.viewmodel.BaseViewModel
import com.eldetia.common.ext.prefs
import com.eldetia.common.network.api
import com.eldetia.common.view.VerifyResult
import com.eldetia.mvvmarch.event.SingleLiveEvent

/**
 * 验证身份：给当前手机号发验证码（先过人机校验），验证通过后去换手机号或设密码
 */
class VerifyAccountViewModel : BaseViewModel() {
    var isChangePhone = false
    val verifyCode by lazy { MutableLiveData("") }
    val isShowClearBtn by lazy { MutableLiveData(false) }
    val enableNextStep by lazy { MutableLiveData(false) }
    val needCheckAfs by lazy { SingleLiveEvent<Boolean>() }
    val verifySuccess by lazy { SingleLiveEvent<Boolean>() }

    fun checkNvc(result: VerifyResult?) = checkThenSend(result, false, needCheckAfs) { sendVerCode() }

    fun checkAfs(result: VerifyResult?) = checkThenSend(result, true, needCheckAfs) { sendVerCode() }

    private fun sendVerCode() {
        // A saved last phone number is a precondition: with prefs.lastPhone null, the !! throws
        // before any request is made.
        launchResult({ api.sendSmsCode(prefs.lastPhone!!, "verify") }, { defUI.toastEvent.value = "验证码已发送" })
    }

    fun clearVerifyCode() {
        verifyCode.value = ""
    }

    fun nextStep() {
        // verifyCode starts as an empty string and clearVerifyCode resets it to one, so the !!
        // here only guards against a null set from outside.
        launchResult({ api.verifyAccount(verifyCode.value!!) }, { verifySuccess.value = true })
    }
}
