/*
 * Holds the chat screen's state as LiveData. getWsInfo fetches the socket info for uuid, pageType
 * and pageInfo, and the uuid it returns keys every history fetch and send; until it arrives,
 * session is empty. Text and pictures both end in send, which puts the server's returned message
 * in newMessage. A picture first needs an OSS secret, then its upload, and only a successful
 * upload is sent.
 */
package com.eldetia.user.viewmodel

import androidx.lifecycle.MutableLiveData
import com.eldetia.common.base.viewmodel.BaseViewModel
import com.eldetia.common.entity.user.ImgWithUploadState
import com.eldetia.common.entity.user.ServiceWsInfo
import com.eldetia.common.entity.user.UploadState
import com.eldetia.common.entity.user.WsReceiveData
import com.eldetia.common.ext.upLoadImgWithState
import com.eldetia.common.network.api
import java.io.File

/**
 * The customer-service chat: the session and its socket, the history by pages (newest first), and
 * sending words or a picture (uploaded to OSS first).
 */
class CustomServiceViewModel : BaseViewModel() {
    /** Where the chat was opened from, and what about. */
    var pageType = 2
    var pageInfo: String? = null
    var uid = ""
    val uuid = MutableLiveData<String>()
    val page = MutableLiveData<Int>()
    val words = MutableLiveData<String>()
    val canSend = MutableLiveData<Boolean>()
    val isBuzy = MutableLiveData<Boolean>()
    val wsInfo = MutableLiveData<ServiceWsInfo>()
    val result = MutableLiveData<List<WsReceiveData>>()
    val isRefreshComplete = MutableLiveData<Boolean>()
    val newMessage = MutableLiveData<WsReceiveData>()
    val sendErrorMessage = MutableLiveData<String>()
    val uploadFile = MutableLiveData<File>()

    /** The session the socket belongs to. */
    private val session get() = wsInfo.value?.uuid.orEmpty()

    fun getWsInfo() {
        launchResult({ api.getServiceWsInfo(uuid.value.orEmpty(), pageType, pageInfo) }, { wsInfo.value = it })
    }

    fun fetchList() {
        // page is set by the screen; while it is unset, page 1 is requested.
        launchResult({ api.getServiceMessages(session, page.value ?: 1) }, { result.value = it },
            complete = { isRefreshComplete.value = true }, isShowDialog = false)
    }

    /**
     * Type 1 is text. The input is cleared only after the server accepts the message.
     */
    fun sendMessage() = send(1, words.value.orEmpty()) { words.value = "" }

    fun sendImageMessage(file: File) {
        launchResult({ api.getOssSecret() }, { secret ->
            upLoadImgWithState(ImgWithUploadState(file.path, UploadState.UPLOADING), secret, null) {
                // Type 2 sends the path that the upload reports; any other final state only sets
                // the error text.
                if (it.state == UploadState.SUCCESS) send(2, it.path) {} else sendErrorMessage.value = "图片发送失败"
            }
        })
    }

    /**
     * sent runs after newMessage is set, so callers can reset their input once the message is
     * shown.
     */
    private fun send(type: Int, message: String, sent: () -> Unit) {
        launchResult({ api.sendServiceMessage(session, type, message) }, {
            newMessage.value = it
            sent()
        }, isShowDialog = false)
    }
}
