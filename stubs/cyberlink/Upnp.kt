/*
 * Stand-in for CyberLink for Java's UPnP (org.cybergarage.upnp), the DLNA control point that casting
 * uses (the TVs are devices on the network, not rebuilt): the media renderers are those announced on
 * this machine (ControlPoint.announce: the start command's tv: step or a test) until they leave; a
 * search finds them, and a device plays the URL it is sent by keeping it.
 */
package org.cybergarage.upnp

import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

class Device internal constructor(val friendlyName: String) {
    val udn = "uuid:" + UUID.randomUUID()

    /** The URL the renderer plays, null when stopped. */
    @Volatile
    var playing: String? = null
        private set

    /** SetAVTransportURI and Play: false when the device is no longer on the network. */
    fun play(url: String): Boolean {
        if (this !in ControlPoint.announced) return false
        playing = url
        return true
    }

    fun stop() {
        playing = null
    }

    /** The device leaves the network (its byebye). */
    fun leave() {
        ControlPoint.announced -= this
    }
}

class ControlPoint {
    /** An M-SEARCH for media renderers: the devices that answer within its MX of one second. */
    fun search(): List<Device> {
        Thread.sleep(1000)
        return announced.toList()
    }

    companion object {
        internal val announced = CopyOnWriteArrayList<Device>()

        /** A media renderer named [name] joins the network. */
        @JvmStatic
        fun announce(name: String): Device = Device(name).also { announced += it }
    }
}
