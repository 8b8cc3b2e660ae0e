package com.eldetia.user.activity

import android.app.Activity
import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.eldetia.common.ext.navigation
import com.eldetia.user.R
import com.google.gson.JsonObject
import com.ixtatro.stubserver.StubServer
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** U32, a class change (转班), from the paid order 8101's detail (class 5012-0), against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class ChangeClassTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val host = Host()

    @Before
    fun setUp() {
        Backend.use(app)
        Backend.signIn()
        // the seed's orders and classes' seats afresh (a change moves them)
        val fresh = StubServer::class.java.getDeclaredField("state").type.getDeclaredMethod("load").apply { isAccessible = true }.invoke(null)
        list(state(), "orders").run { clear(); addAll(list(fresh, "orders")) }
        seed(state()).add("classes", seed(fresh).get("classes"))
    }

    @After
    fun tearDown() = host.close()

    /** The order's 申请退款 offers 调班: the child's class goes to another with seats (the full one listed too); confirmed, the result page shows the new class, and so does the order. */
    @Test
    fun aChangeFromThePaidOrderEndsOnTheResultPage() {
        val rows = targets()
        assertEquals(2, rows.childCount)
        assertNotNull(host.withText(rows.getChildAt(0), "03-06-05-29 每周六 15:00-16:30"))
        assertNotNull(host.withText(rows.getChildAt(1), "03-03-05-26 每周三 19:00-20:30"))
        transferIn(rows, 0)
        host.next().also { host.idle() }.findViewById<View>(R.id.confirmClass).performClick()
        host.idle()
        val result = host.next().also { host.idle() }
        assertEquals(ChangeClassResultActivity::class.java, result.javaClass)
        assertNotNull(host.withText(result.window.decorView, "03-06-05-29 每周六 15:00-16:30"))
        assertNotNull(host.withText(open("/module_user/order_detail", "KEY_ID" to "8101").window.decorView, "03-06-05-29"))
    }

    /** A full class is followed for a seat, not changed to (tapped again, the follow is cancelled); a class filled
     * before the change is confirmed refuses it, and 去咨询 opens the customer service. */
    @Test
    fun aFullClassIsFollowedAndAFilledOneRefused() {
        val rows = targets()
        transferIn(rows, 1)
        host.idle()
        assertNull(shadowOf(app).nextStartedActivity)
        transferIn(rows, 1)
        assertNotNull(host.withText(ShadowDialog.getLatestDialog().window!!.decorView, "确认取消关注？"))
        host.withText(ShadowDialog.getLatestDialog().window!!.decorView, "取消关注")!!.performClick()
        host.idle()
        transferIn(rows, 0)
        val confirm = host.next().also { host.idle() }
        seed(state()).getAsJsonArray("classes")[1].asJsonObject.addProperty("seats_taken", 20)
        confirm.findViewById<View>(R.id.confirmClass).performClick()
        host.idle()
        assertNotNull(host.withText(ShadowDialog.getLatestDialog().window!!.decorView, "该班级已满，请选择其他班级"))
        host.withText(ShadowDialog.getLatestDialog().window!!.decorView, "去咨询")!!.performClick()
        assertEquals(CustomServiceActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertEquals("5012-0", list(state(), "orders").single { it["order_id"].asString == "8101" }["course_sn_list"].asJsonArray[0].asString)
    }

    /** U30: a class card's campus offers the phone's map apps for the campus's place. */
    @Test
    fun aClassCardsCampusOffersTheMapApps() {
        targets().getChildAt(0).findViewById<View>(R.id.tvSchool).performClick()
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(android.content.Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("geo", chooser.getParcelableExtra<android.content.Intent>(android.content.Intent.EXTRA_INTENT)!!.data!!.scheme)
    }

    /** The classes the paid order's class may go to, reached from its detail: 申请退款, 调班, the class's 转出. */
    private fun targets(): RecyclerView {
        val detail = open("/module_user/order_detail", "KEY_ID" to "8101")
        host.withText(detail.window.decorView, "申请退款")!!.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnChangeClass).performClick()
        val origin = host.next().also { host.idle() }
        tap(host.withText(origin.window.decorView, "转出")!!)
        return host.next().also { host.idle() }.findViewById(R.id.recyclerview)
    }

    private fun transferIn(rows: RecyclerView, i: Int) = tap(host.withText(rows.getChildAt(i), "转入")!!)

    private fun open(path: String, vararg extras: Pair<String, Any>): Activity {
        path.navigation(bundleOf(*extras))
        return host.next().also { host.idle() }
    }

    private fun tap(view: View) = generateSequence(view) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()

    private fun state() = StubServer::class.java.getDeclaredField("state").apply { isAccessible = true }.get(Backend.server)

    private fun seed(state: Any) = state.javaClass.getDeclaredField("seed").apply { isAccessible = true }.get(state) as JsonObject

    @Suppress("UNCHECKED_CAST")
    private fun list(state: Any, name: String) = state.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(state) as MutableList<JsonObject>
}
