/*
 * Stand-in for Tencent Tinker's ApplicationLike (the hot-fix SDK): the class that holds an app's
 * logic, made by TinkerApplication, which hands it the application's calls.
 */
package com.tencent.tinker.entry

import android.app.Application
import android.content.Context

open class DefaultApplicationLike(val application: Application) {
    open fun onBaseContextAttached(base: Context) {}

    open fun onCreate() {}
}
