package com.eldetia.course.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.eldetia.common.ext.navigation
import com.eldetia.common.ext.prefs
import com.eldetia.course.R
import com.eldetia.course.adapter.CourseAdapter
import com.eldetia.course.adapter.NearByCampusAdapter
import com.eldetia.course.fragment.CampusCourseFragment
import com.ixtatro.xthk.Backend
import com.ixtatro.xthk.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** K15 nearby campuses, C17 locating the user, K16 a campus and its courses; the user's city is 北京. */
@RunWith(RobolectricTestRunner::class)
class CampusTest {
    private val host = Host()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Backend.use(app)
        Backend.signIn()
        prefs.isAgreePrivacy = true
        app.onCreate()
    }

    @After
    fun tearDown() = host.close()

    /** Opens the screen; with a fix ("lng,lat") the app may locate and the device reports there. */
    private fun open(fix: String?): NearbyCampusActivity {
        val locations = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        if (fix != null) {
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER).forEach { shadowOf(locations).setProviderEnabled(it, true) }
        }
        "/module_course/nearby_campus".navigation()
        val screen = host.next() as NearbyCampusActivity
        host.idle()
        if (fix != null) {
            shadowOf(locations).simulateLocation(Location(LocationManager.NETWORK_PROVIDER).apply {
                longitude = fix.substringBefore(',').toDouble()
                latitude = fix.substringAfter(',').toDouble()
            })
            host.idle()
        }
        return screen
    }

    private fun titles(screen: Activity) =
        (screen.findViewById<RecyclerView>(R.id.rvCampus).adapter as NearByCampusAdapter).data.map { it.title }

    private fun tap(root: View, text: String) {
        host.withText(root, text)!!.performClick()
        host.idle(500)
    }

    /** K15: with a fix in the user's city (by 望京), its campuses come nearest first. */
    @Test
    fun theCitysCampusesComeNearestFirst() {
        val screen = open("116.48,40.0")
        assertEquals(listOf("望京校区", "中关村校区"), titles(screen))
        assertTrue(host.withText(screen.window.decorView, "重新定位") != null)
    }

    /** Without the location permission nothing is located: the city's campuses, and an offer to locate. */
    @Test
    fun withoutPermissionTheCityIsListedUnlocated() {
        val screen = open(null)
        assertEquals(listOf("中关村校区", "望京校区"), titles(screen))
        assertTrue(host.withText(screen.window.decorView, "未知") != null)
        assertTrue(host.withText(screen.window.decorView, "开启定位") != null)
    }

    /** C17: a fix in 上海 resolves that city; the list stays 北京's until the offered switch. */
    @Test
    fun aFixResolvesItsCity() {
        val screen = open("121.44,31.19")
        assertTrue(host.withText(screen.window.decorView, "上海市") != null)
        assertEquals(listOf("中关村校区", "望京校区"), titles(screen))
        tap(screen.window.decorView, "切换城市")
        assertEquals(listOf("徐汇校区"), titles(screen))
    }

    /** The place filter: a chosen campus narrows the list to it. */
    @Test
    fun aChosenCampusNarrowsTheList() {
        val screen = open(null)
        tap(screen.window.decorView, "地点筛选")
        val menu = screen.mMenuBinding!!.root
        assertTrue(host.withText(menu, "朝阳区") != null)
        tap(menu, "望京校区")
        tap(menu, "确定")
        assertEquals(listOf("望京校区"), titles(screen))
    }

    /** K16: a tapped campus opens with the subjects taught there and the courses of the first. */
    @Test
    fun aCampusOpensWithItsCourses() {
        val list = open(null)
        (host.withText(list.window.decorView, "中关村校区")!!.parent as View).performClick()
        val campus = host.next() as CampusDetailActivity
        host.idle()
        assertTrue(host.withText(campus.window.decorView, "北京市海淀区中关村大街1号") != null)
        assertEquals(2, campus.findViewById<ViewPager>(R.id.viewPager).adapter!!.count)
        val page = campus.fragments[0] as CampusCourseFragment
        host.idle()
        val courses = page.requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter as CourseAdapter
        assertEquals(listOf("五年级数学春季培优班", "五年级数学计算专项"), courses.currentList.map { it.systemCourse?.title })
    }
}
