/*
 * Starts the app from the launcher intent through SplashActivity and checks how the backend's AI
 * setting shapes the main screen. With show_dr_tian off, the floating AI entry is hidden and the
 * Me tab shows the task centre. With it on, the entry sits flush against its parent's right edge
 * and slides half out of view while a drag scrolls the home list. tearDown puts the setting back
 * because the server lasts for the whole run.
 */
package com.ixtatro.xthk

import android.os.SystemClock
import android.view.MotionEvent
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
    fun tearDown() {
        host.close()
        // Resets the flag so later tests, which share the one server, do not see the entry
        // enabled.
        Backend.server.aiSetting("show_dr_tian", "0")
    }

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

    /** K1: while a finger moves the home's list, the floating AI entry is half tucked behind the screen's side; let go, it comes back. */
    @Test
    fun theFloatingEntryTucksAwayWhileTheHomeScrolls() {
        // Set before the app starts, so the main screen's setting request already gets 1.
        Backend.server.aiSetting("show_dr_tian", "1")
        host.start(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName))
        host.idle()
        val main = host.next()
        host.idle(3000)
        val entry = main.findViewById<View>(R.id.clAiEntry)
        val side = (entry.parent as View).width.toFloat()
        // Flush means the entry's right edge equals the parent's width; for example, with a 480
        // parent and a 100-wide entry, x is 380.
        assertEquals(side, entry.x + entry.width)
        val list = main.findViewById<View>(R.id.mScrollView)
        val at = IntArray(2).also(list::getLocationInWindow)
        val down = SystemClock.uptimeMillis()
        val x = at[0] + list.width / 2f
        // The touch starts in the middle of the list and 80% of the way down, so the upward moves
        // stay inside it.
        val y = at[1] + list.height * 0.8f
        main.window.decorView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
        (1..5).forEach { main.window.decorView.dispatchTouchEvent(MotionEvent.obtain(down, down + it * 20, MotionEvent.ACTION_MOVE, x, y - it * 40, 0)) }
        host.idle(500)
        // Half tucked means the right edge sticks out by half the entry's width; with the numbers
        // above, the edge is at 530 and x at 430.
        assertEquals(side + entry.width / 2f, entry.x + entry.width)
        main.window.decorView.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, x, y - 200, 0))
        host.idle(3000)
        // Three seconds after the finger lifts, the entry is flush again.
        assertEquals(side, entry.x + entry.width)
    }
}
