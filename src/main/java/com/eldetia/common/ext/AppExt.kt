/*
 * Wraps an app-update prompt in an OrderDialog so a dialog queue can show it on demand. The same
 * file tracks how often the app was opened today and checks installed packages and the SDK level.
 * In updateApp, the OrderDialog and both button listeners share the local isShowing flag and the
 * local dialog reference. Showing the OrderDialog calls update() on the configured library dialog.
 * Cancel clears the flag and moves DialogManager on to its next task. Upgrade clears the flag and
 * calls the dismiss listener. The two open-count functions share one "date:count" string in
 * prefs.lastOpenApp.
 */
package com.eldetia.common.ext

import com.eldetia.common.BaseApp
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.blankj.utilcode.util.TimeUtils
import com.eldetia.common.R
import com.eldetia.common.entity.common.VersionBean
import com.eldetia.common.utils.DialogManager
import com.eldetia.common.utils.OrderDialog
import listener.OnBtnClickListener
import model.UiConfig
import model.UpdateConfig
import update.UpdateAppUtils

fun updateApp(version: VersionBean): OrderDialog {
    // Captured by the OrderDialog and by both click listeners, so each of them reads and writes
    // this one flag.
    var isShowing = false

    // Null only until the builder chain below assigns it, which happens before the OrderDialog is
    // returned; a caller therefore never sees show() reach a null here.
    var dialog: UpdateAppUtils? = null

    //下载心更新
    val config = UpdateConfig()
    config.isShowNotification = true //是否显示通知栏进度，true为显示通知栏进度
    //通知栏图标
    config.notifyImgRes = R.mipmap.app_logo
    config.isForce = version.isNeedForce() //是否强制更新
    config.serverVersionName = version.version  //服务器上新版本的版本号
    config.apkSaveName = version.getApkName() //服务器上新版本的文件名
    //鸿蒙系统使用不同的下载方式
    config.downloadBy = if (isHarmonyOS()) 258 else 257

    //文件保存路径
    config.apkSavePath = commonFilePath()
    // Adapts the update library to the queue's OrderDialog contract without showing anything until
    // show() is called.
    val orderDialog = object : OrderDialog {
        var mListener: (() -> Unit)? = null
        // Fixed at 8 whatever the version, including when the update is forced.
        override fun getPriority(): Int =
            8

        override fun isShowing(): Boolean {
            return isShowing
        }

        // The flag is set before update() so that isShowing is already true while the library
        // dialog is on screen.
        override fun show() {
            isShowing = true
            dialog?.update()
        }

        // Only stores the callback; it is invoked from the upgrade button, not from cancel.
        override fun setOnDismissListener(listener: () -> Unit) {
            mListener = listener
        }

    }

    val cancelClick = object : OnBtnClickListener {
        override fun onClick(): Boolean {
            logi { "cancel click orderDialog.mListener==null${orderDialog.mListener == null}" }
            isShowing = false
            // Cancel advances the DialogManager queue directly instead of going through the stored
            // dismiss listener.
            DialogManager.getInstance().nextTask()
            return false
        }
    }
    val updateClick = object : OnBtnClickListener {
        override fun onClick(): Boolean {
            isShowing = false
            // If setOnDismissListener was never called, the safe call skips the callback and only
            // the flag is cleared.
            orderDialog.mListener?.invoke()
            return false
        }
    }


    //自定义弹窗布局
    val uiConfig =
        UiConfig(
            "CUSTOM",
            R.layout.dialog_update,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            "立即升级",
            null,
            null,
            null,
            null,
            null,
            "后台下载中"
        )

    // Configures the library singleton once, here; the prompt appears only later, when show()
    // calls update().
    dialog = UpdateAppUtils.getInstance()
        .uiConfig(uiConfig) //传递Ui配置
        .apkUrl(version.url)
        .updateTitle(version.getTitle())
        .updateContent(version.introduce)
        .updateConfig(config)
        .setCancelBtnClickListener(cancelClick) //退出按钮的点击事件
        .setUpdateBtnClickListener(updateClick) //立即更新的点击事件
    logi { "create dialog orderDialog.mListener==null${orderDialog.mListener == null}" }
    return orderDialog
}

