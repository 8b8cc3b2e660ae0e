package com.eldetia.user.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.eldetia.common.BaseApp
import com.eldetia.common.ext.navigation
import com.eldetia.common.user.User
import com.eldetia.common.user.UserInfo
import com.eldetia.common.view.VerifyWebview
import com.google.gson.JsonParser
import com.ixtatro.xthk.Backend
import com.ixtatro.xthk.Host
import com.ixtatro.xthk.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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

/** U5-U8: verifying the account, then a new phone or a password; the page for deleting it. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    private val host = Host()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = Backend.use(app)

    @After
    fun tearDown() = host.close()

    private fun post(path: String, form: String) = (URL(Backend.server.baseUrl() + path).openConnection() as HttpURLConnection).run {
        doOutput = true
        outputStream.write(form.toByteArray())
        inputStream.reader().readText()
    }

    /** A new account signed in by a code, as after sign-up; its id. */
    private fun signUp(phone: String): String {
        post("api/sms/send", "phone=$phone&type=login")
        val data = JsonParser.parseString(post("api/login/code", "phone=$phone&code=${Backend.server.smsCode(phone)}")).asJsonObject["data"]
        User.saveUserInfo(BaseApp.GSON.fromJson(data, UserInfo::class.java))
        return User.userInfo!!.id
    }

    private fun type(screen: Activity, id: Int, text: String) {
        screen.findViewById<EditText>(id).setText(text)
        host.idle(300)
    }

    private fun tap(screen: Activity, id: Int) {
        screen.findViewById<View>(id).performClick()
        host.idle(1000)
    }

    /** Asserts that [actual] comes to be [expected] within 10 s: the server answers in real time. */
    private fun assertSoon(expected: String, actual: () -> String?) {
        repeat(50) { if (actual() != expected) host.idle(200) }
        assertEquals(expected, actual())
    }

    /** The captcha's reports: the silent check finds no session, the slider is dragged home. */
    private fun getCode(screen: Activity) {
        tap(screen, R.id.btnGetVerifyCode)
        screen.findViewById<VerifyWebview>(R.id.verifyWebView).onResult("{}", false)
        host.idle(500)
        ShadowDialog.getLatestDialog().findViewById<VerifyWebview>(R.id.slide_webView).onResult("{\"sid\":\"slide-1\"}", true)
        host.idle(1000)
    }

    private fun verify(phone: String, changePhone: Boolean): Activity {
        "/module_user/verify_account".navigation(Bundle().apply { putBoolean("KEY_IS_CHANGE_PHONE", changePhone) })
        val screen = host.next()
        getCode(screen)
        type(screen, R.id.etVerCode, Backend.server.smsCode(phone))
        tap(screen, R.id.btnNext)
        return screen
    }

    /** U5, U6: the code to the account's phone lets it take a new number, which the next sign-in takes. */
    @Test
    fun aVerifiedAccountTakesANewPhone() {
        val id = signUp("13900000101")
        val verify = verify("13900000101", true)
        assertEquals("139 0000 0101", verify.findViewById<TextView>(R.id.tvPhone).text.toString())
        val change = host.next()
        type(change, R.id.etPhone, "13900000102")
        getCode(change)
        type(change, R.id.etVerCode, Backend.server.smsCode("13900000102"))
        assertTrue(change.findViewById<View>(R.id.btnChange).isEnabled)
        tap(change, R.id.btnChange)
        assertEquals("手机号更换成功", ShadowToast.getTextOfLatestToast())
        assertTrue(change.isFinishing && verify.isFinishing)
        assertEquals("13900000102", User.userInfo!!.mobile)
        post("api/sms/send", "phone=13900000102&type=login")
        val next = post("api/login/code", "phone=13900000102&code=${Backend.server.smsCode("13900000102")}")
        assertEquals(id, JsonParser.parseString(next).asJsonObject["data"].asJsonObject["id"].asString)
    }

    /** U7: verified, an account without a password sets one of at least 8 characters, and signs in with it. */
    @Test
    fun aVerifiedAccountSetsItsPassword() {
        signUp("13900000103")
        verify("13900000103", false)
        val screen = host.next()
        assertEquals("设置密码", screen.findViewById<TextView>(R.id.tvTitle).text.toString())
        type(screen, R.id.etPw, "abc1234")
        assertFalse(screen.findViewById<View>(R.id.btnSave).isEnabled)
        type(screen, R.id.etPw, "abcd1234")
        assertTrue(screen.findViewById<View>(R.id.btnSave).isEnabled)
        tap(screen, R.id.btnSave)
        assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast())
        assertTrue(post("api/login/password", "phone=13900000103&password=abcd1234").contains("access_token"))
    }

    /** The checks: a wrong code goes no further, a change needs the verification, a number in use or past its codes for the day gets none. */
    @Test
    fun aChangeNeedsTheAccountsCodeAndAFreeNumber() {
        signUp("13900000104")
        "/module_user/verify_account".navigation()
        val verify = host.next()
        type(verify, R.id.etVerCode, "000000")
        tap(verify, R.id.btnNext)
        assertSoon("验证码错误") { ShadowToast.getTextOfLatestToast() }
        assertNull(shadowOf(app).nextStartedActivity)

        "/module_user/change_phone".navigation()
        val change = host.next()
        type(change, R.id.etPhone, "13900000105")
        getCode(change)
        type(change, R.id.etVerCode, Backend.server.smsCode("13900000105"))
        tap(change, R.id.btnChange)
        assertSoon("请先验证身份") { ShadowToast.getTextOfLatestToast() }
        assertFalse(change.isFinishing)

        type(change, R.id.etPhone, "13800000002")
        getCode(change)
        assertSoon("该手机号已被注册") { ShadowToast.getTextOfLatestToast() }

        repeat(5) { post("api/sms/send", "phone=13900000108&type=change") }
        type(change, R.id.etPhone, "13900000108")
        getCode(change)
        assertSoon(app.getString(R.string.data_hint_get_verify_code_time)) { ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvContent)?.text?.toString() }
    }

    /** U8: the terms of deleting the account, whose phone number opens the dialer. */
    @Test
    fun theUnregisterPageCallsCustomerService() {
        Backend.signIn()
        "/module_user/unregister".navigation()
        val hint = host.next().findViewById<TextView>(R.id.tvHint)
        // the terms, and with them the hint, come from the network
        repeat(50) { if (hint.text.isEmpty()) host.idle(200) }
        assertTrue(hint.text.toString(), hint.text.contains("012-34567890"))
        (hint.text as Spanned).getSpans(0, hint.text.length, ClickableSpan::class.java).single().onClick(hint)
        val dial = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:012-34567890", dial.dataString)
    }
}
