package com.ixtatro.xthk

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.eldetia.user.fragment.MeFragment
import com.ixtatro.xthk.activity.MainActivity
import com.ixtatro.xthk.activity.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AiEntryTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val host = Host()

    @Before
    fun setUp() {
        Backend.open(app)
        newProcess()
    }

    @After
    fun tearDown() = host.close()

    /** A7: from the launcher, the main screen's AI requests (api/ai/info, api/ai/setting: entrance shown,
     * Dr Tian not) leave the floating AI entry hidden and give the Me tab the task centre. */
    @Test
    fun theAiSettingHidesTheFloatingEntryAndShowsTheTaskCentre() {
        host.start(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName))
        host.idle()
        val main = host.next()
        assertTrue(main is MainActivity)
        host.idle()
        assertEquals(View.GONE, main.findViewById<View>(R.id.clAiEntry).visibility)
        main.findViewById<View>(R.id.vMe).performClick()
        host.idle()
        val me = (main as FragmentActivity).supportFragmentManager.fragments.first { it is MeFragment }.requireView()
        assertNotNull(host.withText(me, "任务中心"))
    }
}
