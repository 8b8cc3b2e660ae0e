/*
 * Signs in to the lesson and posts the points earned; a failed sign-in posts nothing.
 */
package com.eldetia.video.viewmodel

import androidx.lifecycle.MutableLiveData
import com.eldetia.libvideo.base.BaseStudingViewModel
import com.eldetia.libvideo.constants.videoApi

/**
 * 课堂签到
 */
class SignViewModel : BaseStudingViewModel() {

    /**
     * 签到获得的积分，签到成功后发出
     */
    val integral by lazy { MutableLiveData<Int>() }

    /**
     * 签到
     */
    fun sign() {
        // Uses launchResult's default dialog setting, unlike most calls nearby, which pass
        // isShowDialog false.
        launchResult({ videoApi.sign() }, {
            integral.postValue(it)
        })
    }
}
