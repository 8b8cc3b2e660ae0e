package com.ixtatro.xthk

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.app.NotificationManager
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.WindowManager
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
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowInstrumentation
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowSensor
import java.time.Duration

/**
 * The host's part of a device, for `./start`: the Application that the manifest names is made by
 * Robolectric, the backend replacement starts and the app is pointed at it, then the launcher
 * activity starts (or -Dstart.activity, or with -Dstart.link's URI; at -Dstart.location "lng,lat" when given), with -Dstart.user's token signed in on an earlier start (or, with -Dstart.route, that ARouter path opens
 * through the app's own String.navigation, with -Dstart.extras as string extras k=v,k=v). Every
 * activity that the app starts is started in turn, a finished one is taken off. The steps of
 * -Dstart.steps (click:ID text:TEXT hold:ID type:ID=TEXT enter:ID js:ID=NAME.METHOD(ARGS) class:JSON allow page:PATH={JSON} tv:NAME push:JSON release:VERSION ai:KEY=VALUE uni:METHOD={JSON} flutter:METHOD={JSON} wechat wxpay wxshow:INFO restart home back wifi wait:MS) are walked as a user would, and after each the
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

    /** The finger a drag: step holds down, which lift lets go. */
    private var finger: (() -> Boolean)? = null
    /** The last Intent that left the app (a picker), which pick:FILE answers; what each page was last told. */
    private var picker: Intent? = null
    private val told = HashMap<WebView, String>()
    /** The data of the app's last callH5 of each method ("addPhotos": {"urls": [...]}), which a page's own request answers with. */
    private val got = HashMap<String, com.google.gson.JsonObject>()
    /** The TVs announced on the network (tv:NAME), whose playing is printed after each step. */
    private val tvs = ArrayList<org.cybergarage.upnp.Device>()
    /** The toasts, notifications and mini program version printed so far, the permission prompt answered last, the services created. */
    private var toasts = 0
    private var miniProgram = ""
    private var notes = 0
    private var answered: Any? = null
    private val services = HashMap<String, ServiceController<out Service>>()
    private val created = HashSet<String>()
    /** The last request the app handed WeChat, which wxpay answers. */
    private var toWeChat: Intent? = null

    private companion object { const val WECHAT = "com.tencent.mm" }

    /** The process ends on the crash handler's System.exit: the run goes on. */
    private class Exit : SecurityException("the process ends")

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
        // the app's own bindService calls create and bind the manifest's services, as the system does
        System.setProperty("robolectric.bindRealServices", "true")
        // an uncaught-exception handler ends the process with System.exit, which here ends only the process's screens
        @Suppress("DEPRECATION") System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: java.security.Permission) {}
            override fun checkExit(status: Int) = throw Exit()
        })
        try {
            println("application: ${app.javaClass.name}")
            Backend.use(app)
            // the system makes the manifest's content providers as the process starts (CustomActivityOnCrash's installs its handler)
            app.packageManager.getPackageInfo(app.packageName, android.content.pm.PackageManager.GET_PROVIDERS).providers.orEmpty()
                .forEach { Robolectric.buildContentProvider(Class.forName(it.name).asSubclass(android.content.ContentProvider::class.java)).create(it) }
            backCamera()
            println("backend replacement: ${Backend.server.baseUrl()}")
            System.getProperty("start.user").orEmpty().takeIf { it.isNotEmpty() }?.let {
                // Signed in on an earlier start, the terms agreed and the guide seen: this start
                // begins as a later one does, the application setting the SDKs up.
                Backend.signIn(it)
                prefs.isAgreePrivacy = true
                prefs.isFirst = false
                app.onCreate()
                // the mini program's package, which the earlier start's home released
                com.eldetia.lib_uniapp.UniLib.instance.checkUniMPResource()
                settle(1000)
                println("signed in: $it")
            }
            if (fix != null) {
                // The device's location: the app may locate, and the fix is reported while it listens.
                shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER).forEach { shadowOf(locations).setProviderEnabled(it, true) }
            }
            lost()
            network(false)
            val route = System.getProperty("start.route").orEmpty()
            val steps = System.getProperty("start.steps").orEmpty().split(' ').filter { it.isNotBlank() }
            if (route.isEmpty()) {
                val launcher = System.getProperty("start.activity").orEmpty().takeIf { it.isNotEmpty() }
                    // --activity CLASS: that screen, as `am start -n` starts it, with the extras (true/false as booleans)
                    ?.let { Intent().setClassName(app, if (it.startsWith('.')) app.packageName + it else it).putExtras(extras(true)) }
                    ?: app.packageManager.getLaunchIntentForPackage(app.packageName) ?: error("no launcher activity in the manifest")
                // --link URI: the launcher started by a tapped link
                System.getProperty("start.link").orEmpty().takeIf { it.isNotEmpty() }?.let { launcher.data = android.net.Uri.parse(it.replace("@host/", Backend.server.baseUrl())) }
                // a first push: step is a notification tapped while the app is not running: its process starts, no screen yet
                if (steps.firstOrNull()?.startsWith("push:") != true) launch(launcher)
            } else {
                Class.forName("com.eldetia.common.ext.ArouterExtKt")
                    .getMethod("navigation", String::class.java, Bundle::class.java).invoke(null, route, extras(false))
            }
            settle(1000)
            print("start")
            steps.forEach { step ->
                val arg = step.substringAfter(':', "")
                when (step.substringBefore(':')) {
                    // a tap on a view or a text lands on it or on the row that takes the clicks around it
                    // click:ID#K/N: the K-th visible view of that id (the first by default), or its N-th child (a star of a rating bar)
                    "click" -> tap(find(arg.substringBefore('/')).let { v -> arg.substringAfter('/', "").toIntOrNull()?.let { (v as ViewGroup).getChildAt(it - 1) } ?: v }, arg)
                    "text" -> tap(windows().reversed().firstNotNullOfOrNull { Host().withText(it, arg) } ?: error("no visible text $arg"), arg)
                    // hold:ID#K: a long press on the row around that view (a course's pin)
                    "hold" -> tap(find(arg), arg, true)
                    // drag:ID: a finger on that view moves up 200 px and stays down; lift: it lets go
                    "drag" -> find(arg).let { v ->
                        val at = IntArray(2).also(v::getLocationInWindow)
                        val x = at[0] + v.width / 2f
                        val y = at[1] + v.height * 0.8f
                        val down = SystemClock.uptimeMillis()
                        (0..5).forEach { v.rootView.dispatchTouchEvent(MotionEvent.obtain(down, down + it * 20, if (it == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE, x, y - it * 40, 0)) }
                        finger = { v.rootView.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y - 200, 0)) }
                    }
                    "lift" -> finger?.invoke().also { finger = null } ?: println("no finger is down")
                    // enter:ID: the keyboard's action key (search, send) pressed in that field
                    "enter" -> find(arg).let { v -> listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { v.dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_ENTER)) } }
                    "type" -> (find(arg.substringBefore('=')) as EditText).setText(arg.substringAfter('=').let {
                        if (it.startsWith("@sms:")) Backend.server.smsCode(it.substringAfter(':')) else it
                    })
                    "js" -> script(arg.substringBefore('='), arg.substringAfter('='))
                    // the picker that left the app chooses FILE (a file the run provides)
                    "pick" -> shadowOf(top).receiveResult(picker!!, Activity.RESULT_OK, Intent().setData(android.net.Uri.fromFile(file(arg))))
                    // the camera and microphone film FILE (a clip the run provides): a video the app records holds it
                    "film" -> FilmingRecorder.clip = file(arg)
                    // the system's prompt answered Allow: what the app last asked for is granted, and the answer goes back to it as the system sends it
                    "allow" -> top?.let { shadowOf(it).lastRequestedPermission }?.takeIf { it !== answered }?.run {
                        answered = this
                        shadowOf(app).grantPermissions(*requestedPermissions)
                        shadowOf(top).internalCallDispatchActivityResult("@android:requestPermissions:", requestCode, Activity.RESULT_OK, Intent()
                            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", requestedPermissions).putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(requestedPermissions.size)))
                    } ?: println("no permission prompt pending")
                    // page:PATH[={JSON}]: the request a page's script makes to its host, the study host, with the user's token (a JSON body
                    // posts; its "@METHOD.FIELD" is that field of what the app last handed the page by METHOD, as the script keeps it)
                    "page" -> (java.net.URL(Backend.server.baseUrl() + arg.substringBefore("={")).openConnection() as java.net.HttpURLConnection).run {
                        setRequestProperty("Authorization", User.tokenSuplier())
                        if ("={" in arg) { doOutput = true; setRequestProperty("Content-Type", "application/json")
                            outputStream.write(arg.substringAfter('=').replace(Regex("\"@(\\w+)\\.(\\w+)\"")) { "${got[it.groupValues[1]]?.get(it.groupValues[2])}" }.toByteArray()) }
                        println("the page's request gets: ${(if (responseCode < 400) inputStream else errorStream).bufferedReader().readText()}")
                    }
                    "restart" -> restart()
                    // home: the home button, then the app's icon: the screen in front stops with the app, and starts again
                    "home" -> stack.lastOrNull()?.run { pause().stop(); restart().resume() }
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
                    // ai:KEY=VALUE: the backend's console sets an AI setting (show_dr_tian, show_entrance: 0, 1, 2 updating), which a start reads
                    "ai" -> Backend.server.aiSetting(arg.substringBefore('='), arg.substringAfter('='))
                    // uni:METHOD[={JSON}]: the mini program's script calls the app's NativeModule, the answers printed
                    "uni" -> UniStep.call(top!!, arg)
                    // flutter:METHOD[={JSON}]: the call a Flutter page's Dart makes over the app's channel on its engine (no spaces; @host/ the backend replacement)
                    "flutter" -> Dart.call(arg)
                    // Back goes to the dialog or focusable pop-up in front (a cancelable one closes), else to the screen
                    "back" -> windows().drop(1).lastOrNull { (it.rootView.layoutParams as? WindowManager.LayoutParams)?.run { flags and WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE == 0 } ?: true }
                        ?.let { w -> listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { w.rootView.dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_BACK)) } } ?: top?.onBackPressed()
                    // wechat: WeChat is on the phone, signed as the OpenSDK checks, with its pay screen; what the app hands it is printed
                    "wechat" -> shadowOf(app.packageManager).installPackage(PackageInfo().apply {
                        packageName = WECHAT
                        signatures = arrayOf(Signature(Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE").apply { isAccessible = true }.get(null) as String))
                        applicationInfo = ApplicationInfo().apply { packageName = WECHAT; metaData = Bundle().apply { putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "$WECHAT.PayEntry") } }
                    })
                    // wxpay: WeChat answers the payment handed to it, unpaid (nothing settles the backend's charge), as it starts the app's WXPayEntryActivity
                    "wxpay" -> toWeChat?.takeIf { it.getIntExtra("_wxapi_command_type", 0) == ConstantsAPI.COMMAND_PAY_BY_WX }?.let { req ->
                        toWeChat = null
                        fromWeChat("WXPayEntryActivity", "weixin://sendresp") { PayResp().apply { errCode = BaseResp.ErrCode.ERR_COMM; prepayId = req.getStringExtra("_wxapi_payreq_prepayid") }.toBundle(it) }
                    } ?: println("WeChat has no payment to answer")
                    // wxshow:INFO: the app's message carrying INFO, tapped in WeChat: its show-message request to the app's WXEntryActivity
                    "wxshow" -> fromWeChat("WXEntryActivity", "weixin://sendreq") { ShowMessageFromWX.Req().apply { message = WXMediaMessage(WXAppExtendObject().apply { extInfo = arg }) }.toBundle(it) }
                    // wifi: the device is on Wi-Fi from now on (mobile data before)
                    "wifi" -> network(true)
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
        } finally {
            @Suppress("DEPRECATION") System.setSecurityManager(null)
        }
    }

    /** A file the run names, a relative path from the checkout (./start's directory). */
    private fun file(path: String) = java.io.File(System.getProperty("basedir"), "..").resolve(path)

    /** --extras k=v,k=v (@host/ the backend replacement), strings; with [booleans] true and false are booleans, as `am start --ez` gives them. */
    private fun extras(booleans: Boolean) = Bundle().apply {
        System.getProperty("start.extras").orEmpty().split(',').filter { '=' in it }.forEach {
            val v = it.substringAfter('=').replace("@host/", Backend.server.baseUrl())
            if (booleans && (v == "true" || v == "false")) putBoolean(it.substringBefore('='), v.toBoolean()) else putString(it.substringBefore('='), v)
        }
    }

    /**
     * A finger's tap at the middle of [v] (with [long], held past the long-press time), as touch events to the view
     * that takes the clicks around it, which hands them to the view under the finger; a disabled one does nothing.
     */
    private fun tap(v: View, name: String, long: Boolean = false) {
        val target = generateSequence(v) { it.parent as? View }.firstOrNull { if (long) it.isLongClickable else it.isClickable } ?: v
        if (!target.isEnabled) return println("$name is disabled: the tap does nothing")
        val at = IntArray(2).also(v::getLocationInWindow).zip(IntArray(2).also(target::getLocationInWindow)) { a, b -> a - b }
        val x = at[0] + v.width / 2f
        val y = at[1] + v.height / 2f
        val down = SystemClock.uptimeMillis()
        target.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
        if (long) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200L))
        target.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0))
    }

    /** WeChat starts the app's wxapi [screen] with what [put] writes, as its OpenSDK sends it (from WeChat's package, with the checksum that the app's OpenSDK checks). */
    private fun fromWeChat(screen: String, content: String, put: (Bundle) -> Unit) {
        val bundle = Bundle().also { put(it); it.putString("wx_token_key", "com.tencent.mm.openapi.token") }
        MMessageActV2.send(object : ContextWrapper(app) { override fun getPackageName() = WECHAT }, MMessageActV2.Args().apply {
            targetPkgName = app.packageName; targetClassName = "${app.packageName}.wxapi.$screen"; this.bundle = bundle; this.content = content
        })
        println("WeChat starts $screen")
    }

    /** The device's network, with the INTERNET capability: mobile data, or Wi-Fi, also as the active NetworkInfo; those that listen are told. */
    private fun network(wifi: Boolean) {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            if (wifi) ConnectivityManager.TYPE_WIFI else ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED))
        val caps = ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addTransportType(if (wifi) NetworkCapabilities.TRANSPORT_WIFI else NetworkCapabilities.TRANSPORT_CELLULAR)
        }
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        shadowOf(cm).networkCallbacks.forEach { it.onCapabilitiesChanged(cm.activeNetwork!!, caps) }
    }

    /**
     * An exception thrown on the main thread goes to the app's uncaught-exception handler, as on a device (the crash
     * screen); the process's end that it asks for ends the screens, and the walk goes on.
     */
    private fun crash(e: Throwable) {
        if (e !is Exit) {
            val handler = Thread.getDefaultUncaughtExceptionHandler() ?: throw e
            println("the app's main thread threw: $e (to ${handler.javaClass.name})")
            try { handler.uncaughtException(Looper.getMainLooper().thread, e) } catch (_: Exit) {}
        }
        println("the process ends")
        end()
    }

    /**
     * A page's script calling the app's JavaScript interface, `name.method(args)` with JSON
     * arguments, which no script engine here runs: the host makes the call the page makes.
     */
    private fun script(name: String, call: String) {
        // the WebView of that id (#K: the K-th) that has the interface
        val target = windows().reversed().flatMap { shown(it, app.resources.getIdentifier(name.substringBefore('#'), "id", app.packageName)) }.filterIsInstance<WebView>()
            .mapNotNull { shadowOf(it).getJavascriptInterface(call.substringBefore('.')) }.getOrNull(name.substringAfter('#', "1").toInt() - 1) ?: error("no interface in $call")
        val args = JsonParser.parseString("[" + call.substringAfter('(').substringBeforeLast(')') + "]").asJsonArray
        val method = target.javaClass.methods.first { it.name == call.substringAfter('.').substringBefore('(') && it.parameterCount == args.size() }
        method.invoke(target, *method.parameterTypes.mapIndexed { i, type -> if (type == Boolean::class.java) args[i].asBoolean else args[i].asString }.toTypedArray())
            ?.let { println("$call returns: $it") }
    }

    /** The process ends (its screens and what it held in memory, the signed-in user among it) and the app starts again from its launcher. */
    private fun restart() {
        end()
        app.onCreate()
        launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
    }

    private fun end() {
        stack.reversed().forEach { it.pause().stop().destroy() }
        stack.clear()
        ShadowDialog.getShownDialogs().forEach(Dialog::dismiss)
        User::class.java.getDeclaredField("userInfo").apply { isAccessible = true }.set(User, null)
        // and the pop-ups it had queued
        newProcess()
    }

    private fun launch(intent: Intent) {
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        // the one in front pauses, the new one starts, then the former stops, in the system's order (the app never seems to leave)
        val former = stack.lastOrNull()?.pause()
        // what the screen throws as it is created is thrown on the main thread
        try { stack += Robolectric.buildActivity(cls, intent).setup() } catch (e: Exception) { crash(e) }
        former?.takeIf { it in stack }?.stop()
    }

    /** Lets the main looper and the network run for [ms], starting what the app starts. */
    private fun settle(ms: Long) {
        var left = ms
        while (left > 0) {
            Thread.sleep(50)
            try { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) } catch (e: Exception) { crash(e) }
            left -= 50
            fix?.let { shadowOf(locations).simulateLocation(it) }
            while (true) {
                // the screens asked for since, in the order they were asked for (Robolectric hands the last first)
                val asked = generateSequence { shadowOf(app).nextStartedActivity ?: stack.firstNotNullOfOrNull { shadowOf(it.get()).nextStartedActivity } }.toList()
                if (asked.isEmpty()) break
                asked.asReversed().forEach { next ->
                    // A screen of another app (a map, the dialer) is not started here: the Intent is shown.
                    if (next.component?.packageName == app.packageName) launch(next)
                    else (next.getParcelableExtra<Intent>(Intent.EXTRA_INTENT) ?: next).run { picker = next; println("leaves the app: $action ${data ?: ""} ${`package` ?: component?.packageName ?: ""}")
                        // WeChat gets the OpenSDK's request in the extras
                        if (component?.packageName == WECHAT) { toWeChat = this; println("  WeChat gets: ${extras!!.keySet().filter { it.startsWith("_wx") }.sorted().associateWith { extras!!.get(it) }.filterValues { it != null }}") }
                    }
                }
            }
            services()
            // the windows on show are visible, as the system makes them (Robolectric leaves them GONE)
            windows().filter { it.windowVisibility != View.VISIBLE }.forEach { w -> w.rootView.parent.run { javaClass.getDeclaredMethod("dispatchAppVisibility", Boolean::class.java).invoke(this, true) } }
            while (stack.isNotEmpty() && top!!.isFinishing) {
                val finished = stack.removeAt(stack.size - 1).pause()
                val done = finished.get()
                // a result goes back to the screen that asked for it
                stack.lastOrNull()?.get()?.let { runCatching { shadowOf(it).receiveResult(done.intent, shadowOf(done).resultCode, shadowOf(done).resultIntent) } }
                stack.lastOrNull()?.restart()?.resume()
                finished.stop().destroy()
            }
        }
    }

    /** A service the app started is created and started as the system does (one it binds Robolectric creates); each is printed, and a notification posted. */
    private fun services() {
        @Suppress("UNCHECKED_CAST")
        val bound = (ShadowInstrumentation::class.java.getDeclaredField("realBoundServices").apply { isAccessible = true }.get(org.robolectric.shadow.api.Shadow.extract<Any>(ShadowInstrumentation.getInstrumentation()))
            .let { r -> r.javaClass.getDeclaredField("records").apply { isAccessible = true }.get(r) } as Map<ComponentName, *>).keys.map { it.className }
        generateSequence { shadowOf(app).nextStartedService }.toList().filter { it.component?.packageName == app.packageName && it.component!!.className !in bound }.forEach {
            services.getOrPut(it.component!!.className) { Robolectric.buildService(Class.forName(it.component!!.className).asSubclass(Service::class.java), it).create() }.startCommand(0, services.size)
        }
        (bound + services.keys).filter(created::add).forEach { println("service created: $it") }
        shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.drop(notes).forEach {
            notes++
            println("notification: ${it.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)} ${it.extras.getCharSequence(android.app.Notification.EXTRA_TEXT) ?: ""}")
        }
    }

    /** The front activity, its dialogs and the pop-up shown over it (a filter, a menu). */
    private fun windows(): List<View> =
        listOfNotNull(top?.window?.decorView) + ShadowDialog.getShownDialogs().filter { it.isShowing && over(it.context) }.distinct().map { it.window!!.decorView } +
            listOfNotNull(shadowOf(app).latestPopupWindow?.takeIf { it.isShowing && over(it.contentView.context) }?.contentView)

    private fun over(c: Context) = generateSequence(c) { (it as? ContextWrapper)?.baseContext }.any { it === top }

    /** A route that is not in the build (a screen the sources lack) is printed with its extras: ARouter hands it to the DegradeService. */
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
        // the toasts shown since the last step
        shadowOf(app).shownToasts.drop(toasts).forEach { t ->
            toasts++
            println("  toast: " + (org.robolectric.shadows.ShadowToast::class.java.getDeclaredField("text").apply { isAccessible = true }.get(shadowOf(t)) ?: t.view?.let(::texts)))
        }
        tvs.forEach { println("  TV \"${it.friendlyName}\" plays: ${it.playing ?: "nothing"}") }
        // the mini program's version that runs, when a release changed it (none before the SDK is set up)
        runCatching { io.dcloud.feature.sdk.DCUniMPSDK.getInstance().getAppVersionInfo(com.eldetia.lib_uniapp.UniLib.instance.APPID).toString() }
            .getOrDefault("").takeIf { it != miniProgram }?.let { miniProgram = it; println("  mini program: $it") }
        Dart.pushed()
    }

    private fun texts(v: View): String = (v as? TextView)?.text?.toString() ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).joinToString(" ") { texts(g.getChildAt(it)) } }.orEmpty()

    private fun tree(v: View, indent: String) {
        if (v.visibility != View.VISIBLE) return
        val id = if (v.id != View.NO_ID && v.id ushr 24 != 0) runCatching { " #" + v.resources.getResourceEntryName(v.id) }.getOrDefault("") else ""
        val text = (v as? TextView)?.let { " \"${it.text}\"" + if (it is EditText && it.text.isEmpty()) " hint=\"${it.hint}\"" else "" } ?: ""
        println("$indent${v.javaClass.simpleName}$id$text" + if (v.translationX != 0f) " (moved ${v.translationX.toInt()} px sideways)" else "")
        // what the app last evaluated in a page (its callH5), once
        if (v is WebView) shadowOf(v).lastLoadedUrl?.takeIf { it.startsWith("javascript:") && told.put(v, it) != it }?.let {
            println("$indent  page gets: $it")
            runCatching { JsonParser.parseString(it.substringAfter("callH5('").substringBeforeLast("')")).asJsonObject.run { got[get("method").asString] = getAsJsonObject("data") } }
        }
        if (v is ViewGroup) for (i in 0 until v.childCount) tree(v.getChildAt(i), "$indent  ")
    }
}
