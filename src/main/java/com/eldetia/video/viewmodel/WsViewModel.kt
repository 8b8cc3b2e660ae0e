/*
 * Holds one websocket client for a live class and turns each text message into a value on the
 * LiveData for its action, so screens observe typed streams instead of raw JSON. initWebSocket
 * builds the client and its listener once. The listener feeds both subscription history and live
 * messages into manageMessage, which moves them onto the UI coroutine and into dispatch. The plain
 * flags are state kept for the screens, and of them dispatch reads only isLiveEnd. onCleared
 * releases the client, so a cleared model holds no connection.
 */
package com.eldetia.video.viewmodel

import androidx.lifecycle.MutableLiveData
import com.eldetia.common.BaseApp
import com.eldetia.common.ext.logi
import com.eldetia.common.websocket.CustomWebsocketClient
import com.eldetia.common.websocket.CustomWebsocketListener
import com.eldetia.libvideo.base.BaseStudingViewModel
import com.eldetia.libvideo.entity.AssetsData
import com.eldetia.libvideo.entity.ChangeQuality
import com.eldetia.libvideo.entity.ChatAboutData
import com.eldetia.libvideo.entity.HandUpData
import com.eldetia.libvideo.entity.InviteSpeakData
import com.eldetia.libvideo.entity.LiveControlData
import com.eldetia.libvideo.entity.LiveVideoInfo
import com.eldetia.libvideo.entity.OtherData
import com.eldetia.libvideo.entity.PatrolEvent
import com.eldetia.libvideo.entity.PhotoOnWall
import com.eldetia.libvideo.entity.PrivateChat
import com.eldetia.libvideo.entity.ReceiveData
import com.eldetia.libvideo.entity.ReceiveWSData
import com.eldetia.libvideo.entity.RedPacketData
import com.eldetia.libvideo.entity.ReplayEventData
import com.eldetia.libvideo.entity.RewardIntegral
import com.eldetia.libvideo.entity.RobMic
import com.eldetia.libvideo.entity.TeamPkEvent
import com.eldetia.libvideo.entity.WSRTCTeacher
import com.eldetia.libvideo.entity.WebEventData
import com.eldetia.libvideo.entity.Websocket
import com.google.gson.JsonObject

//大班直播（及一对一直播）的 socket 消息：每种消息一个 LiveData
class WsViewModel : BaseStudingViewModel() {

    /**
     * Null until initWebSocket runs and again after onCleared. A non-null value is what stops
     * initWebSocket from opening a second connection.
     */
    var client: CustomWebsocketClient? = null

    //是否退出直播间
    var isOutSide: Boolean = false

    //当前页面是否在前台
    var isOnResume: Boolean = true

    //是否正在投屏（投屏时不在本机播放）
    var isToThrowScreen: Boolean = false

    //直播是否已结束
    var isLiveEnd: Boolean = false

    //上次刷新房间状态的时间
    var lastRefreshRoomStatusTime: Long = 0L

    // ws 连接成功
    val connectSuccess = MutableLiveData<Boolean>()

    //视频信息（教学阶段、拉流地址、老师是否出镜）
    val videoInfo = MutableLiveData<LiveVideoInfo>()

    //接收消息（聊天、送花）
    val receiveData = MutableLiveData<ReceiveWSData<ReceiveData>>()

    //分组讨论的精彩发言
    val goodWord = MutableLiveData<ReceiveData>()

    //重要消息
    val importantData = MutableLiveData<ReceiveWSData<OtherData>>()

    //直播控制
    val liveControlData = MutableLiveData<ReceiveWSData<LiveControlData>>()

    //举手数据
    val handUpData = MutableLiveData<ReceiveWSData<HandUpData>>()

    //问题（投票、h5课件、随堂测、答题卡）
    val questionAboutData = MutableLiveData<ReceiveWSData<ReplayEventData>>()

    //聊天管理
    val chatAbout = MutableLiveData<ReceiveWSData<ChatAboutData>>()

