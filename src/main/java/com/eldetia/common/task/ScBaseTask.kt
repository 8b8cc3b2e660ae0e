/*
 * Starts the Sensors Analytics SDK with the debug or release server URL, chosen by
 * BuildConfig.DEBUG. It then registers the super properties through ScXthkUtil.
 */
package com.eldetia.common.task

import com.eldetia.common.BaseApp
import com.eldetia.common.BuildConfig
import com.eldetia.common.constants.SHENCE_SERVICE_URL_DEBUG
import com.eldetia.common.constants.SHENCE_SERVICE_URL_RELEASE
import com.eldetia.common.utils.shence.ScXthkUtil
import com.masterxing.launchstarter.task.Task
import com.sensorsdata.analytics.android.sdk.SAConfigOptions
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI

/** Analytics, sent to the test or the live project, with the properties every event carries. */
class ScBaseTask : Task() {
    override fun run() {
        SensorsDataAPI.startWithConfigOptions(
            BaseApp.CONTEXT,
            SAConfigOptions(if (BuildConfig.DEBUG) SHENCE_SERVICE_URL_DEBUG else SHENCE_SERVICE_URL_RELEASE)
        )
        // This runs after startWithConfigOptions, so the properties go to the instance that call
        // started.
        ScXthkUtil.registerSuperProperties()
    }
}
