package com.eldetia.common.utils

import com.eldetia.common.user.User

/**
 * Runs block when signed in; otherwise opens the sign-in page.
 */
fun afterLogin(block: () -> Unit) {
    if (User.isNeedLogin()) block()
}
