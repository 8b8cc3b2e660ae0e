/* Stand-in for FlutterBoost's page container (see FlutterBoost.kt): a plain screen naming the page; its activity results go to FlutterBoost. */
package com.idlefish.flutterboost.containers

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import io.flutter.embedding.android.FlutterActivityLaunchConfigs

/**
 * A screen that shows the url and url_param extras as plain text rather than a rendered Flutter
 * page, and hands every activity result to FlutterBoost's shared instance.
 */
open class FlutterBoostActivity : Activity() {
    class CachedEngineIntentBuilder(private val activityClass: Class<out FlutterBoostActivity>) {
        private val extras = Bundle()

        fun backgroundMode(mode: FlutterActivityLaunchConfigs.BackgroundMode) = apply { extras.putString("background_mode", mode.name) }
        fun destroyEngineWithActivity(destroy: Boolean) = apply { extras.putBoolean("destroy_engine_with_activity", destroy) }
        fun uniqueId(uniqueId: String?) = apply { extras.putString("unique_id", uniqueId) }
        fun url(url: String?) = apply { extras.putString("url", url) }
        fun urlParams(params: Map<String, Any>) = apply { extras.putSerializable("url_param", HashMap(params)) }
        fun build(context: Context) = Intent(context, activityClass).putExtras(extras)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("DEPRECATION")
        setContentView(TextView(this).apply {
            text = "Flutter ${intent.getStringExtra("url")} ${intent.getSerializableExtra("url_param") ?: ""}"
        })
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)
        com.idlefish.flutterboost.FlutterBoost.instance().onActivityResult(requestCode, resultCode, data)
    }
}
