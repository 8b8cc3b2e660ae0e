/*
 * Opens a FlutterBoost page by name with optional arguments; an empty page name is ignored and
 * nothing opens.
 */
package com.eldetia.common.ext

import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.FlutterBoostRouteOptions

fun openFlutterPage(page: String, argument: Map<String, Any> = mapOf()) {
    if (page.isNotEmpty()) {
        val options: FlutterBoostRouteOptions =
            FlutterBoostRouteOptions.Builder().pageName(page).arguments(argument).build()
        FlutterBoost.instance().open(options)
    }
}
