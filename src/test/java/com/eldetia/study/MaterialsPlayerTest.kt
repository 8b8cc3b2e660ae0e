/*
 * Checks that audio and video rows in a live course's materials list open in their players. A tall
 * h1200dp screen is used. Each test first opens the list by route and clicks the row with the
 * given text. The audio test records every media player shadow that is created. It then checks
 * that the file was downloaded before playback, that the play button toggles, and how the clocks
 * read. The video test reads the view's private player by reflection to check its URL and state.
 */
package com.eldetia.study

import android.content.pm.ActivityInfo
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import com.aliyun.player.AliPlayer
import com.aliyun.player.IPlayer
import com.eldetia.common.ext.navigation
import com.eldetia.study.ui.widght.video.BaseVideoView
import com.ixtatro.xthk.Backend
import com.ixtatro.xthk.Host
import com.ixtatro.xthk.R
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
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** S8: a live course's audio and video materials open from its materials list in their players. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class MaterialsPlayerTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val host = Host()

    @Before
    fun setUp() {
        Backend.open(app)
    }

    @After
    fun tearDown() = host.close()

    /** The materials list of the live course 5003, opened as its detail opens it, and a row tapped. */
    private fun open(row: String) {
        "/study/class/offline/materials".navigation(bundleOf("business" to "2", "course_id" to "5003"))
        // host.next() returns the activity that the navigation started. Its decor view is where
        // the row text is looked for.
        val root = host.next().window.decorView
        host.idle()
        // The text view itself may have no click listener. The code climbs parent by parent to the
        // first view that has one. A missing row fails at !!.
        generateSequence(host.withText(root, row)!!) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        host.idle()
    }

    /** The audio is downloaded, then played from the file; its button plays and pauses it, the clock following. */
    @Test
    fun anAudioMaterialIsDownloadedThenPlayedAndPaused() {
        val players = ArrayList<ShadowMediaPlayer>()
        // The listener is set before open() so that the audio screen's player is captured.
        // players.single() later requires exactly one.
        ShadowMediaPlayer.setCreateListener { _, shadow -> players += shadow }
        open("第1讲朗读")
        val audio = host.next()
        host.idle()
        val file = audio.intent.getStringExtra("audioUrl")!!
        // audioUrl must be a local file holding the same bytes that the server serves for
        // stub/material.mp3.
        assertEquals(java.net.URL(Backend.server.baseUrl() + "stub/material.mp3").readBytes().toList(), java.io.File(file).readBytes().toList())
        val player = players.single()
        // The player's source is that downloaded file, not the URL.
        assertEquals(DataSource.toDataSource(file), player.dataSource)
        assertEquals("第1讲朗读", audio.findViewById<TextView>(R.id.title).text.toString())
        assertEquals("01:00", audio.findViewById<TextView>(R.id.countTime).text.toString())
        audio.findViewById<View>(R.id.start).performClick()
        // 2100 ms is just over two seconds of playback. Both clocks read two seconds, in their two
        // formats.
        host.idle(2100)
        assertEquals(ShadowMediaPlayer.State.STARTED, player.state)
        assertEquals("00:02", audio.findViewById<TextView>(R.id.proTime).text.toString())
        assertEquals("00 : 00 : 02", audio.findViewById<TextView>(R.id.time).text.toString())
        // A second click on the same start button pauses.
        audio.findViewById<View>(R.id.start).performClick()
        host.idle()
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.state)
        // The progress label keeps 00:02 after the pause.
        assertEquals("00:02", audio.findViewById<TextView>(R.id.proTime).text.toString())
    }

    /** The video opens landscape on the served file and starts; the bar's button pauses it, the big one plays it again. */
    @Test
    fun aVideoMaterialPlaysFromItsUrlAndPausesAndPlays() {
        open("第1讲精讲")
        val video = host.next()
        host.idle()
        val view = video.findViewById<BaseVideoView>(R.id.mGestureView)
        // The field name must match BaseVideoView's private player field.
        val player = BaseVideoView::class.java.getDeclaredField("mAliyunVodPlayer").apply { isAccessible = true }.get(view) as AliPlayer
        // Unlike the audio, the video plays from the served URL.
        assertEquals(Backend.server.baseUrl() + "stub/material.mp4", player.url)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, video.requestedOrientation)
        assertEquals("第1讲精讲", video.findViewById<TextView>(R.id.title).text.toString())
        assertEquals(IPlayer.started, player.playerState)
        // The big play button stays hidden while the video plays and appears once it is paused.
        assertFalse(video.findViewById<View>(R.id.play).isShown)
        video.findViewById<ImageView>(R.id.image2).performClick()
        host.idle()
        assertEquals(IPlayer.paused, player.playerState)
        assertTrue(video.findViewById<View>(R.id.play).isShown)
        video.findViewById<View>(R.id.play).performClick()
        host.idle()
        assertEquals(IPlayer.started, player.playerState)
        video.findViewById<View>(R.id.black).performClick()
        assertTrue(video.isFinishing)
    }
}
