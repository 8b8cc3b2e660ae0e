package com.eldetia.user.activity

import android.content.Context
import com.eldetia.common.constants.RouterPath
import com.eldetia.common.ext.navigation

/** 客服: a consultation is held in the customer-service chat. */
object KeFuActivity {
    /** Opens the chat. [scSourceId] is the analytics' source of the consultation (7: a refused class change), which the chat does not take. */
    fun launchConsultation(context: Context, scSourceId: Int) {
        RouterPath.PathUser.CONNECT_CUSTOMER_SERVICE.navigation(context)
    }
}
