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

/** Why the app asks for the camera and the album together (a page picks photos). */
fun getSdCardAndCameraPermissionHint(): String = getStringFromRes(R.string.data_sd_card_and_camera_permission_hint)

/** Why the app asks for the microphone and the camera (a page records a video). */
fun getAudioAndCameraPermissionHint(): String = getStringFromRes(R.string.data_audio_and_camera_permission_hint)

/** Why the app asks for the microphone (a page records a voice answer). */
fun getAudioPermissionHint(): String = getStringFromRes(R.string.data_audio_permission_hint)

val audioAndCameraPermissionHint: String
    @JvmName("audioAndCameraPermissionHint") get() = getAudioAndCameraPermissionHint()

val audioPermissionHint: String
    @JvmName("audioPermissionHint") get() = getAudioPermissionHint()
