package com.eldetia.common.utils

import android.os.Bundle
import com.eldetia.common.constants.KEY_SERVICE_PAGE_INFO
import com.eldetia.common.constants.RouterPath
import com.eldetia.common.ext.navigation

/** Opens the customer service chat, telling it which page the user came from. */
fun va_connect_service(pageInfo: String) {
    RouterPath.PathUser.CONNECT_CUSTOMER_SERVICE.navigation(Bundle().apply { putString(KEY_SERVICE_PAGE_INFO, pageInfo) })
}