    //战队PK
    val teamPKData = MutableLiveData<ReceiveWSData<TeamPkEvent>>()

    //抢麦
    val robMicStart = MutableLiveData<RobMic>()

    //老师邀请上麦
    val wsRTCTeacher = MutableLiveData<WSRTCTeacher>()

    //上台发言
    val inviteSpeakData = MutableLiveData<ReceiveWSData<InviteSpeakData>>()

    //资产数据
    val assetsData = MutableLiveData<AssetsData>()

    //特效数据
    val effectData = MutableLiveData<ReplayEventData>()

    //红包事件
    val redPacketData = MutableLiveData<RedPacketData>()

    //网页互动事件
    val webEventData = MutableLiveData<ReceiveWSData<WebEventData>>()

    //巡课
    val patrolEvent = MutableLiveData<ReceiveWSData<PatrolEvent>>()

    //助教私聊
    val privateChat = MutableLiveData<ReceiveWSData<PrivateChat>>()

    //拍照上墙
    val photoOnWall = MutableLiveData<ReceiveWSData<PhotoOnWall>>()

    //奖励积分
    val rewardIntegral = MutableLiveData<RewardIntegral>()

    //老师指定清晰度
    val changeQuality = MutableLiveData<ChangeQuality>()

    //老师的轻提醒
    val lightRemind = MutableLiveData<String>()

    //新答题卡
    val newAnswerCard = MutableLiveData<ReplayEventData>()

    //新投票
    val newVote = MutableLiveData<ReplayEventData>()

