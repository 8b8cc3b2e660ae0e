package com.eldetia.common.utils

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
        return doubleArrayOf(z * sin(theta) + 0.006, z * cos(theta) + 0.0065)
    }
}
