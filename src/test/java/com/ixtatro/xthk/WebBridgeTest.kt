package com.ixtatro.xthk

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.aliyun.player.IPlayer
import com.eldetia.common.dialog.PayDialog
import com.eldetia.common.ext.goWebActivity
import com.eldetia.common.ext.navigation
import com.eldetia.common.user.User
import com.eldetia.common.view.ShareDialog
import com.google.gson.JsonObject
import com.ixtatro.stubserver.StubServer
import com.ixtatro.xthk.activity.PlayVideoActivity
import com.ixtatro.xthk.activity.WebActivity
import com.ixtatro.xthk.databinding.ActivityPlayVideoBinding
import com.jeremyliao.liveeventbus.LiveEventBus
import io.flutter.plugin.common.MethodChannel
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
import org.robolectric.shadows.ShadowToast

/** A12: the in-app web page and its script's bridge "App"; A13: a video played from a URL. */
@RunWith(RobolectricTestRunner::class)
class WebBridgeTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val host = Host()

    @Before
    fun setUp() {
        Backend.use(app)
        Backend.signIn()
        // the seed's orders afresh (other tests pay, cancel or drop them)
        val fresh = state().javaClass.getDeclaredMethod("load").apply { isAccessible = true }.invoke(null)
        orders(state()).run { clear(); addAll(orders(fresh)) }
    }

    @After
    fun tearDown() = host.close()

    /** The page opened as the app opens one (goWebActivity: ads, push, the Me tab), on the backend replacement's address. */
    private fun page(): WebActivity {
        goWebActivity(Backend.server.baseUrl() + "h5/report")
        return (host.next() as WebActivity).also { host.idle(500) }
    }

    /** The page's script calls [method] of the app's interface "App" with [args]. */
    private fun WebActivity.js(method: String, vararg args: String) {
        val bridge = shadowOf(mWebView).getJavascriptInterface("App")
        bridge.javaClass.methods.first { it.name == method && it.parameterCount == args.size }.invoke(bridge, *args)
        host.idle(500)
    }

    /** What the app last handed the page. */
    private val WebActivity.told get() = shadowOf(mWebView).lastLoadedUrl

    /** The screen the app asked for since (the application's or the page's own start). */
    private fun asked(web: Activity): Intent? = shadowOf(app).nextStartedActivity ?: shadowOf(web).nextStartedActivity

    @Test
    fun thePageIsToldTheUserAndTheToken() {
        val web = page()
        assertTrue(web.told, web.told.startsWith(Backend.server.baseUrl() + "h5/report?"))
        assertTrue(web.told, web.told.contains("token=seed-token-1001") && web.told.contains("student_id=2001"))
        web.js("callAPP", """{"name":"getUser"}""")
        assertTrue(web.told, web.told.startsWith("javascript:callH5('{\"method\":\"initUser\""))
        assertTrue(web.told, web.told.contains("\"xthk_student_id\":\"2001\"") && web.told.contains("\"xthk_student_name\":\"王小明\""))
        web.js("callAPP", """{"name":"getToken"}""")
        assertEquals("javascript:callH5('{\"method\":\"getToken\",\"data\":\"seed-token-1001\"}')", web.told)
    }

    /** payByApp opens the cashier on the page's order; Alipay (not installed here) fails: the page is told payFail() and the order opens. */
    @Test
    fun payByAppOpensTheCashierAndThePageHearsTheFailure() {
        val web = page()
        val bridge = shadowOf(web.mWebView).getJavascriptInterface("App") as WebActivity
        bridge.payByApp("\"{\\\"order_id\\\":\\\"8103\\\",\\\"order_sn\\\":\\\"XT8103\\\"}\"")
        val cashier = ShadowDialog.getLatestDialog()
        // Robolectric runs the cashier's endless spinner frame by frame even while it is hidden: it is stopped as the cashier opens
        cashier.findViewById<View>(R.id.ivLoading).clearAnimation()
        host.idle()
        assertEquals("8103", PayDialog.mViewModel!!.orderId)
        // the order's price, as the backend's cashier gives it
        assertTrue(cashier.findViewById<TextView>(R.id.tvTotalPrice).text.contains(orders(state()).single { it["order_id"].asString == "8103" }["pay_price"].asString))
        cashier.findViewById<View>(R.id.clAli).performClick()
        cashier.findViewById<View>(R.id.tvConfirm).performClick()
        host.idle()
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast())
        assertEquals("javascript:payFail()", web.told)
        assertEquals(com.eldetia.user.activity.OrderDetailActivity::class.java.name, asked(web)!!.component!!.className)
    }

    /** Before login the page gets no token and its login call opens the sign-in; signed in, the page loads again with the token. */
    @Test
    fun beforeLoginThePageAsksForTheLogin() {
        User.exitLogin(false)
        generateSequence { shadowOf(app).nextStartedActivity }.toList()
        val web = page()
        assertTrue(web.told, web.told.contains("token=&") || web.told.endsWith("token="))
        web.js("callAPP", """{"name":"login","param":{}}""")
        val login = asked(web)!!
        assertEquals(com.eldetia.user.activity.LoginActivity::class.java.name, login.component!!.className)
        assertFalse(login.getBooleanExtra("KEY_BOOLEAN", true))
        web.js("jumpToLogin")
        assertEquals(com.eldetia.user.activity.LoginActivity::class.java.name, asked(web)!!.component!!.className)
        Backend.signIn()
        LiveEventBus.get("EVENT_LOGIN_SUC").post(true)
        host.idle(500)
        assertTrue(web.told, web.told.contains("token=seed-token-1001"))
    }

    /** The page's calls that open the app's own screens, each as the app routes it. */
    @Test
    fun thePageOpensTheAppsScreens() {
        val web = page()
        fun opens(cls: Class<*>, method: String, vararg args: String): Intent {
            web.js(method, *args)
            return asked(web)!!.also { assertEquals(method + args.joinToString(), cls.name, it.component!!.className) }
        }
        opens(com.eldetia.user.activity.MyOrderActivity::class.java, "goAppOrder")
        opens(com.eldetia.user.activity.BabyManageActivity::class.java, "changeUser")
        opens(com.eldetia.user.activity.AddBabyActivity::class.java, "callAPP", """{"name":"addBaby","param":{}}""")
        assertEquals("5002", opens(com.eldetia.course.activity.CourseDetailActivity::class.java, "callAPP", """{"name":"courseDetail","param":{"courseId":"5002"}}""").getStringExtra("KEY_COURSE_ID"))
        val confirm = opens(com.eldetia.course.activity.ConfirmOrderActivity::class.java, "callAPP", """{"name":"goConfirmOrder","param":[{"sn":"5104-4002","price":"349.00"}]}""")
        assertEquals(1, confirm.getParcelableArrayListExtra<com.eldetia.common.entity.course.CourseSn>("KEY_DATA")!!.size)
        assertEquals("h5", opens(com.eldetia.user.activity.CouponActivity::class.java, "callAPP", """{"name":"goCoupon","param":{"source":"h5"}}""").getStringExtra("KEY_DATA"))
        opens(com.eldetia.user.activity.CustomServiceActivity::class.java, "callAPP", """{"name":"goConnectService","param":{}}""")
        opens(com.ixtatro.xthk.activity.MainActivity::class.java, "goAppHome")
        // a handout: downloaded from the backend replacement, then shown
        val pdf = opens(com.eldetia.study.ui.activity.materials.PdfPreviewActivity::class.java, "callAPP",
            """{"name":"openPDF","param":{"url":"${Backend.server.baseUrl()}stub/material.pdf","name":"讲义"}}""")
        assertEquals("讲义", pdf.getStringExtra("title"))
        assertTrue(java.io.File(pdf.getStringExtra("file_url")!!).length() > 0)
        web.js("backAction")
        assertTrue(web.isFinishing)
    }

    /** shareBtnData shows the title bar's share button, whose sheet shares the page's data; without data it is hidden. */
    @Test
    fun thePageSetsItsShareButton() {
        val web = page()
        web.js("callAPP", """{"name":"shareBtnData","param":{"title":"学习报告","url":"${Backend.server.baseUrl()}h5/report","content":"本周学习","imgUrl":""}}""")
        val share = web.findViewById<View>(R.id.ivShare)
        assertTrue(share.isShown)
        share.performClick()
        host.idle(500)
        assertEquals("学习报告", (ShadowDialog.getLatestDialog() as ShareDialog).shareData!!.title)
        web.js("callAPP", """{"name":"shareBtnData","param":{}}""")
        assertFalse(share.isShown)
    }

    private val video get() = Backend.server.baseUrl() + "stub/replay/room-500-1.mp4"

    /** A13: Flutter's playVideo opens the player on the URL: prepared with the file's length (45 minutes) and playing; paused while the screen is away. */
    @Test
    fun flutterPlaysAVideoFromItsUrl() {
        // the app's Flutter engine, with its channels, as the application sets it up
        app.onCreate()
        val engine = com.idlefish.flutterboost.FlutterBoost.instance().engine!!
        engine.dartExecutor.binaryMessenger.callFromDart("com.xyxx.flutter/native", "playVideo", mapOf("url" to video), object : MethodChannel.Result {
            override fun success(result: Any?) {}
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {}
            override fun notImplemented() {}
        })
        val controller = org.robolectric.Robolectric.buildActivity(PlayVideoActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        host.idle(1000)
        val binding = controller.get().mBinding as ActivityPlayVideoBinding
        val player = binding.mPlayer.mAliyunVodPlayer
        assertEquals(video, player.url)
        assertEquals(IPlayer.started, player.playerState)
        assertTrue(binding.mPlayer.findViewById<TextView>(R.id.tvPlayTime).text.endsWith("/45:00"))
        controller.pause()
        assertEquals(IPlayer.paused, player.playerState)
        controller.resume()
        assertEquals(IPlayer.started, player.playerState)
        controller.pause().stop().destroy()
    }

    /** Without a URL the player's screen closes. */
    @Test
    fun withoutAUrlThePlayerCloses() {
        "/app/playvideo".navigation(Bundle())
        assertTrue((host.next() as PlayVideoActivity).isFinishing)
    }

    private fun state() = StubServer::class.java.getDeclaredField("state").apply { isAccessible = true }.get(Backend.server)

    @Suppress("UNCHECKED_CAST")
    private fun orders(state: Any) = state.javaClass.getDeclaredField("orders").apply { isAccessible = true }.get(state) as MutableList<JsonObject>
}
