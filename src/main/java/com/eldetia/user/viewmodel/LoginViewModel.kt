package com.eldetia.user.viewmodel

import androidx.lifecycle.MutableLiveData
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.base.viewmodel.BaseViewModel
import com.eldetia.common.ext.replaceBlank
import com.eldetia.common.user.User
import com.eldetia.common.user.UserInfo
import com.eldetia.common.utils.LoginManager
import com.eldetia.common.view.VerifyResult
import com.eldetia.mvvmarch.event.SingleLiveEvent
import com.eldetia.user.repository.LoginRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

/** Keeps the signed-in user and tells the open screens. */
internal fun loginSuccess(info: UserInfo) {
    User.saveUserInfo(info)
    LiveEventBus.get<Boolean>("EVENT_LOGIN_SUC").post(true)
}

/** Ticks the milliseconds left of [total] seconds, once a second, down to 0, in place of [running]. */
internal fun BaseViewModel.countDown(running: Job?, total: Int, onTick: (Long) -> Unit): Job {
    running?.cancel()
    return launchUI {
        for (left in total downTo 0) {
            onTick(left * 1000L)
            if (left > 0) delay(1000)
        }
    }
}

/**
 * The human check before an SMS code goes out: the invisible check passes with a session id from
 * the page, otherwise the slider is asked for ([needCheckAfs]); a passed slider sends at once.
 */
internal fun BaseViewModel.checkThenSend(result: VerifyResult?, isSlide: Boolean, needCheckAfs: SingleLiveEvent<Boolean>, send: () -> Unit) {
    if (isSlide || !result?.sid.isNullOrEmpty()) send() else needCheckAfs.value = true
}

/**
 * 登录页：短信验证码登录（先过人机校验再发码）和本机号码一键登录
 */
class LoginViewModel : BaseViewModel() {
    val loginRepository by lazy { LoginRepository() }
    val isBtnEnable by lazy { MutableLiveData<Boolean>() }
    val isCheckAgreement by lazy { MutableLiveData(false) }
    val isShowClear by lazy { MutableLiveData<Boolean>() }
    val sendVerResult by lazy { SingleLiveEvent<Boolean>() }
    val fastLoginResult by lazy { SingleLiveEvent<Boolean>() }
    val needCheckAfs by lazy { SingleLiveEvent<Boolean>() }

    fun getSetting() {
        launchResult({ loginRepository.getSetting() }, {}, isShowDialog = false)
    }

    /** 无感验证结果 */
    fun checkNvc(result: VerifyResult?, phone: String) = checkThenSend(result, false, needCheckAfs) { sendVerCode(phone) }

    /** 滑块验证结果 */
    fun checkAfs(result: VerifyResult?, phone: String) = checkThenSend(result, true, needCheckAfs) { sendVerCode(phone) }

    private fun sendVerCode(phone: String) {
        launchResult({ loginRepository.sendVerCode(replaceBlank(phone), "login") }, { sendVerResult.value = true })
    }

    /** 一键登录 */
    fun fastLogin(accessToken: String) {
        launchResult({ loginRepository.fastLogin(accessToken) }, {
            LoginManager.instance.quitLoginPage()
            loginSuccess(it)
        }, { fastLoginResult.value = false })
    }
}
