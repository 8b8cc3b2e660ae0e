/*
 * Drives the child-management screen under Robolectric against the local backend, signed in as the
 * seed user. The tests check that switching the default child updates the page, User.studentId,
 * the main screen and the Me tab, and that the eye-care overlay follows its event. setUp points
 * Backend at the application, sets the privacy and first-launch flags, then signs in. tearDown
 * closes the host, turns eye care off and posts child 2001 as the default straight over HTTP, so
 * every later test starts from the same default.
 */
package com.eldetia.user.activity

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.eldetia.common.ext.navigation
import com.eldetia.common.ext.prefs
import com.eldetia.common.user.User
import com.eldetia.user.R
import com.ixtatro.xthk.Backend
import com.ixtatro.xthk.Host
import com.ixtatro.xthk.activity.MainActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class BabyManageActivityTest {
    /**
     * A getter, so each use reads the application of the test now running.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val host = Host()

    @Before
    fun setUp() {
        Backend.use(app)
        prefs.isAgreePrivacy = true
        prefs.isFirst = false
        Backend.signIn()
    }

    @After
    fun tearDown() {
        // The host is closed before the HTTP reset below.
        host.close()
        prefs.isProtectEye = false
        // the seed's default child again, for the tests after
        (URL(Backend.server.baseUrl() + "api/babies/default").openConnection() as HttpURLConnection).run {
            // The request is authorized as the seed user whose default child is being put back.
            setRequestProperty("Authorization", "seed-token-1001")
            requestMethod = "POST"
            doOutput = true
            setRequestProperty("Content-Type", "application/json")
            outputStream.write("{\"id\":\"2001\"}".toByteArray())
            // Reading the response is what makes HttpURLConnection send the POST and wait for it.
            // An error status throws here, so a failed reset fails the test.
            inputStream.readBytes()
        }
    }

    private fun open(): BabyManageActivity {
        "/module_user/baby_manage".navigation()
        // host.next() yields the activity the route started. Idling lets its loading finish before
        // any assertion reads its views.
        return (host.next() as BabyManageActivity).also { host.idle() }
    }

    /** U14: the default child heads the page, the other is listed; made default, it heads Main and the Me tab. */
    @Test
    fun switchingTheDefaultChildChangesMainAndTheMeTab() {
        val page = open()
        assertEquals("王小明", page.findViewById<TextView>(R.id.tvName).text.toString())
        assertEquals("学员卡号：8800 0000 2001", page.findViewById<TextView>(R.id.tvCard).text.toString())
        // The row is the parent of the name's text view, so the exchange button is looked up in
        // that child's row only.
        val row = host.withText(page.findViewById(R.id.rvBaby), "王小红")!!.parent as ViewGroup
        row.findViewById<View>(R.id.tvExchange).performClick()
        host.idle()
        assertEquals("王小红", page.findViewById<TextView>(R.id.tvName).text.toString())
        assertEquals("北京 三年级", page.findViewById<TextView>(R.id.tvGrade).text.toString())
        // The switch also sets the stored student id to the new child's id, 2002.
        assertEquals("2002", User.studentId)

        app.onCreate()
        val main = host.start(MainActivity::class.java, Intent(app, MainActivity::class.java))
        host.idle()
        assertTrue(host.withText(main.window.decorView, "三年级") != null)
        // vMe comes from the app module's R, while tvName below uses the user module's R.
        main.findViewById<View>(com.ixtatro.xthk.R.id.vMe).performClick()
        host.idle()
        assertEquals("王小红", main.findViewById<TextView>(R.id.tvName).text.toString())
    }

    /** C14: with eye care on, a screen opens under the tinted overlay, which follows the setting's event. */
    @Test
    fun eyeCareTintsTheScreen() {
        prefs.isProtectEye = true
        val content = open().findViewById<ViewGroup>(android.R.id.content)
        // The overlay is taken as the content frame's last child, the one on top of the page's own
        // layout.
        val overlay = content.getChildAt(content.childCount - 1)
        assertEquals(View.VISIBLE, overlay.visibility)
        LiveEventBus.get<Boolean>("EVENT_PROTECT_EYE_STATUS").post(false)
        // The 300 ms idle gives the event's observer time to hide the overlay.
        host.idle(300)
        assertEquals(View.GONE, overlay.visibility)
    }
}
