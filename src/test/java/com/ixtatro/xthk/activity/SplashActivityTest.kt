package com.ixtatro.xthk.activity

import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import android.os.Looper
import android.view.View
import com.eldetia.common.BaseApp
import com.eldetia.common.ext.prefs
import com.ixtatro.xthk.Backend
import com.ixtatro.xthk.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Backend.use(app)
        // The analytics SDK is one for the run; it starts out unset for each test.
        SensorsDataAPI::class.java.getDeclaredField("serverUrl").apply { isAccessible = true }.set(SensorsDataAPI.sharedInstance(), null)
    }

    private fun launch(link: String? = null): SplashActivity {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!.setData(link?.let(Uri::parse))
        return Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
    }

    private fun tap(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()

    /** Runs the main looper, with the network, until the splash moves on or [ms] pass. */
    private fun idle(ms: Long = 3000) {
        repeat((ms / 50).toInt()) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
    }

    /** A1: a deep link's values are kept; declining the privacy terms closes the app, no SDK set up. */
    @Test
    fun decliningPrivacyClosesTheAppWithNothingStarted() {
        val splash = launch("xthk://open?mini_app_url=/pages/a&invitation_code=K9")
        assertEquals("/pages/a", BaseApp.miniAppUrl)
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertTrue(clip.getItemAt(0).text.endsWith("口令：K9"))
        tap(R.id.tvNotAgree)
        idle(500)
        assertTrue(splash.isFinishing)
        assertFalse(prefs.isAgreePrivacy)
        assertNull(SensorsDataAPI.sharedInstance().serverUrl)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    /** A1 and A2: agreeing sets the SDKs up, asks for the host and, on the first run, opens the guide. */
    @Test
    fun agreeingStartsTheSdksAndOpensTheGuideOnTheFirstRun() {
        val splash = launch()
        tap(R.id.tvAgree)
        idle()
        assertTrue(prefs.isAgreePrivacy)
        assertTrue(SensorsDataAPI.sharedInstance().serverUrl!!.isNotEmpty())
        assertTrue(Backend.server.lastHeaders("api/app/host").isNotEmpty())
        assertEquals(GuideActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }
}
