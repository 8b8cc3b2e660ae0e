/*
 * Starts the app from SplashActivity, as the launcher does, and checks the course tab on the main
 * screen: the catalog for the child's grade, a literacy card, the literacy subject tabs and the
 * grade dialog. setUp marks privacy agreed and not a first launch, signs in, clears a temp pref
 * and runs the application's onCreate again. It also empties DialogManager's current and queued
 * pop-ups through reflection. home closes the pop-ups shown over the main screen before the tab is
 * read.
 */
package com.eldetia.course.fragment

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.eldetia.common.ext.prefs
import com.eldetia.common.ext.setTempPre
import com.eldetia.common.utils.DialogManager
import com.eldetia.course.R
import com.eldetia.course.adapter.CourseAdapter
import com.eldetia.course.adapter.CourseItemType
import com.ixtatro.xthk.Backend
import com.ixtatro.xthk.Host
import com.ixtatro.xthk.activity.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class CourseFragmentTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val host = Host()
    /**
     * Reflective handle on DialogManager's current field, used both to reset it and to dismiss the
     * pop-up it holds.
     */
    private val current = DialogManager::class.java.getDeclaredField("current").apply { isAccessible = true }

    @Before
    fun setUp() {
        Backend.use(app)
        prefs.isAgreePrivacy = true
        prefs.isFirst = false
        Backend.signIn()
        setTempPre(null)
        app.onCreate()
        // Clearing current and the queue drops pop-ups an earlier test left, so they are not
        // counted in this one.
        current.set(DialogManager.instance, null)
        (DialogManager::class.java.getDeclaredField("queue").apply { isAccessible = true }.get(DialogManager.instance) as ArrayList<*>).clear()
    }

    @After
    fun tearDown() = host.close()

    /** The course tab, as the launcher opens the main screen; the pop-ups queued over it closed. */
    private fun home(): CourseFragment {
        host.start(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName))
        host.idle()
        val main = host.next() as FragmentActivity
        // The long idle runs the main screen's timed work before its pop-ups are closed and the
        // tab is read.
        host.idle(3000)
        closePopUps()
        return main.supportFragmentManager.fragments.first { it is CourseFragment } as CourseFragment
    }

    /** Closes the shown pop-ups, one by one, until [done]. */
    private fun closePopUps(done: () -> Boolean = { false }) {
        // done is checked first, so a caller can stop while a wanted dialog is up; otherwise the
        // loop runs until DialogManager reports nothing showing.
        while (!done() && DialogManager.instance.isShowing()) {
            (current.get(DialogManager.instance) as? DialogFragment)?.dismiss() ?: ShadowDialog.getShownDialogs().last { it.isShowing }.dismiss()
            host.idle(500)
        }
    }

    /**
     * Each text is its own assertion message, so a failure names the missing text.
     */
    private fun assertShows(root: View, vararg texts: String) = texts.forEach { assertNotNull(it, host.withText(root, it)) }

    /** K1: the child is in 五年级: the banners, then each section and the literacy list hold that grade's courses. */
    @Test
    fun theCourseTabShowsTheCatalogOfTheChildsGrade() {
        val home = home().requireView()
        val rows = (home.findViewById<RecyclerView>(R.id.rvCourse).adapter as CourseAdapter).currentList
        // The first row must be the banner row, checked by its view type and its banners' names.
        assertEquals(CourseItemType.ITEM_TYPE_BANNER, rows[0].itemViewType)
        assertEquals(listOf("春季班报名", "新学期活动"), rows[0].bannerList!!.map { it.name })
        assertShows(home, "五年级", "推荐课程", "五年级英语寒假衔接", "系统课", "五年级数学春季培优班", "五年级语文秋季提高班",
            "公开课", "五年级数学公开课：巧算速算", "专项课", "五年级语文阅读专项", "书法", "编程", "五年级硬笔书法")
        // A third-grade course must not show, so the catalog is this grade's and not every course.
        assertNull(host.withText(home, "三年级数学春季培优班"))
    }

    /** K4: a literacy card opens its course's page, with the course's title and price. */
    @Test
    fun aLiteracyCardOpensItsCoursesPage() {
        val home = home().requireView()
        // Climbs from the title to the first view with a click listener, itself included, and
        // clicks it; first throws if none has one.
        generateSequence(host.withText(home, "五年级硬笔书法")) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        assertShows(host.next().also { host.idle() }.window.decorView, "五年级硬笔书法", "¥880.00")
    }

    /** The literacy list pages by subject: a tab lists its subject's courses, whose one page is the last. */
    @Test
    fun aLiteracyTabListsItsSubjectToTheLastPage() {
        val fragment = home()
        val home = fragment.requireView()
        // Searching only inside clIndicator makes sure the tab is tapped, not another 编程 text on
        // the page.
        host.withText(home.findViewById(R.id.clIndicator), "编程")!!.performClick()
        host.idle()
        assertShows(home, "五年级图形化编程")
        assertNull(host.withText(home, "五年级硬笔书法"))
        // All of 编程's courses fit on one page: noMoreData is true and page stays 1.
        assertEquals(true, fragment.viewModel.noMoreData.value)
        assertEquals(1, fragment.viewModel.page)
    }

    /** C5: another grade chosen in the dialog from the grade button, the home reloads for it. */
    @Test
    fun theGradeDialogReloadsTheHomeForTheChosenGrade() {
        val home = home().requireView()
        home.findViewById<View>(R.id.viewShowProperty).performClick()
        host.idle(1500)
        // Picks the newest showing dialog that has viewCover; that view tells the grade dialog
        // from the other pop-ups.
        val propertyDialog = { ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(R.id.viewCover) != null } }
        // Pop-ups over the tab are dismissed until the grade dialog is up, and it is left open.
        closePopUps { propertyDialog() != null }
        val dialog = propertyDialog()!!
        // Scrolls to the list's end so its later rows, 三年级 among them, are laid out and can be
        // found.
        dialog.findViewById<RecyclerView>(R.id.rv).run { scrollToPosition(adapter!!.itemCount - 1) }
        host.idle(300)
        host.withText(dialog.window!!.decorView, "三年级")!!.performClick()
        dialog.findViewById<View>(R.id.tvConfirm).performClick()
        host.idle(3000)
        assertTrue(!dialog.isShowing)
        assertEquals("三年级", home.findViewById<TextView>(R.id.tvGrade).text.toString())
        assertShows(home, "三年级数学春季培优班", "三年级英语暑期提高班", "三年级数学寒假衔接", "三年级软笔书法")
        // The fifth-grade course is gone, so the page was reloaded for the new grade and not just
        // relabelled.
        assertNull(host.withText(home, "五年级数学春季培优班"))
    }
}
