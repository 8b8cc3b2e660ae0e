/*
 * Checks the coupon and balance screens reached from the Me tab. setUp opens Backend on the
 * application, and fromMe clicks a Me tab entry, takes the started activity from host and idles
 * it. Each test then looks for labels by their text in the resulting views.
 */
package com.eldetia.user.activity

import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.eldetia.user.R
import com.ixtatro.xthk.Backend
import com.ixtatro.xthk.Host
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** U24 coupons and U25 the balance, from the Me tab, against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
class WalletTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val host = Host()

    @Before
    fun setUp() {
        Backend.open(app)
    }

    @After
    fun tearDown() = host.close()

    /**
     * The cast to FragmentActivity lets the coupon test reach its fragment managers.
     */
    private fun fromMe(id: Int): FragmentActivity {
        host.meTab().findViewById<View>(id).performClick()
        return (host.next() as FragmentActivity).also { host.idle() }
    }

    /** The usable face-to-face coupons leave out the expired one, which the history's second page lists. */
    @Test
    fun anExpiredCouponIsInTheHistoryOnly() {
        val activity = fromMe(R.id.llCoupon)
        val coupons = activity.window.decorView
        assertNotNull(host.withText(coupons, "面授课立减200元"))
        assertNull(host.withText(coupons, "面授课立减100元"))
        host.withText(coupons, "查看历史优惠券")!!.performClick()
        host.idle()
        // The history dialog is looked for in the child fragment managers of the top fragments,
        // and single() fails unless exactly one DialogFragment is found there.
        val history = activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<DialogFragment>().single().requireView()
        // Index 1 is the history's second page, where the expired coupon is expected.
        history.findViewById<ViewPager>(R.id.vp).currentItem = 1
        host.idle()
        assertNotNull(host.withText(history, "面授课立减100元"))
    }

    /** The balance is the sum of its entries, which are listed. */
    @Test
    fun theBalanceAndItsEntries() {
        val balance = fromMe(R.id.llBalance) as BalanceActivity
        // The total is matched as rendered, with the currency sign and two decimals.
        assertNotNull(host.withText(balance.window.decorView, "¥115.50"))
        assertNotNull(host.withText(balance.window.decorView, "退课退费"))
        assertNotNull(host.withText(balance.window.decorView, "-20.00"))
    }
}
