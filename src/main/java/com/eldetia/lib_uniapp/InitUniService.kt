/*
 * Runs a started, unbound Android service that, on API 26 and above, promotes itself to the
 * foreground as soon as it is created. onCreate calls startNotification, which builds the
 * notification, registers its channel and then calls startForeground, in that order. onBind
 * returns null, so clients can start the service but cannot bind to it.
 */
package com.eldetia.lib_uniapp

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.os.IBinder

import androidx.core.app.NotificationCompat

import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.ext.logi

class InitUniService : Service() {
    /**
     * The builder and the NotificationChannel both use this ID, so the notification is posted into
     * the channel registered below.
     */
    private val NOTIFICATION_CHANNEL_ID =
        "com.eldetia.lib_uniapp.service.InitUniService"
    /**
     * The name and description are the texts the system shows for this channel in the app's
     * notification settings.
     */
    private val NOTIFICATION_CHANNEL_NAME =
        "com.eldetia.lib_uniapp.service.channel_name"
    private val NOTIFICATION_CHANNEL_DESC =
        "com.eldetia.lib_uniapp.service.channel_desc"

    override fun onCreate() {
        super.onCreate()
        // 创建系统通知
        startNotification()

    }

    private fun startNotification() {
        // Below API 26 there is no NotificationChannel class, so the service keeps running without
        // a foreground notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // 仅适配Android 8.0以上版本才启动前台允许
            val notificationManager: NotificationManager
            val builder: NotificationCompat.Builder
            val intent = Intent(this, InitUniService::class.java)
            // Tapping the notification sends a start request back to this same service, and
            // FLAG_IMMUTABLE sets the mutability flag that API 31 and above require.
            val pendingIntent = PendingIntent.getService(
                this,
                0,
                intent,
                PendingIntent.FLAG_IMMUTABLE
            )

            builder = NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                // 设置通知的大图标
                .setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.app_logo))
                // 设置通知的小图标
                .setSmallIcon(R.mipmap.app_logo_round)
                // 通知标题
                .setContentTitle(getStringFromRes(R.string.app_name))
                // 通知内容
                .setContentText("小程序运行中")
                // 设置通知点击的Intent
                .setContentIntent(pendingIntent)

            val notification: Notification = builder.build()
            val notificationChannel = NotificationChannel(
                NOTIFICATION_CHANNEL_ID,
                NOTIFICATION_CHANNEL_NAME,
                NotificationManager.IMPORTANCE_DEFAULT
            )
            notificationChannel.description = NOTIFICATION_CHANNEL_DESC

            // 注册通道
            notificationManager =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            // The channel must exist before startForeground posts the notification, and
            // re-registering an existing ID only updates its texts.
            notificationManager.createNotificationChannel(notificationChannel)
            // The notification ID must be non-zero, because startForeground rejects 0.
            startForeground(1, notification)
        }
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onDestroy() {
        logi { "MediaService.onDestroy" }
        super.onDestroy()
    }
}
