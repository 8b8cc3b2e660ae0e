package com.eldetia.common.push

import android.content.Intent
import com.eldetia.common.user.User
import com.eldetia.study.ui.activity.CourseDetailsActivity
import com.eldetia.user.activity.LoginActivity
import com.ixtatro.xthk.Backend
import com.ixtatro.xthk.Host
import com.ixtatro.xthk.R
import com.ixtatro.xthk.activity.MainActivity
import com.ixtatro.xthk.activity.WebActivity
import androidx.viewpager2.widget.ViewPager2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** C13: a tapped push notification, its payload handed to the app's handler of its type as the push SDK hands it. */
@RunWith(RobolectricTestRunner::class)
class PushTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val host = Host()

    @After
    fun tearDown() = host.close()

    /** The payload's numbers come as JSON numbers: the ids are read back as "2001.0" and trimmed. */
    private fun courseDetails(student: Int) =
        """{"redirectType":"learning_course_details_page","param":{"studentId":$student,"courseId":5002,"business":1}}"""

    @Test
    fun aStudyPushOpensTheMainScreenThenTheCourseDetails() {
        Backend.open(app)
        host.push(courseDetails(2001))
        // Robolectric hands the screen asked for last first: the details, asked for after the main screen
        val asked = shadowOf(app).nextStartedActivity
        val main = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertEquals(Intent.ACTION_VIEW, main.action)
        host.start(MainActivity::class.java, main)
        val details = host.start(CourseDetailsActivity::class.java, asked)
        host.idle()
        // the course's title, its kind's tag after it, as the backend replacement has the course
        details.mBinding.title.text.toString().let { assertTrue(it, it.startsWith("五年级数学春季培优班")) }
    }

    @Test
    fun aCourseOfAnotherStudentOpensOnlyTheMainScreen() {
        Backend.open(app)
        host.push(courseDetails(2002))
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun sendCourseOpensTheMainScreenOnItsStudyTabOrLeavesAnOpenAppAsItIs() {
        Backend.open(app)
        host.push("""{"redirectType":"send_course"}""")
        val main = host.next() as MainActivity
        host.idle()
        // the tab of vStudy, the pager's third page
        assertEquals(2, main.findViewById<ViewPager2>(R.id.vp).currentItem)
        host.push("""{"redirectType":"send_course"}""")
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun aUrlPushOpensTheWebPage() {
        Backend.open(app)
        val url = Backend.server.baseUrl() + "h5/report"
        host.push("""{"redirectType":"url","url":"$url"}""")
        val web = shadowOf(app).nextStartedActivity
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        assertEquals(url, web.getStringExtra("KEY_DATA"))
    }

    @Test
    fun loggedOutAStudyPushOpensTheLoginAndAUrlPushItsPage() {
        Backend.use(app)
        User.exitLogin(false)
        listOf(courseDetails(2001), """{"redirectType":"send_course"}""").forEach {
            host.push(it)
            assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
            assertNull(shadowOf(app).nextStartedActivity)
        }
        host.push("""{"redirectType":"url","url":"${Backend.server.baseUrl()}h5/report"}""")
        assertEquals(WebActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
