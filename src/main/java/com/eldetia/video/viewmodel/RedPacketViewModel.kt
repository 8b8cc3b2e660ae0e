package com.eldetia.video.viewmodel

import androidx.lifecycle.MutableLiveData
import com.eldetia.libvideo.base.BaseStudingViewModel
import com.eldetia.libvideo.entity.RedPacketData
import com.eldetia.video.repository.RedPacketRepository

/**
 * 红包弹窗：红包的展示状态，打开红包及抢到的积分
 */
class RedPacketViewModel : BaseStudingViewModel() {

    private val repo by lazy { RedPacketRepository() }

    /** 当前红包，弹窗创建时由调用方写入 */
    var redpacket: RedPacketData? = null

    /** 展示状态：1 普通红包，2 积分红包，3 战队红包 */
    val redpacketStatus = MutableLiveData<Int>()

    /** 红包页面是否加载完成，完成后才能打开 */
    val isLoadComplete = MutableLiveData<Boolean>()

    /** 是否已打开 */
    val isOpen = MutableLiveData<Boolean>()

    /** 抢到的积分 */
    val integralNum = MutableLiveData<String>()

    fun redpacketLoadComplete() {
        isLoadComplete.postValue(true)
    }

    /**
     * Opens the packet once: repeated taps while it is opening or after it opened do nothing.
     */
    fun openRedPacket() {
        val packet = redpacket ?: return
        if (isLoadComplete.value != true || isOpen.value == true || isOpening) return
        isOpening = true
        launchResult({ repo.openRedPacket(packet.redPacketId) }, {
            integralNum.postValue("${it.integralNum}")
            isOpen.postValue(true)
        }, complete = { isOpening = false }, isShowDialog = false)
    }

    private var isOpening = false
}
