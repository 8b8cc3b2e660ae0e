/*
 * Opens the outline of course 5001 through its route with an empty class id. It checks the lesson
 * count, each lesson with its date and time, the hidden parent-meeting row, and that back closes
 * the screen. Before the test only Backend.use runs; there is no sign-in.
 */
package com.eldetia.course.activity

import android.view.View
import androidx.core.os.bundleOf
import com.eldetia.common.ext.navigation
import com.eldetia.course.R
import com.ixtatro.xthk.Backend
import com.ixtatro.xthk.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CourseOutlineActivityTest {
    private val host = Host()

    @Before
    fun setUp() = Backend.use(RuntimeEnvironment.getApplication())

    @After
    fun tearDown() = host.close()

    /** K7: the outline counts and lists the course's lessons with their times; no parent meetings. */
    @Test
    fun theOutlineListsTheCoursesLessons() {
        "/module_course/course_outline".navigation(bundleOf("KEY_COURSE_ID" to "5001", "KEY_CLASS_ID" to ""))
        val outline = host.next()
        host.idle()
        // Compares the exact class, so a subclass or any other screen the route starts fails here.
        assertEquals(CourseOutlineActivity::class.java, outline.javaClass)
        for (t in listOf("共2讲", "第1讲", "第1讲 巧算加减", "03-02 周二 18:30-20:00", "第2讲 乘法速算", "03-09 周二 18:30-20:00")) {
            // Each text is passed as the assertion's message, so a failure names the missing line.
            assertNotNull(t, host.withText(outline.window.decorView, t))
        }
        assertEquals(View.GONE, outline.findViewById<View>(R.id.clParentMeeting).visibility)
        outline.findViewById<View>(R.id.ivBack).performClick()
        host.idle(300)
        assertEquals(true, outline.isFinishing)
    }
}
