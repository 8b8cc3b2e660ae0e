/*
 * Fetches nearby campuses for the preset city from the stored location, converting the coordinates
 * first when both are present; any thrown error is printed and null returned.
 */
package com.eldetia.course.viewmodel

import com.eldetia.common.BaseApp
import com.eldetia.common.entity.base.BaseEntity
import com.eldetia.common.entity.course.NearCampus
import com.eldetia.common.ext.preCityId
import com.eldetia.common.utils.BDToGPS

suspend fun CourseViewModel.loadNearCampus(): BaseEntity<List<NearCampus>>? {
    return try {
        var longitude = BaseApp.LONGITUDE
        var latitude = BaseApp.LATITUDE
        // When either string is empty, both go to the repository unchanged and no conversion runs.
        if (longitude.isNotEmpty() && latitude.isNotEmpty()) {
            // Convert WGS-84 coordinates to GCJ-02 before querying nearby campuses
            val ints = BDToGPS.wgs2GCJ(latitude.toDouble(),longitude.toDouble())
            // Index 1 of the result is taken as longitude and index 0 as latitude.
            longitude = ints[1].toString()
            latitude = ints[0].toString()
        }
        repo.getNearCampus(preCityId, longitude, latitude)
    }catch (e: Throwable){
        e.printStackTrace()
        null
    }
}
