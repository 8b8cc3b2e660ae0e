package com.ixtatro.xthk

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.service.DegradeService
import com.eldetia.common.ext.prefs
import com.eldetia.common.user.User
import com.google.gson.JsonParser
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSensor
import java.time.Duration

/**
 * The host's part of a device, for `./start`: the Application that the manifest names is made by
 * Robolectric, the backend replacement starts and the app is pointed at it, then the launcher
 * activity starts (at -Dstart.location "lng,lat" when given), with -Dstart.user's token signed in on an earlier start (or, with -Dstart.route, that ARouter path opens
 * through the app's own String.navigation, with -Dstart.extras as string extras k=v,k=v). Every
 * activity that the app starts is started in turn, a finished one is taken off. The steps of
 * -Dstart.steps (click:ID text:TEXT type:ID=TEXT js:ID=NAME.METHOD(ARGS) class:JSON allow page:PATH={JSON} tv:NAME push:JSON release:VERSION uni:METHOD={JSON} flutter:METHOD={JSON} restart back wait:MS) are walked as a user would, and after each the
 * foreground activity and its visible views (class, id name, text) are printed.
 */
@RunWith(RobolectricTestRunner::class)
// pictures are decoded as on a device (a QR code picked from the album), not left blank
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// the camera and microphone film the clip of film:FILE
@org.robolectric.annotation.Config(shadows = [FilmingRecorder::class])
class Start {
    private val stack = ArrayList<ActivityController<out Activity>>()
    private val app get() = RuntimeEnvironment.getApplication()
    private val top get() = stack.lastOrNull()?.get()
    private val locations get() = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /** The last Intent that left the app (a picker), which pick:FILE answers; what each page was last told. */
    private var picker: Intent? = null
    private val told = HashMap<WebView, String>()
    /** The data of the app's last callH5 of each method ("addPhotos": {"urls": [...]}), which a page's own request answers with. */
    private val got = HashMap<String, com.google.gson.JsonObject>()
    /** The TVs announced on the network (tv:NAME), whose playing is printed after each step. */
    private val tvs = ArrayList<org.cybergarage.upnp.Device>()

    /** -Dstart.location "lng,lat": where the device is. */
    private val fix = System.getProperty("start.location").orEmpty().split(',').takeIf { it.size == 2 }?.let {
        Location(LocationManager.NETWORK_PROVIDER).apply { longitude = it[0].toDouble(); latitude = it[1].toDouble() }
    }

