/*
 * Supplies the localized hint saying whether the camera is open or closed, chosen by the flag
 * given at construction.
 */
package com.eldetia.video.activity

import com.eldetia.common.ext.getStringFromRes
import com.eldetia.video.R

internal class CameraStatusHint(private val isOpen: Boolean) : () -> String {
    override fun invoke(): String {
        return getStringFromRes(
            resId = if (isOpen)
                R.string.data_camera_is_open_hint
            else
                R.string.data_camera_is_closed_hint
        )
    }

}
