/*
 * Drives the shipping-address screens through Robolectric, reached from the Me tab, against the
 * backend replacement opened before each test. The Host helper supplies the Me tab, the next
 * started activity, idling of the main looper and lookup of views by their text. Each test acts on
 * the screens, then checks the server's stored addresses through a direct HTTP read rather than
 * the UI, so a passing test shows the change reached the backend. The helper form() must run first
 * in tests that use the add form, since it also checks that the list loaded.
 */
package com.eldetia.user.activity

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.test.platform.app.InstrumentationRegistry
import com.eldetia.common.network.api
import com.eldetia.user.R
import com.google.gson.JsonParser
import com.ixtatro.xthk.Backend
import com.ixtatro.xthk.Host
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.URL

/** U17: the shipping addresses from the Me tab, against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
class AddressTest {
    /**
     * A getter, so each use reads the application Robolectric set up for the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val host = Host()

    @Before
    fun setUp() {
        Backend.open(app)
    }

    @After
    fun tearDown() = host.close()

    /** From the Me tab, then the add form. */
    private fun form(): Pair<AddressListActivity, EditAddressActivity> {
        val me = host.meTab()
        (host.withText(me, "地址管理")!!.parent as View).performClick()
        val list = host.next() as AddressListActivity
        host.idle()
        // The list must show a seeded address before the add form is opened, so the form is
        // reached from a loaded list.
        assertNotNull(host.withText(list.window.decorView, "王爸爸"))
        list.findViewById<View>(R.id.tvAddAddress).performClick()
        return list to (host.next() as EditAddressActivity).also { host.idle() }
    }

    private fun <T : TextView> EditAddressActivity.set(id: Int, text: String) = findViewById<T>(id).setText(text)

    private fun tap(root: View, text: String) {
        // waited for up to ten seconds: the lists come from the network
        (1..50).firstNotNullOf { host.withText(root, text) ?: run { host.idle(200); null } }
            .let { generateSequence(it) { v -> v.parent as? View }.first { v -> v.hasOnClickListeners() } }.performClick()
        host.idle(500)
    }

    /**
     * Reads the stored addresses as the seeded user (token seed-token-1001), so assertions check
     * server state, not what the screen shows.
     */
    private fun addresses() = JsonParser.parseString(URL(Backend.server.baseUrl() + "api/user/shipping-address").openConnection().run {
        setRequestProperty("Authorization", "seed-token-1001")
        getInputStream().reader().readText()
    }).asJsonObject["data"].asJsonArray.map { it.asJsonObject }

    /** An address added as the default (province, its one city, a district), then deleted: the default goes back. */
    @Test
    fun anAddressIsAddedAsTheDefaultAndDeleted() {
        val (list, edit) = form()
        edit.set<TextView>(R.id.etName, "李四")
        edit.set<TextView>(R.id.etPhone, "13900000002")
        edit.findViewById<View>(R.id.tvAddressContent).performClick()
        host.idle()
        // The region picker is expected to be the form's only dialog fragment; single() fails
        // otherwise.
        val sheet = edit.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single().requireView()
        tap(sheet, "上海市")
        // No city is tapped: the province has one city.
        tap(sheet, "徐汇区")
        edit.set<TextView>(R.id.etDetail, "漕溪北路1号")
        edit.findViewById<CheckBox>(R.id.cb).isChecked = true
        host.idle(500)
        edit.findViewById<View>(R.id.btnSave).performClick()
        host.idle()
        assertTrue(edit.isFinishing)
        val added = addresses().single { it["name"].asString == "李四" }
        assertEquals("上海市徐汇区漕溪北路1号", added["address"].asString)
        // Making the new address the default clears the flag on both seeded addresses, 7001 and
        // 7002.
        assertEquals(listOf("7001" to "0", "7002" to "0"), addresses().filter { it != added }.map { it["id"].asString to it["is_default"].asString })

        // Resumes the list by hand, as returning from the finished form would.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(list)
        host.idle()
        // Climbs from the address text to its card, whose edit button belongs to that address.
        generateSequence(host.withText(list.window.decorView, "上海市徐汇区漕溪北路1号")) { it.parent as? View }
            .first { it.id == R.id.mCardView }.findViewById<View>(R.id.btnEdit).performClick()
        val again = host.next() as EditAddressActivity
        host.idle()
        assertEquals("漕溪北路1号", again.findViewById<TextView>(R.id.etDetail).text.toString())
        again.findViewById<View>(R.id.btnDelete).performClick()
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().window!!.decorView, "删除")
        assertTrue(again.isFinishing)
        // With the added default deleted, 7001 is the default again.
        assertEquals(listOf("7001" to "1", "7002" to "0"), addresses().map { it["id"].asString to it["is_default"].asString })
    }

    /** Ids are never reused: an address added after a delete is edited with its own fields. */
    @Test
    fun anAddressAddedAfterADeleteIsEditedAsItself() {
        // Saves a new address through the API with a null first argument and fixed region codes,
        // skipping the UI.
        val save = { name: String, detail: String -> runBlocking { api.saveAddress(null, name, "13900000007", "310000", "310100", "310104", detail, 0) } }
        val id = { name: String -> addresses().single { it["name"].asString == name }["id"].asString }
        save("孙七", "漕溪北路7号")
        save("赵六", "漕溪北路6号")
        // Deleting before adding 周八 means a reused id would open the form with another address's
        // fields.
        runBlocking { api.deleteAddress(id("孙七")) }
        save("周八", "漕溪北路8号")
        (host.withText(host.meTab(), "地址管理")!!.parent as View).performClick()
        val list = host.next() as AddressListActivity
        host.idle()
        generateSequence(host.withText(list.window.decorView, "上海市徐汇区漕溪北路8号")) { it.parent as? View }
            .first { it.id == R.id.mCardView }.findViewById<View>(R.id.btnEdit).performClick()
        val edit = host.next() as EditAddressActivity
        host.idle()
        assertEquals("周八" to "漕溪北路8号", edit.findViewById<TextView>(R.id.etName).text.toString() to edit.findViewById<TextView>(R.id.etDetail).text.toString())
        // Removes the addresses this test added.
        runBlocking { listOf(id("赵六"), id("周八")).forEach { api.deleteAddress(it) } }
    }

    /** The form can't be saved while a field is missing, and leaving it asks first. */
    @Test
    fun aFormWithAFieldMissingIsNotSaved() {
        val edit = form().second
        edit.set<TextView>(R.id.etName, "李四")
        edit.set<TextView>(R.id.etPhone, "13900000002")
        edit.set<TextView>(R.id.etDetail, "漕溪北路1号")
        host.idle(500)
        // Save stays disabled: no region was picked.
        assertFalse(edit.findViewById<View>(R.id.btnSave).isEnabled)
        edit.onBackPressed()
        // Back does not close a form with entries; it asks first.
        assertFalse(edit.isFinishing)
    }
}
