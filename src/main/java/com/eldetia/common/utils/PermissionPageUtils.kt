package com.eldetia.common.utils

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.eldetia.common.BaseApp

/**
 * Opens the app's page in the system settings, where a permission the user refused for good can be
 * granted.
 */
object PermissionPageUtils {
    fun jumpPermissionPage() {
        BaseApp.CONTEXT.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + BaseApp.CONTEXT.packageName))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}
