/*
 * Opens the teacher page by route for a teacher id, with the employee id made by putting E before
 * it. It checks the profile and the 课程 tab for a teacher with courses, then for one without.
 * Before each test only Backend.use runs; there is no sign-in.
 */
package com.eldetia.course.activity

import androidx.core.os.bundleOf
import com.eldetia.common.ext.navigation
import com.ixtatro.xthk.Backend
import com.ixtatro.xthk.Host
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TeacherDetailActivityTest {
    private val host = Host()

    @Before
    fun setUp() = Backend.use(RuntimeEnvironment.getApplication())

    @After
    fun tearDown() = host.close()

    private fun open(id: String): TeacherDetailActivity {
        "/module_course/teacher_detail".navigation(bundleOf("KEY_ID" to id, "KEY_EMPLOYEE_ID" to "E$id"))
        return (host.next() as TeacherDetailActivity).also { host.idle() }
    }

    /** K8: the teacher's name, subject tags and introduction show, and under 课程 their courses. */
    @Test
    fun theTeacherAndTheirCoursesShow() {
        val root = open("3001").window.decorView
        assertNotNull(host.withText(root, "张明"))
        assertNotNull(host.withText(root, "数学老师"))
        assertNotNull(host.withText(root, "数学教研组长，执教十二年"))
        // The course list is read after 课程 is tapped and the host idled; 暂无数据 must be absent,
        // which shows a loaded list and not the empty state.
        host.withText(root, "课程")!!.performClick()
        host.idle(500)
        assertNotNull(host.withText(root, "三年级数学春季培优班"))
        assertNull(host.withText(root, "暂无数据"))
    }

    /** A teacher who teaches no course gets the empty state under 课程. */
    @Test
    fun aTeacherWithoutCoursesShowsTheEmptyState() {
        val root = open("3003").window.decorView
        assertTrue(host.withText(root, "王芳") != null)
        // For this teacher the empty state is found without tapping 课程, unlike the teacher above.
        assertNotNull(host.withText(root, "暂无数据"))
    }
}
