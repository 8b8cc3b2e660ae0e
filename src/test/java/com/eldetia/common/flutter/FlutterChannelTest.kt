package com.eldetia.common.flutter

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.eldetia.video.activity.SmallClassReplayActivity
import com.idlefish.flutterboost.FlutterBoost
import com.ixtatro.xthk.newProcess
import com.ixtatro.xthk.Backend
import com.ixtatro.xthk.Dart
import com.ixtatro.xthk.Host
import com.ixtatro.xthk.R
import com.ixtatro.xthk.activity.MainActivity
import com.ixtatro.xthk.activity.SplashActivity
import com.ixtatro.xthk.activity.WebActivity
import com.zhihu.matisse.ui.MatisseActivity
import io.flutter.plugin.common.MethodChannel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.URLEncoder

/** The app's Flutter channels, called as the Dart side of the engine the application set up calls them. */
@RunWith(RobolectricTestRunner::class)
class FlutterChannelTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val host = Host()
    private val sent get() = Dart.messenger.sent

    @Before
    fun setUp() {
        Backend.open(app)
        newProcess()
    }

    @After
    fun tearDown() = host.close()

    /** What native code answers a call of Dart's on the app's channel ("none" when it does not answer). */
    private fun call(method: String, arguments: Any?, channel: String = "com.xyxx.flutter/native"): Any? {
        var answer: Any? = "none"
        Dart.messenger.callFromDart(channel, method, arguments, object : MethodChannel.Result {
            override fun success(result: Any?) { answer = result }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { answer = "error $errorCode" }
            override fun notImplemented() { answer = "notImplemented" }
        })
        return answer
    }

    private fun pushed(method: String) = sent.filter { it.second.method == method }.map { it.second.arguments }

    /** The main screen started from the launcher. */
    private fun main(): Activity {
        host.start(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName))
        host.idle()
        return host.next().also { host.idle() }
    }

    /** C7: at the start the splash hands Flutter the host (the first commit's fixed gateway) and the signed-in user's headers; a page asking gets the same. */
    @Test
    fun theStartHandsFlutterTheHostAndHeaders() {
        main()
        @Suppress("UNCHECKED_CAST")
        val given = pushed("getHostAndHeader").last() as Map<String, String>
        assertTrue(given["headers"]!!.contains("seed-token-1001"))
        @Suppress("UNCHECKED_CAST")
        val asked = call("getHostAndHeader", null) as Map<String, String>
        assertEquals(given - "headers", asked - "headers")
        assertTrue(asked["headers"]!!.contains("seed-token-1001"))
    }

    /** C7: a live room opens by its teach and watch types; without a token the answer is false. */
    @Test
    fun aLiveRoomOpensByItsTypes() {
        main()
        assertEquals(false, call("navigateToLiveRoom", mapOf("teachType" to 2, "watchVideoType" to 2)))
        assertEquals(true, call("navigateToLiveRoom", mapOf("videoToken" to "vt-1", "teachType" to 2, "watchVideoType" to 2)))
        val started = shadowOf(app).nextStartedActivity
        assertEquals(SmallClassReplayActivity::class.java.name, started.component!!.className)
        assertEquals("vt-1", started.getStringExtra("KEY_VIDEO_TOKEN"))
    }

    /** C7: openH5 opens the web page for Flutter; arguments that are not a map get no answer, a method not handled is answered not implemented; neither opens anything. */
    @Test
    fun openH5OpensTheWebPageAndOtherArgumentsNothing() {
        main()
        assertEquals("none", call("openH5", listOf(Backend.server.baseUrl() + "h5/x")))
        assertEquals("notImplemented", call("noSuchMethod", mapOf("url" to "x")))
        assertEquals(null, shadowOf(app).nextStartedActivity)
        call("openH5", mapOf("url" to Backend.server.baseUrl() + "h5/x"))
        val web = shadowOf(app).nextStartedActivity
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        assertEquals(Backend.server.baseUrl() + "h5/x", web.getStringExtra("KEY_DATA"))
    }

    /** C7: with no update kept, checkVersion tells Flutter there is nothing to show; initEngine without its numbers is answered with the error. */
    @Test
    fun checkVersionWithNoUpdateAndInitEngineWithoutNumbers() {
        main()
        call("checkVersion", null)
        assertEquals(listOf(true), pushed("checkVersionResult"))
        assertEquals("error error", call("initEngine", mapOf("appId" to "a")))
    }

    /** A10, C7: a Flutter page's navigate to a Flutter page goes through the main screen's EVENT_UNI_APP_PATH to the container. */
    @Test
    fun navigateFromFlutterOpensTheFlutterPage() {
        main()
        call("navigate", mapOf("path" to URLEncoder.encode("""{"page_name":"classroom_page"}""", "utf-8")))
        host.idle(500)
        val started = shadowOf(app).nextStartedActivity
        assertEquals(MyFlutterActivity::class.java.name, started.component!!.className)
        assertEquals("classroom_page", started.getStringExtra("url"))
    }

    /** A10: a link that opens the app naming a Flutter page opens it on the main screen once the version check lets it. */
    @Test
    fun aLinksFlutterPageOpensAfterTheVersionCheck() {
        val link = Uri.parse("xthk://open?open_flutter=" + URLEncoder.encode(URLEncoder.encode("""{"page_name":"collect_page"}""", "utf-8"), "utf-8"))
        host.start(SplashActivity::class.java, Intent(app.packageManager.getLaunchIntentForPackage(app.packageName)).setData(link))
        host.idle()
        host.next()
        // once the version check has come back over the network
        var started: Intent? = null
        repeat(50) { if (started == null) { host.idle(200); started = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == MyFlutterActivity::class.java.name } } }
        assertEquals("collect_page", started!!.getStringExtra("url"))
    }

    /** C8: a Flutter page's native route pikerImages picks pictures with Matisse, whose paths go back to Dart. */
    @Test
    fun theNativeImagePickerHandsThePathsBackToFlutter() {
        main()
        val flutter = host.start(MyFlutterActivity::class.java, Intent(app, MyFlutterActivity::class.java).putExtra("url", "custom_comment_page"))
        call("pushNativeRoute", mapOf("pageName" to "pikerImages", "arguments" to mapOf("count" to "2")), FlutterBoost.NATIVE_ROUTER)
        val picker = shadowOf(flutter).nextStartedActivityForResult
        assertEquals(MatisseActivity::class.java.name, picker.intent.component!!.className)
        val matisse = host.start(MatisseActivity::class.java, picker.intent)
        val system = shadowOf(matisse).nextStartedActivityForResult
        assertTrue(system.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false))
        val photo = File(app.cacheDir, "photo.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        shadowOf(matisse).receiveResult(system.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        shadowOf(flutter).receiveResult(picker.intent, shadowOf(matisse).resultCode, shadowOf(matisse).resultIntent)
        val result = Dart.messenger.sent.last { it.second.method == "onNativeResult" }.second.arguments as Map<*, *>
        assertEquals("pikerImages", result["pageName"])
        assertEquals(listOf(photo.path), (result["arguments"] as Map<*, *>)["pathList"])
    }

    /** C9: the spoken-English engine gets ready, records and ends (the stand-in evaluates nothing), each told to Flutter. */
    @Test
    fun theEvaluationEngineIsReadyAndEnds() {
        main()
        call("initEngine", mapOf("appId" to "app-1", "userId" to "u-1", "frontVadTime" to 3000))
        host.idle(500)
        assertEquals(1, pushed("onEngineReady").size)
        call("startRecordEngine", mapOf("warrantId" to "w-1", "authTimeout" to 600, "data" to """{"coreType":"en.word.score","refText":"apple"}"""))
        call("stopRecordEngine", null)
        host.idle(500)
        assertEquals(listOf(-1), pushed("onEngineEnd"))
        call("deleteEngine", null)
        assertEquals(null, SingSoundUtils.mEngine)
    }

    /** C10: speech recognition starts for Flutter with its token and stops; the stand-in recognises nothing, so no text comes on the event channel. */
    @Test
    fun speechRecognitionStartsAndStops() {
        main()
        Dart.messenger.listenFromDart("com.xyxx.flutter/nls-event")
        val token = mapOf("app_key" to "k-1", "wss_host" to "wss://nls.example/ws", "token" to mapOf("id" to "t-1", "expire_time" to 1, "user_id" to "1001"))
        assertEquals(true, call("startNls", token))
        call("stopNls", null)
        host.idle(500)
        assertTrue(Dart.messenger.events.isEmpty())
    }

    /** A7: the AI tab (its setting shows the entrance) shows the Flutter page ai_home_page. */
    @Test
    fun theAiTabShowsTheFlutterHomePage() {
        val main = main()
        main.findViewById<View>(R.id.vAIBg).performClick()
        host.idle(500)
        val tab = (main as FragmentActivity).supportFragmentManager.fragments.first { it.isResumed && it is MyFlutterBoostFragment }
        assertEquals("ai_home_page", tab.requireArguments().getString("url"))
        assertFalse(main.isFinishing)
    }
}
