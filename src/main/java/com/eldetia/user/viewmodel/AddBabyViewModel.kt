/*
 * Adds a baby, switches the default baby and loads the grade list, sending each request through
 * UserInfoRepository with BaseViewModel's launch helpers and reporting results through LiveData,
 * toasts and navigation. After a successful add, updateBabyAndChangeDefault stores the baby as
 * default and saves its token. It then either asks the server to make it default (normal add) or
 * goes to the main screen (register flow). Both paths broadcast the baby id on
 * EVENT_UPDATE_BABY_MANAGE so other screens can refresh.
 */
package com.eldetia.user.viewmodel

import androidx.lifecycle.MutableLiveData
import arrow.core.Tuple2
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.base.viewmodel.BaseViewModel
import com.eldetia.common.entity.common.Grade
import com.eldetia.common.entity.user.AddBabyRequest
import com.eldetia.common.entity.user.BabyDefaultBody
import com.eldetia.common.entity.user.EditBabyRequest
import com.eldetia.common.ext.getFormatGradeList
import com.eldetia.common.ext.getPrefs
import com.eldetia.common.ext.navigation
import com.eldetia.common.ext.toast
import com.eldetia.common.user.BabyInfo
import com.eldetia.common.user.User
import com.eldetia.common.utils.shence.ScXthkUtil
import com.eldetia.user.repository.UserInfoRepository

open class AddBabyViewModel : BaseViewModel() {

    val userInfoRepository: UserInfoRepository by lazy {
        UserInfoRepository()
    }

    /**
     * Posted with the conflicting baby when adding returns code 400005; switchDialogTitle is
     * assigned just before, so observers read the matching message.
     */
    val sameNameBaby = MutableLiveData<BabyInfo?>()

    var switchDialogTitle: String = ""

    /**
     * Holds the formatted pairs that getFormatGradeList builds from the last fetched grade list.
     */
    val gradeList: MutableLiveData<ArrayList<Tuple2<String?, Grade?>>> by lazy {
        MutableLiveData<ArrayList<Tuple2<String?, Grade?>>>()
    }
   /**
    * Sent as the app field of every AddBabyRequest.
    */
   var appName = "xthk-platform-android"
    fun loginOut() {
        launchResult({
            userInfoRepository.loginOut()
        }, { }, { })
    }

    /**
     * 获取年级列表
     */
    fun getGradeList() {
        launchResult({
            userInfoRepository.getGradeList()
        }, { result ->
            result.getFormatGradeList().also {
                // The raw result is cached in prefs alongside the formatted list posted to
                // observers.
                getPrefs().lastGradeList = result
                gradeList.value = it
            }
        })
    }

    /**
     * 添加宝贝
     */
    fun addBaby(cityId: String, provinceId: String, gender: String,
                gradeId: String, realName: String, areaCode: String,
                preference: String, isAddDefaultBaby: Boolean = false) {
        // The type is "register" when adding the first default baby and "add" otherwise.
        launchGo(block = {
            userInfoRepository.addBaby(
                AddBabyRequest(cityId, provinceId, gender, gradeId, realName, areaCode, preference, scene = if (isAddDefaultBaby) "register" else "add",app_name=appName)
            ).also {
                if (it.isSuccess()) { // 更新宝贝
                    updateBabyAndChangeDefault(it.data!!, isAddDefaultBaby)
                    ScXthkUtil.submitBabyInformation("未预填", "成功")

                } else {
                    // On 401 only a logged-in user is logged out and sent to the login screen, but
                    // closeUI is posted either way.
                    if (it.code() == 401) {
                        if (User.isLogin()) {
                            User.exitLogin()  // 重新登录
                            "/app/main".navigation()
                            toast { "登录已失效，请重新登录" }
                            "/module_user/login".navigation()
                        }
                        closeUI.call()
                    } else if (it.code() == 400005) { // 同名宝贝
                        switchDialogTitle = it.msg
                        sameNameBaby.postValue(it.data)
                    } else {
                        // Other failures are reported to analytics with the server message and
                        // shown as a toast.
                        ScXthkUtil.submitBabyInformation("未预填", "失败", it.msg)
                        defUI.toastEvent.postValue(it.msg)
                    }
                }
            }
        }, isShowDialog = true)
    }

    /**
     * For a normal add, a second server call makes the baby default, and the event fires only
     * after that call succeeds. For registration, the event fires immediately after navigating to
     * main.
     */
    private fun updateBabyAndChangeDefault(babyInfo: BabyInfo, isAddDefaultBaby: Boolean) {
        User.updateDefaultBaby(babyInfo)
        babyInfo.apply {
            access_token?.let { // 更新token
                User.updateToken(it)
            }
            if (!isAddDefaultBaby) { // 改变默认宝贝
                setDefaultBaby(this.id) {
                    LiveEventBus
                        .get<String>("EVENT_UPDATE_BABY_MANAGE")
                        .post(this.id)
                }
            } else {
                toast { "添加成功" }

                "/app/main".navigation()

                LiveEventBus
                    .get<String>("EVENT_UPDATE_BABY_MANAGE")
                    .post(this.id)
            }
        }
    }



    /**
     * 切换宝贝，同时提交当前宝贝的完整信息
     */
    fun switchBaby(targetStudentId: String, curStudentInfo: EditBabyRequest) {
        // Sends the target id together with the current baby's edited info in one request. On
        // success it updates the default baby, updates the token when it is non-empty, broadcasts
        // the new id and closes the screen.
        launchResult(
            block = {
                userInfoRepository.setDefaultBaby(
                    BabyDefaultBody(targetStudentId, curStudentInfo)
                )
            },
            success = {
                User.updateDefaultBaby(it)
                if (!it.access_token.isNullOrEmpty()) {
                    User.updateToken(it.access_token!!)
                }
                LiveEventBus.get<String>("EVENT_UPDATE_BABY_MANAGE").post(it.id)
                closeUI.call()
            },
            isShowDialog = true
        )
    }

    /**
     * The listener runs last, after the token update, the toast and closeUI.
     */
    private fun setDefaultBaby(id: String, listener: () -> Unit) {
        launchResult({
            userInfoRepository.setDefaultBaby(BabyDefaultBody(id))
        }, {
            it.apply {
                if (!access_token.isNullOrEmpty()) {
                    User.updateToken(access_token!!)
                }
            }
            toast { "切换成功" }
            closeUI.call()
            listener() 
        }, isShowDialog = true)
    }
}
