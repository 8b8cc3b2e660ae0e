package com.eldetia.common.utils

import android.os.Bundle
import com.eldetia.common.ext.navigation

/**
 * 页面跳转
 */
object JumpUtil {
    /**
     * Opens the native page registered under the router path, with bundle as its extras.
     */
    fun nativeRouter(path: String, bundle: Bundle? = null) {
        path.navigation(bundle)
    }
}
