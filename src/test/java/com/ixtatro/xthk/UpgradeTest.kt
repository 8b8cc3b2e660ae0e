package com.ixtatro.xthk

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import cat.ereza.customactivityoncrash.CustomActivityOnCrash
import com.blankj.utilcode.util.Utils
import com.eldetia.common.CustomCrashActivity
import com.eldetia.common.constants.AGREEMENT_PRIVACY
import com.eldetia.common.ext.navigation
import com.eldetia.common.user.User
import com.eldetia.common.utils.DialogManager
import com.eldetia.common.view.AgreementSpan
import com.eldetia.user.activity.AgreementActivity
import com.ixtatro.xthk.activity.AdActivity
import com.ixtatro.xthk.activity.MainActivity
import com.ixtatro.xthk.activity.SplashActivity
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.URL
import java.security.Permission

/** C3 the upgrade prompt and its download, C4 the agreement links, C15 the crash screen. */
@RunWith(RobolectricTestRunner::class)
class UpgradeTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val host = Host()
    private val current = DialogManager::class.java.getDeclaredField("current").apply { isAccessible = true }
    /** The default handler before CustomActivityOnCrash's, put back after each test. */
    private val handler = Thread.getDefaultUncaughtExceptionHandler()

    @Before
    fun setUp() {
        // The system's part at a process start that the host leaves out: it makes the manifest's content
        // providers, and so utilcode's (UtilsFileProvider) and CustomActivityOnCrash's (CaocInitProvider) take the Application.
        Utils.init(app)
        CustomActivityOnCrash.install(app)
        Backend.open(app)
        newProcess()
    }

    @After
    fun tearDown() {
        host.close()
        Backend.server.releaseApp("1.0.0", "0")
        Thread.setDefaultUncaughtExceptionHandler(handler)
    }

    /** The launcher, then what it opens. */
    private fun start(): Activity {
        host.start(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName))
        host.idle()
        // A later start shows the splash ad first: skipped.
        return host.next().let { if (it !is AdActivity) it else { it.findViewById<View>(R.id.tvJump).performClick(); host.idle(500); host.next() } }
    }

    /** The process ends with its screens and pop-ups, and the app starts again. */
    private fun restart(): Activity {
        host.close()
        ShadowDialog.getShownDialogs().forEach { it.dismiss() }
        newProcess()
        return start()
    }

    /** The main screen's pop-ups put away one after another until the upgrade prompt shows; null if it never does. */
    private fun upgradePrompt(): Dialog? {
        host.idle(3000)
        repeat(8) {
            ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(R.id.tvUpdate) != null }?.let { return it }
            if (!DialogManager.instance.isShowing()) return null
            (current.get(DialogManager.instance) as? DialogFragment)?.dismiss() ?: ShadowDialog.getShownDialogs().last { it.isShowing }.dismiss()
            host.idle(500)
        }
        return null
    }

    /** C3: a newer version on the backend: the main screen prompts; 立即升级 downloads the package and hands it to the installer. */
    @Test
    fun aNewVersionIsDownloadedAndHandedToTheInstaller() {
        Backend.server.releaseApp("99.0.0", "0")
        assertTrue(start() is MainActivity)
        val prompt = upgradePrompt()!!
        assertEquals("版本升级 V99.0.0", prompt.findViewById<TextView>(R.id.tvTitle).text.toString())
        prompt.findViewById<View>(R.id.tvUpdate).performClick()
        host.idle(2000)
        val install = generateSequence { shadowOf(app).nextStartedActivity }.first { it.action == Intent.ACTION_VIEW }
        assertEquals("application/vnd.android.package-archive", install.type)
        val served = URL(Backend.server.baseUrl() + "stub/app.apk").readBytes()
        assertArrayEquals(served, app.contentResolver.openInputStream(install.data!!)!!.readBytes())
    }

    /** C3: one that can be skipped comes once a day; a forced one has no 以后再说, back keeps it, and it comes at every start. */
    @Test
    fun aForcedUpgradeCannotBeSkippedWhileASkippableOneComesOnceADay() {
        Backend.server.releaseApp("99.0.0", "0")
        start()
        upgradePrompt()!!.findViewById<View>(R.id.tvCancel).performClick()
        restart()
        assertNull(upgradePrompt())
        Backend.server.releaseApp("99.0.0", "1")
        restart()
        val forced = upgradePrompt()!!
        assertEquals(View.GONE, forced.findViewById<View>(R.id.tvCancel).visibility)
        forced.onBackPressed()
        assertTrue(forced.isShowing)
        restart()
        assertNotNull(upgradePrompt())
    }

    /** C3: a version released while the user was away from the app is offered when the app comes back. */
    @Test
    fun aVersionReleasedWhileAwayIsOfferedOnReturn() {
        start()
        assertNull(upgradePrompt())
        Backend.server.releaseApp("99.0.0", "0")
        host.leaveAndReturn()
        // The prompt waits in the home's pop-up queue for its next round.
        DialogManager.instance.queueSort()
        assertEquals("版本升级 V99.0.0", upgradePrompt()!!.findViewById<TextView>(R.id.tvTitle).text.toString())
    }

    /** C4: the sign-in screen's privacy link opens the agreement page, titled, on the page the backend serves. */
    @Test
    fun theSignInScreensAgreementLinkOpensTheAgreement() {
        User.exitLogin(false)
        "/module_user/login".navigation()
        val terms = host.next().findViewById<TextView>(R.id.tvAgreement)
        // The links in the order the screen sets them: user agreement, privacy, children's privacy.
        (terms.text as Spanned).let { it.getSpans(0, it.length, AgreementSpan::class.java)[1] }.onClick(terms)
        val page = host.next()
        assertTrue(page is AgreementActivity)
        assertEquals("隐私协议", page.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals(AGREEMENT_PRIVACY, shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        assertTrue(URL(Backend.server.baseUrl() + "api/common/agreement/info/xyxx_privacy").readText().contains("<title>隐私协议</title>"))
    }

    /** C15: an uncaught exception on the main screen opens the crash screen, with the error's details and a restart. */
    @Test
    fun aCrashOpensTheCrashScreen() {
        start()
        // The handler ends the process after it has started the crash screen: here the exit is refused.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) {}
            override fun checkExit(status: Int) = throw SecurityException("exit $status")
        })
        try {
            // The exception nothing caught goes to the default handler, as the runtime hands it over.
            runCatching { Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Looper.getMainLooper().thread, IllegalStateException("课程数据异常")) }
            val crash = host.next()
            assertTrue(crash is CustomCrashActivity)
            crash.findViewById<View>(R.id.error_activity_more_info_button).performClick()
            assertTrue(ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)!!.text.contains("课程数据异常"))
            val restart = crash.findViewById<TextView>(R.id.error_activity_restart_button)
            assertEquals("重启APP", restart.text.toString())
            runCatching { restart.performClick() }
            assertEquals(SplashActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        } finally {
            System.setSecurityManager(null)
        }
    }
}
