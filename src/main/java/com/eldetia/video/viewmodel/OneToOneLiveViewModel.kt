/*
 * View model for a one-to-one live lesson, built on the base video model and using the big-class
 * repository. The init block makes that repository the base repository, marks the lesson as live,
 * and starts a countdown that calls managerControlTime. On top of the base behaviour, loading
 * lesson info copies the small-class video status into videoState, and loading play data publishes
 * the websocket and the chat history. sendChat posts the sent content and clears the shared speech
 * input.
 */
package com.eldetia.video.viewmodel

import androidx.lifecycle.MutableLiveData
import com.eldetia.libvideo.base.BaseVideoViewModel
import com.eldetia.libvideo.constants.LessonConstant
import com.eldetia.libvideo.entity.LessonInfo
import com.eldetia.libvideo.entity.ReceiveData
import com.eldetia.libvideo.entity.Websocket
import com.eldetia.video.repository.BigClassLiveRepository

/**
 * 一对一直播：课节状态、老师是否在教室、聊天（课堂的聊天记录和发送，同大班课的接口）和课堂socket
 */
class OneToOneLiveViewModel : BaseVideoViewModel() {
    private val repo = BigClassLiveRepository()
    /**RTC和白板是否已初始化*/
    var isInitBoard = false
    /**老师是否在线*/
    val isTeacherOnline = MutableLiveData<Boolean>()
    /**老师是否在教室*/
    val isTeacherInRoom = MutableLiveData<Boolean>()
    /**摄像头是否就绪*/
    val isCameraReady = MutableLiveData<Boolean>()
    /**webSocket数据*/
    val websocketData = MutableLiveData<Websocket>()
    /**聊天记录*/
    val chatMessages = MutableLiveData<List<ReceiveData>?>()
    /**发出的聊天*/
    val sendMessage = MutableLiveData<String>()

    init {
        baseVideoRepo = repo
        isLive = true
        startCountDown { managerControlTime() }
    }

    override fun initLessonInfo(lessonInfo: LessonInfo) {
        super.initLessonInfo(lessonInfo)
        // Set after super so that, if the base also writes videoState, the small-class status is
        // the value that remains.
        videoState.value = lessonInfo.videoStatusInSmallClass
    }

    override fun initPlayData() {
        websocketData.value = playData?.websocket
        launchResult({ repo.getChatMessageList() }, {
            // A null or empty history is not posted, so observers keep their previous list.
            // postValue allows this call from any thread.
            if (!it.isNullOrEmpty()) chatMessages.postValue(it)
        }, isShowDialog = false)
    }

    fun sendChat(msg: String) {
        launchResult({ repo.sendChat(msg) }, {
            sendMessage.postValue(it?.content)
            // The shared input draft is cleared only after a successful send, so a failed message
            // keeps its text.
            LessonConstant.speakInput = ""
        }, { }, isShowDialog = false)
    }
}
