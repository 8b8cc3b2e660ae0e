/*
 * Shakes the main screen through a shadow accelerometer and checks that the debug tool it opens
 * writes the host that the network code reads. setUp starts the app signed in through
 * Backend.open. tearDown runs Backend.use again so the host prefs point back at the backend's
 * server after the tool has switched them.
 */
package com.evdadex.logviewer

import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.widget.TextView
import com.eldetia.common.ext.host as apiHost
import com.ixtatro.xthk.Backend
import com.ixtatro.xthk.Host
import com.ixtatro.xthk.R
import com.ixtatro.xthk.activity.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

@RunWith(RobolectricTestRunner::class)
class DebugToolActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val host = Host()

    @Before
    fun setUp() {
        Backend.open(app)
    }

    @After
    fun tearDown() {
        host.close()
        // Restores the host prefs that the tool's switch rewrote.
        Backend.use(app)
    }

    /** O1: a shake on the main screen opens the debug tool, whose host switch is the one the network reads. */
    @Test
    fun aShakeOpensTheDebugToolWhichSwitchesTheHost() {
        val sensors = shadowOf(app.getSystemService(Context.SENSOR_SERVICE) as SensorManager)
        // The sensor is added before MainActivity starts, so it already exists when the screen
        // looks for an accelerometer.
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER).also { sensors.addSensor(it) }
        host.start(MainActivity::class.java, Intent(app, MainActivity::class.java))
        host.idle()
        // A y-axis acceleration of 25, well above gravity's 9.8, is delivered to every registered
        // listener.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(floatArrayOf(0f, 25f, 9.8f)).build())
        val tool = host.next() as DebugToolActivity
        assertEquals("当前环境：未知", tool.findViewById<TextView>(R.id.tvEve).text.toString())
        tool.findViewById<TextView>(R.id.tvHost1).performClick()
        // apiHost is the common module's host value, imported under another name so it does not
        // clash with the local Host.
        assertEquals("https://api-dev-1.gateway.example/", apiHost)
    }
}
