/*
 * Stand-in for the Sensors Analytics SDK, which no registry serves: analytics are not sent
 * anywhere; the properties that the app registers are kept, and they and each event are written to
 * the log.
 */
package com.sensorsdata.analytics.android.sdk

import android.content.Context
import android.util.Log
import org.json.JSONObject

class SensorsDataAPI private constructor() {
    companion object {
        private val instance = SensorsDataAPI()

        fun sharedInstance(): SensorsDataAPI = instance

        fun startWithConfigOptions(context: Context, options: SAConfigOptions) {
            instance.serverUrl = options.serverUrl
        }
    }

    /** Where events would be sent. */
    var serverUrl: String? = null
        private set

    val superProperties = JSONObject()

    fun registerSuperProperties(properties: JSONObject) {
        properties.keys().forEach { superProperties.put(it, properties.get(it)) }
        Log.i("SensorsDataAPI", "super properties: $superProperties")
    }

    fun track(eventName: String, properties: JSONObject) {
        Log.i("SensorsDataAPI", "event $eventName: $properties")
    }
}

class SAConfigOptions(val serverUrl: String)
