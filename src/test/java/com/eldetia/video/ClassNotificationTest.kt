package com.eldetia.video

import android.app.Notification
import android.view.View
import android.widget.EditText
import com.eldetia.common.ext.navigation
import com.eldetia.libvideo.service.MediaService
import com.ixtatro.xthk.Backend
import com.ixtatro.xthk.Host
import com.ixtatro.xthk.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** L3: the big-class live lesson, entered by the password XT2030, keeps a foreground notification until it closes. */
@RunWith(RobolectricTestRunner::class)
class ClassNotificationTest {
    private val host = Host()

    @After
    fun tearDown() = host.close()

    @Test
    fun theLessonRunsInTheForegroundUntilItCloses() {
        val app = RuntimeEnvironment.getApplication()
        Backend.use(app)
        Backend.signIn()
        "/video/password/classroom".navigation()
        val page = host.next()
        page.findViewById<EditText>(R.id.et).setText("XT2030")
        page.findViewById<View>(R.id.btnSubmit).performClick()
        host.idle(3000)
        val live = host.next()
        host.idle(3000)
        // on past the mobile-data warning
        ShadowDialog.getShownDialogs().last { it.isShowing }.findViewById<View>(R.id.tvContinue).performClick()
        val name = MediaService::class.java.name
        val intent = shadowOf(app).allStartedServices.last { it.component!!.className == name }
        val service = Robolectric.buildService(MediaService::class.java, intent).create().get()
        val notification = shadowOf(service).lastForegroundNotification
        assertEquals("直播课进行中", notification.extras.getString(Notification.EXTRA_TEXT))
        live.onBackPressed()
        ShadowDialog.getShownDialogs().last { it.isShowing }.findViewById<View>(R.id.tvExit).performClick()
        assertTrue(live.isFinishing)
        host.close()
        assertEquals(name, shadowOf(app).nextStoppedService.component!!.className)
    }
}
