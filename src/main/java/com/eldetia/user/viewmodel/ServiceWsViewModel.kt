/*
 * Keeps at most one socket client for the customer-service chat. initWebSocket releases any
 * earlier client, then builds a new one for the URL with a listener. That listener parses each
 * text message with the app's shared Gson into ReceiveWSData<WsReceiveData> and posts it to
 * receiveData. onCleared releases the client when the view model ends.
 */
package com.eldetia.user.viewmodel

import androidx.lifecycle.MutableLiveData
import com.eldetia.common.BaseApp
import com.eldetia.common.base.viewmodel.BaseViewModel
import com.eldetia.common.entity.user.WsReceiveData
import com.eldetia.common.websocket.CustomWebsocketClient
import com.eldetia.common.websocket.CustomWebsocketListener
import com.eldetia.libvideo.entity.ReceiveWSData
import com.google.gson.reflect.TypeToken

/**
 * The customer-service chat's socket: each pushed {"action","data"} goes to receiveData.
 */
class ServiceWsViewModel : BaseViewModel() {
    /**
     * Filled with postValue, so the socket callback may run on any thread; when several messages
     * arrive before the main thread runs, observers may see only the last one.
     */
    val receiveData = MutableLiveData<ReceiveWSData<WsReceiveData>>()

    private var client: CustomWebsocketClient? = null

    fun initWebSocket(url: String) {
        // Any earlier client is released before the field is overwritten, since nothing would
        // reference it afterwards.
        client?.release()
        client = CustomWebsocketClient(url, "", emptyList()).apply {
            addWebSocketListener(object : CustomWebsocketListener() {
                override fun onMessage(msg: String) {
                    // The anonymous TypeToken keeps the generic argument at run time, so Gson
                    // builds WsReceiveData inside data; malformed JSON makes fromJson throw inside
                    // this callback.
                    receiveData.postValue(BaseApp.GSON.fromJson(msg, object : TypeToken<ReceiveWSData<WsReceiveData>>() {}.type))
                }
            })
        }
    }

    override fun onCleared() {
        client?.release()
    }
}
