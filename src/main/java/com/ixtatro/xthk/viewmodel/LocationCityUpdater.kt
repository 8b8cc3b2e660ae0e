/*
 * Turns a resolved address and the stored coordinates into the app-wide local city, then announces
 * the change on the event bus.
 */
package com.ixtatro.xthk.viewmodel

import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.BaseApp
import com.eldetia.common.entity.user.LocationAddress

private class LocationCityUpdater(
    private val longitude: String,
    private val latitude: String
) : (LocationAddress?) -> Unit {
    override fun invoke(locationAddress: LocationAddress?) {
        // A null address leaves the stored city unchanged and posts neither event.
        if (locationAddress != null) {
            BaseApp.LOCAL_CITY = locationAddress.buildCitySelectBean(longitude, latitude)
            LiveEventBus.get("EVENT_UPDATE_LOCATE").post(true)
            LiveEventBus.get("EVENT_REFRESH_LOCAL_CITY").postAcrossProcess(BaseApp.LOCAL_CITY)
        }
    }
}
