package com.eldetia.user.activity

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import android.widget.EditText
import arrow.core.Tuple2
import com.eldetia.common.ext.navigation
import com.eldetia.common.ext.prefs
import com.eldetia.common.user.User
import com.eldetia.common.view.VerifyWebview
import com.ixtatro.xthk.Backend
import com.ixtatro.xthk.Host
import com.ixtatro.xthk.R
import com.jeremyliao.liveeventbus.LiveEventBus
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
import com.ixtatro.xthk.activity.MainActivity
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private val host = Host()

    @Before
    fun setUp() {
        Backend.use(RuntimeEnvironment.getApplication())
        User.exitLogin(false)
        // The terms agreed at the splash: the SDKs are set up.
        prefs.isAgreePrivacy = true
        RuntimeEnvironment.getApplication().onCreate()
    }

    @After
    fun tearDown() = host.close()

    private fun type(screen: android.app.Activity, id: Int, text: String) = screen.findViewById<EditText>(id).setText(text)

    private fun tap(screen: android.app.Activity, id: Int) {
        screen.findViewById<View>(id).performClick()
        host.idle(1000)
    }

    private fun sendCode(phone: String) =
        (URL(Backend.server.baseUrl() + "api/sms/send").openConnection() as HttpURLConnection).run {
            doOutput = true
            outputStream.write("phone=$phone&type=login".toByteArray())
            assertEquals(200, responseCode)
        }

    /** The captcha pages' reports, as their scripts make them: the silent check finds no session, the slider is dragged home. */
    private fun passCaptcha(screen: android.app.Activity) {
        screen.findViewById<VerifyWebview>(R.id.verifyWebView).onResult("{}", false)
        host.idle(500)
        ShadowDialog.getLatestDialog().findViewById<VerifyWebview>(R.id.slide_webView).onResult("{\"sid\":\"slide-1\"}", true)
        host.idle(1000)
    }

    /** U1: with the terms agreed and a phone number, the captcha falls back to the slider; passed, a code is sent and the code screen opens. */
    @Test
    fun theSliderPassedSendsACode() {
        val phone = "13900000007"
        "/module_user/login".navigation(Bundle().apply { putBoolean("KEY_BOOLEAN", true) })
        val screen = host.next()
        type(screen, R.id.etPhone, phone)
        tap(screen, R.id.vBtnCheck)
        tap(screen, R.id.tvGetVerCode)
        passCaptcha(screen)
        assertEquals(6, Backend.server.smsCode(phone).length)
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(VerCodeActivity::class.java.name, next.component!!.className)
        assertEquals("139 0000 0007", next.getStringExtra("KEY_DATA"))
    }

    /** The sign-in screen's checks: no captcha for a short number, the terms first, then a valid number. */
    @Test
    fun theCodeIsAskedOnlyForAValidNumberWithTheTermsAgreed() {
        "/module_user/login".navigation(Bundle())
        val screen = host.next()
        type(screen, R.id.etPhone, "1390000000")
        tap(screen, R.id.tvGetVerCode)
        assertEquals(null, ShadowToast.getTextOfLatestToast())
        type(screen, R.id.etPhone, "23900000007")
        tap(screen, R.id.tvGetVerCode)
        assertEquals("请先阅读并同意相关协议", ShadowToast.getTextOfLatestToast())
        tap(screen, R.id.vBtnCheck)
        tap(screen, R.id.tvGetVerCode)
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast())
        assertEquals(null, ShadowDialog.getLatestDialog())
    }

    /** U4: a signed-up phone gets a reset code past the captcha; the code and a new password set it. */
    @Test
    fun aSentCodeResetsThePassword() {
        val phone = "13900000006"
        sendCode(phone)
        (URL(Backend.server.baseUrl() + "api/login/code").openConnection() as HttpURLConnection).run {
            doOutput = true
            outputStream.write("phone=$phone&code=${Backend.server.smsCode(phone)}".toByteArray())
            assertEquals(200, responseCode)
        }
        "/module_user/reset_pw".navigation(Bundle().apply { putString("KEY_DATA", phone) })
        val screen = host.next()
        tap(screen, R.id.tvCountDown)
        passCaptcha(screen)
        type(screen, R.id.etVerCode, Backend.server.smsCode(phone))
        type(screen, R.id.etPw, "abcd1234")
        type(screen, R.id.etConfirmPw, "abcd1234")
        tap(screen, R.id.tvConfirm)
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast())
        assertTrue(screen.isFinishing)
        val answer = (URL(Backend.server.baseUrl() + "api/login/password").openConnection() as HttpURLConnection).run {
            doOutput = true
            outputStream.write("phone=$phone&password=abcd1234".toByteArray())
            inputStream.reader().readText()
        }
        assertTrue(answer, answer.contains("access_token"))
    }

    /** U2's resend: the countdown ends in a resend link, which sends a new code past the captcha and counts down again. */
    @Test
    fun theCountdownEndsInAResend() {
        val phone = "13900000004"
        "/module_user/ver_code".navigation(Bundle().apply { putString("KEY_DATA", phone) })
        val screen = host.next()
        val countDown = screen.findViewById<TextView>(R.id.tvCountDown)
        assertFalse(countDown.isClickable)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertEquals(screen.getString(R.string.data_send_ver_resend), countDown.text.toString())
        tap(screen, R.id.tvCountDown)
        passCaptcha(screen)
        assertEquals(6, Backend.server.smsCode(phone).length)
        assertFalse(countDown.isClickable)
    }

    /** A signed-in user is kept: the next start (a new process, the application created again) begins signed in. */
    @Test
    fun theNextStartBeginsSignedIn() {
        Backend.signIn()
        User::class.java.getDeclaredField("userInfo").apply { isAccessible = true }.set(User, null)
        RuntimeEnvironment.getApplication().onCreate()
        assertEquals("13800000001", User.userInfo!!.mobile)
    }

    /** U3: a short password is refused on the screen, a wrong one by the server; the right one signs in. */
    @Test
    fun aPasswordSignsInOnlyWhenItIsTheStoredOne() {
        "/module_user/login_pw".navigation(Bundle().apply { putString("KEY_DATA", "13800000001") })
        val screen = host.next()
        assertTrue(screen is LoginPwActivity)
        tap(screen, R.id.vBtnCheck)
        type(screen, R.id.etPw, "12345")
        tap(screen, R.id.tvGetVerCode)
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast())
        type(screen, R.id.etPw, "654321")
        tap(screen, R.id.tvGetVerCode)
        assertFalse(User.isLogin())
        type(screen, R.id.etPw, "123456")
        tap(screen, R.id.tvGetVerCode)
        assertTrue(User.isLogin())
        assertEquals("13800000001", User.userInfo!!.mobile)
    }

    /** U16: a name with a refused word is not taken; a plain one goes back to the screen that asked. */
    @Test
    fun theInputScreenHandsBackAnAcceptedName() {
        Backend.signIn()
        var answer: Any? = null
        LiveEventBus.get("EVENT_INPUT_STRING").observeForever { answer = it }
        "/module_user/input_string".navigation(Bundle().apply { putInt("KEY_INT", InputStringActivity.TYPE_USER_NAME_SAVE) })
        val screen = host.next()
        type(screen, R.id.etInput, "笨蛋")
        tap(screen, R.id.tvSave)
        assertEquals(null, answer)
        type(screen, R.id.etInput, "王小乐")
        tap(screen, R.id.tvSave)
        assertEquals("王小乐", (answer as Tuple2<*, *>).b)
        assertTrue(screen.isFinishing)
    }

    /** U2, and Main's first rule: a wrong code is refused; the right one signs a new phone up, and the
     * main screen sends a user with no child to add the first one. */
    @Test
    fun theSentCodeSignsUpAndMainAsksForTheFirstChild() {
        val phone = "13900000009"
        sendCode(phone)
        // The guide's way in: the sign-in page, which has had the code sent (its captcha passed).
        "/module_user/login".navigation(Bundle().apply { putBoolean("KEY_BOOLEAN", true) })
        assertTrue(host.next() is LoginActivity)
        "/module_user/ver_code".navigation(Bundle().apply { putString("KEY_DATA", phone) })
        val screen = host.next()
        assertTrue(screen is VerCodeActivity)
        type(screen, R.id.etVerCode, if (Backend.server.smsCode(phone) == "000000") "111111" else "000000")
        host.idle(1000)
        assertFalse(User.isLogin())
        type(screen, R.id.etVerCode, Backend.server.smsCode(phone))
        host.idle(1000)
        assertTrue(User.isLogin())
        val main = host.next()
        assertTrue(main is MainActivity)
        val addBaby = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(AddBabyActivity::class.java.name, addBaby.component!!.className)
        assertTrue(addBaby.getBooleanExtra("KEY_BOOLEAN", false))
    }
}
