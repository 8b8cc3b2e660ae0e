package com.eldetia.study.helper

import android.content.Context
import android.content.pm.PackageManager

/**
 * 学习模块工具
 */
object StudyUtils {
    /**
     * Whether the app with this package name is installed.
     */
    fun isApplicationAvailable(context: Context, packageName: String): Boolean = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /** Puts text on the clipboard. */
    fun copy(text: String, context: Context) {
        (context.getSystemService(Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager)
            .setPrimaryClip(android.content.ClipData.newPlainText("", text))
    }

    /** Opens WeChat, when it is installed. */
    fun startWeiXin(context: Context) {
        context.packageManager.getLaunchIntentForPackage("com.tencent.mm")?.let { context.startActivity(it) }
    }
}
