/*
 * Holds the casting state the lesson page observes: whether casting is on, the chosen address with
 * its play-from-start flag, the device name and the available definitions. disconnect resets the
 * first and the name.
 */
package com.eldetia.libvideo.utils.throwingscreen

import androidx.lifecycle.MutableLiveData
import arrow.core.Tuple2
import com.eldetia.common.base.viewmodel.BaseViewModel
import com.eldetia.libvideo.entity.RtmpInfo

/**
 * 投屏状态：课堂页面选好设备后把地址交给它，结束投屏时断开
 */
class ThrowScreenViewModel : BaseViewModel() {
    /** 是否正在投屏 */
    val isThrowing = MutableLiveData<Boolean>()

    /** 投屏的地址，b 为是否从头播放 */
    val throwingUrl = MutableLiveData<Tuple2<RtmpInfo, Boolean>>()

    /** 投屏设备的名称 */
    val equipmentName = MutableLiveData<String>()

    /** 当前视频各清晰度的地址 */
    val videoInfo = MutableLiveData<List<RtmpInfo>?>()

    /**
     * 断开投屏：不再投屏，设备名清空
     */
    fun disconnect() {
        // False is written only when casting was on, so observers are not told again when it was
        // already off or never set.
        if (isThrowing.value == true) {
            isThrowing.value = false
        }
        equipmentName.value = ""
    }

    companion object {
        /** 打开投屏设备选择页的请求码 */
        const val THROWING_SCREEN_REQUEST_CODE = 1001
    }
}
