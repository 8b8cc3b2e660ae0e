/*
 * Owns the live-class websocket connection and the LiveData fields for its message types. A
 * Websocket value posted to wsInfo triggers initWebSocket, which builds one CustomWebsocketClient
 * and attaches a listener. Connection state goes to wsIsConnect. History replayed on channel
 * subscription and each live message both go through manageMessage, which passes the raw JSON and
 * this view model to manageMessage1 inside launchUI. onCleared releases the client.
 */
package com.eldetia.video.viewmodel

import androidx.lifecycle.MutableLiveData
import com.uber.autodispose.autoDispose
import com.eldetia.common.websocket.CustomWebsocketClient
import com.eldetia.common.websocket.CustomWebsocketListener
import com.eldetia.libvideo.base.BaseStudingViewModel
import com.eldetia.libvideo.entity.AnswerCardResult
import com.eldetia.libvideo.entity.AssetsData
import com.eldetia.libvideo.entity.ChatAboutData
import com.eldetia.libvideo.entity.CountDown
import com.eldetia.libvideo.entity.FocusModeData
import com.eldetia.libvideo.entity.HandUpData
import com.eldetia.libvideo.entity.OtherData
import com.eldetia.libvideo.entity.ReceiveData
import com.eldetia.libvideo.entity.ReceiveWSData
import com.eldetia.libvideo.entity.RedPacketData
import com.eldetia.libvideo.entity.ReplayEventData
import com.eldetia.libvideo.entity.SmallClassAddUser
import com.eldetia.libvideo.entity.SmallClassInviteSpeak
import com.eldetia.libvideo.entity.SmallClassSocketEvent
import com.eldetia.libvideo.entity.SmallClassTeacherChangeMic
import com.eldetia.libvideo.entity.SmallClassTeamRank
import com.eldetia.libvideo.entity.StudentMoveData
import com.eldetia.libvideo.entity.Websocket
import com.eldetia.libvideo.ext.toFlowable

//直播业务界面处理，socket 和 顶号
class SmallClassWsViewModel : BaseStudingViewModel() {

    /**
     * Set once by initWebSocket, then released and cleared in onCleared; while it is non-null,
     * further wsInfo values do not open a second connection.
     */
    var client: CustomWebsocketClient? = null

    //是否被顶号
    var isAccountSqueezed: Boolean = false

    //是否退出直播间
    var isOutSide: Boolean = false

    //websocket info
    val wsInfo = MutableLiveData<Websocket>()

    // ws是否初始化成功
    val wsIsConnect = MutableLiveData<Boolean>()

    //接收消息
    val receiveData = MutableLiveData<ReceiveWSData<ReceiveData>?>()

    //接收消息（卡片）
    val answerCardResult = MutableLiveData<AnswerCardResult?>()

    //重要消息
    val importantData = MutableLiveData<ReceiveWSData<OtherData>>()

    //举手数据
    val handUpData = MutableLiveData<ReceiveWSData<HandUpData>>()

    //专注模式
    val focusModeData = MutableLiveData<FocusModeData>()

    //问题回顾
    val questionAboutData = MutableLiveData<ReceiveWSData<ReplayEventData>>()

    //聊天回顾
    val chatAbout = MutableLiveData<ReceiveWSData<ChatAboutData>>()

    //团队排名
    val teamData = MutableLiveData<ReceiveWSData<SmallClassTeamRank>>()

    //资产数据
    val assetsData = MutableLiveData<AssetsData>()

    //小班添加人数
    val smallClassAddUser = MutableLiveData<SmallClassAddUser>()

    //小班老师操作事件
    val smallClassEventByTeacher = MutableLiveData<SmallClassSocketEvent>()

    //邀请上台发言
    val inviteSpeak = MutableLiveData<ReceiveWSData<SmallClassInviteSpeak>>()

    //特效数据
    val effectData = MutableLiveData<ReplayEventData>()

    //红包事件
    val redPacketData = MutableLiveData<RedPacketData>()

    //新小班：老师开关麦
    val teacherChangeMic = MutableLiveData<SmallClassTeacherChangeMic>()

    //新小班：奖励积分
    val rewardIntegral = MutableLiveData<AssetsData>()

    //新小班：倒计时
    val countDown = MutableLiveData<CountDown>()

    //新小班：学生的讲台移到黑板上或移回
    val studentMove = MutableLiveData<StudentMoveData>()

    //当前页面是否在前台
    var isOnResume = true

    init {
        //websocket 信息初始化
        wsInfo.toFlowable().doOnNext {
            initWebSocket(it)
        }.autoDispose(this).subscribe()
    }


    /**
     * The lock covers only the call that schedules launchUI, not manageMessage1 itself, which runs
     * inside the launched block.
     */
    @Synchronized
    private fun manageMessage(json: String) {
        launchUI {
            manageMessage1(json, this@SmallClassWsViewModel)
        }
    }

    //初始化socket
    private fun initWebSocket(websocket: Websocket) {
        // The Elvis check on the existing client makes this a no-op when a connection already
        // exists, so a later wsInfo value with a different URL, token or channels is ignored.
        client ?: kotlin.run {
            client = CustomWebsocketClient(
                websocket.wsUrl, websocket.socketToken,
                websocket.channels
            )
            client?.apply {
                addWebSocketListener(object : CustomWebsocketListener() {
                    override fun onConnected() {
                        wsIsConnect.postValue(true)
                    }

                    override fun onClosed() {
                        wsIsConnect.postValue(false)
                    }

                    override fun onSubscribeSuccess(
                        channel: String,
                        historys: MutableList<String>?
                    ) {
                        // History from a successful channel subscription is fed through the same
                        // path as live messages, one entry at a time in list order; a null or
                        // empty list does nothing.
                        historys?.takeIf { it.isNotEmpty() }?.apply {
                            for (msg in this) {
                                manageMessage(msg)
                            }
                        }
                    }

                    // An error is reported to wsIsConnect the same way as a close; the client
                    // itself is kept here, not rebuilt.
                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        wsIsConnect.postValue(false)
                    }

                    override fun onMessage(msg: String) {
                        manageMessage(msg)
                    }
                })
            }
        }
    }

    override fun onCleared() {
        // The client is released and the reference dropped when the view model is cleared.
        super.onCleared()
        client?.release()
        client = null
    }


}
