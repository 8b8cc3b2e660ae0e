/* Stand-in for the hot-fix module's helpers (see TinkerService.kt). */
package com.ixtatro.lib_hotfix.utils

import android.content.Context

object Utils {
    @JvmStatic
    fun getAppVersionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
}
