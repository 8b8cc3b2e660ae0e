package com.eldetia.common.utils

import android.content.Context
import com.eldetia.common.constants.RouterPath
import com.eldetia.common.ext.navigation

/** Where a user in doubt is sent to ask: the customer service. */
object HelpUtil {
    fun jumpHelp(context: Context) {
        RouterPath.PathUser.CONNECT_CUSTOMER_SERVICE.navigation(context)
    }
}
