/*
 * Opens the city picker through its route and checks two things: a tapped city reaches the
 * listener on the EVENT_SELECT_CITY bus channel, and the picker then closes.
 */
package com.eldetia.course.activity

import com.eldetia.common.entity.common.CityPreResponse
import com.eldetia.common.ext.navigation
import com.ixtatro.xthk.Backend
import com.ixtatro.xthk.Host
import com.jeremyliao.liveeventbus.LiveEventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SelectCityActivityTest {
    private val host = Host()

    @Before
    fun setUp() = Backend.use(RuntimeEnvironment.getApplication())

    @After
    fun tearDown() = host.close()

    /** K14: the picker lists the hot cities and the cities by letter; a tapped city goes back. */
    @Test
    fun aTappedCityGoesBackToTheCaller() {
        var chosen: CityPreResponse? = null
        // The observer is set before the picker opens, so the posted city is caught; the cast
        // fails the test if anything else is posted on that channel.
        LiveEventBus.get("EVENT_SELECT_CITY").observeForever { chosen = it as CityPreResponse }
        "/module_course/select_city".navigation()
        val picker = host.next()
        host.idle()
        assertTrue(picker is SelectCityActivity)
        assertTrue(host.withText(picker.window.decorView, "成都") != null)
        host.withText(picker.window.decorView, "上海")!!.performClick()
        host.idle(500)
        // The id checked is the one sent with the tapped 上海 row, not its label.
        assertEquals("310100", chosen!!.id)
        assertTrue(picker.isFinishing)
    }
}
