/*
 * Runs setCalendar at once when both calendar permissions are held, and otherwise asks for them
 * under request code 2. The fragment's permission callback must pass its code and results to
 * onRequestPermissionsResult, which runs setCalendar only if every permission was granted.
 */
@file:JvmName("CurriculumFragmentPermissionsDispatcher")

package com.eldetia.study.ui.fragment

import permissions.dispatcher.PermissionUtils

private const val REQUEST_SETCALENDAR = 2

private val PERMISSION_SETCALENDAR = arrayOf("android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR")

fun CurriculumFragment.setCalendarWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this.requireActivity(), *PERMISSION_SETCALENDAR)) {
        setCalendar()
    } else {
        this.requestPermissions(PERMISSION_SETCALENDAR, REQUEST_SETCALENDAR)
    }
}

fun CurriculumFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_SETCALENDAR -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                setCalendar()
            }
        }
    }
}
