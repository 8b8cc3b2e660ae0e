/*
 * show starts the service only when drawing over other apps is allowed. onStartCommand then adds a
 * half-height scrolling text window once and fills it from a one-shot logcat dump read on a worker
 * thread. Tapping the text stops the service, and onDestroy removes the window, so the window
 * lives exactly as long as the service.
 */
package com.evdadex.logviewer

import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PixelFormat
import android.os.IBinder
import android.provider.Settings
import android.view.WindowManager
import android.widget.ScrollView
import android.widget.TextView
import com.blankj.utilcode.util.ThreadUtils

/**
 * A window over the other apps with this app's recent log lines; a tap on it closes it. Without
 * the permission to draw over apps, the settings page that grants it opens instead.
 */
class FloatingLogcatService : Service() {
    companion object {
        fun show(context: Context) {
            if (Settings.canDrawOverlays(context)) {
                context.startService(Intent(context, FloatingLogcatService::class.java))
            } else {
                context.startActivity(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        }
    }

    private var window: ScrollView? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A repeated start while the window is up does nothing, so the log is not refreshed; to
        // see newer lines, close the window and open it again.
        if (window == null) {
            val text = TextView(this).apply {
                setTextColor(Color.WHITE)
                textSize = 10f
                setOnClickListener { stopSelf() }
            }
            window = ScrollView(this).apply {
                setBackgroundColor(Color.argb(0xCC, 0, 0, 0))
                isFillViewport = true
                addView(text)
            }
            (getSystemService(WINDOW_SERVICE) as WindowManager).addView(window, WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, resources.displayMetrics.heightPixels / 2,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT
            ))
            ThreadUtils.executeByIo(object : ThreadUtils.SimpleTask<String>() {
                // -d dumps the log and exits instead of following it, -t 300 keeps the last 300
                // lines, and --pid limits them to this process, so the read below ends.
                override fun doInBackground(): String =
                    Runtime.getRuntime().exec(arrayOf("logcat", "-d", "-t", "300", "--pid", android.os.Process.myPid().toString()))
                        .let { process ->
                            try {
                                process.inputStream.bufferedReader().use { it.readText() }
                            } finally {
                                // The process is destroyed even when reading throws, so no child
                                // process is left behind.
                                process.destroy()
                            }
                        }

                override fun onSuccess(result: String?) {
                    text.text = result
                }
            })
        }
        // If the system kills the service, it is not restarted, so no window reappears on its own.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        window?.let { (getSystemService(WINDOW_SERVICE) as WindowManager).removeView(it) }
        window = null
        super.onDestroy()
    }
}
