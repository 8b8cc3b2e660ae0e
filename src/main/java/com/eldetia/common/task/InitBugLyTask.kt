package com.eldetia.common.task

import com.eldetia.common.BaseApp
import com.masterxing.launchstarter.task.Task
import com.tencent.bugly.crashreport.CrashReport

/** Crash reporting, with the app id that the manifest gives Bugly. */
class InitBugLyTask : Task() {
    override fun run() {
        CrashReport.initCrashReport(BaseApp.CONTEXT)
    }
}
