package com.eldetia.course.activity

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.eldetia.course.R
import com.eldetia.course.adapter.CourseAdapter
import com.ixtatro.xthk.Backend
import com.ixtatro.xthk.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val host = Host()

    @Before
    fun setUp() = Backend.use(app)

    @After
    fun tearDown() = host.close()

    /** The search screen, as the course tab's search button opens it. */
    private fun open() = host.start(SearchActivity::class.java, Intent(app, SearchActivity::class.java)).also { host.idle(500) }

    /** Types [text] and presses the keyboard's enter key. */
    private fun search(screen: SearchActivity, text: String) {
        val field = screen.findViewById<EditText>(R.id.etSearch)
        field.setText(text)
        field.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        field.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
        host.idle(500)
    }

    private fun history(screen: SearchActivity) = screen.findViewById<RecyclerView>(R.id.rv).let { rv ->
        (0 until rv.childCount).map { host.withText(rv.getChildAt(it), "数学") }
    }

    /** K3 with C18: a search lists the matching courses of each kind; the word is kept once in the history, which clears. */
    @Test
    fun aSearchListsTheMatchesAndKeepsTheWordOnce() {
        val screen = open()
        search(screen, "数学")
        val result = host.next()
        host.idle()
        val rows = (result.findViewById<RecyclerView>(R.id.recyclerview).adapter as CourseAdapter).currentList.map {
            it.title ?: it.systemCourse?.title ?: it.specialCourse?.title ?: it.publicCourse?.title ?: it.qualityCourse?.title
        }
        assertEquals(listOf("系统课", "三年级数学春季培优班", "五年级数学春季培优班", "专项课", "三年级数学计算专项", "五年级数学计算专项", "五年级数学几何专项", "公开课", "五年级数学公开课：巧算速算"), rows)
        search(screen, "数学")
        host.next()
        host.idle(500)
        assertEquals(1, history(screen).count { it != null })
        screen.findViewById<View>(R.id.ivClear).performClick()
        host.withText(ShadowDialog.getLatestDialog().window!!.decorView, "确认")!!.performClick()
        host.idle(500)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.historyGroup).visibility)
    }

    /** The soft keyboard's search key, which sends no key event, searches too. */
    @Test
    fun theKeyboardsSearchKeySearches() {
        val field = open().findViewById<EditText>(R.id.etSearch)
        field.setText("数学")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        host.idle(500)
        assertNotNull(host.next())
    }

    /** An empty search opens nothing and keeps nothing; a word that matches no title shows the empty state. */
    @Test
    fun anEmptySearchIsRefusedAndNoMatchShowsTheEmptyState() {
        val screen = open()
        val kept = screen.findViewById<RecyclerView>(R.id.rv).adapter!!.itemCount
        search(screen, "")
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals(kept, screen.findViewById<RecyclerView>(R.id.rv).adapter!!.itemCount)
        search(screen, "物理")
        val result = host.next()
        host.idle()
        assertNotNull(host.withText(result.window.decorView, "抱歉，未找到相关内容"))
    }
}
