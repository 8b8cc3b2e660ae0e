/*
 * Routes a path string through ARouter with an optional Bundle, either with or without a caller
 * context. The Activity overload can also start the target for a result. The top-level navigation
 * functions forward to the extensions and carry their own JVM names for Java callers.
 */
package com.eldetia.common.ext

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter

/**
 * 路由跳转
 */
fun String.navigation(bundle: Bundle? = null) {
    ARouter.getInstance().build(this).with(bundle).navigation()
}

/**
 * 路由跳转
 */
fun String.navigation(context: Context, bundle: Bundle? = null) {
    ARouter.getInstance().build(this).with(bundle).navigation(context)
}

/**
 * 路由跳转
 */
fun String.navigation(context: Activity, bundle: Bundle? = null, requestCode: Int? = null) {
    // With a request code, the Activity overload of navigation is used so that the result comes
    // back to that Activity; with null, it starts the target normally.
    ARouter.getInstance().build(this).with(bundle).let {
        if (requestCode != null) {
            it.navigation(context, requestCode)
        } else {
            it.navigation(context)
        }
    }
}

/**
 * 路由跳转
 */
@JvmName("navigationTo")
fun navigation(path: String, bundle: Bundle? = null) = path.navigation(bundle)

/**
 * 路由跳转
 */
@JvmName("navigationFrom")
fun navigation(path: String, context: Context, bundle: Bundle? = null) = path.navigation(context, bundle)
