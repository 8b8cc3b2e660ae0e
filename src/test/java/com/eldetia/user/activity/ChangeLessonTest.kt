package com.eldetia.user.activity

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.eldetia.common.ext.navigation
import com.eldetia.user.R
import com.haibin.calendarview.CalendarView
import com.ixtatro.xthk.Backend
import com.ixtatro.xthk.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.LocalDate

/** U31, a change of lesson, from its route, against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
// A month of six weeks leaves the day's list no room on the default screen.
@Config(qualifiers = "h1200dp")
class ChangeLessonTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val host = Host()

    @Before
    fun setUp() {
        Backend.open(app)
    }

    @After
    fun tearDown() = host.close()

    /** The lessons of the day [days] from today, as a tap on that day shows them. */
    private fun lessonsIn(days: Long): Activity {
        "/module_user/change_origin".navigation()
        val origin = host.next()
        host.idle()
        val day = LocalDate.now().plusDays(days)
        origin.findViewById<CalendarView>(R.id.calendarView).scrollToCalendar(day.year, day.monthValue, day.dayOfMonth)
        host.idle()
        return origin
    }

    /** A lesson goes to another class's lesson with seats (a full one is not offered); confirmed, the
     * result page shows and the day's list shows the lesson moved. */
    @Test
    fun aConfirmedChangeEndsOnTheResultPage() {
        val origin = lessonsIn(7)
        origin.findViewById<TextView>(R.id.tvChoose).performClick()
        val targets = host.next().also { host.idle() }.findViewById<RecyclerView>(R.id.recyclerview)
        val time = { d: Long, t: String -> LocalDate.now().plusDays(d).toString() + " " + t }
        assertEquals(listOf(time(7, "14:00"), time(8, "10:00")), (0 until targets.childCount).map { ((targets.getChildAt(it) as android.view.ViewGroup).getChildAt(0) as TextView).text.toString() })
        targets.getChildAt(0).performClick()
        host.next().also { host.idle(500) }.findViewById<TextView>(R.id.tvConfirm).performClick()
        host.idle()
        assertEquals(ChangeCourseResultActivity::class.java, host.next().javaClass)
        host.idle()
        assertNotNull(host.withText(origin.window.decorView, time(7, "14:00") + "  望京校区"))
    }

    /** A face-to-face course whose changes are used up can't be chosen; the menu opens the rules page. */
    @Test
    fun noChangesLeftCantBeChosen() {
        val origin = lessonsIn(3)
        assertNotNull(host.withText(origin.window.decorView, "还剩0次"))
        assertFalse(origin.findViewById<TextView>(R.id.tvChoose).isEnabled)
        origin.findViewById<View>(R.id.ivMore).performClick()
        host.withText(shadowOf(app).latestPopupWindow.contentView, "调课说明")!!.performClick()
        assertEquals(AgreementActivity::class.java, host.next().javaClass)
    }
}
