/*
 * Resolves colours, drawables and strings through the application-wide context, checks BaseEntity
 * results, and groups fixed course ids. It also sets up shimmering skeleton placeholders, switches
 * main tabs by routing to "/app/main" and then posting a tab index on the bus, and checks runtime
 * permissions through PermissionUtils. Several helpers have extension twins under separate JVM
 * names.
 */
package com.eldetia.common.ext

import android.Manifest
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.View
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.PermissionUtils
import com.ixtatro.lib_skeleton.skeleton.Skeleton
import com.ixtatro.lib_skeleton.skeleton.ViewSkeletonScreen
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.BaseApp
import com.eldetia.common.R
import com.eldetia.common.entity.base.BaseEntity

/**
 * Resolved against BaseApp.CONTEXT rather than an Activity, so an Activity's own theme plays no
 * part in the result.
 */
fun getColorFromRes(id: Int): Int {
    return ContextCompat.getColor(BaseApp.CONTEXT, id)
}

fun getDrawableFromRes(id: Int): Drawable? {
    return ContextCompat.getDrawable(BaseApp.CONTEXT, id)
}

fun getStringFromRes(resId: Int): String {
    return BaseApp.CONTEXT.getString(resId)
}

fun getStringArrayFromRes(id: Int): List<String> {
    return BaseApp.CONTEXT.resources.getStringArray(id).toList()
}

/**
 * Stricter than isSuccess below: a successful response whose data is null counts as false here.
 */
fun <T : Any> isSuccessAndNotNull(baseEntity: BaseEntity<T>?): Boolean {
    return baseEntity != null && baseEntity.isSuccess() && baseEntity.data != null
}

fun <T : Any> isSuccess(baseEntity: BaseEntity<T>?): Boolean {
    return baseEntity != null && baseEntity.isSuccess()
}

/**
 * These course-id checks compare exact strings, so an id such as "142 " or a number-typed id
 * converted with another format does not match; one activity id is the non-numeric
 * "KEY_SPECIAL_TRAIN".
 */
fun isStudyPreCourse(conId: String) = conId == "142"
        || conId == "144"
        || conId == "145"
        || conId == "143"

//是否是单次活动课
fun isSingleActivityCourse(conId: String) = conId == "94"
        || conId == "95"
        || conId == "92"
        || conId == "93"
        || conId == "KEY_SPECIAL_TRAIN"

//是否是学科课
fun isSubjectCourse(conId: String) =
    conId == "61" || conId == "62" ||
            conId == "66" || conId == "63" ||
            conId == "65" || conId == "64" ||
            conId == "68" || conId == "67" ||
            conId == "448" || conId == "446" ||
            conId == "447" || conId == "445" ||
            conId == "449"

/**
 * Covers replaceView with the given layout and a shimmer at a 20-degree angle and 1000 ms
 * duration, and returns the screen once it is showing.
 */
fun initSkeleton(replaceView: View, layoutId: Int): ViewSkeletonScreen {
    return Skeleton.bind(replaceView)
        .load(layoutId)
        .shimmer(true)
        .angle(20)
        .duration(1000)
        .show()
}

fun goCourse() {
    "/app/main".navigation()
    // The route is started first and the tab index is posted afterwards; goCourse posts 0, goStudy
    // posts 2 and goMine posts 3, and no helper here posts 1.
    LiveEventBus.get("EVENT_SWITCH_HOME").post(0)
}

fun goStudy() {
    "/app/main".navigation()
    LiveEventBus.get("EVENT_SWITCH_HOME").post(2)
}

fun goMine() {
    "/app/main".navigation()
    LiveEventBus.get("EVENT_SWITCH_HOME").post(3)
}

fun getHost(): String {
    // The host ends with a slash, so relative paths are joined to it without a leading slash.
    return "https://api-gateway.edu-app.example/"
}

/**
 * Why the app asks for storage and camera together, shown before the system asks.
 */
val sdCardAndCameraPermissionHint: String
    get() = getStringFromRes(R.string.data_sd_card_and_camera_permission_hint)

fun isHaveCameraPermission(): Boolean = PermissionUtils.isGranted(Manifest.permission.CAMERA)

fun isHaveAudioPermision(): Boolean = PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO)

/**
 * Pictures are read through READ_MEDIA_IMAGES from Android 13 on, and through external storage
 * before.
 */
fun isHaveSdcardPermission(): Boolean = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
    // From Android 13 only the image-media permission is checked.
    PermissionUtils.isGranted(Manifest.permission.READ_MEDIA_IMAGES)
} else {
    // Both the read and the write storage permissions must be granted for the check to pass.
    PermissionUtils.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
}

/**
 * Both fine and coarse location must be granted; fine alone or coarse alone gives false.
 */
fun isHaveLocationPermission(): Boolean =
    PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

/**
 * Why the app asks for the location, shown before the system asks.
 */
val locationPermissionHint: String
    get() = getStringFromRes(R.string.data_location_permission_hint)

/**
 * A call that passes only an id picks the non-vararg getStringFromRes above, so this overload is
 * used only when format arguments are given.
 */
fun getStringFromRes(id: Int, vararg formatArgs: Any?): String {
    return BaseApp.CONTEXT.getString(id, *formatArgs)
}

/**
 * Needed because Int.getColorFromRes() and getColorFromRes(Int) would otherwise compile to the
 * same JVM method.
 */
@JvmName("getColorFromResOf")
fun Int.getColorFromRes(): Int = getColorFromRes(this)

/**
 * Same reason as above: the extension would clash with initSkeleton(View, Int) on the JVM.
 */
@JvmName("skeletonOf")
fun View.initSkeleton(layoutId: Int): ViewSkeletonScreen = initSkeleton(this, layoutId)

/** Seconds from this time (ms) until now, as the tracking events report a stay. */
fun Long.calculateTime(): Long = (System.currentTimeMillis() - this) / 1000

/** The application's view-model factory: plain view models, and those that take the Application. */
fun getAppViewModelProvider(): androidx.lifecycle.ViewModelProvider.Factory =
    androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.getInstance(com.eldetia.common.BaseApp.CONTEXT)
