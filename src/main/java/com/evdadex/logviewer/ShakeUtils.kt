package com.evdadex.logviewer

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import kotlin.math.abs

/**
 * Opens the debug tool when the phone is shaken, from onResume until onDestroy of the screen
 * that holds it.
 */
class ShakeUtils(private val context: Context) : SensorEventListener {
    private val sensors by lazy { context.getSystemService(Context.SENSOR_SERVICE) as SensorManager }

    fun onResume() {
        sensors.registerListener(this, sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI)
    }

    fun onDestroy() {
        sensors.unregisterListener(this)
    }

    override fun onSensorChanged(event: SensorEvent) {
        if (event.values.any { abs(it) > 2 * SensorManager.GRAVITY_EARTH }) DebugToolActivity.launch(context)
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
}
