/*
 * Keeps the app's sound and picture running in the background by running a started foreground
 * service that shows a notification. startMediaService and stopMediaService are the entry points.
 * When created, the service builds a notification that opens the app's launch activity, registers
 * its channel and calls startForeground. The service cannot be bound.
 */
package com.eldetia.libvideo.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.ext.logi
import com.eldetia.libvideo.R

/** 直播间开着时启动的前台服务，让声音和画面在后台不被系统停掉 */
fun startMediaService(context: Context) {
    // On API 26 and above the started service must call startForeground shortly after starting,
    // which startNotification does in onCreate.
    ContextCompat.startForegroundService(context, Intent(context, MediaService::class.java))
}

fun stopMediaService(context: Context) {
    // Stopping the service ends its foreground state and removes its notification.
    context.stopService(Intent(context, MediaService::class.java))
}

/**
 * ##服务
 */
internal class MediaService : Service() {
    // 定义value参数
    private val NOTIFICATION_CHANNEL_ID = "com.eldetia.libvideo.service.MediaService"
    /**
     * The channel name and description shown in system settings are these literal strings, not
     * string resources.
     */
    private val NOTIFICATION_CHANNEL_NAME = "com.eldetia.libvideo.service.channel_name"
    private val NOTIFICATION_CHANNEL_DESC = "com.eldetia.libvideo.service.channel_desc"
    private val onDestroyLog = { "MediaService.onDestroy" }
    override fun onCreate() {
        super.onCreate()
        startNotification()
    }

    /**
     * 创建一个通知栏显示的Notification
     */
    private fun startNotification() {
        // Notification channels and this startForeground call are used only from API 26; below it
        // the service runs as a plain started service with no notification.
        if (Build.VERSION.SDK_INT >= 26) {
            // Null when the package has no launch intent, in which case the notification does
            // nothing when tapped; FLAG_IMMUTABLE is required from API 31.
            val pendingIntent = packageManager.getLaunchIntentForPackage(packageName)?.let {
                PendingIntent.getActivity(
                    this, 0,
                    it, PendingIntent.FLAG_IMMUTABLE
                )
            }
            val builder: NotificationCompat.Builder = NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setLargeIcon(BitmapFactory.decodeResource(this.resources, R.mipmap.app_logo))
                .setSmallIcon(R.mipmap.app_logo_round)
                .setContentTitle(getStringFromRes(R.string.app_name))
                .setContentText(getStringFromRes(R.string.data_notify_hint))
                .setContentIntent(pendingIntent)
            val notification = builder.build()
            val notificationChannel = NotificationChannel(
                NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME,
                NotificationManager.IMPORTANCE_DEFAULT
            )
            // 配置通知渠道的属性
            notificationChannel.description = NOTIFICATION_CHANNEL_DESC
            //最后在notificationManager中创建该通知渠道
            val notificationManager: NotificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The channel is registered before startForeground posts the notification; registering
            // an existing channel id again does not create a duplicate.
            notificationManager.createNotificationChannel(notificationChannel)
            // startForeground requires a non-zero notification id; this notification uses 1.
            startForeground(1, notification)
        }
    }

    override fun onDestroy() {
        logi(onDestroyLog)
        super.onDestroy()
    }

    override fun onBind(intent: Intent): IBinder? {
        // Returning null means clients can only start and stop this service, not bind to it.
        return null
    }
}
