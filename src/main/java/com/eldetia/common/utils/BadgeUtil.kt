package com.eldetia.common.utils

import android.content.Context
import android.content.Intent

/**
 * The number on the app's launcher icon, for the launchers that take it by broadcast.
 */
object BadgeUtil {
    fun setCount(count: Int, context: Context) {
        val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)?.component ?: return
        context.sendBroadcast(Intent("android.intent.action.BADGE_COUNT_UPDATE").apply {
            putExtra("badge_count", count)
            putExtra("badge_count_package_name", launcher.packageName)
            putExtra("badge_count_class_name", launcher.className)
        })
    }
}
