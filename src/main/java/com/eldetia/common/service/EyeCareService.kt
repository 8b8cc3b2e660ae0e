/*
 * Tints the whole screen while the service runs. onCreate adds a translucent view to the
 * WindowManager, coloured by ColorUtils.getFilterColor(30), and onDestroy removes it. The view
 * ignores focus and touches, so input passes through to the apps beneath. onBind returns null, so
 * the service is driven only by starting and stopping it.
 */
package com.eldetia.common.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.graphics.Point
import android.os.Build
import android.os.IBinder
import android.view.Gravity
import android.view.WindowManager
import android.widget.FrameLayout
import com.eldetia.common.utils.ColorUtils

class EyeCareService  : Service() {
    private lateinit var windowManager : WindowManager
    private lateinit var coverLayout: FrameLayout

    override fun onCreate() {
        super.onCreate()
        windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val params = WindowManager.LayoutParams()
        // From API 26, apps must use TYPE_APPLICATION_OVERLAY for windows drawn over other apps;
        // older versions take the system overlay type.
        if(Build.VERSION.SDK_INT >= 26) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY
        }
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        params.format = PixelFormat.TRANSLUCENT;
        val display = windowManager.defaultDisplay
        params.gravity = Gravity.TOP or Gravity.START
        val point = Point()
        display.getRealSize(point)
        // Both sides take the longer side of the real display, so a 1080x2340 display gets a
        // 2340x2340 overlay.
        params.width = maxOf(point.x, point.y)
        params.height = maxOf(point.x, point.y)
        coverLayout = FrameLayout(this)
        coverLayout.setBackgroundColor(ColorUtils.getFilterColor(30))
        windowManager.addView(coverLayout, params)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onDestroy() {
        // Removes the overlay synchronously before the service is torn down; onCreate always set
        // both fields, so they are initialised here.
        windowManager.removeViewImmediate(coverLayout)
        super.onDestroy()
    }

}
