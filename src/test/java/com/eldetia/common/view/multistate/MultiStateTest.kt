/*
 * Checks multiState(): the view's place in its parent goes to a container holding it, showEmpty
 * puts the empty layout with its message in the container, and showContent brings the original
 * view back with SuccessState current.
 */
package com.eldetia.common.view.multistate

import android.widget.FrameLayout
import android.widget.TextView
import com.eldetia.common.R
import com.eldetia.multistate.multiState
import com.eldetia.multistate.state.SuccessState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MultiStateTest {
    @Test
    fun aContainerStandsInPlaceOfTheContentAndSwapsItForEmptyAndBack() {
        val context = RuntimeEnvironment.getApplication()
        val parent = FrameLayout(context)
        val content = TextView(context)
        parent.addView(content)
        val container = content.multiState()
        // The container takes the content's slot, index 0, in the parent.
        assertSame(container, parent.getChildAt(0))
        container.showEmpty(text = "暂无课程")
        assertEquals("暂无课程", container.getChildAt(0).findViewById<TextView>(R.id.message).text)
        container.showContent()
        // The same TextView instance returns, not a copy.
        assertSame(content, container.getChildAt(0))
        assertEquals(SuccessState::class.java, container.currentState!!.javaClass)
    }
}
