package com.eldetia.lib_uniapp

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.camera.core.CameraSelector
import androidx.camera.lifecycle.ProcessCameraProvider
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.Utils
import com.eldetia.common.user.User
import com.eldetia.lib_uniapp.activity.CompositionCameraActivity
import com.ixtatro.xthk.newProcess
import com.ixtatro.xthk.backCamera
import com.ixtatro.xthk.Backend
import com.ixtatro.xthk.Host
import com.ixtatro.xthk.R
import com.ixtatro.xthk.activity.MainActivity
import com.ixtatro.xthk.activity.SplashActivity
import com.taobao.weex.WXSDKEngine
import io.dcloud.feature.sdk.DCUniMPActivity
import io.dcloud.feature.sdk.DCUniMPSDK
import io.dcloud.feature.uniapp.bridge.UniJSCallback
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import java.io.File

/** N1 to N5 the uni-app mini program and the app's module for its script, A8 the Dr Tian entry. */
@RunWith(RobolectricTestRunner::class)
class UniAppTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val host = Host()
    private val sdk get() = DCUniMPSDK.getInstance()
    private val appid = UniLib.instance.APPID
    /** What the mini program's script got back through its callbacks. */
    private val answers = ArrayList<Any?>()
    private val callback = object : UniJSCallback {
        override fun invoke(data: Any?) { answers += data }
        override fun invokeAndKeepAlive(data: Any?) { answers += data }
    }

    @Before
    fun setUp() {
        Utils.init(app)
        Backend.open(app)
        // A new process: no mini program running (one an earlier start opened would keep its update back), no pop-up queued.
        DCUniMPSDK::class.java.getDeclaredField("running").apply { isAccessible = true }.set(DCUniMPSDK.getInstance(), null)
        newProcess()
    }

    @After
    fun tearDown() {
        UniLib.instance.mUni?.closeUniMP()
        host.close()
        Backend.server.showDrTian("0")
    }

    /** The launcher, then the main screen it opens. */
    private fun main(): Activity {
        host.start(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName))
        host.idle()
        return host.next().also { assertTrue(it is MainActivity); host.idle(3000) }
    }

    /** The mini program opened from the Me tab's AI centre: its page. */
    private fun miniProgram(): Activity {
        host.meTab().findViewById<View>(R.id.clAi).performClick()
        host.idle(500)
        return host.next().also { assertTrue(it is DCUniMPActivity) }
    }

    /** The mini program's script calls the app's NativeModule.[method] from [page], as the runtime makes the call. */
    private fun js(page: Activity, method: String, vararg args: Any?): Any? =
        WXSDKEngine.callModule(page, "NativeModule", method, args.toList(), callback)

    private fun shows(page: Activity, text: String) = host.withText(page.window.decorView, text) != null

    /** N1: the main screen, as the launcher opens it, installs the mini program from the app's package; on a
     * phone's mobile data its update is not looked for (Wi-Fi only); the Me tab's AI centre opens it at its page. */
    @Test
    fun theMainScreenInstallsTheMiniProgramAndTheAiCentreOpensIt() {
        main()
        assertTrue(sdk.isExistsApp(appid))
        assertEquals("1.0.0", sdk.getAppVersionInfo(appid).getString("name"))
        host.close()
        val page = miniProgram()
        assertTrue(shows(page, "uni-app $appid: /apps/user-center/pages/index/index"))
    }

    /** N1: on Wi-Fi the backend's newer package (1.0.1) is downloaded and released in place of the installed one. */
    @Test
    fun onWifiTheNewerPackageIsDownloadedAndReleased() {
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        )
        main()
        // the package comes over the network
        repeat(50) { if (sdk.getAppVersionInfo(appid).getString("name") != "1.0.1") host.idle(200) }
        assertEquals("1.0.1", sdk.getAppVersionInfo(appid).getString("name"))
    }

    /** A8: with Dr Tian on (ai setting show_dr_tian 1) the floating entry shows on the home tab; a tap opens the assistant's page. */
    @Test
    fun drTianOpensTheAssistantPage() {
        Backend.server.showDrTian("1")
        val main = main()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.clAiEntry).visibility)
        tap(main.findViewById(R.id.clAiEntry))
        val page = host.next()
        assertTrue(page is DCUniMPActivity)
        assertTrue(shows(page, "uni-app $appid: /pages/assistant/index"))
    }

    /** A8: signed out since the entry showed (as after the mini program's loginInvalid), a tap asks for the sign-in, the assistant's page to return to. */
    @Test
    fun drTianSignedOutAsksForTheSignInFirst() {
        Backend.server.showDrTian("1")
        val main = main()
        User::class.java.getDeclaredField("userInfo").apply { isAccessible = true }.set(User, null)
        tap(main.findViewById(R.id.clAiEntry))
        val login = shadowOf(app).nextStartedActivity
        assertEquals("com.eldetia.user.activity.LoginActivity", login.component!!.className)
        assertEquals("/pages/assistant/index", login.getStringExtra("KEY_STRING"))
    }

    /** A touch on the floating entry that does not move: its click. */
    private fun tap(entry: View) {
        val now = SystemClock.uptimeMillis()
        entry.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        entry.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10f, 10f, 0))
        host.idle(500)
    }

    /** N2: the script's getInitData gets the signed-in user, the backend's address and the headers with the user's token. */
    @Test
    fun getInitDataGivesTheScriptTheUserAndTheHeaders() {
        val data = js(miniProgram(), "getInitData") as JSONObject
        assertEquals(true, data["isLogin"])
        assertEquals(Backend.server.baseUrl(), data["baseUrl"])
        assertTrue(data["headers"] as String, (data["headers"] as String).contains("seed-token-1001"))
    }

    /** N2: a permission already granted is answered true at once; one refused after the app's dialog, false. */
    @Test
    fun aPermissionRefusedIsAnsweredFalse() {
        val page = miniProgram()
        host.grant(Manifest.permission.CAMERA)
        js(page, "requestAndroidPermission", JSONObject.parseObject("""{"permissions":["android.permission.CAMERA"],"hint":"拍照需要相机"}"""))
        assertEquals(listOf<Any?>(true), answers)
        js(page, "requestAndroidPermission", JSONObject.parseObject("""{"permissions":["android.permission.RECORD_AUDIO"],"hint":"录音需要麦克风"}"""))
        val dialog = ShadowDialog.getLatestDialog()
        assertNotNull(host.withText(dialog.window!!.decorView, "录音需要麦克风"))
        host.withText(dialog.window!!.decorView, "去开启")!!.performClick()
        host.idle(500)
        val ask = host.next()
        shadowOf(ask).lastRequestedPermission.run { ask.onRequestPermissionsResult(requestCode, requestedPermissions, IntArray(requestedPermissions.size) { -1 }) }
        host.idle(500)
        assertEquals(listOf<Any?>(true, false), answers)
    }

    /** N4: from the album: the picture chosen in the picker, cropped, goes back to the script as its file. */
    @Test
    fun aPictureFromTheAlbumComesBackCropped() {
        val page = miniProgram()
        host.grant(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
        js(page, "takePhotoAndCrop", JSONObject.parseObject("""{"isAlbum":true}"""))
        val middle = host.next()
        val matisse = host.next()
        val photo = File(app.cacheDir, "photo.jpg").apply { outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) } }
        shadowOf(matisse).receiveResult(shadowOf(matisse).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        shadowOf(middle).receiveResult(matisse.intent, shadowOf(matisse).resultCode, shadowOf(matisse).resultIntent)
        val crop = host.next()
        shadowOf(middle).receiveResult(crop.intent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
        host.idle(500)
        val answer = JSONObject.parseObject(answers.single() as String)
        val file = File(answer.getString("tempFilePaths").removePrefix("file://"))
        assertTrue(file.path, file.length() > 0)
        assertTrue(middle.isFinishing)
    }

    /** N3: the composition camera opens (CameraX finds the back camera) at once when the camera is allowed; otherwise the app explains first and opens nothing. */
    @Test
    fun theCompositionCameraAsksForItsPermissionFirst() {
        val page = miniProgram()
        js(page, "takeComposition")
        assertNotNull(host.withText(ShadowDialog.getLatestDialog().window!!.decorView, "去开启"))
        assertEquals(null, shadowOf(app).nextStartedActivity)
        host.grant(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
        js(page, "takeComposition")
        backCamera()
        val camera = host.next() as CompositionCameraActivity
        host.idle(1000)
        assertEquals(CameraSelector.LENS_FACING_BACK, ProcessCameraProvider.getInstance(camera).get().availableCameraInfos.single().lensFacing)
    }

    /** N5: speech recognition starts (answered true) and, stopped, the mini program is told it finished. */
    @Test
    fun speechRecognitionStartsAndTellsTheMiniProgramItFinished() {
        val page = miniProgram()
        js(page, "startNui", JSONObject.parseObject("""{"app_key":"key-1","wss_host":"wss://nls.example/ws/v1","token":{"id":"tok-1","expire_time":0,"user_id":"1001"}}"""))
        host.idle(500)
        assertEquals(listOf<Any?>(true), answers)
        js(page, "stopNui")
        host.idle(500)
        assertTrue(shows(page, "recorderFinish: 1"))
        assertFalse(shows(page, "recorderFinish: 0"))
    }
}
