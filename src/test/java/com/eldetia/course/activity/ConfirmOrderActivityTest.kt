package com.eldetia.course.activity

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Bundle
import android.view.View
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelpay.PayResp
import org.robolectric.Shadows.shadowOf
import android.widget.TextView
import com.google.gson.JsonObject
import com.ixtatro.stubserver.StubServer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import androidx.fragment.app.DialogFragment
import com.eldetia.course.R
import com.eldetia.course.activity.ShoppingCartActivityTest.Companion.add
import com.eldetia.course.activity.ShoppingCartActivityTest.Companion.post
import com.eldetia.common.dialog.PayDialog
import com.eldetia.common.ext.navigation
import com.ixtatro.xthk.Backend
import com.ixtatro.xthk.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Checking out of the cart: the order to confirm, its coupons and its shipping address. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class ConfirmOrderActivityTest {
    private val host = Host()

    @Before
    fun setUp() {
        Backend.use(RuntimeEnvironment.getApplication())
        Backend.signIn()
        orders().removeIf { it.get("user_id").asString == "1001" }
        post("api/cart/delete?mode=1", "[\"5001-4001\",\"5003-0\",\"5005-0\"]")
    }

    @After
    fun tearDown() = host.close()

    /** K10 from the cart's checkout: the best coupon (200 off the face-to-face group, not the one needing 3000) and the online group's 50. */
    private fun checkout(vararg courses: Pair<String, String?> = arrayOf("5001" to "4001", "5003" to null)): ConfirmOrderActivity {
        courses.forEach { add(it.first, it.second) }
        "/module_course/shopping_cart".navigation()
        val cart = host.next().also { host.idle() }
        cart.findViewById<TextView>(R.id.tvCommit).performClick()
        host.idle()
        return (host.next() as ConfirmOrderActivity).also { host.idle() }
    }

    @Test
    fun theBestCouponIsChosen() {
        val order = checkout()
        val root = order.window.decorView
        assertNotNull(host.withText(root, "-¥200.00"))
        assertNotNull(host.withText(root, "优惠 -¥250.00"))
        assertNotNull(host.withText(root, "实付 ¥3410.00"))
        assertEquals("未满3000元，还差1020.00元", order.viewModel.couponData!!.offline_unable!!.single { it.coupon_sn == "CP1001B" }.reason)
    }

    /** K11: the face-to-face group's coupon dialog lists the usable coupon, and offers the ones that do not apply apart: 不可用优惠券 lists them with why and their end. */
    @Test
    fun theCouponDialogSetsApartACouponThatDoesNotApply() {
        val order = checkout()
        tap(host.withText(order.window.decorView, "-¥200.00")!!)
        host.idle(500)
        val dialog = order.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
        val root = dialog.requireView()
        assertNotNull(host.withText(root, "面授课立减200元"))
        assertEquals(null, host.withText(root, "满3000减500"))
        assertEquals(android.view.View.VISIBLE, root.findViewById<TextView>(R.id.tvUselessCoupon).visibility)
        root.findViewById<TextView>(R.id.tvUselessCoupon).performClick()
        val expired = (host.next() as ExpiredCouponsActivity).also { host.idle() }.window.decorView
        assertNotNull(host.withText(expired, "满3000减500"))
        assertNotNull(host.withText(expired, "未满3000元，还差1020.00元"))
        assertNotNull(host.withText(expired, "有效期至2026-06-30"))
    }

    /** K13: the order's address row opens the shipping addresses; the one chosen comes back to the order. */
    @Test
    fun anotherShippingAddressIsChosen() {
        val order = checkout()
        tap(host.withText(order.window.decorView, "上海市浦东新区世纪大道100号")!!)
        val list = host.next().also { host.idle() }
        tap(host.withText(list.window.decorView, "王爸爸")!!)
        host.idle(500)
        assertEquals(true, list.isFinishing)
        assertEquals("7002", order.viewModel.addressId)
        assertNotNull(host.withText(order.window.decorView, "北京市海淀区中关村大街1号"))
    }

    private fun tap(view: android.view.View) =
        generateSequence(view) { it.parent as? android.view.View }.first { it.hasOnClickListeners() }.performClick()
    /** C1: Alipay answers failed (no payment is made here): the order stays unpaid and the order screen closes. */
    @Test
    fun anUnpaidOrderLeavesTheCashier() {
        val order = checkout()
        val cashier = cashier(order)
        cashier.findViewById<View>(R.id.clAli).performClick()
        cashier.findViewById<View>(R.id.tvConfirm).performClick()
        host.idle()
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast())
        assertEquals("0", orderOf(order.viewModel.orderId.value!!).get("status").asString)
        assertTrue(order.isFinishing)
        assertTrue(host.next() is com.eldetia.user.activity.OrderDetailActivity)
    }

    /** A15: WeChat (played by the test, with the signature its SDK expects) answers the payment to WXPayEntryActivity; the order its server settled opens pay success. */
    @Test
    fun weChatAnswersAPaymentToItsEntryScreen() {
        val app = RuntimeEnvironment.getApplication()
        val signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE").apply { isAccessible = true }.get(null) as String
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.tencent.mm"; signatures = arrayOf(Signature(signature))
            applicationInfo = ApplicationInfo().apply { packageName = "com.tencent.mm"; metaData = Bundle().apply { putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry") } }
        })
        val order = checkout()
        cashier(order).findViewById<View>(R.id.tvConfirm).performClick()
        host.idle()
        assertEquals("com.tencent.mm", shadowOf(app).nextStartedActivity.component!!.packageName)
        orderOf(order.viewModel.orderId.value!!).addProperty("status", "1")
        val answer = Bundle().also { PayResp().apply { errCode = 0 }.toBundle(it); it.putString("wx_token_key", "com.tencent.mm.openapi.token") }
        MMessageActV2.send(app, MMessageActV2.Args().apply { targetPkgName = app.packageName; targetClassName = "${app.packageName}.wxapi.WXPayEntryActivity"; bundle = answer; content = "weixin://sendresp" })
        val entry = host.next().also { host.idle() }
        assertTrue(entry.isFinishing)
        assertTrue(host.next() is PaySucActivity)
    }

    /** K12: a course that costs nothing makes a zero order: pay success opens without the cashier, with its teacher's WeChat. */
    @Test
    fun aZeroPriceOrderSkipsTheCashier() {
        val order = checkout("5005" to null)
        order.findViewById<TextView>(R.id.tvCommit).performClick()
        host.idle()
        val suc = host.next().also { host.idle() }
        assertTrue(suc is PaySucActivity)
        assertNotNull(host.withText(suc.window.decorView, "xt_zhangming"))
        assertTrue(order.isFinishing)
    }

    private fun cashier(order: ConfirmOrderActivity): android.app.Dialog {
        // Robolectric runs a view animation frame by frame even while it is hidden: the cashier's
        // endless spinner is stopped as soon as the cashier opens.
        order.viewModel.orderId.observeForever { PayDialog.mDialog?.findViewById<View>(R.id.ivLoading)?.clearAnimation() }
        order.findViewById<TextView>(R.id.tvCommit).performClick()
        host.idle()
        return ShadowDialog.getLatestDialog()
    }

    private fun orderOf(id: String): JsonObject = orders().single { it.get("order_id").asString == id }

    /** The backend's stored orders (only a test reaches in, to mark one paid or to start afresh). */
    @Suppress("UNCHECKED_CAST")
    private fun orders(): MutableList<JsonObject> {
        val state = StubServer::class.java.getDeclaredField("state").apply { isAccessible = true }.get(Backend.server)
        return state.javaClass.getDeclaredField("orders").apply { isAccessible = true }.get(state) as MutableList<JsonObject>
    }
}
