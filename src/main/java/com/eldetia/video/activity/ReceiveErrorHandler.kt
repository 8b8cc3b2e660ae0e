/*
 * Error handler that prints the throwable's stack trace and returns null instead of a received
 * invite-to-speak message.
 */
package com.eldetia.video.activity

import com.eldetia.libvideo.entity.ReceiveWSData
import com.eldetia.libvideo.entity.SmallClassInviteSpeak

internal object ReceiveErrorHandler : (Throwable) -> ReceiveWSData<SmallClassInviteSpeak>? {
    override fun invoke(it: Throwable): ReceiveWSData<SmallClassInviteSpeak>? {
        it.printStackTrace()
        return null
    }
}
