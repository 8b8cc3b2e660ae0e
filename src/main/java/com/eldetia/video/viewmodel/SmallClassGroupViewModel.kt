/*
 * Runs a short-lived group-assignment screen that closes itself after a ten-step countdown and
 * turns each value posted to mGroupName into a formatted hint in mHint. Both are started in init
 * and bound to this view model's lifetime.
 */
package com.eldetia.video.viewmodel

import androidx.lifecycle.MutableLiveData
import com.uber.autodispose.autoDispose
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.libvideo.base.BaseStudingViewModel
import com.eldetia.libvideo.entity.SmallClassGroupTeam
import com.eldetia.libvideo.ext.toFlowable
import com.eldetia.video.R

// 小班分组界面
class SmallClassGroupViewModel: BaseStudingViewModel() {

    val mGroupAvatar = MutableLiveData<String>()

    val mHint = MutableLiveData<String>()

    val mGroupName = MutableLiveData<String>()

    val timeReduse = MutableLiveData<String>()

    val group = MutableLiveData<SmallClassGroupTeam>()

    init {
        // 关闭界面的倒计时
        timeReduse.postValue(String.format(getStringFromRes(R.string.data_time_behind_close), 10))
        // The callback value is divided by 1000 before formatting, so it is read as milliseconds;
        // finish is called once it reaches zero or below.
        startCountDown(10){
            timeReduse.postValue(String.format(getStringFromRes(R.string.data_time_behind_close),it/1000))
            if (it <= 0){
                finish()
            }
        }

        mGroupName.toFlowable().doOnNext {
            // 分组提示
            mHint.postValue(String.format(getStringFromRes(R.string.data_group_contest_hint),it))
        }
            .autoDispose(this)
            .subscribe()
    }

}
