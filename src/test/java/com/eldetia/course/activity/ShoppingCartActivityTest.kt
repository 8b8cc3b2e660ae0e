/*
 * Tests the cart screen, seeding and reading the cart over plain HTTP with the companion's
 * helpers, which other course tests call too. Each test signs in and deletes the three keys it
 * uses, so it starts without those courses. It then adds courses, opens the cart by route, and
 * checks the total, the counts in the checkout and delete buttons, and the server's count. titled
 * and checkBoxOf find a row by the end of its title text.
 */
package com.eldetia.course.activity

import android.view.View
import android.widget.TextView
import com.eldetia.common.ext.navigation
import com.eldetia.course.R
import com.ixtatro.xthk.Backend
import com.ixtatro.xthk.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.URL

/** The cart, seeded through the backend's own add route (as the course page adds). */
@RunWith(RobolectricTestRunner::class)
class ShoppingCartActivityTest {
    private val host = Host()

    @Before
    fun setUp() {
        Backend.use(RuntimeEnvironment.getApplication())
        Backend.signIn()
        // A course added without a campus is keyed with -0, as 5003 and 5013 are here.
        post("api/cart/delete?mode=1", "[\"5001-4001\",\"5003-0\",\"5013-0\"]")
    }

    @After
    fun tearDown() = host.close()

    private fun open(): ShoppingCartActivity {
        "/module_course/shopping_cart".navigation()
        return (host.next() as ShoppingCartActivity).also { host.idle() }
    }

    /** K9: the checked courses' total follows a course unchecked, then one deleted. */
    @Test
    fun theTotalFollowsTheCheckedCourses() {
        add("5001", "4001")
        add("5003", null)
        val cart = open()
        val root = cart.window.decorView
        val total = cart.findViewById<TextView>(R.id.tvTotalPrice)
        // ¥3660.00 is both checked courses; unchecking 五年级语文秋季提高班 leaves ¥1980.00, so that course
        // counts 1680.00.
        assertEquals("¥3660.00", total.text.toString())
        assertNotNull(host.withText(root, "结算(2)"))

        checkBoxOf(root, "五年级语文秋季提高班").performClick()
        host.idle()
        assertEquals("¥1980.00", total.text.toString())
        assertNotNull(host.withText(root, "结算(1)"))

        host.withText(root, "管理")!!.performClick()
        host.idle()
        checkBoxOf(root, "三年级数学春季培优班").performClick()
        host.withText(root, "删除(1)")!!.performClick()
        host.idle(500)
        host.withText(ShadowDialog.getLatestDialog().window!!.decorView, "确定")!!.performClick()
        host.idle()
        assertNull(titled(root, "三年级数学春季培优班"))
        // The total drops to ¥0.00 because the only checked course was deleted; the unchecked one
        // stays, so the server counts 1.
        assertEquals("¥0.00", total.text.toString())
        assertEquals("1", count())
    }

    /** An off-sale course shows under 失效课程; cleared, the empty cart offers a way onward. */
    @Test
    fun theInvalidCoursesClearToAnEmptyCart() {
        add("5013", null)
        val root = open().window.decorView
        assertNotNull(host.withText(root, "失效课程"))
        host.withText(root, "清空失效课程")!!.performClick()
        host.idle()
        assertNotNull(host.withText(root, "购物车还是空的，去挑选课程吧"))
        assertNotNull(host.withText(root, "去逛逛"))
        assertEquals("0", count())
    }

    private fun checkBoxOf(root: View, title: String): View {
        var row = titled(root, title)!!
        // Walks up from the title until an ancestor holds the row's check box; reaching the root
        // without one throws on the cast.
        while (row.findViewById<View>(R.id.ivCheckBox) == null) row = row.parent as View
        return row.findViewById(R.id.ivCheckBox)
    }

    companion object {
        /** The visible course title (after its tag icon) that ends in [title]. */
        fun titled(root: View, title: String): View? = when {
            // Hidden views and all their children are skipped, so a title in a hidden part of the
            // screen is not found.
            !root.isShown -> null
            // endsWith rather than equals, since the title may follow a tag icon in the same
            // TextView.
            root is TextView && root.text.toString().endsWith(title) -> root
            root is android.view.ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { titled(root.getChildAt(it), title) }
            else -> null
        }

        fun add(courseId: String, campusId: String?) =
            post("api/cart/add", "{\"course_id\":\"$courseId\"" + (campusId?.let { ",\"campus_id\":\"$it\"" } ?: "") + "}")

        /**
         * Cuts the count out of the raw reply; if "count":" is absent, substringAfter keeps the
         * whole reply, and this returns its text up to the first quote.
         */
        fun count(): String = call("api/cart/count", null).substringAfter("\"count\":\"").substringBefore("\"")

        fun post(path: String, body: String) = call(path, body)

        private fun call(path: String, body: String?): String =
            (URL(Backend.server.baseUrl() + path).openConnection() as HttpURLConnection).run {
                // Every call sends the same fixed Authorization value, whatever the app itself
                // signed in with.
                setRequestProperty("Authorization", "seed-token-1001")
                // A null body makes a GET; any body makes a JSON POST.
                if (body != null) {
                    requestMethod = "POST"
                    doOutput = true
                    setRequestProperty("Content-Type", "application/json")
                    outputStream.write(body.toByteArray())
                }
                // Reading inputStream sends the request, and an HTTP error status throws here
                // instead of returning the reply.
                inputStream.reader().readText()
            }
    }
}
