/*
 * Switches activities and dialogs between portrait, landscape and immersive full screen, sets
 * status bar icon colour and brightness, and probes the device for model, OS brand, screen size
 * and a persistent id. The window helpers write decorView.systemUiVisibility and window flags
 * directly, so whichever call runs last wins; changeToProtrait replaces the immersive flags that
 * changeToLand sets. A fixed list of device names makes some full-screen helpers skip their flags.
 * getDeviceId builds its id once and keeps it in prefs.uid.
 */
package com.eldetia.common.ext

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.util.DisplayMetrics
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.DeviceUtils
import com.eldetia.common.BaseApp
import com.eldetia.common.utils.MD5Util
import java.util.UUID
import kotlin.math.sqrt

private const val HARMONY_OS = "harmony"

/**
 * Matches Build.DEVICE against a fixed list, ignoring case; two entries also require a matching
 * Build.MANUFACTURER. Callers skip their full-screen window flags when this is true.
 */
fun isStrangePhone(): Boolean =
    "mx5".equals(Build.DEVICE, ignoreCase = true) || "Redmi Note2".equals(
        Build.DEVICE, ignoreCase = true
    ) || "Z00A_1".equals(
        Build.DEVICE, ignoreCase = true
    ) || "hwH60-L02".equals(Build.DEVICE, ignoreCase = true) || "hermes".equals(
        Build.DEVICE, ignoreCase = true
    ) || "htc_hiaetuhl".equals(Build.DEVICE, ignoreCase = true) || ("V4".equals(
        Build.DEVICE, ignoreCase = true
    ) && "Meitu".equals(Build.MANUFACTURER, ignoreCase = true)) || ("m1metal".equals(
        Build.DEVICE, ignoreCase = true
    ) && "Meizu".equals(Build.MANUFACTURER, ignoreCase = true))

@Suppress("DEPRECATION")
fun Activity.changeToLand() {
    hideInput()
    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    // On listed devices the keyboard is still hidden and landscape still requested; only the
    // full-screen flags below are skipped.
    if (isStrangePhone()) {
        return
    }
    window.setFlags(
        WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN
    )
    // The assignment replaces every earlier visibility flag, a light status bar included;
    // IMMERSIVE_STICKY lets the user swipe the bars back for a moment before they hide again.
    window.decorView.systemUiVisibility =
        View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
}

fun Activity.setWindowBrightness(brightness: Int) {
    val window: Window = window
    val lp: WindowManager.LayoutParams = window.attributes
    // Takes a percentage: 50 gives 0.5f and 100 gives full brightness; the attributes must be
    // assigned back to the window for the change to apply.
    lp.screenBrightness = brightness / 100.0f
    window.attributes = lp
}

