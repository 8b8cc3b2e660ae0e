/*
 * Converts coordinates between map datums, and both functions return latitude and then longitude.
 * gcj2BD09 turns GCJ-02 into Baidu's BD-09 through a polar form around the origin. wgs2GCJ adds
 * the GCJ-02 offset to WGS-84 points inside a bounding box. It evaluates the two
 * polynomial-and-sine series at offsets from (105, 35) and scales their results to degrees with A
 * and EE.
 */
package com.eldetia.common.utils

import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * 坐标系转换
 */
object BDToGPS {
    private const val X_PI = Math.PI * 3000.0 / 180.0

    /**
     * GCJ-02 (Mars coordinates, as Amap and Tencent give them) to Baidu's BD-09: returns
     * [latitude, longitude].
     */
    fun gcj2BD09(lat: Double, lon: Double): DoubleArray {
        val z = sqrt(lon * lon + lat * lat) + 0.00002 * sin(lat * X_PI)
        val theta = atan2(lat, lon) + 0.000003 * cos(lon * X_PI)
        // Latitude comes first and is taken from the sine term; the two values are shifted by a
        // fixed 0.006 and 0.0065.
        return doubleArrayOf(z * sin(theta) + 0.006, z * cos(theta) + 0.0065)
    }

    private const val A = 6378245.0
    private const val EE = 0.00669342162296594323

    /**
     * WGS-84 (as the phone's GPS gives it) to GCJ-02: returns [latitude, longitude]. Points
     * outside China are returned unchanged.
     */
    fun wgs2GCJ(lat: Double, lon: Double): DoubleArray {
        // Outside longitude 72.004–137.8347 or latitude 0.8293–55.8271 the point is returned as
        // given, so (48.85, 2.35) comes back unchanged.
        if (lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271) return doubleArrayOf(lat, lon)
        var dLat = transformLat(lon - 105.0, lat - 35.0)
        var dLon = transformLon(lon - 105.0, lat - 35.0)
        val radLat = lat / 180.0 * Math.PI
        var magic = sin(radLat)
        magic = 1 - EE * magic * magic
        val sqrtMagic = sqrt(magic)
        // Dividing by these radius terms turns the series values into degrees. dLon also divides
        // by cos(radLat), so the same series value gives a larger longitude shift at higher
        // latitudes.
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI)
        dLon = (dLon * 180.0) / (A / sqrtMagic * cos(radLat) * Math.PI)
        return doubleArrayOf(lat + dLat, lon + dLon)
    }

    private fun transformLat(x: Double, y: Double): Double {
        var ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * sqrt(abs(x))
        ret += (20.0 * sin(6.0 * x * Math.PI) + 20.0 * sin(2.0 * x * Math.PI)) * 2.0 / 3.0
        ret += (20.0 * sin(y * Math.PI) + 40.0 * sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
        ret += (160.0 * sin(y / 12.0 * Math.PI) + 320 * sin(y * Math.PI / 30.0)) * 2.0 / 3.0
        return ret
    }

    private fun transformLon(x: Double, y: Double): Double {
        var ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * sqrt(abs(x))
        ret += (20.0 * sin(6.0 * x * Math.PI) + 20.0 * sin(2.0 * x * Math.PI)) * 2.0 / 3.0
        ret += (20.0 * sin(x * Math.PI) + 40.0 * sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
        ret += (150.0 * sin(x / 12.0 * Math.PI) + 300.0 * sin(x / 30.0 * Math.PI)) * 2.0 / 3.0
        return ret
    }
}
