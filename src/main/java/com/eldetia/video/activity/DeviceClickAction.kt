package com.eldetia.video.activity

import com.eldetia.libvideo.utils.throwingscreen.LelinkHelper
import com.eldetia.video.databinding.ItemThrowingScreenBinding
import org.cybergarage.upnp.Device

/**
 * A tap on a casting device's row: the screen's video is played on that device.
 */
internal class DeviceClickAction(
    private val binding: ItemThrowingScreenBinding,
    private val device: Device,
    private val activity: ThrowingScreenActivity
) : () -> Unit {
    override fun invoke() {
        LelinkHelper.getInstance().play(device, activity.url)
    }
}
