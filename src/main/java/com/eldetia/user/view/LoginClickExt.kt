package com.eldetia.user.view

import android.view.View
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.utils.afterLogin

/**
 * A throttled click that needs the user signed in: without sign-in the sign-in page opens instead.
 */
fun View.clickCheckLogin(block: () -> Unit) = clicksWithThrottle {
    afterLogin(block)
}
