/*
 * Robolectric tests that drive the replay's cast button and the scanner's album pick against
 * Backend, with Host supplying the started activities, the idling and the lookup of views by text.
 * Backend.open runs before each test and host.close after it. The two cast tests share replay()
 * and castScreen(), which reach the device list in the order the screens need: open the replay,
 * get past the warning dialog, then tap the cast button. The scan tests share scanner() and
 * pick(). pick() draws a QR code into a PNG in the cache directory and passes it back through two
 * result hand-offs: first to the picker, then from the picker to the scanner.
 */
package com.eldetia.video

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.service.DegradeService
import com.eldetia.common.ext.navigation
import com.eldetia.common.ext.toJson
import com.eldetia.common.user.User
import com.eldetia.video.activity.BaseVideoActivity
import com.eldetia.video.activity.ScannerActivity
import com.eldetia.video.activity.ThrowingScreenActivity
import com.eldetia.video.viewmodel.VodViewModel
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.ixtatro.xthk.Backend
import com.ixtatro.xthk.Host
import com.ixtatro.xthk.R
import com.ixtatro.xthk.activity.WebActivity
import org.cybergarage.upnp.ControlPoint
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** V24, V25: casting a replay to a TV on the network, and scanning a QR code picked from the album. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CastScanTest {
    /**
     * A getter rather than a stored value, so each access asks Robolectric for the application of
     * the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * JUnit 4 makes a new instance for each test, so each test gets its own Host, and tearDown
     * closes it.
     */
    private val host = Host()

    @Before
    fun setUp() {
        Backend.open(app)
    }

    @After
    fun tearDown() = host.close()

    /** The replay opened as the study tab opens it, past the mobile-data warning, with its video playing. */
    private fun replay(): BaseVideoActivity<*, *> {
        "/video/big/class/replay".navigation(bundleOf("KEY_VIDEO_TOKEN" to "video-room-500", "KEY_STRING" to User.userInfo!!.toJson()))
        // The cast throws ClassCastException, and so fails the test, if the next activity is not a
        // replay.
        val replay = host.next() as BaseVideoActivity<*, *>
        host.idle()
        // The dialog clicked is the most recent one still showing; last() throws
        // NoSuchElementException if none is showing, so the test fails when the warning never
        // appears.
        ShadowDialog.getShownDialogs().last { it.isShowing }.findViewById<View>(R.id.tvContinue).performClick()
        // Idling again after the continue button lets the video start before the caller reads the
        // view model.
        host.idle()
        return replay
    }

    /** The replay's cast button opens the device list, started for its result. */
    private fun castScreen(replay: Activity): ThrowingScreenActivity {
        replay.findViewById<View>(R.id.ivThrowScreen).performClick()
        // The device list is returned only after idling, so it has had time to fill.
        val screen = host.next() as ThrowingScreenActivity
        host.idle()
        return screen
    }

    @Test
    fun aReplayIsCastToTheTvChosen() {
        // tv.leave() sits in the finally block, so the device leaves whatever the assertions do.
        val tv = ControlPoint.announce("客厅的电视")
        try {
            val replay = replay()
            // The expected address is the playUrl of the first mp4 entry in the replay's stage
            // play info; each !! fails the test if a level is missing.
            val url = (replay.viewModel as VodViewModel).stagePlayInfo.value!!.playUrl!!.mp4!!.first().playUrl
            val screen = castScreen(replay)
            // The device's label is located by its text; the click goes to the label's parent.
            val row = host.withText(screen.window.decorView, "客厅的电视")!!
            (row.parent as View).performClick()
            // 500 ms of idling before tv.playing is compared with the replay's URL.
            host.idle(500)
            assertEquals(url, tv.playing)
            assertTrue(screen.isFinishing)
            // The screen's result code and intent are handed to the replay through receiveResult.
            // Only after that are the replay's isThrowing and equipmentName checked.
            shadowOf(replay).receiveResult(screen.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
            host.idle(500)
            assertEquals(true, replay.throwScreenViewModel.isThrowing.value)
            assertEquals("客厅的电视", replay.throwScreenViewModel.equipmentName.value)
        } finally {
            tv.leave()
        }
    }

    @Test
    fun withNoTvOnTheNetworkTheListIsEmptyAndNothingIsCast() {
        val replay = replay()
        val screen = castScreen(replay)
        // With no device announced, the empty view shows and the RecyclerView holds no children.
        assertTrue(screen.findViewById<View>(R.id.tvEmpty).isShown)
        assertEquals(0, screen.findViewById<RecyclerView>(R.id.rvDevices).childCount)
        // Back leaves without a choice, and that result is still delivered, so the check below
        // covers a replay that receives a result with nothing in it.
        screen.onBackPressed()
        shadowOf(replay).receiveResult(screen.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        host.idle(500)
        // != true also passes when isThrowing was never set and is null.
        assertTrue(replay.throwScreenViewModel.isThrowing.value != true)
    }

    /** The scanner opened from the Me tab, the camera and the album allowed. */
    private fun scanner(): ScannerActivity {
        // The camera and both image-reading permissions are granted before the Me tab's scanner
        // button is tapped.
        host.grant(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE)
        host.meTab().findViewById<View>(R.id.ivScanner).performClick()
        // also idles 500 ms after the activity is taken and before it is returned.
        return (host.next() as ScannerActivity).also { host.idle(500) }
    }

    /** A picture of a QR code of [text], chosen in the album's picker (the system's, through Matisse). */
    private fun pick(scanner: ScannerActivity, text: String) {
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300)
        val image = BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB)
        // Each true module of the 300 by 300 matrix becomes a black pixel and each false one a
        // white pixel.
        for (x in 0 until 300) for (y in 0 until 300) image.setRGB(x, y, if (matrix[x, y]) 0 else 0xffffff)
        // The picture is always written to qr.png, so each pick overwrites the previous one.
        val file = File(app.cacheDir, "qr.png").also { ImageIO.write(image, "png", it) }
        scanner.findViewById<View>(R.id.ivPhoto).performClick()
        val matisse = host.next()
        // First hand-off: the picker receives, for the intent it started, RESULT_OK and a file Uri
        // of the PNG. The next line then passes the picker's own result on to the scanner.
        shadowOf(matisse).receiveResult(shadowOf(matisse).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        shadowOf(scanner).receiveResult(matisse.intent, shadowOf(matisse).resultCode, shadowOf(matisse).resultIntent)
        // 3000 ms of idling lets the scanner decode the picture and act on it before the test
        // asserts.
        host.idle(3000)
    }

    @Test
    fun aClassLoginCodeFromTheAlbumSignsTheClassroomIn() {
        val scanner = scanner()
        pick(scanner, Backend.server.baseUrl() + "live/login?type=1&token=cl-501")
        // The server records the classroom sign-in for token cl-501 under user id 1001, and the
        // scanner finishes.
        assertEquals("1001", Backend.server.classLogin("cl-501"))
        assertTrue(scanner.isFinishing)
    }

    @Test
    fun anAddressToOpenInTheAppOpensItsPageAndOthersLeaveTheApp() {
        // The server's own base URL with openInApp=1 must open WebActivity with the address in
        // KEY_DATA; the outside address picked next must leave the app through ACTION_VIEW.
        val page = Backend.server.baseUrl() + "h5/diagnosis?openInApp=1"
        pick(scanner(), page)
        val web = shadowOf(app).nextStartedActivity
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        assertEquals(page, web.getStringExtra("KEY_DATA"))
        // A fresh scanner is opened for the second pick.
        pick(scanner(), "https://example.org/news")
        val out = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, out.action)
        assertEquals("https://example.org/news", out.dataString)
    }

    @Test
    fun aCodeThatIsNeitherAClassLoginNorAnAddressGoesToTheUnroutedResultPage() {
        val lost = ArrayList<Postcard>()
        // The static list is set before the route is registered, so the Lost instance that ARouter
        // creates writes into this test's list.
        Lost.seen = lost
        val meta = RouteMeta.build(RouteType.PROVIDER, Lost::class.java, "/test/lost", "test", -1, Int.MIN_VALUE)
        val warehouse = Class.forName("com.alibaba.android.arouter.core.Warehouse")
        @Suppress("UNCHECKED_CAST")
        listOf("routes", "providersIndex").forEach { (warehouse.getDeclaredField(it).apply { isAccessible = true }.get(null) as MutableMap<String, RouteMeta>)[if (it == "routes") meta.path else DegradeService::class.java.name] = meta }
        val scanner = scanner()
        pick(scanner, "XT2030")
        // single() fails unless exactly one lost postcard was recorded; its path is the scanner
        // result page, and its KEY_DATA carries the could-not-recognise message.
        assertEquals("/video/scanner/result", lost.single().path)
        assertTrue(lost.single().extras.getString("KEY_DATA")!!.contains("无法识别该二维码"))
        assertFalse(scanner.isFinishing)
        // The scanner stays open, and no class login is recorded for the scanned text.
        assertNull(Backend.server.classLogin("XT2030"))
    }

    /** What ARouter hands a route that is not in its tables. */
    class Lost : DegradeService {
        override fun init(context: Context?) {}
        override fun onLost(context: Context?, postcard: Postcard) {
            // Each lost postcard is added while seen is set; while seen is null, the safe call
            // does nothing.
            seen?.add(postcard)
        }

        companion object {
            /**
             * Kept in the companion so that the list the test sets is the one any Lost instance
             * sees.
             */
            var seen: MutableList<Postcard>? = null
        }
    }
}
