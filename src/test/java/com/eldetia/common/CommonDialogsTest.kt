/*
 * Robolectric tests that drive real screens to open three shared dialogs and check their contents,
 * their selection colours and how they close. Each test starts signed in, with the privacy terms
 * agreed and the cart emptied. Each dialog is looked up as the latest one shown after a click,
 * with host.idle between steps.
 */
package com.eldetia.common

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.eldetia.common.ext.navigation
import com.eldetia.common.ext.prefs
import com.eldetia.course.activity.ConfirmOrderActivity
import com.eldetia.course.activity.ShoppingCartActivityTest.Companion.add
import com.eldetia.course.activity.ShoppingCartActivityTest.Companion.post
import com.eldetia.user.activity.PersonalInfoActivity
import com.ixtatro.xthk.Backend
import com.ixtatro.xthk.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** C19: the common dialogs no other test opens, as their screens open them. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class CommonDialogsTest {
    private val host = Host()

    @Before
    fun setUp() {
        Backend.use(RuntimeEnvironment.getApplication())
        prefs.isAgreePrivacy = true
        Backend.signIn()
        // The cart is emptied before each test as well as after it, so items left by another test
        // cannot change the order totals checked below.
        clearCart()
    }

    @After
    fun tearDown() {
        clearCart()
        host.close()
    }

    /**
     * The listed keys cover the items the tests here add, so a test that fails midway still leaves
     * an empty cart after tearDown.
     */
    private fun clearCart() = post("api/cart/delete?mode=1", "[\"5001-4001\",\"5003-0\",\"5005-0\"]")

    /**
     * Always returns the most recently shown dialog, so each call made after a click sees the
     * dialog that click opened.
     */
    private fun dialog() = ShadowDialog.getLatestDialog()

    /** The order to confirm's discount total opens the bottom sheet of its discounts; its close button shuts it. */
    @Test
    fun theDiscountDetailsSheetListsTheCouponsAndCloses() {
        add("5001", "4001")
        add("5003", null)
        "/module_course/shopping_cart".navigation()
        host.next().also { host.idle() }.findViewById<TextView>(com.eldetia.course.R.id.tvCommit).performClick()
        host.idle()
        val order = (host.next() as ConfirmOrderActivity).also { host.idle() }
        // The discount text must match exactly, including the amount that comes from the two added
        // items.
        host.withText(order.window.decorView, "优惠 -¥250.00")!!.performClick()
        host.idle()
        val sheet = dialog()
        assertNotNull(host.withText(sheet.window!!.decorView, "优惠券  ¥250.00"))
        sheet.findViewById<View>(R.id.ivClose).performClick()
        assertFalse(sheet.isShowing)
    }

    /** The child's study preference: the dialog marks the one saved (offline), another choice is saved and shown and marked the next time; cancel changes nothing. */
    @Test
    fun aStudyPreferenceChosenIsSavedAndCancelKeepsIt() {
        // A second seeded account, whose saved preference starts as 线下.
        Backend.signIn("seed-token-1002")
        "/module_user/personal_info".navigation()
        val page = (host.next() as PersonalInfoActivity).also { host.idle() }
        assertEquals("线下", page.text(com.eldetia.user.R.id.tvHintPreference))
        page.findViewById<View>(com.eldetia.user.R.id.tvPreference).performClick()
        // When the dialog opens, the saved choice is the one marked orange.
        assertEquals(Color.parseColor("#FF8600"), dialog().findViewById<TextView>(R.id.tvOffline).currentTextColor)
        host.withText(dialog().window!!.decorView, "线上")!!.performClick()
        host.idle()
        assertEquals("线上", page.text(com.eldetia.user.R.id.tvHintPreference))
        // Recreating the page shows that the choice was kept, not only written into the view.
        page.recreate()
        host.idle()
        assertEquals("线上", page.text(com.eldetia.user.R.id.tvHintPreference))
        page.findViewById<View>(com.eldetia.user.R.id.tvPreference).performClick()
        val again = dialog()
        assertEquals(Color.parseColor("#FF8600"), again.findViewById<TextView>(R.id.tvOnline).currentTextColor)
        host.withText(again.window!!.decorView, "取消")!!.performClick()
        host.idle()
        assertFalse(again.isShowing)
        assertEquals("线上", page.text(com.eldetia.user.R.id.tvHintPreference))
    }

    /** The chat's send button with nothing typed offers a photo: the gallery first explains its permission; cancel just closes. */
    @Test
    fun theChatsPhotoSheetAsksForTheGalleryOrCancels() {
        "/module_user/connect_customer_service".navigation()
        val chat = host.next().also { host.idle() }
        chat.findViewById<View>(com.eldetia.user.R.id.send).performClick()
        val sheet = dialog()
        assertNotNull(host.withText(sheet.window!!.decorView, "拍照"))
        host.withText(sheet.window!!.decorView, "从相册选择")!!.performClick()
        // Choosing the gallery closes the photo sheet before the permission dialog appears.
        assertFalse(sheet.isShowing)
        assertNotNull(host.withText(dialog().window!!.decorView, "开启权限"))
        dialog().dismiss()
        host.idle()
        chat.findViewById<View>(com.eldetia.user.R.id.send).performClick()
        val again = dialog()
        host.withText(again.window!!.decorView, "取消")!!.performClick()
        assertFalse(again.isShowing)
        // Cancel opened nothing new: the latest dialog is still the cancelled sheet.
        assertEquals(again, dialog())
    }

    /**
     * Reads a text view's text as a String for the equality checks.
     */
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
}
