package com.eldetia.common.task

import android.app.Application
import android.os.Build
import android.webkit.WebView
import com.eldetia.common.BaseApp
import com.masterxing.launchstarter.task.Task

/** Each of the app's other processes keeps its web pages' data in a folder of its own. */
class InitWebViewDirTask : Task() {
    override fun run() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val process = Application.getProcessName()
            if (process != BaseApp.CONTEXT.packageName) WebView.setDataDirectorySuffix(process)
        }
    }
}
