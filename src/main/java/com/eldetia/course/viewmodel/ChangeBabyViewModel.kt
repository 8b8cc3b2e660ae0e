/*
 * Loads the user's children and switches the current child, posting the new one to changeSuc.
 */
package com.eldetia.course.viewmodel

import androidx.lifecycle.MutableLiveData
import com.eldetia.common.base.viewmodel.BaseViewModel
import com.eldetia.common.network.studyApi
import com.eldetia.common.user.BabyInfo
import com.eldetia.common.user.User
import com.eldetia.user.repository.UserInfoRepository

/** 切换孩子：孩子列表，设为当前孩子后 changeSuc */
class ChangeBabyViewModel : BaseViewModel() {
    val repo = UserInfoRepository()
    val babyList = MutableLiveData<List<BabyInfo>>()
    val changeSuc = MutableLiveData<BabyInfo>()

    fun getBabyList() {
        launchResult({ studyApi.getBabyList() }, { babyList.value = it })
    }

    fun changeBaby(baby: BabyInfo) {
        // Only a successful answer with data counts; a returned access token is stored before
        // changeSuc is posted, so observers already run under the new token.
        launchGo(true) { setDefaultBabyResult(baby.id)?.takeIf { it.isSuccess() }?.data?.let {
            it.access_token?.let { t -> User.updateToken(t) }
            changeSuc.value = it
        } }
    }
}
