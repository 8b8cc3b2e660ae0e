/*
 * Tests the customer-service chat reached from the Me tab, with the backend's console methods
 * playing the agent. chat() clicks the row holding 联系客服, takes the started CustomServiceActivity
 * and idles. Tests read the session uuid from the activity's view model and pass it to
 * serviceReply and serviceEnd. Each test ends the session it opened: the rating test through its
 * own end, the gallery test at its close, and the busy test after first occupying the only agent
 * with a second user's ws-info request.
 */
package com.eldetia.user.activity

import android.view.View
import android.widget.EditText
import com.eldetia.user.R
import com.eldetia.user.dialogfragment.ServiceCommentFragment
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.URL

/** U29: the customer-service chat from the Me tab's 联系客服, with the agents played through the backend's console. */
@RunWith(RobolectricTestRunner::class)
class CustomServiceActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val host = Host()

    @Before
    fun setUp() {
        Backend.open(app)
    }

    @After
    fun tearDown() = host.close()

    private fun chat(): CustomServiceActivity {
        (host.withText(host.meTab(), "联系客服")!!.parent as View).performClick()
        return (host.next() as CustomServiceActivity).also { host.idle() }
    }

    @Test
    fun aChatWithAnAgentEndsInARating() {
        val chat = chat()
        val root = chat.window.decorView
        assertNotNull(host.withText(root, "客服小安为您服务"))
        chat.findViewById<EditText>(R.id.etWords).setText("孩子的课怎么调？")
        chat.findViewById<View>(R.id.send).performClick()
        host.idle()
        assertNotNull(host.withText(root, "孩子的课怎么调？"))
        // The uuid comes from the chat's websocket info, loaded when the chat opened.
        val uuid = chat.viewModel.wsInfo.value!!.uuid
        Backend.server.serviceReply(uuid, 1, "在订单详情里申请调课即可")
        host.idle()
        assertNotNull(host.withText(root, "在订单详情里申请调课即可"))
        // Ending the session from the server is what brings up the rating fragment.
        Backend.server.serviceEnd(uuid)
        host.idle()
        // single() fails if the rating fragment is missing or shown more than once.
        val rating = chat.supportFragmentManager.fragments.filterIsInstance<ServiceCommentFragment>().single().requireView()
        rating.findViewById<View>(R.id.star4).performClick()
        host.withText(rating, "提交")!!.performClick()
        host.idle()
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast())
        assertTrue(chat.isFinishing)
    }

    /** With no words, send offers a photo: the gallery, after the app's reason, asks for the pictures as this Android names them. */
    @Test
    fun theGalleryAsksForThePictures() {
        val chat = chat()
        chat.findViewById<View>(R.id.send).performClick()
        host.withText(ShadowDialog.getLatestDialog().window!!.decorView, "从相册选择")!!.performClick()
        // 去开启 is in the dialog that gives the app's reason, and only after it is the permission
        // requested.
        host.withText(ShadowDialog.getLatestDialog().window!!.decorView, "去开启")!!.performClick()
        // The request must hold exactly READ_MEDIA_IMAGES, the image permission that Android 13
        // and later use.
        assertEquals(listOf(android.Manifest.permission.READ_MEDIA_IMAGES), shadowOf(chat).lastRequestedPermission.requestedPermissions.toList())
        // The session is ended here, since this test never reaches the rating.
        Backend.server.serviceEnd(chat.viewModel.wsInfo.value!!.uuid)
    }

    /** With the only agent serving another user, the chat says so and offers no input. */
    @Test
    fun busyAgentsLeaveNoInput() {
        // The second user's ws-info request takes the only agent before this user's chat opens.
        val other = (URL(Backend.server.baseUrl() + "api/service/ws-info").openConnection()).run {
            setRequestProperty("Authorization", "seed-token-1002")
            getInputStream().reader().readText()
        }
        val chat = chat()
        assertNotNull(host.withText(chat.window.decorView, "客服正忙，请稍后再来"))
        // isShown is false when the input or any of its parents is hidden.
        assertTrue(!chat.findViewById<View>(R.id.etWords).isShown)
        // The other session's uuid is pulled from the raw JSON, a run of word characters after
        // "uuid":, and ended so the agent is free again.
        Backend.server.serviceEnd(Regex("\"uuid\":\"(\\w+)\"").find(other)!!.groupValues[1])
    }
}
