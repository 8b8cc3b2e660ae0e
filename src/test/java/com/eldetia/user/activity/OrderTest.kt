package com.eldetia.user.activity

import android.app.Activity
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.eldetia.common.dialog.PayDialog
import com.eldetia.common.ext.navigation
import com.eldetia.user.R
import com.eldetia.user.fragment.RefundFormItemFragment
import com.eldetia.common.entity.course.CourseSn
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.ixtatro.stubserver.StubServer
import com.ixtatro.xthk.Backend
import com.ixtatro.xthk.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.Shadows.shadowOf

/** My orders, an order's detail, refunds and parcels, against the backend's seed orders of user 1001. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class OrderTest {
    private val host = Host()

    @Before
    fun setUp() {
        Backend.use(RuntimeEnvironment.getApplication())
        Backend.signIn()
        // the seed's orders and refunds afresh (other tests change or drop them)
        val fresh = state().javaClass.getDeclaredMethod("load").apply { isAccessible = true }.invoke(null)
        for (k in listOf("orders", "refunds")) list(state(), k).run { clear(); addAll(list(fresh, k)) }
    }

    @After
    fun tearDown() = host.close()

    /** U19: the unpaid order's 继续支付 checks it (point006) and opens the cashier; 取消订单 closes it. */
    @Test
    fun anUnpaidOrderIsPaidOrCancelledFromItsDetail() {
        val d = open("/module_user/order_detail", "KEY_ID" to "8103") as OrderDetailActivity
        assertNotNull(host.withText(d.window.decorView, "五年级语文写作专项"))
        // the cashier's endless spinner is stopped once it opens (Robolectric runs it frame by frame)
        androidx.lifecycle.ViewModelProvider(d)[com.eldetia.common.viewmodel.PayViewModel::class.java].payInfo
            .observeForever { PayDialog.mDialog?.findViewById<View>(R.id.ivLoading)?.clearAnimation() }
        d.findViewById<View>(R.id.btnPay).performClick()
        host.idle(1000)
        PayDialog.mDialog!!.run { findViewById<View>(R.id.ivLoading)?.clearAnimation(); dismiss() }
        d.findViewById<View>(R.id.btnCancel).performClick()
        host.withText(ShadowDialog.getLatestDialog().window!!.decorView, "取消订单")!!.performClick()
        host.idle()
        assertEquals("2", order("8103").get("status").asString)
        assertTrue(!d.findViewById<View>(R.id.btnPay).isShown)
    }

    /** C1: an order paid in WeChat's mini program (8104): back in the app, the cashier asks whether it was paid; later leaves it unpaid. */
    @Test
    fun theCashierAsksOnReturnFromWeChatsMiniProgram() {
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm"; applicationInfo = ApplicationInfo().apply { packageName = "com.tencent.mm" } })
        val d = open("/module_user/order_detail", "KEY_ID" to "8104") as OrderDetailActivity
        androidx.lifecycle.ViewModelProvider(d)[com.eldetia.common.viewmodel.PayViewModel::class.java].payInfo
            .observeForever { PayDialog.mDialog?.findViewById<View>(R.id.ivLoading)?.clearAnimation() }
        d.findViewById<View>(R.id.btnPay).performClick()
        host.idle(1000)
        PayDialog.mDialog!!.findViewById<View>(R.id.tvConfirm).performClick()
        host.idle(1000)
        host.leaveAndReturn()
        val ask = ShadowDialog.getLatestDialog().window!!.decorView
        assertNotNull(host.withText(ask, "支付完成后，即可开启学习之旅～"))
        host.withText(ask, "稍后支付")!!.performClick()
        host.idle(1000)
        assertEquals("0", order("8104").get("status").asString)
        assertNull(PayDialog.mDialog)
    }

    /** U19: a paid order whose parcel has not left (8101 without its express) says so at the top of its detail. */
    @Test
    fun aPaidOrdersParcelNotSentIsSaid() {
        order("8101").remove("express")
        val d = open("/module_user/order_detail", "KEY_ID" to "8101")
        assertNotNull(host.withText(d.findViewById(R.id.clLogistics), "包裹待发货"))
    }

    /** U18 and each tab's filter: all, awaiting payment, paid and not started, in progress. */
    @Test
    fun myOrdersTabsFilterTheOrders() {
        val a = open("/module_user/my_order", "KEY_INT" to 1) as MyOrderActivity
        val shown = a.frgs.mapIndexed { tab, f ->
            a.findViewById<ViewPager>(R.id.vp).currentItem = tab
            host.idle()
            listOf("XT8101", "XT8102", "XT8103").filter { host.withText(f.requireView(), it) != null }
        }
        assertEquals(listOf(listOf("XT8101", "XT8102", "XT8103"), listOf("XT8103"), listOf("XT8101"), emptyList<String>()), shown)
    }

    /** U20 and U22: from a paid order's course, a refund asked for opens its detail, where it is revoked. */
    @Test
    fun aRefundIsAppliedForAndRevoked() {
        val d = open("/module_user/order_detail", "KEY_ID" to "8101")
        host.withText(d.window.decorView, "申请退款")!!.performClick()
        host.withText(ShadowDialog.getLatestDialog().window!!.decorView, "继续退费")!!.performClick()
        val apply = host.next().also { host.idle() }
        tap(host.withText(apply.window.decorView, "时间冲突")!!)
        apply.findViewById<View>(R.id.btnSubmit).performClick()
        host.idle()
        host.withText(ShadowDialog.getLatestDialog().window!!.decorView, "我知道了")!!.performClick()
        val detail = host.next().also { host.idle() }
        assertNotNull(host.withText(detail.window.decorView, "审核中"))
        assertNotNull(host.withText(d.window.decorView, "撤销退款"))
        detail.findViewById<View>(R.id.btnSubmit).performClick()
        host.withText(ShadowDialog.getLatestDialog().window!!.decorView, "确定")!!.performClick()
        host.idle()
        assertEquals("6", list(state(), "refunds").last().get("status").asString)
        assertTrue(detail.isFinishing)
    }

    /** U19: a refund in review is revoked from the order; a refund of an unpaid order is refused. */
    @Test
    fun aRefundIsRevokedFromTheOrderAndRefusedOnAnUnpaidOne() {
        list(state(), "refunds") += review()
        val d = open("/module_user/order_detail", "KEY_ID" to "8101")
        host.withText(d.window.decorView, "撤销退款")!!.performClick()
        host.withText(ShadowDialog.getLatestDialog().window!!.decorView, "确定")!!.performClick()
        host.idle()
        assertEquals("6", list(state(), "refunds").last().get("status").asString)
        assertNotNull(host.withText(d.window.decorView, "申请退款"))
        val apply = open("/module_user/refund_apply", "KEY_STRING" to "8103", "KEY_DATA" to arrayListOf(CourseSn("5104-4002")))
        tap(host.withText(apply.window.decorView, "时间冲突")!!)
        apply.findViewById<View>(R.id.btnSubmit).performClick()
        host.idle()
        assertEquals("订单未支付，不能申请退款", ShadowToast.getTextOfLatestToast())
    }

    /** U21: each refund tab's filter (all, in progress, refunded, closed); one in review is revoked from the list. */
    @Test
    fun refundTabsFilterAndARefundIsRevoked() {
        list(state(), "refunds") += review()
        val a = open("/module_user/refund_form")
        val pager = a.findViewById<ViewPager>(R.id.vp)
        val pages = (0..3).map { tab ->
            pager.currentItem = tab
            host.idle()
            (a as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<RefundFormItemFragment>()[tab].requireView()
        }
        val titles = listOf("五年级图形化编程", "三年级英语暑期提高班")
        assertEquals(listOf(titles, titles.take(1), titles.drop(1), emptyList()), pages.map { p -> titles.filter { host.withText(p, it) != null } })
        pager.currentItem = 1
        pages[1].findViewById<View>(R.id.btnRevoke).performClick()
        host.withText(ShadowDialog.getLatestDialog().window!!.decorView, "确定")!!.performClick()
        host.idle()
        assertEquals("6", list(state(), "refunds").last().get("status").asString)
        assertNull(host.withText(pages[1], titles[0]))
    }

    /** U23: my parcels list the paid order's parcel; a tap opens its track, with each entry's text and time. */
    @Test
    fun aParcelIsTracked() {
        val a = open("/module_user/express")
        tap(host.withText(a.window.decorView, "图形化编程教材")!!)
        val track = host.next().also { host.idle() }
        assertNotNull(host.withText(track.window.decorView, "快递：顺丰速运  SF1300000001"))
        assertNotNull(host.withText(track.window.decorView, "【北京市】顺丰速运 已收取快件"))
        assertNotNull(host.withText(track.window.decorView, "2026-12-10 16:00"))
    }

    private fun review() = JsonParser.parseString("""{"id":"8202","order_id":"8101","user_id":"1001","shop_sn":"5012-0","price":"960.00","status":"2","created_at":0}""").asJsonObject

    private fun open(path: String, vararg extras: Pair<String, Any>): Activity {
        path.navigation(bundleOf(*extras))
        return host.next().also { host.idle() }
    }

    private fun tap(view: View) = generateSequence(view) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()

    private fun state() = StubServer::class.java.getDeclaredField("state").apply { isAccessible = true }.get(Backend.server)

    @Suppress("UNCHECKED_CAST")
    private fun list(state: Any, name: String) = state.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(state) as MutableList<JsonObject>

    private fun order(id: String) = list(state(), "orders").single { it.get("order_id").asString == id }
}
