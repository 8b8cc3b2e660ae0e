package com.eldetia.video.viewmodel

import androidx.lifecycle.MutableLiveData
import com.eldetia.libvideo.base.BaseStudingViewModel
import com.eldetia.libvideo.entity.RedPacketData
import com.eldetia.video.repository.RedPacketRepository
import kotlinx.coroutines.Job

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

    /** 剩余可抢的秒数 */
    val reduceTime = MutableLiveData<Int>()

    /** 红包已结束（老师收回或倒计时结束）且未打开 */
    val isClosed = MutableLiveData<Boolean>()

    private var ctDownJob: Job? = null

    /**
     * Counts the seconds left to open the packet down from RED_PACKET_TIME; at 0 the packet ends
     * as when the teacher closes it.
     */
    fun startCtDown() {
        ctDownJob?.cancel()
        ctDownJob = startCountDown(RED_PACKET_TIME) {
            val left = (it / 1000).toInt()
            reduceTime.postValue(left)
            if (left == 0) closeByTeacher()
        }
    }

    /**
     * The packet has ended: the countdown stops, and a packet neither opened nor being opened can
     * no longer be opened and counts as finished (isOpen), so the dialog closes.
     */
    fun closeByTeacher() {
        ctDownJob?.cancel()
        if (isOpen.value == true || isOpening) return
        isClosed.postValue(true)
        isOpen.postValue(true)
    }

    companion object {
        /** 抢红包的秒数 */
        private const val RED_PACKET_TIME = 10L
    }
}
