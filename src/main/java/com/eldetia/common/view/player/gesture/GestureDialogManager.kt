package com.eldetia.common.view.player.gesture

import android.app.Activity

/**
 * The dialogs that gestures over a player show on its activity (brightness, volume, seek); none of
 * the gestures reported here shows one.
 */
class GestureDialogManager(private val activity: Activity)
