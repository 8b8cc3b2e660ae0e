/*
 * Searches the local network for UPnP devices through one lazily built ControlPoint and hands a
 * video address to the chosen device. Each outcome goes to a single registered listener as a
 * LelinkEvent. Callers use the one shared instance: call init before startBrowse, register a
 * listener, then play. connectedDevice remembers the device now playing, and destroy only drops
 * the listener.
 */
package com.eldetia.libvideo.utils.throwingscreen

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.cybergarage.upnp.ControlPoint
import org.cybergarage.upnp.Device

/**
 * 投屏：在局域网里搜索电视（DLNA），把视频地址交给选中的设备播放，结果以 LelinkEvent 告知
 */
class LelinkHelper private constructor() {
    private var controlPoint: ControlPoint? = null
    private var listener: ((LelinkEvent) -> Unit)? = null

    /** 正在投屏的设备 */
    var connectedDevice: Device? = null
        private set

    fun init() {
        if (controlPoint == null) controlPoint = ControlPoint()
    }

    fun registerEvent(listener: (LelinkEvent) -> Unit) {
        this.listener = listener
    }

    /** 搜索设备，结果在后台线程告知 */
    fun startBrowse(scope: CoroutineScope) {
        scope.launch(Dispatchers.IO) {
            // If init was not called, the !! throws; runCatching turns that, or any failed search,
            // into BrowseFaild, which the listener receives on the IO thread.
            val found = runCatching { controlPoint!!.search() }
            listener?.invoke(found.map { LelinkEvent.BrowseSuccess(it) }.getOrDefault(LelinkEvent.BrowseFaild))
        }
    }

    /** 连接设备并播放 url，播放前先停下正在投屏的设备 */
    fun play(device: Device, url: String?) {
        if (url.isNullOrEmpty() || !device.play(url)) {
            listener?.invoke(LelinkEvent.ConnectFaild)
            return
        }
        // The previous device is stopped only after the new one has started, and it is left alone
        // when the same device is played again.
        if (connectedDevice != device) connectedDevice?.stop()
        connectedDevice = device
        listener?.invoke(LelinkEvent.STARTPLAY)
    }

    /** 页面关闭：不再接收事件，设备继续播放 */
    fun destroy() {
        listener = null
    }

    companion object {
        private val helper by lazy { LelinkHelper() }

        @JvmStatic
        fun getInstance() = helper
    }
}
