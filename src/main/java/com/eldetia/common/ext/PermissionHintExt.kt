package com.eldetia.common.ext

import com.eldetia.common.R

/** Why the app asks for the camera, shown before the system asks. */
fun getCameraPermissionHint(): String = getStringFromRes(R.string.data_camera_permission_hint)

/** Why the app asks to read pictures, shown before the system asks. */
fun getSdCardPermissionHint(): String = getStringFromRes(R.string.data_sd_card_permission_hint)

/** Whether the album's pictures may be read (READ_MEDIA_IMAGES from Android 13 on). */
fun isHaveReadPermission(): Boolean = isHaveSdcardPermission()

/** The camera's hint, read as a property. */
val cameraPermissionHint: String
    @JvmName("cameraPermissionHint") get() = getCameraPermissionHint()

/** The album's hint, read as a property. */
val sdCardPermissionHint: String
    @JvmName("sdCardPermissionHint") get() = getSdCardPermissionHint()
