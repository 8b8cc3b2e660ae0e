package com.eldetia.video.activity

import org.cybergarage.upnp.Device

/**
 * A casting device's row is known by the device's UDN.
 */
internal object DeviceKeySelector : (Device) -> Any? {
    override fun invoke(device: Device): Any? = device.udn
}