/**
 * 今天第一次打开App
 */
fun isTodayOpenAppFirstTime(): Boolean {
    // Returns true when there is no record, when the record is malformed, when it is from another
    // day, or when today's count is exactly 1. For example "<today>:1" gives true and "<today>:2"
    // gives false, so the result stays true right after the first addTodayOpenAppOneTime call of
    // the day.
    val date = prefs.lastOpenApp
    if (date.isNullOrEmpty()) return true
    val split = date.split(":")
    // The date pattern has no colon, so a well-formed record always splits into exactly two parts.
    if (split.size != 2) return true
    try {
        val nowDateString =
            TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd"))
        val oldDateString = split[0]
        // A non-numeric count throws NumberFormatException; the catch logs it and the method falls
        // through to true.
        val count = split[1].toInt()
        return nowDateString != oldDateString || count == 1
    } catch (e: Throwable) {
        e.printStackTrace()
    }

    return true
}

/**
 * Increments today's counter or restarts it at 1. For example "<today>:2" becomes "<today>:3", and
 * a record from any other day becomes "<today>:1". A missing or malformed record is also reset to
 * "<today>:1".
 */
fun addTodayOpenAppOneTime() {
    try {
        //将今天打开App的记录+1
        val nowDateString =
            TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd"))
        val date = prefs.lastOpenApp
        if (date.isNullOrEmpty()) {
            prefs.lastOpenApp = "$nowDateString:1"
            return
        }
        val split = date.split(":")
        if (split.size != 2) {
            prefs.lastOpenApp = "$nowDateString:1"
            return
        }
        val oldDateString = split[0]
        if (nowDateString == oldDateString) {
            // A non-numeric count on the same day throws here; the catch leaves the stored record
            // unchanged.
            val count = split[1].toInt()
            prefs.lastOpenApp = "$nowDateString:${count + 1}"
        } else {
            prefs.lastOpenApp = "$nowDateString:1"
        }
    } catch (e: Throwable) {
        e.printStackTrace()
    }
}

/**
 * Reports whether a package is installed by asking for its PackageInfo and treating only
 * NameNotFoundException as absent. A null name throws NullPointerException from the !!, which is
 * not caught here.
 */
fun isApplicationAvailable(context: Context, appPackageName: String?): Boolean {
    return try {
        // From API 33 the PackageInfoFlags overload is used; earlier levels take the plain int
        // flags overload.
        if (Build.VERSION.SDK_INT >= 33) {
            context.packageManager.getPackageInfo(
                appPackageName!!, PackageManager.PackageInfoFlags.of(0)
            )
        } else {
            context.packageManager.getPackageInfo(appPackageName!!, 0)
        }
        true
    } catch (exception: PackageManager.NameNotFoundException) {
        false
    }
}

/**
 * The fromX helpers are true at or above the level and the beforeX helpers are true strictly below
 * it, so for one level exactly one of each pair is true.
 */
fun fromL() = fromSpecificVersion(Build.VERSION_CODES.LOLLIPOP)

fun beforeL() = beforeSpecificVersion(Build.VERSION_CODES.LOLLIPOP)

fun fromK() = fromSpecificVersion(Build.VERSION_CODES.KITKAT)

fun beforeK() = beforeSpecificVersion(Build.VERSION_CODES.KITKAT)

fun fromSpecificVersion(version: Int) = Build.VERSION.SDK_INT >= version

fun beforeSpecificVersion(version: Int) = Build.VERSION.SDK_INT < version

/** Whether WeChat is installed. */
fun wXIsInstall(): Boolean = isApplicationAvailable(BaseApp.CONTEXT, "com.tencent.mm")
