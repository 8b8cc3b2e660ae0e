/* Stand-in for MobTech's base SDK (see ShareSDK.kt). */
package com.mob

import android.content.Context

/**
 * Only stores the application context from init and the flag passed to submitPolicyGrantResult,
 * and returns that stored context.
 */
object MobSDK {
    private var context: Context? = null
    var policyGranted = false
        private set

    @JvmStatic
    fun init(context: Context) {
        this.context = context.applicationContext
    }

    @JvmStatic
    fun submitPolicyGrantResult(granted: Boolean) {
        policyGranted = granted
    }

    @JvmStatic
    fun getContext(): Context? = context
}