fun Activity.changeToProtrait() {
    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    @Suppress("DEPRECATION")
    run {
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // Assigning only LIGHT_STATUS_BAR clears the immersive and layout flags set by
        // changeToLand or fullScreen, so the system bars come back.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }
}

@Suppress("DEPRECATION")
fun Activity.changStatusIconColor(setDark: Boolean) {
    val decorView = window.decorView
    val vis = decorView.systemUiVisibility
    // A light status bar means dark icons; the OR and AND-NOT change only that bit and keep the
    // other visibility flags.
    if (setDark) {
        decorView.systemUiVisibility = vis or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    } else {
        decorView.systemUiVisibility = vis and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }
    // The light-status-bar flag only takes effect when the window draws the bar background itself
    // and the status bar is not translucent, so both flag changes are needed.
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
}


fun Activity.initSatusBar() {
    // Leaves fullscreen first so the status bar shows again before BarUtils makes it transparent.
    window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    BarUtils.transparentStatusBar(this)
}

/**
 * The JvmName is needed because this function and the extension above would both compile to a
 * static initSatusBar(Activity) in the same class.
 */
@JvmName("initStatusBarOf")
fun initSatusBar(activity: Activity) = activity.initSatusBar()

@Suppress("DEPRECATION")
fun DialogFragment.initStudySatusBar() {
    // Does nothing while the fragment has no dialog.
    dialog?.apply {
        val window = this.window
        window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // Lays the dialog content out under the status bar with dark icons; translucent status
        // must be cleared for the transparent colour and the light flag to apply.
        window?.decorView?.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE

        window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window?.statusBarColor = Color.TRANSPARENT
    }
}

@Suppress("DEPRECATION")
fun Activity.fullScreen() {
    // Unlike changeToLand and Dialog.fullScreen, this sets the flags on every device, including
    // those matched by isStrangePhone.
    window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    window.decorView.systemUiVisibility =
        View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
}

fun DialogFragment.fullScreen() {
    // When the dialog is null, nothing happens.
    dialog?.fullScreen()
}

@Suppress("DEPRECATION")
fun Dialog.fullScreen() {
    if (isStrangePhone()) {
        return
    }
    window?.setFlags(
        WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN
    )
    window?.decorView?.systemUiVisibility =
        View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
}

fun Fragment.isProtrait(): Boolean {
    // Detached, hidden or unadded fragments report portrait before resources is read, since
    // reading it without an attached context throws; the short-circuit order matters.
    return isDetached || isHidden || !isAdded || resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
}

fun Activity.isProtrait(): Boolean {
    return resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
}


/**
 * 获取唯一ID
 */
fun getDeviceId(): String {
    // The id is built once and cached in prefs.uid, and later calls return the stored value, so it
    // stays stable even though the seed includes the current time.
    if (prefs.uid.isNullOrEmpty()) {
        // If reading any device property throws, a random UUID string becomes the seed instead.
        val tmStr: String = try {
            val mid = DeviceUtils.getAndroidID()
            val serial = Build.FINGERPRINT
            val maucatures = Build.MANUFACTURER
            val model = Build.MODEL
            val tmpTime = System.currentTimeMillis()
            "$mid+$serial+$maucatures+$model+$tmpTime"
        } catch (e: Throwable) {
            UUID.randomUUID().toString()
        }
        // The seed goes through MD5Util.encodeByMD5, then through UUID.nameUUIDFromBytes on its
        // UTF-8 bytes, giving a name-based UUID string.
        prefs.uid = UUID.nameUUIDFromBytes(
            MD5Util.encodeByMD5(tmStr).toByteArray(charset = Charsets.UTF_8)
        ).toString()
    }
    return prefs.uid!!
}

/**
 * 是否鸿蒙系统
 */
fun isHarmonyOS(): Boolean {
    return try {
        // Probes a vendor class by reflection; if the class or method is absent, the catch below
        // returns false.
        val buildExClass = Class.forName("com.huawei.system.BuildEx")
        val osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass)
        // This is an exact, case-sensitive match, so a null or differently cased brand gives
        // false.
        HARMONY_OS == osBrand
    } catch (e: Throwable) {
        false
    }
}

@Suppress("DEPRECATION")
fun isPad(): Boolean {
    var isPad = false
    try {
        val wm: WindowManager =
            BaseApp.CONTEXT.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val displayMetrics = DisplayMetrics()
        display.getMetrics(displayMetrics)

        // 屏幕尺寸
        val screenHeight = displayMetrics.heightPixels
        val screenWidth = displayMetrics.widthPixels

        // 屏幕分辨率
        val xDpi = displayMetrics.xdpi
        val yDpi = displayMetrics.ydpi
        // Physical diagonal in inches from pixel size and dpi: 1080x1920 at 440 dpi gives about
        // 2.45 and 4.36 inches, and sqrt(6.0 + 19.0) ≈ 5.0 is below the 7.5 threshold.
        val screenInches =
            sqrt(Math.pow((screenWidth / xDpi).toDouble(), 2.0) + Math.pow((screenHeight / yDpi).toDouble(), 2.0))
        isPad = screenInches > 7.5
        logi { "isPad:$screenInches" }
    } catch (t: Throwable) {
        t.printStackTrace()
    }
    // Also counts as a pad when the configuration's screen size class is large or xlarge, even if
    // the measured diagonal fell short or the measurement threw.
    return isPad || (BaseApp.CONTEXT.resources.configuration.screenLayout
            and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
}

fun isReadBoy(): Boolean {
    // Lowercases manufacturer and model, filters each with stringFilterHeadersValue, and looks for
    // a fixed substring in either.
    return Build.MANUFACTURER.lowercase().stringFilterHeadersValue().contains("readboy") || Build.MODEL.lowercase().stringFilterHeadersValue()
        .contains("readboy")
}
