/*
 * Bridges Flutter Boost navigation to native screens. A native route named pikerImages opens the
 * Matisse image picker for a result with Flutter's request code, and any other native route name
 * is ignored. Flutter routes open in MyFlutterActivity on the shared cached engine. When stored
 * update info exists, an update dialog is shown instead and the page is not opened.
 */
package com.eldetia.common.flutter

import android.content.Intent
import android.content.pm.ActivityInfo

import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.FlutterBoostDelegate
import com.idlefish.flutterboost.FlutterBoostRouteOptions
import com.idlefish.flutterboost.containers.FlutterBoostActivity
import com.eldetia.common.R
import com.eldetia.common.constants.FILE_PROVIDER_VALUE
import com.eldetia.common.ext.logd
import com.eldetia.common.ext.prefs
import com.eldetia.common.ext.updateApp
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy
import com.zhihu.matisse.ui.MatisseActivity

import io.flutter.embedding.android.FlutterActivityLaunchConfigs

class MyFlutterBoostDelegate : FlutterBoostDelegate {

    override fun pushNativeRoute(options: FlutterBoostRouteOptions?) {
        if (options?.pageName() == "pikerImages") {
            logd {
                "options.requestCode() = ${options.requestCode()}"
            }
            // The count argument is read through its string form: 3 or "3" gives 3, while a
            // missing value, 3.0 or a non-numeric value falls back to a single image.
            val maxSelectable =
                (options.arguments()["count"]?.toString())?.toIntOrNull() ?: 1
            Matisse.from(FlutterBoost.instance().currentActivity())
                .choose(MimeType.ofImage(), false)
                .theme(R.style.Matisse_Zhihu)
                .countable(true)
                .capture(false)
                .captureStrategy(CaptureStrategy(true, FILE_PROVIDER_VALUE, "xthk"))
                .maxSelectable(maxSelectable)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(GlideEngine())
                .showSingleMediaType(true)
                .originalEnable(true)
                .maxOriginalSize(20)
                .autoHideToolbarOnSingleTap(true)
            // The picker is started with a plain intent carrying the Flutter request code, so its
            // result returns to the current activity. In a MyFlutterActivity, that result is
            // turned into file paths.
            val intent =
                Intent(FlutterBoost.instance().currentActivity(), MatisseActivity::class.java)
            FlutterBoost.instance().currentActivity()
                .startActivityForResult(intent, options.requestCode())
        }
    }

    override fun pushFlutterRoute(options: FlutterBoostRouteOptions) {
        val updateInfo = prefs.updateInfo
        if (updateInfo != null) {
            updateApp(updateInfo).show()
        } else {
            // destroyEngineWithActivity(false) keeps the cached engine alive when this container
            // closes, and opaque chooses between opaque and transparent backgrounds.
            val intent =
                FlutterBoostActivity.CachedEngineIntentBuilder(MyFlutterActivity::class.java)
                    .backgroundMode(
                        if (options.opaque()) FlutterActivityLaunchConfigs.BackgroundMode.opaque else FlutterActivityLaunchConfigs.BackgroundMode.transparent
                    )
                    .destroyEngineWithActivity(false)
                    .uniqueId(options.uniqueId())
                    .url(options.pageName())
                    .urlParams(options.arguments())
                    .build(FlutterBoost.instance().currentActivity())
            FlutterBoost.instance().currentActivity().startActivity(intent)
        }
    }
}
