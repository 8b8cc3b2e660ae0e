/*
 * Opens the course page through its route for a course id and checks what it shows and what its
 * sheets do; the backend is signed in before each test. open navigates and returns the
 * CourseDetailActivity that navigation started, after idling the host. click taps a view found by
 * its text and idles. dialog reaches a DialogFragment's dialog by its tag, so the tests read the
 * SelectClass, SelectClassForm and ChangeBaby sheets once a click has shown them.
 */
package com.eldetia.course.activity

import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.eldetia.common.entity.course.CourseSn
import com.eldetia.common.entity.user.BabyDefaultBody
import com.eldetia.common.ext.navigation
import com.eldetia.common.network.studyApi
import com.eldetia.course.R
import com.ixtatro.xthk.Backend
import com.ixtatro.xthk.Host
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CourseDetailActivityTest {
    private val host = Host()

    @Before
    fun setUp() {
        Backend.use(RuntimeEnvironment.getApplication())
        Backend.signIn()
    }

    @After
    fun tearDown() = host.close()

    /**
     * The cast fails the test if the route started any other screen.
     */
    private fun open(id: String): CourseDetailActivity {
        "/module_course/course_detail".navigation(bundleOf("KEY_COURSE_ID" to id))
        return (host.next() as CourseDetailActivity).also { host.idle() }
    }

    private fun CourseDetailActivity.click(text: String) {
        // The !! fails the test at once when no view has this text.
        host.withText(window.decorView, text)!!.performClick()
        host.idle()
    }

    /**
     * Throws on an unknown tag, because the cast is not nullable and the dialog and window are
     * forced, so call it only after the click that shows the sheet.
     */
    private fun CourseDetailActivity.dialog(tag: String): View =
        (supportFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog!!.window!!.decorView

    /** K4: the course's title, price and outline show; a follow is stored for the user. */
    @Test
    fun theCoursePageShowsTheCourseAndStoresTheFollow() {
        val page = open("5002")
        val root = page.window.decorView
        assertNotNull(host.withText(root, "五年级数学春季培优班"))
        assertNotNull(host.withText(root, "¥2280.00"))
        assertNotNull(host.withText(root, "张明"))
        assertNotNull(host.withText(root, "第1讲 分数的意义"))
        page.click("关注")
        // A second page for the same course, opened after the tap, shows 已关注, so the follow
        // outlives the page it was made on.
        assertNotNull(host.withText(open("5002").window.decorView, "已关注"))
    }

    /** K5: a class chosen with its buy type goes to the cart (the sales page tells of it), and signed up for goes to the order confirmation. */
    @Test
    fun aChosenClassSignedUpGoesToConfirmOrder() {
        // Deletes 5002-4001 from the cart first, so the add below raises the count by exactly one
        // even if an earlier test left it there.
        ShoppingCartActivityTest.post("api/cart/delete?mode=1", "[\"5002-4001\"]")
        val page = open("5002")
        // Opens the class sheet, checks the campus and taps the row of 整期购买 (the text's parent),
        // then returns the sheet for the button pressed next; it is run again before 立即报名.
        val choose = {
            page.click("选择班级")
            page.dialog("SelectClass").also { sheet ->
                assertNotNull(host.withText(sheet, "中关村校区"))
                (host.withText(sheet, "整期购买")!!.parent as View).performClick()
                host.idle()
            }
        }
        // count returns the server's count as text, read before and after the add.
        val inCart = ShoppingCartActivityTest.count().toInt()
        host.withText(choose(), "加入选课单")!!.performClick()
        host.idle()
        assertEquals(inCart + 1, ShoppingCartActivityTest.count().toInt())
        assertEquals("已在选课单", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        val sheet = choose()
        host.withText(sheet, "立即报名")!!.performClick()
        host.idle()
        // The confirmation screen is checked by the intent that started it, and its course list is
        // read from KEY_DATA.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(ConfirmOrderActivity::class.java.name, intent.component!!.className)
        val sn = intent.getParcelableArrayListExtra<CourseSn>("KEY_DATA")!!.single()
        // Expected: the key 5002-4001, as the cart deletion names it, the number 1 and the page's
        // price 2280.00.
        assertEquals(CourseSn("5002-4001", "1", "2280.00"), sn)
    }

    /** A course without lessons opens its class sheet too. */
    @Test
    fun aCourseWithoutLessonsOpensItsClassSheet() {
        val page = open("5101")
        page.click("选择班级")
        assertNotNull(host.withText(page.dialog("SelectClass"), "中关村校区"))
    }

    /** A full class, or a course not for the child's grade, can't be chosen: the buttons are covered. */
    @Test
    fun aClassThatCantBeChosenIsCovered() {
        // Each pair is a course and its cover's text: 5007's class is full, and 5001 is not for
        // the signed-in child's grade.
        for ((course, message) in listOf("5007" to "该班级已满", "5001" to "年级不符")) {
            val page = open(course)
            page.click("选择班级")
            val disable = page.dialog("SelectClass").findViewById<TextView>(R.id.tvDisable)
            assertEquals(View.VISIBLE, disable.visibility)
            assertEquals(message, disable.text.toString())
        }
    }

    /** K6: a class form chosen shows on the page; switching to a child of the course's grade ends the mismatch. */
    @Test
    fun theClassFormAndTheChildAreChosen() {
        val page = open("5001")
        val root = page.window.decorView
        page.click("请选择线下班型")
        (host.withText(page.dialog("SelectClassForm"), "双师班")!!.parent as View).performClick()
        host.idle()
        assertNotNull(host.withText(root, "双师班"))
        page.click("切换孩子")
        val sheet = page.dialog("ChangeBaby")
        assertNotNull(host.withText(sheet, "当前登录"))
        host.withText(sheet, "点击切换")!!.performClick()
        host.idle()
        // With the child now matching the course's grade, the 切换孩子 prompt is gone from the page.
        assertNull(host.withText(root, "切换孩子"))
        // Sets the default child back to 2001 directly through studyApi, undoing the switch for
        // the tests that follow.
        runBlocking { studyApi.setDefaultBaby(BabyDefaultBody("2001")) }
    }
}
