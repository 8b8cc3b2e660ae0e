/*
 * Loads the child list, splits it into the default child and the rest, and switches the default
 * child. After a successful switch, it stores the new default and any new token before posting on
 * EVENT_UPDATE_BABY_MANAGE.
 */
package com.eldetia.user.viewmodel

import androidx.lifecycle.MutableLiveData
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.base.viewmodel.BaseViewModel
import com.eldetia.common.network.studyApi
import com.eldetia.common.user.BabyInfo
import com.eldetia.common.user.User
import com.eldetia.user.repository.UserInfoRepository

/**
 * 宝贝管理：默认宝贝与其他宝贝；切换默认宝贝后通知各页（EVENT_UPDATE_BABY_MANAGE）
 */
class BabyManageViewModel : BaseViewModel() {
    /**
     * This field is public.
     */
    val userInfoRepository = UserInfoRepository()
    val defaultBaby = MutableLiveData<BabyInfo>()
    val babyList = MutableLiveData<List<BabyInfo>>()

    /** [babyId]: the child just made default, when the list is reloaded for it; [needForce] shows the loading dialog. */
    fun getBabyList(babyId: String = "", needForce: Boolean = false) {
        launchResult({ studyApi.getBabyList() }, { list ->
            val default = list.firstOrNull { if (babyId.isEmpty()) it.isChosenBaby() else it.id == babyId }
            // If nothing matches, defaultBaby keeps its old value and every child stays in
            // babyList.
            default?.let { defaultBaby.value = it }
            // The filter compares identity, so only the one instance picked above leaves the list.
            babyList.value = list.filter { it !== default }
        }, isShowDialog = needForce)
    }

    fun setDefaultBaby(id: String) {
        launchGo(true) {
            // Only a successful result that has data goes on: the stored default child, then the
            // token if one came back, then the event with the child's id.
            setDefaultBabyResult(this@BabyManageViewModel, id)?.takeIf { it.isSuccess() }?.data?.let {
                User.updateDefaultBaby(it)
                it.access_token?.let { t -> User.updateToken(t) }
                LiveEventBus.get<String>("EVENT_UPDATE_BABY_MANAGE").post(it.id)
            }
        }
    }
}
