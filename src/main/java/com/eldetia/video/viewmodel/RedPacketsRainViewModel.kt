package com.eldetia.video.viewmodel

import androidx.lifecycle.MutableLiveData
import arrow.core.Tuple2
import com.eldetia.libvideo.base.BaseStudingViewModel
import com.eldetia.libvideo.entity.RedPacketData
import com.eldetia.video.repository.RedPacketRepository
import kotlinx.coroutines.Job

/**
 * 红包雨：倒计时，点到红包后打开红包，倒计时结束时显示抢到的积分
 */
class RedPacketsRainViewModel : BaseStudingViewModel() {

    private val repo by lazy { RedPacketRepository() }

    /** 当前红包，弹窗创建时由调用方写入 */
    var redpacket: RedPacketData? = null

    /** a: 背景音乐已准备好，b: 准备动画已加载 */
    val prepareStatus = MutableLiveData<Tuple2<Boolean, Boolean>>()

    /** 倒计时剩余的秒数 */
    val reduceTime = MutableLiveData<String>()

    /** 显示抢红包的结果 */
    val showResult = MutableLiveData<Unit>()

    /** 抢到的积分 */
    val integralNum = MutableLiveData<String>()

    /** 结果已显示 */
    var isShowResult = false

    /** 点到过红包 */
    var isClicked = false

    /** 已拿到打开红包的结果 */
    var isHaveValue = false

    /** 正在打开红包 */
    var isOpening = false

    private var ctDownJob: Job? = null

    /** The rain has loaded: its countdown starts from RAIN_TIME seconds. */
    fun redpacketLoadComplete() {
        ctDownJob?.cancel()
        ctDownJob = startCountDown(RAIN_TIME) {
            reduceTime.postValue("${it / 1000}")
        }
    }

    /** The teacher ended the rain: the countdown stops. */
    fun closeByTeacher() {
        ctDownJob?.cancel()
    }

    /**
     * Opens the packet once. When the countdown is already over, the result shows as soon as the
     * answer (or a failure) arrives.
     */
    fun openRedPacket() {
        val packet = redpacket ?: return
        if (isOpening || isHaveValue) return
        isOpening = true
        launchResult({ repo.openRedPacket(packet.redPacketId) }, {
            integralNum.postValue("${it.integralNum}")
            isHaveValue = true
        }, complete = {
            isOpening = false
            if (reduceTime.value == "0" && !isShowResult) showResult.postValue(Unit)
        }, isShowDialog = false)
    }

    companion object {
        /** 红包雨的秒数 */
        private const val RAIN_TIME = 15L
    }
}
