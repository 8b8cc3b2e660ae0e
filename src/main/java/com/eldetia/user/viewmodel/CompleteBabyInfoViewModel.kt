/*
 * Submits an edit of a child through the inherited userInfoRepository and, on success, makes the
 * returned child the default, posts two bus events and closes the page. Code 400005 instead hands
 * the same-named child to the page through sameNameBaby, with the server message as the dialog
 * title. editRequest keeps the last submitted request so a later switchBaby(info) can carry it.
 * After setSwitch(true), editBaby skips the edit request and switches to the child straight away.
 */
package com.eldetia.user.viewmodel

import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.entity.user.EditBabyRequest
import com.eldetia.common.user.BabyInfo
import com.eldetia.common.user.User
import com.eldetia.common.utils.shence.ScXthkUtil

/**
 * 完善宝贝信息：提交修改后更新默认宝贝并关闭页面；同名宝贝（400005）时可切换到该宝贝，
 * 同时带上本次填写的信息。年级列表、退出登录与切换沿用 AddBabyViewModel。
 */
class CompleteBabyInfoViewModel : AddBabyViewModel() {

    /** 埋点用：页面打开时是否已预填 */
    var scType = ""

    /** 从切换宝贝进入时为 true：提交即把这个宝贝设为默认 */
    private var isSwitch = false

    /** 最近一次提交的信息，切换同名宝贝时一并提交 */
    private var editRequest: EditBabyRequest? = null

    fun setSwitch(isSwitch: Boolean) {
        this.isSwitch = isSwitch
    }

    fun editBaby(request: EditBabyRequest) {
        // Stored before the branch, so both the direct switch and a later same-name switch reuse
        // it.
        editRequest = request
        if (isSwitch) {
            switchBaby(request.id.orEmpty(), request)
            return
        }
        launchGo(isShowDialog = true) {
            val it = userInfoRepository.editBaby(request)
            if (it.isSuccess()) {
                ScXthkUtil.submitBabyInformation(scType, "成功")
                User.updateDefaultBaby(it.data!!)
                LiveEventBus.get<Boolean>("EVENT_UPDATE_USER_INFO").post(true)
                LiveEventBus.get<String>("EVENT_COMPLETE_USER_BASE_INFO").post(it.data!!.id)
                closeUI.call()
            } else if (it.code() == 400005) { // 同名宝贝
                switchDialogTitle = it.msg
                sameNameBaby.postValue(it.data)
            } else {
                ScXthkUtil.submitBabyInformation(scType, "失败", it.msg)
                defUI.toastEvent.postValue(it.msg)
            }
        }
    }

    /**
     * 切换到同名宝贝，并提交本次填写的信息
     */
    fun switchBaby(info: BabyInfo?) {
        // A null info does nothing. If editBaby was never called, only the child's id is sent.
        info?.let { switchBaby(it.id, editRequest ?: EditBabyRequest(id = it.id)) }
    }
}