    @Test
    fun start() {
        // frames at a display's pace (60 Hz) as the clock runs, not at once: an endless spinner
        // would otherwise keep the looper busy each time a screen starts
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        try {
            println("application: ${app.javaClass.name}")
            Backend.use(app)
            backCamera()
            println("backend replacement: ${Backend.server.baseUrl()}")
            System.getProperty("start.user").orEmpty().takeIf { it.isNotEmpty() }?.let {
                // Signed in on an earlier start, the terms agreed and the guide seen: this start
                // begins as a later one does, the application setting the SDKs up.
                Backend.signIn(it)
                prefs.isAgreePrivacy = true
                prefs.isFirst = false
                app.onCreate()
                println("signed in: $it")
            }
            if (fix != null) {
                // The device's location: the app may locate, and the fix is reported while it listens.
                shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER).forEach { shadowOf(locations).setProviderEnabled(it, true) }
            }
            lost()
            val route = System.getProperty("start.route").orEmpty()
            val steps = System.getProperty("start.steps").orEmpty().split(' ').filter { it.isNotBlank() }
            if (route.isEmpty()) {
                val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)
                    ?: error("no launcher activity in the manifest")
                // a first push: step is a notification tapped while the app is not running: its process starts, no screen yet
                if (steps.firstOrNull()?.startsWith("push:") != true) launch(launcher)
            } else {
                val extras = Bundle()
                System.getProperty("start.extras").orEmpty().split(',').filter { '=' in it }
                    .forEach { extras.putString(it.substringBefore('='), it.substringAfter('=').replace("@host/", Backend.server.baseUrl())) }
                Class.forName("com.eldetia.common.ext.ArouterExtKt")
                    .getMethod("navigation", String::class.java, Bundle::class.java).invoke(null, route, extras)
            }
            settle(1000)
            print("start")
            steps.forEach { step ->
                val arg = step.substringAfter(':', "")
                when (step.substringBefore(':')) {
                    // a tap on a view or a text lands on it or on the row that takes the clicks around it
                    // click:ID#K/N: the K-th visible view of that id (the first by default), or its N-th child (a star of a rating bar)
                    "click" -> find(arg.substringBefore('/')).let { v -> arg.substringAfter('/', "").toIntOrNull()?.let { (v as ViewGroup).getChildAt(it - 1) } ?: v }
                        .let { v -> generateSequence(v) { it.parent as? View }.firstOrNull(View::isClickable) ?: v }.performClick()
                    "text" -> windows().reversed().firstNotNullOfOrNull { Host().withText(it, arg) }
                        ?.let { v -> generateSequence(v) { it.parent as? View }.firstOrNull(View::isClickable) ?: v }?.performClick() ?: error("no visible text $arg")
                    // hold:ID#K: a long press on the row around that view (a course's pin)
                    "hold" -> find(arg).let { v -> generateSequence(v) { it.parent as? View }.firstOrNull(View::isLongClickable) ?: v }.performLongClick()
                    "type" -> (find(arg.substringBefore('=')) as EditText).setText(arg.substringAfter('=').let {
                        if (it.startsWith("@sms:")) Backend.server.smsCode(it.substringAfter(':')) else it
                    })
                    "js" -> script(find(arg.substringBefore('=')) as WebView, arg.substringAfter('='))
                    // the picker that left the app chooses FILE (a file the run provides)
                    "pick" -> shadowOf(top).receiveResult(picker!!, Activity.RESULT_OK, Intent().setData(android.net.Uri.fromFile(java.io.File(arg))))
                    // the camera and microphone film FILE (a clip the run provides): a video the app records holds it
                    "film" -> FilmingRecorder.clip = java.io.File(arg)
                    // the system's prompt answered Allow: what the app last asked for is granted, and the answer goes back to it as the system sends it
                    "allow" -> shadowOf(top).lastRequestedPermission!!.run {
                        shadowOf(app).grantPermissions(*requestedPermissions)
                        shadowOf(top).internalCallDispatchActivityResult("@android:requestPermissions:", requestCode, Activity.RESULT_OK, Intent()
                            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", requestedPermissions).putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(requestedPermissions.size)))
                    }
                    // page:PATH[={JSON}]: the request a page's script makes to its host, the study host, with the user's token (a JSON body
                    // posts; its "@METHOD.FIELD" is that field of what the app last handed the page by METHOD, as the script keeps it)
                    "page" -> (java.net.URL(Backend.server.baseUrl() + arg.substringBefore("={")).openConnection() as java.net.HttpURLConnection).run {
                        setRequestProperty("Authorization", User.tokenSuplier())
                        if ("={" in arg) { doOutput = true; setRequestProperty("Content-Type", "application/json")
                            outputStream.write(arg.substringAfter('=').replace(Regex("\"@(\\w+)\\.(\\w+)\"")) { "${got[it.groupValues[1]]?.get(it.groupValues[2])}" }.toByteArray()) }
                        println("the page's request gets: ${(if (responseCode < 400) inputStream else errorStream).bufferedReader().readText()}")
                    }
                    "restart" -> restart()
                    // a TV (a DLNA media renderer) named NAME joins this machine's network
                    "tv" -> tvs.add(org.cybergarage.upnp.ControlPoint.announce(arg))
                    "shake" -> shadowOf(app.getSystemService(SensorManager::class.java)).sendSensorEventToListeners(
                        SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(floatArrayOf(0f, 25f, 9.8f)).build()
                    )
                    // the customer-service agent's console: a reply (agent:TEXT) or the session's end (agent:)
                    "agent" -> (top as com.eldetia.user.activity.CustomServiceActivity).viewModel.wsInfo.value!!.uuid.let {
                        if (arg.isEmpty()) Backend.server.serviceEnd(it) else Backend.server.serviceReply(it, 1, arg)
                    }
                    // the teacher's console: a class event {"action":…,"data":{…}} (no spaces) into the open classroom's room (the new
                    // small class's: the channel its class socket joined)
                    "class" -> (com.eldetia.libvideo.constants.LessonConstant.roomId
                        ?: (top as? com.eldetia.video.activity.NewSmallClassLiveActivity)?.wsViewModel?.wsInfo?.value?.channels?.firstOrNull()).let { println("class event into $it: ${Backend.server.classEvent(it.orEmpty(), arg)} socket(s)") }
                    // push:JSON: a notification tapped, its payload (no spaces; @host/ the backend replacement) handed to the app as the push SDK hands it
                    "push" -> println("push opened by: ${Host().push(arg.replace("@host/", Backend.server.baseUrl()))?.javaClass?.simpleName ?: "no handler of its type"}")
                    // release:VERSION[,1]: the backend's console releases a new version of the app (1: forced), which a start checks for
                    "release" -> Backend.server.releaseApp(arg.substringBefore(','), arg.substringAfter(',', "0"))
                    // uni:METHOD[={JSON}]: the mini program's script calls the app's NativeModule, the answers printed
                    "uni" -> UniStep.call(top!!, arg)
                    // flutter:METHOD[={JSON}]: the call a Flutter page's Dart makes over the app's channel on its engine (no spaces; @host/ the backend replacement)
                    "flutter" -> Dart.call(arg)
                    "back" -> top?.onBackPressed()
                    "wait" -> {}
                    else -> error("unknown step $step")
                }
                settle(if (step.startsWith("wait:")) arg.toLong() else 500)
                print(step)
            }
        } catch (e: Throwable) {
            val cause = generateSequence(e) { it.cause }.last()
            println("stopped: $cause")
            cause.stackTrace.take(8).forEach { println("    at $it") }
        }
    }

    /**
     * A page's script calling the app's JavaScript interface, `name.method(args)` with JSON
     * arguments, which no script engine here runs: the host makes the call the page makes.
     */
    private fun script(view: WebView, call: String) {
        val target = shadowOf(view).getJavascriptInterface(call.substringBefore('.')) ?: error("no interface in $call")
        val args = JsonParser.parseString("[" + call.substringAfter('(').substringBeforeLast(')') + "]").asJsonArray
        val method = target.javaClass.methods.first { it.name == call.substringAfter('.').substringBefore('(') && it.parameterCount == args.size() }
        method.invoke(target, *method.parameterTypes.mapIndexed { i, type -> if (type == Boolean::class.java) args[i].asBoolean else args[i].asString }.toTypedArray())
            ?.let { println("$call returns: $it") }
    }

    /** The process ends (its screens and what it held in memory, the signed-in user among it) and the app starts again from its launcher. */
    private fun restart() {
        stack.reversed().forEach { it.pause().stop().destroy() }
        stack.clear()
        ShadowDialog.getShownDialogs().forEach(Dialog::dismiss)
        User::class.java.getDeclaredField("userInfo").apply { isAccessible = true }.set(User, null)
        // and the pop-ups it had queued
        newProcess()
        app.onCreate()
        launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
    }

    private fun launch(intent: Intent) {
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        stack.lastOrNull()?.pause()?.stop()
        stack += Robolectric.buildActivity(cls, intent).setup()
    }

    /** Lets the main looper and the network run for [ms], starting what the app starts. */
    private fun settle(ms: Long) {
        var left = ms
        while (left > 0) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            left -= 50
            fix?.let { shadowOf(locations).simulateLocation(it) }
            while (true) {
                // the screens asked for since, in the order they were asked for (Robolectric hands the last first)
                val asked = generateSequence { shadowOf(app).nextStartedActivity ?: stack.firstNotNullOfOrNull { shadowOf(it.get()).nextStartedActivity } }.toList()
                if (asked.isEmpty()) break
                asked.asReversed().forEach { next ->
                    // A screen of another app (a map, the dialer) is not started here: the Intent is shown.
                    if (next.component?.packageName == app.packageName) launch(next)
                    else (next.getParcelableExtra<Intent>(Intent.EXTRA_INTENT) ?: next).run { picker = next; println("leaves the app: $action ${data ?: ""} ${`package` ?: component?.packageName ?: ""}") }
                }
            }
            // the windows on show are visible, as the system makes them (Robolectric leaves them GONE)
            windows().filter { it.windowVisibility != View.VISIBLE }.forEach { w -> w.parent.run { javaClass.getDeclaredMethod("dispatchAppVisibility", Boolean::class.java).invoke(this, true) } }
            while (stack.isNotEmpty() && top!!.isFinishing) {
                val done = stack.removeAt(stack.size - 1).pause().stop().destroy().get()
                // a result goes back to the screen that asked for it
                stack.lastOrNull()?.get()?.let { runCatching { shadowOf(it).receiveResult(done.intent, shadowOf(done).resultCode, shadowOf(done).resultIntent) } }
                stack.lastOrNull()?.restart()?.resume()
            }
        }
    }

    /** The activity, its dialogs and the pop-up shown over them (a filter, a menu). */
    private fun windows(): List<View> =
        listOfNotNull(top?.window?.decorView) + ShadowDialog.getShownDialogs().filter(Dialog::isShowing).distinct().map { it.window!!.decorView } +
            listOfNotNull(shadowOf(app).latestPopupWindow?.takeIf { it.isShowing }?.contentView)

    /** A route that is not in the build (a screen of a later issue) is printed with its extras: ARouter hands it to the DegradeService. */
    private fun lost() {
        val meta = RouteMeta.build(RouteType.PROVIDER, Lost::class.java, "/start/lost", "start", -1, Int.MIN_VALUE)
        val warehouse = Class.forName("com.alibaba.android.arouter.core.Warehouse")
        @Suppress("UNCHECKED_CAST")
        listOf("routes", "providersIndex").forEach { (warehouse.getDeclaredField(it).apply { isAccessible = true }.get(null) as MutableMap<String, RouteMeta>)[if (it == "routes") meta.path else DegradeService::class.java.name] = meta }
    }

    class Lost : DegradeService {
        override fun init(context: Context?) {}
        override fun onLost(context: Context?, postcard: Postcard) =
            println("route not in the build: ${postcard.path} ${postcard.extras.keySet().associateWith { postcard.extras.get(it).toString().take(60) }}")
    }

    private fun find(name: String): View {
        val id = app.resources.getIdentifier(name.substringBefore('#'), "id", app.packageName)
        return windows().reversed().flatMap { shown(it, id) }.getOrNull(name.substringAfter('#', "1").toInt() - 1)
            ?: error("no visible view with id $name")
    }

    private fun shown(v: View, id: Int): List<View> = if (!v.isShown) emptyList() else
        listOfNotNull(v.takeIf { it.id == id }) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { shown(g.getChildAt(it), id) } } ?: emptyList())

    private fun print(step: String) {
        println("== after $step: ${top?.javaClass?.name ?: "no activity"}")
        windows().forEach { tree(it, "  ") }
        tvs.forEach { println("  TV \"${it.friendlyName}\" plays: ${it.playing ?: "nothing"}") }
        Dart.pushed()
    }

    private fun tree(v: View, indent: String) {
        if (v.visibility != View.VISIBLE) return
        val id = if (v.id != View.NO_ID && v.id ushr 24 != 0) runCatching { " #" + v.resources.getResourceEntryName(v.id) }.getOrDefault("") else ""
        val text = (v as? TextView)?.let { " \"${it.text}\"" + if (it is EditText && it.text.isEmpty()) " hint=\"${it.hint}\"" else "" } ?: ""
        println("$indent${v.javaClass.simpleName}$id$text")
        // what the app last evaluated in a page (its callH5), once
        if (v is WebView) shadowOf(v).lastLoadedUrl?.takeIf { it.startsWith("javascript:") && told.put(v, it) != it }?.let {
            println("$indent  page gets: $it")
            runCatching { JsonParser.parseString(it.substringAfter("callH5('").substringBeforeLast("')")).asJsonObject.run { got[get("method").asString] = getAsJsonObject("data") } }
        }
        if (v is ViewGroup) for (i in 0 until v.childCount) tree(v.getChildAt(i), "$indent  ")
    }
}
