/*
 * Covers the message centre, the feedback form with pictures and the help articles, signed in
 * against the backend. Screens are started either by host.start with an explicit intent or by
 * route navigation. tap finds a view by its text, climbs to the first ancestor with a click
 * listener, clicks it and idles a second. The picture test hands the picker's result in by hand
 * with four files written to the cache dir. It then reads the stored feedback from the server and
 * downloads the first uploaded image by its URL.
 */
package com.eldetia.user.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.eldetia.common.ext.navigation
import com.eldetia.user.fragment.NormalQuestionItemFragment
import com.eldetia.user.view.ChoosePicDialog
import com.ixtatro.xthk.Backend
import com.ixtatro.xthk.Host
import com.ixtatro.xthk.R
import com.zhihu.matisse.ui.MatisseActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL

/** U26-U28: the message centre, feedback with pictures, help articles. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class HelpTest {
    private val host = Host()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Backend.use(app)
        Backend.signIn()
    }

    @After
    fun tearDown() = host.close()

    /** Taps the view that shows [text], or the row around it that takes the tap. */
    private fun tap(screen: Activity, text: String): View {
        var v: View = host.withText(screen.window.decorView, text)!!
        // Climbing stops at the first view with a listener. If none has one, the cast fails once
        // the decor view's parent, which is not a View, is reached.
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
        host.idle(1000)
        // The clicked view is returned, so a caller can check it later, as the picture test does
        // with the add cell.
        return v
    }

    private fun feedback(): Activity = host.start(FeedBackActivity::class.java, Intent(app, FeedBackActivity::class.java)).also { host.idle() }

    /** U26: the message centre lists its messages. */
    @Test
    fun theMessageCentreListsItsMessages() {
        val screen = host.start(MessageActivity::class.java, Intent(app, MessageActivity::class.java))
        host.idle()
        // The count is the adapter's, so it includes rows not laid out on screen.
        assertEquals(22, screen.findViewById<RecyclerView>(R.id.recyclerview).adapter!!.itemCount)
    }

    /** U27: a topic, a sub-topic, text and four pictures (uploaded where the STS answer points; no fifth can be added) are stored. */
    @Test
    fun aFeedbackWithPicturesIsStored() {
        val screen = feedback()
        tap(screen, "课程问题")
        // Choosing a topic hides tagLayout1.
        assertFalse(screen.findViewById<View>(R.id.tagLayout1).isShown)
        tap(screen, "直播卡顿")
        screen.findViewById<TextView>(R.id.etContent).text = "直播时画面卡住了"
        val add = tap(screen, "+")
        ShadowDialog.getShownDialogs().filterIsInstance<ChoosePicDialog>().single().findViewById<View>(R.id.tvAlbum).performClick()
        val pick = shadowOf(screen).nextStartedActivityForResult
        // The picker is asked for at most four pictures.
        assertEquals(4, pick.intent.getIntExtra(MatisseActivity.EXTRA_MAX, 0))
        // Picture n holds the bytes 1, 2, n, so the first picture is [1, 2, 1], as checked at the
        // end.
        val pictures = ArrayList((1..4).map { Uri.fromFile(File(app.cacheDir, "p$it.png").apply { writeBytes(byteArrayOf(1, 2, it.toByte())) }) })
        // receiveResult delivers the selection to the screen as if the picker had returned it.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, Intent().putParcelableArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION, pictures))
        // The 3000 ms idle leaves time for the four uploads.
        host.idle(3000)
        // With four pictures the add cell is gone, so no fifth can be added.
        assertFalse(add.isShown)
        screen.findViewById<View>(R.id.btnSubmit).performClick()
        host.idle()
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast())
        val stored = Backend.server.feedbacks().last()
        // The stored text is the failure message, so a mismatch shows it. The sub-topic is checked
        // by the id the server stored for it.
        assertTrue(stored, stored.contains("直播时画面卡住了") && stored.contains("\"child_tag_ids\":[\"11\"]"))
        // The first image URL is taken from the stored JSON text.
        val image = Regex("\"images\":\\[\"([^\"]+)\"").find(stored)!!.groupValues[1]
        // Downloading it returns the first file's bytes, which shows the upload landed where the
        // URL points.
        assertEquals(listOf<Byte>(1, 2, 1), URL(image).readBytes().toList())
    }

    /** U27's checks: no submit without a sub-topic or text, and a text under five characters is refused. */
    @Test
    fun aFeedbackNeedsASubTopicAndEnoughText() {
        val screen = feedback()
        val submit = screen.findViewById<View>(R.id.btnSubmit)
        tap(screen, "课程问题")
        // A three-character text, under the five-character minimum.
        screen.findViewById<TextView>(R.id.etContent).text = "卡住了"
        // Submit stays disabled until a sub-topic is chosen, whatever the text.
        assertFalse(submit.isEnabled)
        tap(screen, "回放无法播放")
        assertTrue(submit.isEnabled)
        submit.performClick()
        host.idle()
        // Once submit is enabled, a short text is refused by a toast, and the screen stays open.
        assertEquals("请至少输入5个字", ShadowToast.getTextOfLatestToast())
        assertFalse(screen.isFinishing)
    }

    /** U28: a page per category with its own articles; an article opens with its title. */
    @Test
    fun helpArticlesByCategory() {
        "/module_user/normal_question".navigation()
        val screen = host.next()
        host.idle()
        val pages = (screen as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<NormalQuestionItemFragment>()
        // One page per category, in the fragment manager's order, with two and one articles.
        assertEquals(listOf(2, 1), pages.map { it.requireView().findViewById<RecyclerView>(R.id.rv).adapter!!.itemCount })
        tap(screen, "错过直播怎么办？")
        val article = host.next()
        host.idle()
        assertEquals("错过直播怎么办？", article.findViewById<TextView>(R.id.tvName).text.toString())
    }
}
