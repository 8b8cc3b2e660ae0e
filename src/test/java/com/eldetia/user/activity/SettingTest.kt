package com.eldetia.user.activity

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.TextView
import com.blankj.utilcode.util.AppUtils
import com.eldetia.common.BaseApp
import com.eldetia.common.ext.getPrefs
import com.eldetia.common.ext.navigation
import com.eldetia.common.user.User
import com.eldetia.common.user.UserInfo
import com.google.gson.JsonParser
import com.ixtatro.xthk.Backend
import com.ixtatro.xthk.Host
import com.ixtatro.xthk.R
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL

/** U9-U11: the settings page, about us and an agreement page. */
@RunWith(RobolectricTestRunner::class)
class SettingTest {
    private val host = Host()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Backend.use(app)
        Backend.signIn()
    }

    @After
    fun tearDown() = host.close()

    private fun tap(screen: Activity, id: Int) {
        screen.findViewById<View>(id).performClick()
        host.idle(1000)
    }

    /** Taps the button that shows [text] of the newest dialog that has one (a loading dialog may come after it). */
    private fun dialogTap(text: String) {
        ShadowDialog.getShownDialogs().asReversed().firstNotNullOf { host.withText(it.window!!.decorView, text) }.performClick()
        host.idle(1000)
    }

    private fun settings(): Activity {
        "/module_user/setting".navigation()
        return host.next().also { host.idle() }
    }

    /** U9: the account's role and name check from the backend; Wi-Fi autoplay only after the warning, eye care kept, the cache cleared. */
    @Test
    fun theSettingsShowTheAccountAndKeepTheChoices() {
        val screen = settings()
        assertEquals("家长", screen.findViewById<TextView>(R.id.tvRole).text.toString())
        assertTrue(screen.findViewById<View>(R.id.tvNameAuthStatus).isShown)
        tap(screen, R.id.vBtnWifi)
        dialogTap("确定")
        assertTrue(screen.findViewById<CheckBox>(R.id.cbWifi).isChecked && getPrefs().notWifiEnableAutoPlay)
        tap(screen, R.id.vBtnWifi)
        assertFalse(getPrefs().notWifiEnableAutoPlay)
        tap(screen, R.id.cbProtect)
        assertTrue(getPrefs().isProtectEye)
        tap(screen, R.id.tvCache)
        dialogTap("确定")
        assertEquals("0B", screen.findViewById<TextView>(R.id.tvCacheSize).text.toString())
    }

    /** U9's log upload: today's log, after the question. */
    @Test
    fun todaysLogIsUploaded() {
        val screen = settings()
        tap(screen, R.id.tvUpLoadLog)
        dialogTap("上传")
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast())
    }

    /** U9's sign-out: the backend forgets the token, the app the user, and the sign-in page opens. */
    @Test
    fun signingOutEndsTheSession() {
        val phone = "13900000110"
        fun post(path: String, form: String) = (URL(Backend.server.baseUrl() + path).openConnection() as HttpURLConnection).run {
            doOutput = true
            outputStream.write(form.toByteArray())
            inputStream.reader().readText()
        }
        post("api/sms/send", "phone=$phone&type=login")
        val data = JsonParser.parseString(post("api/login/code", "phone=$phone&code=${Backend.server.smsCode(phone)}")).asJsonObject["data"]
        User.saveUserInfo(BaseApp.GSON.fromJson(data, UserInfo::class.java))
        val token = User.userInfo!!.access_token
        val screen = settings()
        tap(screen, R.id.btnExitLogin)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvConfirmExit).performClick()
        host.idle()
        assertFalse(User.isLogin())
        assertTrue(screen.isFinishing)
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        val status = (URL(Backend.server.baseUrl() + "api/user/info").openConnection() as HttpURLConnection).run {
            setRequestProperty("Authorization", token)
            responseCode
        }
        assertEquals(401, status)
    }

    /** U10: about us from the settings, with the app's version; the backend's is not newer. */
    @Test
    fun aboutUsShowsTheVersion() {
        tap(settings(), R.id.tvAboutUs)
        val about = host.next()
        host.idle()
        assertEquals("学而思考 V" + AppUtils.getAppVersionName(), about.findViewById<TextView>(R.id.tvNameAndVersion).text.toString())
        tap(about, R.id.tvVersionUpdate)
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast())
    }

    /** U11: an agreement from about us, titled, its page asked for with the service header. */
    @Test
    fun anAgreementOpensWithItsTitle() {
        "/module_user/about_us".navigation()
        tap(host.next(), R.id.tvUserAgreement)
        val page = host.next()
        assertEquals("用户协议", page.findViewById<TextView>(R.id.tvTitle).text.toString())
        val web = shadowOf(page.findViewById<WebView>(R.id.webView))
        assertTrue(web.lastLoadedUrl, web.lastLoadedUrl.contains("agreement"))
        assertEquals("xthk-platform-api-pub", web.lastAdditionalHttpHeaders["Target-Service-Name"])
    }
}
