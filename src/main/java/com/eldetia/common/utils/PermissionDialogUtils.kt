package com.eldetia.common.utils

import android.content.Context
import com.blankj.utilcode.util.PermissionUtils
import com.eldetia.common.R
import com.eldetia.common.ext.getStringFromRes

/**
 * Dialogs for permissions that were denied for good: only the app's settings page can grant them.
 */
object PermissionDialogUtils {
    fun showNeedCameraDialog(context: Context) {
        DialogUtil.showCustomDialog(
            context,
            getStringFromRes(R.string.data_open_permission),
            getStringFromRes(R.string.data_need_camera_permission),
            { PermissionUtils.launchAppDetailsSettings() },
            confirmStr = getStringFromRes(R.string.btn_permission_open)
        )
    }
}
