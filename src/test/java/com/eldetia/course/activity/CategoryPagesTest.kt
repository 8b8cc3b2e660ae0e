/*
 * Opens course pages through the router with a signed-in Backend and reads their lists as
 * CourseAdapter titles. The pages are the subject page reached from the main screen's 语文 icon, the
 * study preference page and the special training page with its paging and subject filter. open
 * navigates, takes the next started activity from Host and idles 3000 ms before anything is read.
 * pullUp scrolls the list to its end and drags mRefresh upward to ask for another page. One test
 * sets literacy categories on the view model directly to see which subject and category it
 * selects.
 */
package com.eldetia.course.activity

import android.app.Activity
import android.os.Bundle
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.eldetia.common.entity.course.LiteracyCourseCategoryData
import com.eldetia.common.ext.navigation
import com.eldetia.common.ext.prefs
import com.eldetia.course.R
import com.eldetia.course.adapter.CourseAdapter
import com.ixtatro.xthk.Backend
import com.ixtatro.xthk.Host
import com.ixtatro.xthk.activity.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** K2: the pages the course home's category icons open, for the seed child in 五年级. */
@RunWith(RobolectricTestRunner::class)
class CategoryPagesTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val host = Host()

    @Before
    fun setUp() {
        Backend.use(app)
        Backend.signIn()
    }

    @After
    fun tearDown() = host.close()

    /** Opens [path] with the extras KingKongViewHolder hands on. */
    private fun open(path: String, vararg extras: Pair<String, String>): Activity {
        // Every extra goes in as a String, the form these pages read them in.
        navigation(path, Bundle().apply { extras.forEach { putString(it.first, it.second) } })
        return host.next().also { host.idle(3000) }
    }

    /**
     * Titles come from qualityCourse, so a course without one yields null in the list.
     */
    private fun titles(a: Activity, list: View = a.findViewById(R.id.rvCourse)) =
        ((list as RecyclerView).adapter as CourseAdapter).currentList.map { it.qualityCourse?.title }

    @Test
    fun theCourseHomesSubjectIconOpensTheSubjectPage() {
        // These preferences are set before app.onCreate runs again, so start-up reads them and the
        // splash's next screen is the main one.
        prefs.isAgreePrivacy = true
        prefs.isFirst = false
        app.onCreate()
        host.start(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName))
        host.idle()
        val main = host.next()
        host.idle(3000)
        (host.withText(main.window.decorView, "语文")!!.parent as View).performClick()
        val page = host.next()
        host.idle(3000)
        assertTrue(page is SubjectActivity)
        assertTrue(host.withText(page.window.decorView, "秋季") != null)
        val featured = page.window.decorView.findViewById<View>(R.id.rvCourse)
        assertEquals(listOf("五年级语文秋季提高班", "五年级语文阅读专项", "五年级语文写作专项"), titles(page, featured))
        // The same conditions delivered again (the screen re-created, its view model kept) keep one 精选 tab.
        val pages = page.findViewById<androidx.viewpager.widget.ViewPager>(R.id.vpCourse)
        val count = pages.adapter!!.count
        (page as SubjectActivity).viewModel.conditionList.run { value = value }
        assertEquals(count, pages.adapter!!.count)
    }

    /** A literacy subject that has no categories yet lists its courses when it comes first, and when its tab is tapped. */
    @Test
    fun aLiteracySubjectWithoutCategoriesIsChosen() {
        // KEY_DATA 95 selects the literacy courses, shown under the title KEY_STRING.
        val page = open("/module_course/special_training", "KEY_DATA" to "95", "KEY_STRING" to "五年级素养课") as SpecialTrainingActivity
        val level = LiteracyCourseCategoryData("1", "基础")
        // subjectId is cleared, so the first category in the list is the one chosen.
        page.viewModel.subjectId = ""
        page.viewModel.literacyCourseCategory.value = listOf(LiteracyCourseCategoryData("9", "美术"), LiteracyCourseCategoryData("4", "书法", listOf(level)))
        // 美术 comes first and has no levels, so the subject becomes "9" and the category stays
        // empty.
        assertEquals("9" to "", page.viewModel.subjectId to page.viewModel.categoryId)
        host.withText(page.window.decorView, "书法")!!.performClick()
        // 书法, which has the level "1", is tapped first; tapping 美术 afterwards must return to "9"
        // with no category.
        host.withText(page.window.decorView, "美术")!!.performClick()
        assertEquals("9" to "", page.viewModel.subjectId to page.viewModel.categoryId)
    }

    @Test
    fun theStudyPreferencePageListsItsCourses() {
        val page = open("/module_course/study_pre", "KEY_ID" to "142", "KEY_STRING" to "五年级线下课")
        assertTrue(page is StudyPreActivity)
        assertTrue(host.withText(page.window.decorView, "书法") != null)
        // All five of the seeded 五年级线下课 courses, in the server's order.
        assertEquals(
            listOf("五年级数学春季培优班", "五年级语文阅读专项", "五年级数学计算专项", "五年级语文写作专项", "五年级硬笔书法"),
            titles(page, page.window.decorView.findViewById(R.id.rvCourse))
        )
    }

    /** The special courses come four a page; the second is the last; a subject narrows the list. */
    @Test
    fun theSpecialPagePagesToItsEndAndFilters() {
        val page = open("/module_course/special_training", "KEY_DATA" to "92", "KEY_STRING" to "五年级专项课")
        assertTrue(page is SpecialTrainingActivity)
        assertEquals(4, titles(page).size)
        pullUp(page)
        // The second page adds one course, 4 + 1 = 5, and it is the last page.
        assertEquals(5, titles(page).size)
        pullUp(page)
        // A third pull finds no more pages, so the count stays at 5.
        assertEquals(5, titles(page).size)

        page.findViewById<View>(R.id.tvSubjectFilter).performClick()
        host.idle(500)
        // The subject filter opens as a popup window, found as the latest one Robolectric saw.
        val popup = shadowOf(app).latestPopupWindow
        host.withText(popup.contentView, "数学")!!.performClick()
        host.idle(3000)
        // Choosing 数学 reloads the list with that subject's two special courses only.
        assertEquals(listOf("五年级数学计算专项", "五年级数学几何专项"), titles(page))
        assertTrue(host.withText(page.window.decorView, "数学") != null)
    }

    /** Drags the list up at its end, as a finger asking for the next page. */
    private fun pullUp(page: Activity) {
        // Scrolls far past the end, so the list rests at its bottom before the drag.
        page.findViewById<RecyclerView>(R.id.rvCourse).scrollBy(0, 100000)
        val layout = page.findViewById<View>(R.id.mRefresh)
        val t = SystemClock.uptimeMillis()
        // The drag starts 10 px above the layout's bottom edge and moves upward by 50 and then 600
        // px.
        val y = layout.height - 10f
        for ((action, dy) in listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to 50f, MotionEvent.ACTION_MOVE to 600f, MotionEvent.ACTION_UP to 600f)) {
            // Every event shares the down time t and x = 100, with no meta state.
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100f, y - dy, 0))
        }
        // Gives the next page's load time to land before the count is read.
        host.idle(3000)
    }
}
