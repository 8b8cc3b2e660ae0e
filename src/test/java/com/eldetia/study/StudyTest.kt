package com.eldetia.study

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.template.ILogger
import com.alibaba.android.arouter.launcher.ARouter
import com.eldetia.common.ext.prefs
import com.eldetia.common.utils.DialogManager
import com.eldetia.study.ui.activity.HiddenCourseActivity
import com.eldetia.study.ui.activity.CourseTestActivity
import com.eldetia.study.ui.fragment.StudyFragment
import com.eldetia.study.ui.fragment.CurriculumFragment
import com.eldetia.study.ui.widght.StudyDialogFragment
import com.eldetia.study.ui.widght.BaseDialog
import com.eldetia.study.ui.widght.pw.StudyGuidePopupWindow
import com.eldetia.common.BaseApp
import com.eldetia.common.base.ui.BaseFragment
import com.eldetia.common.entity.study.CourseListData
import com.eldetia.study.viewmodel.StudyViewModel
import androidx.fragment.app.DialogFragment
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.temporal.ChronoUnit
import com.ixtatro.xthk.Backend
import com.ixtatro.xthk.Host
import com.ixtatro.xthk.R
import com.ixtatro.xthk.activity.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.lang.reflect.Proxy

/** The learning centre, from the main screen's study tab, against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class StudyTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val host = Host()

    /** The paths ARouter found no route for. */
    private val lost = ArrayList<String>()

    @Before
    fun setUp() {
        Backend.use(app)
        // The backend keeps what earlier tests changed: the first child is the default again, nothing pinned.
        post("api/babies/default", """{"id":"2001"}""")
        post("api/study/courses/top", """{"id":"5102","top":"0","business":"2"}""")
        StudyFragment.initString = false
        prefs.isAgreePrivacy = true
        prefs.isFirst = false
        Backend.signIn()
        app.onCreate()
        DialogManager::class.java.getDeclaredField("current").apply { isAccessible = true }.set(DialogManager.instance, null)
        // A new process: no pop-up queued by an earlier test's home.
        (DialogManager::class.java.getDeclaredField("queue").apply { isAccessible = true }.get(DialogManager.instance) as ArrayList<*>).clear()
        ARouter.setLogger(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ILogger::class.java)) { _, m, a ->
            if (m.name == "warning") Regex("path \\[(.*?)]").find(a[1] as String)?.let { lost += it.groupValues[1] }
            if (m.returnType == Boolean::class.java) false else null
        } as ILogger)
    }

    @After
    fun tearDown() = host.close()

    private fun post(path: String, body: String) = (java.net.URL(Backend.server.baseUrl() + path).openConnection() as java.net.HttpURLConnection).run {
        requestMethod = "POST"
        doOutput = true
        setRequestProperty("Authorization", "seed-token-1001")
        setRequestProperty("Content-Type", "application/json")
        outputStream.write(body.toByteArray())
        inputStream.readBytes()
    }

    private fun home(): FragmentActivity {
        host.start(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName))
        host.idle()
        return host.next() as FragmentActivity
    }

    /** The main screen's study tab, opened as the app opens it. */
    private fun study(): FragmentActivity {
        val main = home()
        host.idle()
        main.findViewById<View>(R.id.vStudy).performClick()
        host.idle(3000)
        return main
    }

    private fun studyFragment(main: FragmentActivity) = main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
        .filterIsInstance<StudyFragment>().single()

    /** The view showing [text], waited for up to ten seconds (a list loads from the network). */
    private fun shown(root: View, text: String): View = (1..50).firstNotNullOf { host.withText(root, text) ?: run { host.idle(200); null } }

    /** Waits up to ten seconds for [done] (what the network brings). */
    private fun until(done: () -> Boolean) = (1..50).firstOrNull { done() || run { host.idle(200); false } }

    /** Taps the row showing [text], waiting for it. */
    private fun tap(root: View, text: String) =
        generateSequence(shown(root, text)) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()

    private fun popup() = shadowOf(app).latestPopupWindow.contentView

    /** The page's list: section markers ("1" in progress, "2" not started, "3" expired) and course titles. */
    private fun rows(page: Fragment) = ((page as BaseFragment<*, *>).viewModel as StudyViewModel).courseListData.map { (it as? CourseListData)?.title ?: it }

    private fun page(main: FragmentActivity, index: Int): Fragment {
        val study = studyFragment(main)
        study.requireView().findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager).currentItem = index
        host.idle()
        return study.childFragmentManager.fragments.first { it.arguments?.getString("business") ?: "2" == "${index + 1}" || index == 1 && it.arguments == null }
    }

    /** S1, S2: the study tab opens on the tab of the nearest lesson, the live one; entering the class fetches its token and opens the classroom's route; 看回放 the recording's. */
    @Test
    fun theStudyTabOpensOnTheNearestLessonsTabAndEntersTheClass() {
        val main = study()
        val root = main.window.decorView
        assertNotNull(host.withText(root, "我的课程"))
        assertNotNull(host.withText(root, "我的任务"))
        assertEquals(1, studyFragment(main).requireView().findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager).currentItem)
        assertEquals(listOf("1", "五年级语文秋季提高班", "五年级数学几何专项"), rows(page(main, 1)))
        tap(root, "进入直播间")
        host.idle()
        assertEquals("com.eldetia.video.activity.BigClassLiveActivity", org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
        tap(root, "看回放")
        host.idle()
        assertEquals("com.eldetia.video.activity.SmallClassReplayActivity", org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
    }

    /** S2: a filter narrows the face-to-face list; a pinned course comes first; another child has other courses. */
    @Test
    fun filtersNarrowPinsComeFirstAndAnotherChildHasOtherCourses() {
        val main = study()
        val study = studyFragment(main)
        val faceToFace = page(main, 0)
        assertEquals(listOf("1", "五年级数学春季培优班", "2", "五年级语文阅读专项", "3", "五年级语文写作专项"), rows(faceToFace))
        study.requireView().findViewById<View>(R.id.selectLayout).performClick()
        host.idle()
        val filter = study.selectPopupWindow.contentView
        tap(filter, "专项课")
        filter.findViewById<View>(R.id.confirm).performClick()
        host.idle()
        assertEquals(listOf("2", "五年级语文阅读专项", "3", "五年级语文写作专项"), rows(faceToFace))

        val live = page(main, 1)
        val second = (live.requireView().findViewById<RecyclerView>(R.id.recyclerview)).getChildAt(2)
        second.performLongClick()
        host.idle(300)
        second.findViewById<View>(R.id.call_top).performClick()
        host.idle()
        assertEquals(listOf("1", "五年级数学几何专项", "五年级语文秋季提高班"), rows(live))

        main.findViewById<View>(R.id.topBabyLayout).performClick()
        host.idle()
        tap(popup(), "王小红")
        host.idle(3000)
        assertEquals(listOf("2", "三年级英语暑期提高班"), rows(page(main, 1)))
    }

    /** S3, U14: the child switched in the study tab is the home's: its grade shows there. */
    @Test
    fun aChildSwitchedInTheStudyTabShowsOnTheHomesGrade() {
        com.eldetia.common.ext.setTempPre(null)
        val main = study()
        val grade = { main.supportFragmentManager.fragments.first { it is com.eldetia.course.fragment.CourseFragment }.requireView().findViewById<TextView>(R.id.tvGrade).text.toString() }
        assertEquals("五年级", grade())
        main.findViewById<View>(R.id.topBabyLayout).performClick()
        host.idle()
        tap(popup(), "王小红")
        host.idle(3000)
        main.findViewById<View>(R.id.vCourse).performClick()
        host.idle(3000)
        assertEquals("三年级", grade())
    }

    /** S4: hiding the expired courses takes them off the list; restored on the hidden courses' screen, they come back. */
    @Test
    @Config(qualifiers = "h2400dp")
    fun aHiddenCourseIsGoneAndComesBackWhenRestored() {
        val main = study()
        val faceToFace = page(main, 0)
        tap(faceToFace.requireView(), "隐藏")
        host.idle()
        assertEquals(listOf("1", "五年级数学春季培优班", "2", "五年级语文阅读专项"), rows(faceToFace))
        ShadowDialog.getLatestDialog().dismiss()

        main.findViewById<View>(R.id.imageMore).performClick()
        host.idle(300)
        tap(popup(), "已隐藏的课程")
        val hidden = host.next()
        assertEquals(HiddenCourseActivity::class.java, hidden.javaClass)
        host.idle()
        tap(hidden.window.decorView, "恢复")
        tap(ShadowDialog.getLatestDialog().window!!.decorView, "确定恢复")
        host.idle()
        assertNull(host.withText(hidden.window.decorView, "五年级语文写作专项"))
        hidden.finish()
        host.idle()
        assertEquals("五年级语文写作专项", rows(page(main, 0)).last())
    }

    /** S5: the task card, labelled, opens the tasks of face-to-face and live courses; choosing a course narrows them. */
    @Test
    fun theTasksOpenFromTheTaskCardAndACourseNarrowsThem() {
        val main = study()
        assertNotNull(host.withText(main.findViewById(R.id.taskCard), "我的任务"))
        main.findViewById<View>(R.id.taskCard).performClick()
        val tasks = host.next()
        host.idle()
        val root = tasks.window.decorView
        assertNotNull(host.withText(root, "直播课"))
        val names = { (tasks as FragmentActivity).supportFragmentManager.fragments.first { it.isResumed && it.userVisibleHint }
            .requireView().findViewById<RecyclerView>(R.id.recyclerview).let { l -> (0 until l.childCount).map { (l.getChildAt(it).findViewById<TextView>(R.id.name)).text.toString() } } }
        assertEquals(listOf("分数练习卷", "方程预习", "阅读打卡"), names())
        tasks.findViewById<View>(R.id.selectLayout).performClick()
        host.idle(300)
        tap(popup(), "五年级语文阅读专项")
        host.idle()
        assertEquals(listOf("阅读打卡"), names())
    }

    /** S3: the timetable marks the month's lesson days; a day shows its lessons, a past live one
     * enters its replay; a day without lessons shows none. */
    @Test
    fun theTimetableShowsADaysLessonsAndEntersAReplay() {
        // Lesson 6108 starts 20 minutes from now: today, or tomorrow late in the evening.
        val soon = LocalDateTime.now().plusMinutes(20).toLocalDate()
        val main = study()
        tap(main.window.decorView, "我的任务")
        host.idle()
        val timetable = main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<CurriculumFragment>().single()
        val calendar = timetable.requireView().findViewById<CalendarView>(R.id.calendarView)
        val today = LocalDate.now()
        val day = { offset: Long -> today.plusDays(offset).let { d -> Calendar().apply { year = d.year; month = d.monthValue; this.day = d.dayOfMonth } } }
        val marks = CalendarView::class.java.getDeclaredField("schemes").apply { isAccessible = true }.get(calendar) as Map<*, *>
        val lessonDays = (listOf(-30L, -23, -7, -2, -1, 3, 5, 6, 7, 10) + ChronoUnit.DAYS.between(today, soon)).filter { today.plusDays(it).month == today.month }.map { day(it).toString() }
        assertEquals(lessonDays.toSet(), marks.keys)
        // A tap on a day, as the calendar reports it.
        val tapDay = { offset: Long ->
            (CalendarView::class.java.getDeclaredField("selectListener").apply { isAccessible = true }.get(calendar) as CalendarView.OnCalendarSelectListener)
                .onCalendarSelect(day(offset), true)
            host.idle()
        }
        val list = timetable.requireView().findViewById<RecyclerView>(R.id.recyclerview)
        tapDay(-7)
        assertEquals(listOf("第1讲 分数的意义", "第1讲 记叙文阅读"), (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.title).text.toString().removeSuffix(" [tag]") })
        tap(list, "看回放")
        host.idle()
        assertEquals(listOf("/live/room"), lost)
        tapDay(-3)
        assertEquals(0, list.childCount)
    }

    /** S16: the first-use guide shows over the study tab; walked to its end, it is not shown again. */
    @Test
    fun theGuideShowsOnceAndIsWalkedToItsEnd() {
        study()
        val guide = shadowOf(app).latestPopupWindow
        assertTrue(guide is StudyGuidePopupWindow && guide.isShowing)
        tap(guide.contentView, "下一步")
        guide.contentView.findViewById<View>(R.id.complete).performClick()
        assertTrue(guide.contentView.findViewById<View>(R.id.guideThree).isShown)
        guide.contentView.findViewById<View>(R.id.completeThree).performClick()
        assertFalse(guide.isShowing)
        assertFalse(BaseApp.PREFS.kv.getBoolean("studyGuideNew", true))
    }

    /** S17: the course test list (no caller, no route in the sources) shows its four rows; back closes it. */
    @Test
    fun theCourseTestListShowsItsRows() {
        val page = host.start(CourseTestActivity::class.java, android.content.Intent(app, CourseTestActivity::class.java))
        host.idle(300)
        assertEquals("课程测试", page.findViewById<TextView>(R.id.title).text.toString())
        assertEquals(4, page.findViewById<RecyclerView>(R.id.recyclerview).adapter!!.itemCount)
        page.findViewById<View>(R.id.black).performClick()
        assertTrue(page.isFinishing)
    }

    /** S15: after the ad and the rating prompt, the live notice shows the lesson on now; entering it opens the playback route. */
    @Test
    fun theLiveNoticeShowsAfterTheOtherPopUpsAndEntersTheClass() {
        val main = home()
        host.idle(3000)
        val study = { main.supportFragmentManager.fragments.filterIsInstance<StudyDialogFragment>().singleOrNull() }
        // The ad is closed, the rating prompt put off (each shows while the backend has it for the day).
        repeat(2) {
            if (study() != null) return@repeat
            val shown = ShadowDialog.getShownDialogs().last { it.isShowing }
            shown.findViewById<View>(R.id.ivClose)?.performClick() ?: tap(shown.window!!.decorView, "取消")
            host.idle(500)
        }
        val notice = study()!!.dialog!!.window!!.decorView
        assertNotNull(host.withText(notice, "第2讲 说明文阅读"))
        notice.findViewById<View>(R.id.goRoom).performClick()
        host.idle()
        assertEquals(listOf("/education/playback"), lost)
    }

    /** S6: a course's row opens its detail on the next lecture, whose class is entered there; "more" leads to the course's sales page. */
    @Test
    fun aCoursesDetailOpensOnTheNextLectureAndEntersItsClass() {
        val main = study()
        page(main, 1).requireView().findViewById<RecyclerView>(R.id.recyclerview).getChildAt(1).performClick()
        val details = host.next()
        host.idle()
        val pager = details.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager)
        val pages = pager.adapter as androidx.fragment.app.FragmentPagerAdapter
        assertEquals(listOf("课前准备", "第1讲 记叙文阅读", "第2讲 说明文阅读"), (0 until pages.count).map { pages.getPageTitle(it) })
        assertEquals(2, pager.currentItem)
        pages.getItem(2).requireView().findViewById<View>(R.id.status).performClick()
        host.idle()
        assertEquals("com.eldetia.video.activity.BigClassLiveActivity", org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
        details.findViewById<View>(R.id.rightImage).performClick()
        tap(popup(), "课程详情")
        assertEquals("com.eldetia.course.activity.CourseDetailActivity", shadowOf(app).nextStartedActivity.component!!.className)
    }

    /** S7, S8: a live course's materials open from its detail: a PDF is downloaded, then shown; a photo opens in the viewer; a PDF the file server lacks is not opened. */
    @Test
    fun aLiveCoursesMaterialsOpenInTheirViewers() {
        val main = study()
        page(main, 1).requireView().findViewById<RecyclerView>(R.id.recyclerview).getChildAt(1).performClick()
        val details = host.next()
        // The materials are the course's that the detail fetched.
        host.idle()
        details.findViewById<View>(R.id.courseMaterial).performClick()
        val root = host.next().window.decorView
        host.idle()
        tap(root, "第1讲讲义")
        host.idle()
        val pdf = shadowOf(app).nextStartedActivity
        assertEquals("com.eldetia.study.ui.activity.materials.PdfPreviewActivity", pdf.component!!.className)
        assertEquals(java.net.URL(Backend.server.baseUrl() + "stub/material.pdf").readBytes().toList(), java.io.File(pdf.getStringExtra("file_url")!!).readBytes().toList())
        tap(root, "第1讲板书")
        val photo = host.next()
        assertEquals("第1讲板书", photo.findViewById<TextView>(R.id.title).text.toString())
        tap(root, "第2讲讲义")
        host.idle()
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast("下载失败"))
        assertNull(shadowOf(app).nextStartedActivity)
    }

    /** S7: a face-to-face lesson's materials open from its course's detail: its class notes, under the course's and lesson's title, and no difficult points yet. */
    @Test
    fun aFaceToFaceLessonsNotesOpenFromItsMaterials() {
        val main = study()
        page(main, 0).requireView().findViewById<RecyclerView>(R.id.recyclerview).getChildAt(1).performClick()
        val course = host.next()
        host.idle()
        course.findViewById<View>(R.id.courseMaterial).performClick()
        val materials = host.next()
        host.idle()
        tap(materials.window.decorView, "第1讲 分数的意义")
        val detail = host.next()
        host.idle()
        val pager = detail.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager)
        val pages = pager.adapter as androidx.fragment.app.FragmentPagerAdapter
        assertEquals(listOf("课程笔记", "重难点"), (0 until pages.count).map { pages.getPageTitle(it) })
        val notes = pages.getItem(0).requireView()
        assertEquals("五年级数学春季培优班第1讲 分数的意义", notes.findViewById<TextView>(R.id.title).text.toString())
        assertTrue(shadowOf(notes.findViewById<android.webkit.WebView>(R.id.webView)).lastLoadDataWithBaseURL.data.contains("单位“1”"))
        pager.currentItem = 1
        host.idle()
        assertEquals("老师还没有上传重难点哦~", pages.getItem(1).requireView().findViewById<TextView>(R.id.emptyText).text.toString())
    }

    /** S9: the home's rating prompt opens the lesson's rating; it is not sent before every column has its stars; sent, the rating is seen on the lesson's ratings, which offer one more. */
    @Test
    fun aLessonRatedFromThePromptIsSeenInItsRatings() {
        home()
        host.idle(3000)
        while (true) {
            val shown = ShadowDialog.getShownDialogs().last { it.isShowing }
            if (shown is BaseDialog) {
                tap(shown.window!!.decorView, "去评价")
                break
            }
            // The ad is closed; another pop-up that came in before the prompt (the live notice) is put away.
            shown.findViewById<View>(R.id.ivClose)?.performClick() ?: shown.dismiss()
            host.idle(500)
        }
        val rating = host.next()
        host.idle()
        val root = rating.window.decorView
        assertNotNull(host.withText(root, "第1讲   记叙文阅读"))
        val columns = rating.findViewById<RecyclerView>(R.id.recyclerview)
        val stars = { row: Int, n: Int -> (columns.getChildAt(row).findViewById<android.view.ViewGroup>(R.id.qualityBar)).getChildAt(n - 1).performClick() }
        val comment = rating.findViewById<View>(R.id.comment)
        stars(0, 5)
        // Back asks whether to give up; 继续评价 keeps the rating being written.
        rating.onBackPressed()
        tap(ShadowDialog.getLatestDialog().window!!.decorView, "继续评价")
        assertFalse(rating.isFinishing)
        tap(columns.getChildAt(0), "讲解清晰")
        assertFalse(comment.isEnabled)
        stars(1, 3)
        assertTrue(comment.isEnabled)
        rating.findViewById<android.widget.EditText>(R.id.editView).setText("讲得很清楚")
        comment.performClick()
        host.idle()
        assertTrue(rating.isFinishing)

        val intent = android.content.Intent(app, com.eldetia.study.ui.activity.EvaluationDetailsActivity::class.java)
            .putExtra("lessonId", "6107").putExtra("business", "2")
        val ratings = host.start(com.eldetia.study.ui.activity.EvaluationDetailsActivity::class.java, intent)
        host.idle()
        val given = ratings.findViewById<RecyclerView>(R.id.recyclerview).getChildAt(0)
        assertEquals("我的评价", given.findViewById<TextView>(R.id.text).text.toString())
        assertEquals("讲得很清楚", given.findViewById<TextView>(R.id.evaluation).text.toString())
        assertNotNull(host.withText(given, "讲解清晰"))
        ratings.findViewById<View>(R.id.rightText).performClick()
        val more = host.next()
        assertNotNull(host.withText(more.window.decorView, "追加评价"))
    }

    /** S14: a live course's classroom tags list its lessons' rooms; a lesson's own marks are deleted one by one, the teacher's only read; a mark opens the replay at its moment. */
    @Test
    fun aLessonsMarksAreDeletedAndOpenTheReplay() {
        val main = study()
        page(main, 1).requireView().findViewById<RecyclerView>(R.id.recyclerview).getChildAt(1).performClick()
        // The tags are the course's: the button shows once its details have come.
        tap(host.next().window.decorView, "课堂标记")
        val tags = host.next()
        shown(tags.window.decorView, "4个标记")
        tap(tags.window.decorView, "第1讲 记叙文阅读")
        val marks = host.next() as FragmentActivity
        host.idle()
        val pages = marks.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager).adapter as androidx.fragment.app.FragmentPagerAdapter
        val mine = pages.getItem(0).requireView()
        val list = mine.findViewById<RecyclerView>(R.id.recyclerview)
        val texts = { l: RecyclerView -> (0 until l.childCount).map { l.getChildAt(it).findViewById<TextView>(R.id.tagText).text.toString() } }
        until { list.childCount == 2 }
        assertEquals(listOf("这里没听懂", "顺叙和倒叙"), texts(list))
        assertEquals("本节课你标记了2处", mine.findViewById<TextView>(R.id.timeText).text.toString())
        marks.findViewById<View>(R.id.rightText).performClick()
        list.getChildAt(0).findViewById<View>(R.id.box).performClick()
        mine.findViewById<View>(R.id.delete).performClick()
        tap(ShadowDialog.getLatestDialog().window!!.decorView, "删除")
        until { list.childCount == 1 }
        assertEquals(listOf("顺叙和倒叙"), texts(list))
        list.getChildAt(0).findViewById<View>(R.id.rootLayout).performClick()
        host.idle()
        // The mark opens the big-class replay at its moment, in its teacher's stage.
        val replay = shadowOf(app).nextStartedActivity
        assertEquals(listOf("com.eldetia.video.activity.BigClassReplayActivity", "video-room-500", "2410", "2"),
            listOf(replay.component!!.className) + listOf("KEY_VIDEO_TOKEN", "KEY_CURRENT_TIME", "KEY_STAGE").map { replay.getStringExtra(it) })
    }
}
