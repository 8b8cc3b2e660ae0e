/*
 * Takes one position fix from the network provider. startLocation registers a listener that, on
 * the first fix, stores latitude and longitude as strings in BaseApp, passes the Location to the
 * caller and unregisters itself. Both shared fields are set by startLocation and cleared by
 * stopLocation.
 */
package com.eldetia.common.utils

import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import com.eldetia.common.BaseApp
import com.eldetia.common.ext.logi

object LocationUtil {

    var locationManager: LocationManager? = null
    var locationListener: LocationListener? = null
    fun startLocation(listener: (Location) -> Unit) {
        logi { "startLocation" }
        // Removes any listener left by an earlier call before a new one is registered.
        stopLocation()
        locationManager = BaseApp.CONTEXT.getSystemService(Context.LOCATION_SERVICE)
                as? LocationManager
        val newListener = object : LocationListener {
            override fun onLocationChanged(location: Location) {
                logi { "onLocationChanged:${location.latitude} ===== ${location.longitude} ====$location" }
                BaseApp.LATITUDE = location.latitude.toString()
                BaseApp.LONGITUDE = location.longitude.toString()
                listener.invoke(location)
                stopLocation()
            }

            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
                logi { "onStatusChanged:$provider" }
            }

            override fun onProviderEnabled(provider: String) {
                logi { "onProviderEnabled:$provider" }
            }

            override fun onProviderDisabled(provider: String) {
                logi { "onProviderDisabled:$provider" }
                // A Location built from only a provider name has zero latitude and longitude, and
                // the callback still receives it.
                listener.invoke(Location(provider))
                stopLocation()
            }
        }
        locationListener = newListener
        try {
            // Asks for updates at most every 2000 ms and 1 metre; a thrown SecurityException is
            // only printed, leaving the callback uncalled.
            locationManager?.requestLocationUpdates(
                LocationManager.NETWORK_PROVIDER,
                2000,
                1.toFloat(),
                newListener
            )
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun stopLocation() {
        // Does nothing unless both fields are set; afterwards both are null.
        locationListener?.let {
            locationManager?.run {
                removeUpdates(it)
                locationListener = null
                locationManager = null
            }
        }
    }
}
