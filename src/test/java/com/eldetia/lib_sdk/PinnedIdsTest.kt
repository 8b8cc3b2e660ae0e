/*
 * Checks, under Robolectric with a plain Application, that fixed resource ids from the sources
 * resolve in the app's linked resources.
 */
package com.eldetia.lib_sdk

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PinnedIdsTest {
    @Test
    fun fixedIdsOfTheSourcesReachTheLinkedResources() {
        val res = RuntimeEnvironment.getApplication().resources
        assertEquals("dcloud_x5_download_progress", res.getResourceEntryName(R.string.dcloud_x5_download_progress))
        // The app_name ids from two R classes must give the same string. Differing strings would
        // mean the two ids point at different entries.
        assertEquals(res.getString(com.ixtatro.xthk.R.string.app_name), res.getString(com.eldetia.common.R.string.app_name))
    }
}
