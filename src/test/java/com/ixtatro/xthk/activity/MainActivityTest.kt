package com.ixtatro.xthk.activity

import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.eldetia.common.BaseApp
import com.eldetia.common.entity.common.AdBean
import com.eldetia.common.ext.goStudy
import com.eldetia.common.ext.navigation
import com.eldetia.common.utils.DialogManager
import com.eldetia.common.ext.prefs
import com.eldetia.common.network.HeaderInterceptor
import com.eldetia.common.user.User
import com.eldetia.course.fragment.CourseFragment
import com.eldetia.libvideo.service.InitProcessService
import com.eldetia.study.ui.fragment.StudyHomeFragment
import com.eldetia.study.ui.widght.BaseDialog
import com.eldetia.study.ui.widght.StudyDialogFragment
import com.eldetia.video.dialogfragment.PasswordClassroomFragment
import com.eldetia.user.fragment.MeFragment
import com.ixtatro.xthk.newProcess
import com.ixtatro.xthk.Backend
import com.ixtatro.xthk.Host
import com.ixtatro.xthk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val host = Host()
    private fun idle(ms: Long = 2000) = host.idle(ms)
    private fun next() = host.next()

    @Before
    fun setUp() {
        Backend.open(app)
        newProcess()
    }

    @After
    fun tearDown() = host.close()

    /** The launcher, then what it opens. */
    private fun start(): Activity {
        host.start(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName))
        idle()
        return next()
    }

    private fun page(main: Activity) =
        (main as FragmentActivity).supportFragmentManager.fragments.first { it.isResumed }

    /** A4: without an ad, the launcher opens the main screen on tab 0; each tab opens its page. */
    @Test
    fun theMainScreenOpensOnTheCourseTabAndSwitchesTabs() {
        val main = start()
        assertTrue(main is MainActivity)
        idle()
        assertTrue(page(main) is CourseFragment)
        main.findViewById<View>(R.id.vStudy).performClick()
        idle(500)
        assertTrue(page(main) is StudyHomeFragment)
        main.findViewById<View>(R.id.vMe).performClick()
        idle(500)
        assertTrue(page(main) is MeFragment)
        main.findViewById<View>(R.id.vCourse).performClick()
        idle(500)
        assertTrue(page(main) is CourseFragment)
        goStudy() // as pay success's 进入学习
        idle(500)
        assertTrue(page(main) is StudyHomeFragment)
    }

    /** A3: a cached splash ad shows with its countdown, then the main screen opens. */
    @Test
    fun aCachedAdCountsDownToTheMainScreen() {
        cacheAd()
        val ad = start()
        assertTrue(ad is AdActivity)
        idle(4000)
        assertTrue(ad.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    /** A3: tapping a link ad opens the main screen and the link's web page on it. */
    @Test
    fun tappingALinkAdOpensTheMainScreenAndThePage() {
        cacheAd()
        val ad = start()
        ad.findViewById<View>(R.id.ivAd).performClick()
        idle(300)
        val opened = listOf(shadowOf(app).nextStartedActivity, shadowOf(app).nextStartedActivity).associateBy { it.component!!.className }
        assertEquals(setOf(MainActivity::class.java.name, WebActivity::class.java.name), opened.keys)
        assertEquals("https://example.com/stub/welcome", opened[WebActivity::class.java.name]!!.getStringExtra("KEY_DATA"))
    }

    private fun cacheAd() {
        val image = File(app.filesDir, "ad.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        prefs.ad = BaseApp.GSON.fromJson(
            """{"id":"1","name":"新用户欢迎","open_type":1,"open_type_value":"https://example.com/stub/welcome","second":3}""",
            AdBean::class.java
        ).apply { localPath = image.path }
    }

    /** A5 and A6: the home pop-ups show one at a time, the sorted ones the lowest priority first: the
     * lesson-rating prompt before the class that the clipboard's password names. */
    @Test
    fun theHomePopUpsShowOneAfterAnother() {
        (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
            .setPrimaryClip(ClipData.newPlainText("", "快来听课 口令：XT2030"))
        start()
        idle(3000)
        val shown = ArrayList<Any>()
        val current = DialogManager::class.java.getDeclaredField("current").apply { isAccessible = true }
        while (DialogManager.instance.isShowing() && shown.size < 6) {
            val popUp = current.get(DialogManager.instance) as? DialogFragment
                ?: ShadowDialog.getShownDialogs().last { it.isShowing && (it is BaseDialog || it.findViewById<View>(R.id.ivAd) != null) }
            shown += popUp
            if (popUp is BaseDialog) assertEquals("上次课程已结束，快来评价老师吧", popUp.findViewById<TextView>(R.id.title).text)
            if (popUp is PasswordClassroomFragment) assertEquals("room-501", popUp.passwordClassroom!!.roomId)
            (popUp as? DialogFragment)?.dismiss() ?: (popUp as Dialog).dismiss()
            idle(500)
        }
        // The live notice and the ad show as they come if nothing is showing; the rest wait for the sort.
        val names = shown.map { it.javaClass.simpleName }
        assertEquals(listOf("BaseDialog", "Dialog", "PasswordClassroomFragment", "StudyDialogFragment"), names.sorted())
        assertTrue(names.indexOf("BaseDialog") < names.indexOf("PasswordClassroomFragment"))
    }

    /** A5: a child with nothing to rate (the backend answers no data) queues no prompt, and the start toasts no error. */
    @Test
    fun aStartWithNothingToRateShowsNoError() {
        Backend.signIn("seed-token-1002")
        start()
        idle(3000)
        assertEquals(emptyList<Toast>(), shadowOf(app).shownToasts)
        assertFalse(ShadowDialog.getShownDialogs().any { it is BaseDialog })
    }

    /** L1: the main screen binds the second process's service with the signed-in user and the host's header;
     * bound with that request, the service keeps them. */
    @Test
    fun theSecondProcessGetsTheUserAndHeader() {
        start()
        idle()
        val intent = shadowOf(app).allStartedServices.last { it.component!!.className == InitProcessService::class.java.name }
        val token = User.userInfo!!.access_token
        User.exitLogin(false)
        HeaderInterceptor.changeHeader = ""
        // Only bound: its onCreate's lasting observers belong to the second process, which here is this one.
        Robolectric.buildService(InitProcessService::class.java, intent).bind()
        assertEquals(token, User.userInfo!!.access_token)
        assertEquals("stub-flow-1", HeaderInterceptor.changeHeader)
    }

    /** A9: the "AI updating" page opens by its route, and back closes it. */
    @Test
    fun theAiUpdatingPageOpensByItsRoute() {
        "/app/ai/updating".navigation()
        val page = next()
        assertTrue(page is AIUpdatingActivity)
        page.findViewById<View>(R.id.ivBack).performClick()
        assertTrue(page.isFinishing)
    }
}
