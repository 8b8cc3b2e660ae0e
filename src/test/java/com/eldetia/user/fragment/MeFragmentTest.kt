/*
 * Tests the Me tab of seed user 1002 against the Backend server. setUp signs in with that user's
 * token and reruns the application's onCreate, me() gets the tab's view from host, and the checks
 * read the tab's labels. Test methods run in name order, so the test that reads the seed's counts
 * runs before the one that changes them. The changes are made through direct POSTs that call()
 * sends with the same token.
 */
package com.eldetia.user.fragment

import android.view.View
import android.widget.TextView
import com.eldetia.common.ext.prefs
import com.eldetia.user.R
import com.eldetia.user.activity.FeedBackActivity
import com.ixtatro.xthk.Backend
import com.ixtatro.xthk.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

/** U30: the Me tab of seed user 1002, whose counts the backend computes from its state (the seed's first, then changed). */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class MeFragmentTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val host = Host()

    @Before
    fun setUp() {
        Backend.use(app)
        prefs.isAgreePrivacy = true
        // isFirst is cleared along with the privacy flag before onCreate runs again after sign-in.
        prefs.isFirst = false
        Backend.signIn("seed-token-1002")
        app.onCreate()
    }

    @After
    fun tearDown() = host.close()

    private fun me(): View = host.meTab()

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** U18: no order yet: my orders' 去逛逛 (the empty list's button) closes them, and the main screen goes to its course tab. */
    @Test
    fun anEmptyOrderListLeadsBackToTheCourseTab() {
        val me = me()
        me.findViewById<View>(R.id.tvAllOrder).performClick()
        val orders = host.next().also { host.idle() } as com.eldetia.user.activity.MyOrderActivity
        // frgs[0] is the first order list fragment, and its empty-state button is the one tapped.
        orders.frgs[0].requireView().findViewById<View>(R.id.tvGoScan).performClick()
        host.idle(500)
        assertTrue(orders.isFinishing)
        // Index 0 of the main screen's ViewPager2 is the course tab this test expects to be
        // selected.
        assertEquals(0, me.rootView.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.vp).currentItem)
    }

    @Test
    fun countsOfTheSeedUserShowAndATileOpensItsScreen() {
        val me = me()
        assertEquals("李乐乐", me.text(R.id.tvName))
        assertEquals("上海 初一", me.text(R.id.tvGrade))
        assertEquals("1", me.text(R.id.tvCouponNum))
        assertEquals("60", me.text(R.id.tvIntegral))
        assertEquals("0", me.text(R.id.tvFollow))
        assertFalse(me.findViewById<View>(R.id.tvWaitPayCount).isShown)
        // The label's parent view is clicked, because the tile, not the text, is what the test
        // opens.
        host.withText(me, "意见反馈")!!.let { (it.parent as View).performClick() }
        assertEquals(FeedBackActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    /** A follow, a course in the cart and an unpaid order that took the coupon change the counts. */
    @Test
    fun theCountsFollowTheFollowsTheCartAndTheUnpaidOrders() {
        call("api/course/follow?course_id=5005&follow=1", "")
        call("api/cart/add", "{\"course_id\":\"5009\"}")
        // The order takes coupon CP1002A, so the coupon count below drops from the seed's 1 to 0.
        call("api/order/create", "{\"course_sn_list\":[{\"sn\":\"5003-0\"}],\"coupon_id_list\":[{\"coupon_sn_list\":[\"CP1002A\"]}]}")
        val me = me()
        assertEquals("0", me.text(R.id.tvCouponNum))
        assertEquals("1", me.text(R.id.tvFollow))
        assertEquals("1", me.text(R.id.tvWaitPayCount))
        assertEquals("1", me.text(R.id.tvShopCount))
    }

    /**
     * Each call POSTs a JSON body with seed user 1002's token as the Authorization header and
     * returns the response text. Reading the body needs a success status, because
     * HttpURLConnection's inputStream throws on an error code.
     */
    private fun call(path: String, body: String) =
        (URL(Backend.server.baseUrl() + path).openConnection() as HttpURLConnection).run {
            setRequestProperty("Authorization", "seed-token-1002")
            requestMethod = "POST"
            doOutput = true
            setRequestProperty("Content-Type", "application/json")
            outputStream.write(body.toByteArray())
            inputStream.reader().readText()
        }
}
