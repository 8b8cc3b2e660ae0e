package com.eldetia.study

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import cn.sharesdk.framework.ShareSDK
import com.alibaba.android.arouter.launcher.ARouter
import com.eldetia.common.view.recorder.RecorderFragmentDialog
import com.eldetia.common.webjs.WebJsFunction
import com.eldetia.common.ext.upLoadImgs
import com.eldetia.common.network.api
import com.eldetia.study.ui.activity.ReviewActivity
import com.eldetia.study.ui.activity.web.WebRichTextFragment
import com.eldetia.study.ui.activity.web.WebTmpActivity
import com.eldetia.study.ui.fragment.ExerciseFragment
import kotlinx.coroutines.runBlocking
import com.ixtatro.xthk.Backend
import com.ixtatro.xthk.FilmingRecorder
import com.ixtatro.xthk.Host
import com.ixtatro.xthk.R
import com.zhihu.matisse.ui.MatisseActivity
import org.junit.After
import org.junit.Assert.assertEquals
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

/** The study web pages and what they call (bridge, uploads, recorder), against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [FilmingRecorder::class])
class StudyWebTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val host = Host()
    private val base get() = Backend.server.baseUrl()

    @Before
    fun setUp() {
        Backend.open(app)
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES)
    }

    /** The recorder is one per process: a recording a test left running is stopped, not paused for the next test. */
    @After
    fun tearDown() {
        com.zlw.main.recorderlib.RecordManager.getInstance().stop()
        FilmingRecorder.clip = null
        host.close()
    }

    private fun open(path: String, vararg extras: Pair<String, String>): Activity {
        ARouter.getInstance().build(path).apply { extras.forEach { withString(it.first, it.second) } }.navigation()
        return host.next().also { host.idle() }
    }

    private fun page(name: String = "diagnosis") = open("/study/class/web", "web_url" to base + "h5/$name") as WebTmpActivity

    /** The page's call to the bridge "App"; what the app then evaluates in the page. */
    private fun js(view: android.webkit.WebView, json: String): String {
        (shadowOf(view).getJavascriptInterface("App") as WebJsFunction).callAPP(json)
        host.idle()
        return shadowOf(view).lastLoadedUrl
    }

    /** S11, C6: the study page opens the study host's page with the user's token; the bridge answers getUser and getToken with the signed-in user's. */
    @Test
    fun theStudyPageOpensAndTheBridgeAnswersTheUser() {
        val page = page()
        assertTrue(shadowOf(page.mWebView).lastLoadedUrl.startsWith(base + "h5/diagnosis?token=seed-token-1001&student_id=2001"))
        val answer = js(page.mWebView, """{"name":"getUser"}""")
        assertTrue(answer, answer.startsWith("javascript:callH5('{\"method\":\"initUser\"") && answer.contains("\"xthk_user_id\":\"1001\""))
        assertEquals("seed-token-1001", (shadowOf(page.mWebView).getJavascriptInterface("App") as WebJsFunction).getToken())
    }

    /** C6: a value the page saves is read back; an action with bad arguments changes nothing. */
    @Test
    fun aSavedValueIsReadBackAndBadArgumentsAreIgnored() {
        val page = page()
        js(page.mWebView, """{"name":"saveLocalValue","param":{"key":"answer-9101","value":"B"}}""")
        assertTrue(js(page.mWebView, """{"name":"getLocalValue","param":{"key":"answer-9101"}}""").contains("\"value\":\"B\""))
        js(page.mWebView, """{"name":"pickPhotos","param":{"maxNum":"two"}}""")
        assertEquals(null, shadowOf(app).nextStartedActivity)
        assertTrue(!page.isFinishing)
    }

    /** S13: the page's sharePoster opens the report poster, which shares the poster shown to WeChat through the share stand-in. */
    @Test
    fun theReportPosterSharesToWechat() {
        js(page("report").mWebView, """{"name":"sharePoster","param":{"urls":["${base}stub/course.png"],"reportPoster":{"course":"数学"},"type":"1"}}""")
        val report = host.next()
        host.idle()
        assertEquals("成长证书", report.findViewById<TextView>(R.id.title).text)
        report.findViewById<View>(R.id.weixin).performClick()
        assertEquals("${base}stub/course.png", ShareSDK.getPlatform("Wechat").lastShare!!.imageUrl)
    }

    /** C6: the page's shareContent opens the share sheet, whose WeChat shares the page's link through the share stand-in. */
    @Test
    fun thePagesLinkIsSharedToWechat() {
        js(page("report").mWebView, """{"name":"shareContent","param":{"title":"学习报告","url":"${base}h5/report","imgUrl":"${base}stub/course.png"}}""")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.weixin).performClick()
        assertEquals("${base}h5/report", ShareSDK.getPlatform("Wechat").lastShare!!.url)
    }

    /** The recorder's button; its window shown as the system shows a dialog's (Robolectric leaves windows GONE: its clock would not tick). */
    private fun recorder(fragments: androidx.fragment.app.FragmentManager) = fragments.fragments.filterIsInstance<RecorderFragmentDialog>().single()
        .requireDialog().findViewById<View>(R.id.recorderBtn).also { it.rootView.parent.run { javaClass.getDeclaredMethod("dispatchAppVisibility", Boolean::class.java).invoke(this, true) } }

    /** C16, C12: the page's recordAudio opens the recorder; a recording of some seconds is uploaded to the replacement's store, and the page gets its address. */
    @Test
    fun aVoiceAnswerIsRecordedUploadedAndHandedToThePage() {
        val page = page("exercise")
        js(page.mWebView, """{"name":"recordAudio"}""")
        val button = recorder(page.supportFragmentManager)
        button.performClick()
        host.idle(4000)
        button.performClick()
        host.idle(3000)
        val answer = shadowOf(page.mWebView).lastLoadedUrl
        val url = Regex("\"networkAddress\":\"(.*?)\"").find(answer)!!.groupValues[1]
        assertTrue(answer, answer.contains("\"method\":\"addVoice\"") && url.endsWith(".mp3"))
        assertTrue(URL(url).readBytes().size > 104 * 38 * 2)
    }

    /** C16: a recording stopped under the minimum length is refused. */
    @Test
    fun aRecordingStoppedTooSoonIsRefused() {
        val page = page("exercise")
        js(page.mWebView, """{"name":"recordAudio"}""")
        recorder(page.supportFragmentManager).performClick()
        host.idle(1000)
        recorder(page.supportFragmentManager).performClick()
        assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast())
    }

    /** S10: the review opens the lesson's homework, whose page gets the lesson and the token; a photo the page picks and a voice answer it records are uploaded and handed to it (their served addresses). */
    @Test
    fun theReviewsHomeworkGetsAPhotoAndAVoiceUploaded() {
        val review = open("/study/class/review", "lessonId" to "6101", "business" to "1", "title" to "第1讲 分数的意义")
        review.findViewById<ViewPager>(R.id.viewPager).currentItem = 2
        host.idle()
        val exercise = (review as ReviewActivity).supportFragmentManager.fragments.filterIsInstance<ExerciseFragment>().single()
        assertTrue(shadowOf(exercise.mWebView).lastLoadedUrl.startsWith(base + "h5/exercise?lesson_id=6101&lesson_work_id=9101&student_lesson_id=6101&token=seed-token-1001"))
        js(exercise.mWebView, """{"name":"pickPhotos","param":{"maxNum":1}}""")
        val pick = generateSequence { shadowOf(review).nextStartedActivityForResult?.intent }.first { it.component!!.className == MatisseActivity::class.java.name }
        val photo = File(app.cacheDir, "photo.png").apply { outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } }
        shadowOf(review).receiveResult(pick, Activity.RESULT_OK, Intent().putParcelableArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION, arrayListOf(Uri.fromFile(photo))))
        host.idle(3000)
        val answer = shadowOf(exercise.mWebView).lastLoadedUrl
        assertTrue(answer, answer.contains("\"method\":\"addPhotos\""))
        val url = Regex("\"urls\":\\[\"(.*?)\"").find(answer)!!.groupValues[1]
        assertTrue(URL(url).readBytes().isNotEmpty())
        js(exercise.mWebView, """{"name":"recordAudio"}""")
        recorder(exercise.childFragmentManager).performClick()
        host.idle(4000)
        recorder(exercise.childFragmentManager).performClick()
        host.idle(3000)
        val voice = Regex("\"voice_url\":\"(.*?)\"").find(shadowOf(exercise.mWebView).lastLoadedUrl)!!.groupValues[1]
        assertTrue(URL(voice).readBytes().isNotEmpty())
    }

    /** S11: a picture tapped in a rich-text page opens the preview at that picture. */
    @Test
    fun aTappedPictureOpensThePreviewAtIt() {
        WebRichTextFragment.JsObject().openImage("${base}stub/b.png", 0, arrayOf("${base}stub/a.png", "${base}stub/b.png"))
        assertEquals(1, host.next().intent.getIntExtra("position", -1))
    }

    /** C12: a picture that can't be uploaded is reported and left out; the others come back from the replacement's store. */
    @Test
    fun aPictureThatFailsIsLeftOut() {
        val good = File(app.cacheDir, "good.jpg").apply { writeBytes(ByteArray(300) { it.toByte() }) }
        val urls = runBlocking { upLoadImgs(listOf(File("/nowhere/lost.jpg"), good), api.getOssSecret().data!!) }
        assertEquals("图片上传失败", ShadowToast.getTextOfLatestToast())
        assertEquals(1, urls.size)
        assertTrue(URL(urls[0]).readBytes().contentEquals(good.readBytes()))
    }

    /** S12: the page's pickVideo opens the recorder; what the camera films, recorded, is uploaded through VOD to the replacement's store and handed to the page. */
    @Test
    fun aRecordedVideoIsUploadedAndHandedToThePage() {
        val page = page("exercise")
        js(page.mWebView, """{"name":"pickVideo"}""")
        FilmingRecorder.clip = File(app.cacheDir, "answer.mp4").apply { writeBytes(ByteArray(4096) { (it % 7).toByte() }) }
        val recorder = host.next()
        recorder.findViewById<View>(R.id.tvRecord).performClick()
        host.idle(1000)
        recorder.findViewById<View>(R.id.tvRecord).performClick()
        val done = host.next()
        host.idle()
        done.findViewById<View>(R.id.complete).performClick()
        host.idle(3000)
        val answer = shadowOf(page.mWebView).lastLoadedUrl
        assertTrue(answer, answer.contains("\"method\":\"addVideo\""))
        val url = Regex("\"url\":\"(.*?)\"").find(answer)!!.groupValues[1]
        assertTrue(URL(url).readBytes().contentEquals(FilmingRecorder.clip!!.readBytes()))
    }
}
