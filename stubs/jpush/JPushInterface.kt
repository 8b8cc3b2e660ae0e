/*
 * Stand-in for JPush (cn.jpush.android.api), the push service, which is not rebuilt: init does
 * nothing, and the device has no registration id, as before the service has registered it.
 */
package cn.jpush.android.api

import android.content.Context

object JPushInterface {
    @JvmStatic
    fun init(context: Context) {}

    @JvmStatic
    fun getRegistrationID(context: Context): String = ""
}
