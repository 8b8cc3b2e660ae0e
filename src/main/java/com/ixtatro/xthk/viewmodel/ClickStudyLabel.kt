/*
 * Builds a label string embedding whether the user is logged in.
 */
package com.ixtatro.xthk.viewmodel

import com.eldetia.common.user.User

private object ClickStudyLabel : () -> String {
    override fun invoke(): String = "clickStudy:${User.isLogin()}"
}
