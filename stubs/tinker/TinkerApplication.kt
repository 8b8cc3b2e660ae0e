/*
 * Stand-in for Tencent Tinker's loader (the hot-fix SDK), which no registry serves: no patch is
 * ever loaded; the application makes the delegate that it names and hands its calls on to it.
 */
package com.tencent.tinker.loader.app

import android.app.Application
import android.content.Context
import com.tencent.tinker.entry.DefaultApplicationLike

open class TinkerApplication(
    private val tinkerFlags: Int,
    private val delegateClassName: String,
    private val loaderClassName: String,
    private val tinkerLoadVerifyFlag: Boolean
) : Application() {
    private lateinit var delegate: DefaultApplicationLike

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        delegate = Class.forName(delegateClassName).getConstructor(Application::class.java)
            .newInstance(this) as DefaultApplicationLike
        delegate.onBaseContextAttached(base)
    }

    override fun onCreate() {
        super.onCreate()
        delegate.onCreate()
    }
}