    //初始化socket；已有连接时不再创建
    fun initWebSocket(websocket: Websocket) {
        // While a client exists, a later call with a different Websocket is ignored. Changing the
        // URL, token or channels only takes effect once the client has been cleared.
        client ?: kotlin.run {
            client = CustomWebsocketClient(
                websocket.wsUrl, websocket.socketToken,
                websocket.channels
            )
            client?.addWebSocketListener(object : CustomWebsocketListener() {
                override fun onConnected() {
                    // postValue is used because this callback does not go through launchUI the way
                    // messages do.
                    connectSuccess.postValue(true)
                }

                // Stored messages for a channel take the same path as live ones, in list order, so
                // each one updates its stream exactly as if it had just arrived. A null list is
                // skipped.
                override fun onSubscribeSuccess(channel: String, historys: MutableList<String>?) {
                    historys?.forEach { manageMessage(it) }
                }

                // Errors are only printed: no stream is told, and nothing here reconnects.
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }

                override fun onMessage(msg: String) {
                    manageMessage(msg)
                }
            })
        }
    }

    /**
     * Messages are handed to the main thread one by one, in arrival order, so that no value of a
     * stream is lost to postValue's merging.
     */
    private fun manageMessage(json: String) {
        launchUI {
            dispatch(json)
        }
    }

    /**
     * Routes one message, {"action": …, "data": {…}}, to the stream for its action. Unknown
     * actions and unreadable messages are logged and dropped. After the live has ended, video
     * info no longer restarts playback.
     */
    private fun dispatch(json: String) {
        // A null result from socketMessage ends the call before any stream is touched.
        val (action, data) = socketMessage(json) ?: return
        val gson = BaseApp.GSON
        // Actions that share a stream are wrapped in ReceiveWSData with their action, so an
        // observer can tell them apart: {"action":"gift","data":{…}} gives receiveData
        // ReceiveWSData("gift", parsed ReceiveData). Single-action streams get the bare object.
        // "special_effects", "release_new_answer_sheet" and "release_new_vote" decode the same
        // ReplayEventData as questionAboutData but go to separate streams. "light_remind" reads
        // only data.content: {"content":"x"} sets "x", while missing, null or object content, or
        // data that is not an object, sets "".
        when (action) {
            "live_video_info" -> if (!isLiveEnd) videoInfo.value = gson.fromJson(data, LiveVideoInfo::class.java)

            "chat", "gift" ->
                receiveData.value = ReceiveWSData(action, gson.fromJson(data, ReceiveData::class.java))

            "wonderful_message" -> goodWord.value = gson.fromJson(data, ReceiveData::class.java)

            "student_num", "refund_or_recycled", "start_bullet_chat", "finish_bullet_chat", "message_count",
            "group_debate_start", "group_debate_end", "remove_user", "new_client_learn_notice", "live_start" ->
                importantData.value = ReceiveWSData(action, gson.fromJson(data, OtherData::class.java))

            "live_end", "reset_status", "live_stream_publish_done", "live_start_notice", "live_end_notice",
            "submit_live_event", "start_to_rest", "end_the_rest", "parent_meeting_start" ->
                liveControlData.value = ReceiveWSData(action, gson.fromJson(data, LiveControlData::class.java))

            "hand_up", "hand_up_number" ->
                handUpData.value = ReceiveWSData(action, gson.fromJson(data, HandUpData::class.java))

            "release_vote", "classroom_exercise", "h5_courseware_release", "release_answer_sheet", "vote_close" ->
                questionAboutData.value = ReceiveWSData(action, gson.fromJson(data, ReplayEventData::class.java))

            "chat_delete", "forbid_chat", "notice", "live_only_look_teacher", "wonderful_message_remove" ->
                chatAbout.value = ReceiveWSData(action, gson.fromJson(data, ChatAboutData::class.java))

            "start_team_pk", "close_team_pk", "team_pk_event_close" ->
                teamPKData.value = ReceiveWSData(action, gson.fromJson(data, TeamPkEvent::class.java))

            "rob_mic" -> robMicStart.value = gson.fromJson(data, RobMic::class.java)

            "invite_rtc" -> wsRTCTeacher.value = gson.fromJson(data, WSRTCTeacher::class.java)

            "invite_speak_user_voice_status", "invite_speak_user_video_status", "invite_speak_close",
            "invite_speak_random", "invite_speak_message" ->
                inviteSpeakData.value = ReceiveWSData(action, gson.fromJson(data, InviteSpeakData::class.java))

            "assets" -> assetsData.value = gson.fromJson(data, AssetsData::class.java)

            "special_effects" -> effectData.value = gson.fromJson(data, ReplayEventData::class.java)

            "redpacket" -> redPacketData.value = gson.fromJson(data, RedPacketData::class.java)

            "webview_event_start", "webview_event_end" ->
                webEventData.value = ReceiveWSData(action, gson.fromJson(data, WebEventData::class.java))

            "patrol_invite", "patrol_remove" ->
                patrolEvent.value = ReceiveWSData(action, gson.fromJson(data, PatrolEvent::class.java))

            "assistant_private_chat_start", "assistant_private_chat_close", "assistant_private_set_mic" ->
                privateChat.value = ReceiveWSData(action, gson.fromJson(data, PrivateChat::class.java))

            "start_photo_on_wall_notify", "close_photo_on_wall_notify" ->
                photoOnWall.value = ReceiveWSData(action, gson.fromJson(data, PhotoOnWall::class.java))

            "reward_integral" -> rewardIntegral.value = gson.fromJson(data, RewardIntegral::class.java)

            "change_quality" -> changeQuality.value = gson.fromJson(data, ChangeQuality::class.java)

            "light_remind" -> lightRemind.value =
                (data as? JsonObject)?.get("content")?.takeIf { it.isJsonPrimitive }?.asString ?: ""

            "release_new_answer_sheet" -> newAnswerCard.value = gson.fromJson(data, ReplayEventData::class.java)

            "release_new_vote" -> newVote.value = gson.fromJson(data, ReplayEventData::class.java)

            else -> logi { "socket message not handled: $action" }
        }
    }

    /**
     * Clearing client after release leaves no released client behind that initWebSocket would
     * treat as a live connection.
     */
    override fun onCleared() {
        super.onCleared()
        client?.release()
        client = null
    }
}
