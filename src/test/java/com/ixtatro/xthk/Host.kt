package com.ixtatro.xthk

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.Utils
import com.eldetia.common.ext.navigation
import com.eldetia.common.utils.DialogManager
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/**
 * The host's part for the tests: the main looper and the network run, and the screen the app
 * asked for last starts, as the system would start it.
 */
class Host {
    private val app get() = RuntimeEnvironment.getApplication()
    private val started = ArrayList<ActivityController<out Activity>>()

    /** Runs the main looper, with the network, for [ms]. */
    fun idle(ms: Long = 2000) {
        repeat((ms / 50).toInt()) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
    }

    fun <A : Activity> start(cls: Class<A>, intent: android.content.Intent?): A =
        Robolectric.buildActivity(cls, intent).also { started += it }.setup().get()

    /** The password page opened as the app opens it, [code] typed and sent. */
    fun passwordClass(code: String) {
        "/video/password/classroom".navigation()
        val page = next()
        page.findViewById<EditText>(R.id.et).setText(code)
        page.findViewById<View>(R.id.btnSubmit).performClick()
        idle(3000)
    }

    /** The user allows [permissions] (the app asks through its own context and the utility library's). */
    fun grant(vararg permissions: String) = listOf(app, Utils.getApp()).forEach { shadowOf(it).grantPermissions(*permissions) }

    /** Starts the activity that was asked for last. */
    fun next(): Activity {
        val intent = shadowOf(app).nextStartedActivity
        return start(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent)
    }

    /** The main screen started as the launcher starts it, on its Me tab: the tab's view. */
    fun meTab(): View {
        val main = start(com.ixtatro.xthk.activity.MainActivity::class.java, android.content.Intent(app, com.ixtatro.xthk.activity.MainActivity::class.java))
        idle()
        main.findViewById<View>(R.id.vMe).performClick()
        idle()
        return main.supportFragmentManager.fragments.first { it is com.eldetia.user.fragment.MeFragment }.requireView()
    }

    /** The user leaves the app (its screens stop) and comes back to it (the open ones start again). */
    fun leaveAndReturn() {
        started.forEach { it.pause().stop() }
        started.filter { !it.get().isFinishing }.forEach { it.restart().resume() }
        idle()
    }

    /** The screens a test opened close, as at the end of a process, with the observers they hold. */
    fun close() = started.onEach { it.pause().stop().destroy() }.clear()

    /** The visible view that shows [text] under [root]. */
    fun withText(root: View, text: String): View? = when {
        !root.isShown -> null
        root is TextView && root.text.toString() == text -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { withText(root.getChildAt(it), text) }
        else -> null
    }

    /**
     * A notification tapped: the push SDK (JPush, not rebuilt) hands its payload to the app's
     * handler of the payload's redirectType. Nothing in the sources registers the handlers; these
     * are all the app has. Returns the handler that opened it.
     */
    fun push(payload: String): com.eldetia.common.push.IMsgOpen? {
        val content = com.eldetia.common.BaseApp.GSON.fromJson(payload, com.eldetia.common.entity.base.PushResponse::class.java)
        return listOf(com.eldetia.common.push.ActivePush(), com.eldetia.common.push.StudyPushNavigation())
            .firstOrNull { content.redirectType in it.getType() }?.also { it.onOpen(app, content) }
    }
}

/** A new process: no pop-up is queued or showing. */
fun newProcess() {
    DialogManager::class.java.getDeclaredField("current").apply { isAccessible = true }.set(DialogManager.instance, null)
    (DialogManager::class.java.getDeclaredField("queue").apply { isAccessible = true }.get(DialogManager.instance) as ArrayList<*>).clear()
}

/** The device's back camera, as far as Robolectric gives one: CameraX finds it; no picture comes from it. */
fun backCamera() {
    val characteristics = org.robolectric.shadows.ShadowCameraCharacteristics.newCameraCharacteristics()
    shadowOf(characteristics).run {
        set(android.hardware.camera2.CameraCharacteristics.LENS_FACING, android.hardware.camera2.CameraCharacteristics.LENS_FACING_BACK)
        set(android.hardware.camera2.CameraCharacteristics.SENSOR_ORIENTATION, 90)
        set(android.hardware.camera2.CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, android.hardware.camera2.CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED)
        set(android.hardware.camera2.CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, org.robolectric.shadows.StreamConfigurationMapBuilder.newBuilder()
            .addOutputSize(android.util.Size(1280, 720)).addOutputSize(0x21 /* JPEG, as the HAL names it */, android.util.Size(1280, 720))
            .addOutputSize(android.graphics.ImageFormat.YUV_420_888, android.util.Size(1280, 720)).build())
    }
    shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.hardware.camera2.CameraManager::class.java)).addCamera("0", characteristics)
}
