package com.eldetia.study.helper

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.view.OrientationEventListener

/**
 * Turns a player's screen between portrait and landscape: by its button (toggleScreen), and, while
 * started on an activity, when the phone is turned from one to the other. init gives the one
 * instance.
 */
class ScreenSwitchUtils private constructor(context: Context) {
    private var activity: Activity? = null
    private var isPortrait = true

    /** Whether the phone was last held upright (null before a reading). */
    private var heldPortrait: Boolean? = null

    private val listener = object : OrientationEventListener(context) {
        override fun onOrientationChanged(orientation: Int) {
            val portrait = when (orientation) {
                in 0..30, in 330..359, in 150..210 -> true
                in 60..120, in 240..300 -> false
                else -> return
            }
            // Only a turn of the phone moves the screen, so a button's choice holds until then.
            if (heldPortrait != null && heldPortrait != portrait) setPortrait(portrait)
            heldPortrait = portrait
        }
    }

    fun start(activity: Activity) {
        this.activity = activity
        heldPortrait = null
        listener.enable()
    }

    fun stop() {
        listener.disable()
        activity = null
    }

    fun toggleScreen() {
        setPortrait(!isPortrait)
    }

    fun setPortrait(isPortrait: Boolean) {
        this.isPortrait = isPortrait
        activity?.requestedOrientation =
            if (isPortrait) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    companion object {
        private var instance: ScreenSwitchUtils? = null

        fun init(context: Context): ScreenSwitchUtils =
            instance ?: ScreenSwitchUtils(context.applicationContext).also { instance = it }
    }
}
