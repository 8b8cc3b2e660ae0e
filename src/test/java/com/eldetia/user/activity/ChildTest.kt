/*
 * Exercises the first-child form and the completion of an incomplete child, each time as a new
 * user registered through the backend's HTTP API. signUp asks for an SMS code, reads it back with
 * smsCode and logs in. The token it returns signs the app in and authorizes the direct API calls.
 * UI steps go through the two tap helpers, which click and then run the looper for a while.
 * Dialogs are reached through the dialog getter, and results are checked both in the started
 * activities and by reading default_baby back from api/user/info.
 */
package com.eldetia.user.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.eldetia.common.ext.isUserBaseInfoUnComplete
import com.eldetia.common.ext.navigation
import com.eldetia.common.ext.prefs
import com.eldetia.course.activity.SelectCityActivity
import com.google.gson.JsonParser
import com.ixtatro.xthk.Backend
import com.ixtatro.xthk.Host
import com.ixtatro.xthk.R
import com.ixtatro.xthk.activity.MainActivity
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
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class ChildTest {
    private val host = Host()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Backend.use(app)
        prefs.isAgreePrivacy = true
        // The application's onCreate runs again after Backend.use, so its start-up work sees the
        // backend.
        app.onCreate()
    }

    @After
    fun tearDown() = host.close()

    /**
     * Setting doOutput when a body is given makes the call a POST; without a body it is a GET. The
     * token, when given, goes in the Authorization header.
     */
    private fun call(path: String, body: String? = null, token: String? = null): String =
        (URL(Backend.server.baseUrl() + path).openConnection() as HttpURLConnection).run {
            token?.let { setRequestProperty("Authorization", it) }
            body?.let { doOutput = true; outputStream.write(it.toByteArray()) }
            // Reading the response sends the request. For an error status getInputStream throws,
            // so any failed call fails the test.
            inputStream.reader().readText()
        }

    private fun tap(screen: View, text: String) {
        host.withText(screen, text)!!.performClick()
        // Taps by text idle 500 ms, and taps by id below idle 1000 ms, leaving time for the screen
        // or dialog they open.
        host.idle(500)
    }

    private fun tap(screen: Activity, id: Int) {
        screen.findViewById<View>(id).performClick()
        host.idle(1000)
    }

    /** A new phone signed up with the code the server sent; its token. */
    private fun signUp(phone: String): String {
        call("api/sms/send", "phone=$phone&type=login")
        // The code is read from the server for the same phone, so this login depends on the send
        // call just before it. The token is taken from data.access_token.
        return JsonParser.parseString(call("api/login/code", "phone=$phone&code=${Backend.server.smsCode(phone)}"))
            .asJsonObject["data"].asJsonObject["access_token"].asString
    }

    /**
     * A getter, so each use reads the newest dialog. For example, at the grade steps it is the
     * grade dialog, and after 上海 is picked it is the city dialog with 确定.
     */
    private val dialog get() = ShadowDialog.getLatestDialog().window!!.decorView

    /** U12: a new user fills in the first child (name, gender, grade, city, preference); it is stored
     * as the default child and the main screen opens. */
    @Test
    fun theFirstChildIsStoredAsTheDefaultAndMainOpens() {
        val token = signUp("13900000008")
        Backend.signIn(token)
        "/module_user/add_baby".navigation(Bundle().apply { putBoolean("KEY_BOOLEAN", true) })
        val form = host.next()
        assertTrue(form is AddBabyActivity)
        host.idle()
        tap(form, R.id.tvName)
        val input = host.next()
        // The name is typed in a separate input screen; its save returns the value to the form.
        input.findViewById<EditText>(R.id.etInput).setText("王小乐")
        tap(input, R.id.tvSave)
        tap(form, R.id.tvGender)
        dialog.findViewById<View>(R.id.tvAlbum).performClick()
        tap(form, R.id.tvGrade)
        tap(dialog, "三年级")
        dialog.findViewById<View>(R.id.tvComplete).performClick()
        tap(form, R.id.tvCity)
        val picker = host.next()
        assertTrue(picker is SelectCityActivity)
        host.idle()
        tap(picker.window.decorView, "上海")
        tap(dialog, "确定")
        // The form is not sent while a field is empty.
        tap(form, R.id.tvAdd)
        // The incomplete submit starts no activity.
        assertNull(shadowOf(app).nextStartedActivity)
        tap(form, R.id.tvPreference)
        dialog.findViewById<View>(R.id.tvAll).performClick()
        // The preference is the last empty field; once it is chosen, the submit goes through and
        // opens Main.
        tap(form, R.id.tvAdd)
        host.idle()
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        val child = JsonParser.parseString(call("api/user/info", token = token)).asJsonObject["data"].asJsonObject["default_baby"].asJsonObject
        assertEquals("王小乐", child["real_name"].asString)
        // The city is checked by the id the server stored, not by its name.
        assertEquals("310100", child["city_id"].asString)
    }

    /** Main's other rules and U13: a default child without a gender or preference is sent to be
     * completed; completed, it is stored and the main screen asks nothing more. */
    @Test
    fun anIncompleteChildIsCompletedBeforeMainGoesOn() {
        val token = signUp("13900000005")
        // The child is created with name, grade and city but no gender or preference, before the
        // app is signed in, so the app meets it already incomplete.
        call("api/babies", "{\"real_name\":\"李小乐\",\"grade_id\":\"3\",\"city_id\":\"310100\"}", token)
        Backend.signIn(token)
        "/app/main".navigation()
        assertTrue(host.next() is MainActivity)
        // Main starts first, and the completion form is started after it.
        val form = host.next()
        assertTrue(form is CompleteBabyInfoActivity)
        tap(form, R.id.tvGender)
        dialog.findViewById<View>(R.id.tvCamera).performClick()
        tap(form, R.id.tvPreference)
        dialog.findViewById<View>(R.id.tvAll).performClick()
        tap(form, R.id.tvAdd)
        host.idle()
        assertTrue(form.isFinishing)
        val child = JsonParser.parseString(call("api/user/info", token = token)).asJsonObject["data"].asJsonObject["default_baby"].asJsonObject
        // The gender picked with tvCamera is stored as 2.
        assertEquals("2", child["gender"].asString)
        // With the child complete, the check is false, so the second navigation to Main starts
        // nothing more.
        assertFalse(isUserBaseInfoUnComplete())
        "/app/main".navigation()
        assertTrue(host.next() is MainActivity)
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
