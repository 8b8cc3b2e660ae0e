/*
 * Stand-in for FlutterBoost (com.idlefish.flutterboost), the host of Flutter pages, which is not
 * rebuilt along with the engine (see stubs/flutter): setup makes one engine and hands it to the
 * app's callback; open hands the route to the app's delegate, as the real one does; a Flutter page
 * is a plain screen that names the page and its arguments. The Dart side's router calls come over the
 * engine's messenger (channel [NATIVE_ROUTER]: pushNativeRoute, pushFlutterRoute with the page's
 * pageName and arguments): a native route gets a request code, and the result of the screen it
 * started goes back to Dart as onNativeResult (channel [FLUTTER_ROUTER]) with the result's extras.
 */
package com.idlefish.flutterboost

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

class FlutterBoostRouteOptions private constructor(private val builder: Builder) {
    class Builder {
        internal var pageName: String? = null
        internal var arguments: Map<String, Any> = emptyMap()
        internal var requestCode = 0
        internal var uniqueId: String? = null
        internal var opaque = true

        fun pageName(pageName: String) = apply { this.pageName = pageName }
        fun arguments(arguments: Map<String, Any>) = apply { this.arguments = arguments }
        fun requestCode(requestCode: Int) = apply { this.requestCode = requestCode }
        fun uniqueId(uniqueId: String) = apply { this.uniqueId = uniqueId }
        fun opaque(opaque: Boolean) = apply { this.opaque = opaque }
        fun build() = FlutterBoostRouteOptions(this)
    }

    fun pageName() = builder.pageName
    fun arguments() = builder.arguments
    fun requestCode() = builder.requestCode
    fun uniqueId() = builder.uniqueId
    fun opaque() = builder.opaque
}

interface FlutterBoostDelegate {
    fun pushNativeRoute(options: FlutterBoostRouteOptions?)
    fun pushFlutterRoute(options: FlutterBoostRouteOptions)
}

class FlutterBoost private constructor() {
    fun interface Callback {
        fun onStart(engine: FlutterEngine)
    }

    private var delegate: FlutterBoostDelegate? = null
    private var current: Activity? = null
    var engine: FlutterEngine? = null
        private set

    fun setup(application: Application, delegate: FlutterBoostDelegate, callback: Callback?) {
        this.delegate = delegate
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                current = activity
            }

            override fun onActivityResumed(activity: Activity) {
                current = activity
            }

            override fun onActivityDestroyed(activity: Activity) {
                if (current === activity) current = null
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
        engine = FlutterEngine().also { engine ->
            MethodChannel(engine.dartExecutor.binaryMessenger, NATIVE_ROUTER).setMethodCallHandler { call, result ->
                val options = FlutterBoostRouteOptions.Builder().pageName(call.argument<String>("pageName").orEmpty())
                    .arguments(call.argument<Map<String, Any>>("arguments") ?: emptyMap())
                    .uniqueId(call.argument<String>("uniqueId") ?: "").opaque(call.argument<Boolean>("opaque") ?: true)
                when (call.method) {
                    "pushNativeRoute" -> options.requestCode(++requestCode).build().also { pageNames[requestCode] = it.pageName()!! }.let { delegate.pushNativeRoute(it) }
                    "pushFlutterRoute" -> delegate.pushFlutterRoute(options.build())
                    else -> return@setMethodCallHandler result.notImplemented()
                }
                result.success(null)
            }
            callback?.onStart(engine)
        }
    }

    private var requestCode = 1000
    private val pageNames = mutableMapOf<Int, String>()

    /** A container's activity result: the result of a native route goes back to Dart. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val pageName = pageNames.remove(requestCode) ?: return
        val extras = data?.extras
        MethodChannel(engine!!.dartExecutor.binaryMessenger, FLUTTER_ROUTER).invokeMethod("onNativeResult",
            mapOf("pageName" to pageName, "arguments" to extras?.keySet()?.associateWith { @Suppress("DEPRECATION") extras.get(it) }.orEmpty()))
    }

    fun currentActivity(): Activity = current!!

    fun open(options: FlutterBoostRouteOptions) {
        delegate?.pushFlutterRoute(options)
    }

    companion object {
        const val NATIVE_ROUTER = "dev.flutter.pigeon.NativeRouterApi"
        const val FLUTTER_ROUTER = "dev.flutter.pigeon.FlutterRouterApi"
        private val instance = FlutterBoost()

        @JvmStatic
        fun instance() = instance
    }
}

object FlutterBoostUtils {
    @JvmStatic
    fun setDebugLoggingEnabled(enabled: Boolean) {}
}
