/*
 * Thin suspend wrappers that forward each call to one of three network services, api, studyApi or
 * videoApi, and return the response entity unchanged. No method here caches, retries or catches,
 * so exceptions and null data reach the caller exactly as the service produces them.
 */
package com.ixtatro.xthk.repository

import com.eldetia.common.base.repository.BaseRepository
import com.eldetia.common.entity.base.BaseEntity
import com.eldetia.common.entity.body.AiBuriedPointRequestBody
import com.eldetia.common.entity.common.AIInfo
import com.eldetia.common.entity.common.AdBean
import com.eldetia.common.entity.common.VersionBean
import com.eldetia.common.entity.study.CalendarResponse
import com.eldetia.common.entity.study.EvHomeResponse
import com.eldetia.common.entity.study.LiveNoticeResponse
import com.eldetia.common.entity.user.LocationAddress
import com.eldetia.common.network.api
import com.eldetia.common.network.studyApi
import com.eldetia.libvideo.constants.videoApi
import com.eldetia.libvideo.entity.PasswordClassroom

class MainRepository : BaseRepository() {

    suspend fun getVersion(): BaseEntity<VersionBean> {
        return api.getVersion()
    }

    suspend fun getCityByLocation(location: String): BaseEntity<LocationAddress> {
        return api.getLocation(location)
    }

    suspend fun getLiveNotice(): BaseEntity<LiveNoticeResponse> {
        return studyApi.getLiveNotice()
    }

    suspend fun getCalendar(): BaseEntity<CalendarResponse> {
        return studyApi.getCalendar()
    }

    /**
     * The payload type is nullable, so callers must handle a response that carries no pop-up data.
     */
    suspend fun getHomePop(): BaseEntity<EvHomeResponse?> {
        return studyApi.getHomePop()
    }

    suspend fun updateDeviceId(id: String): BaseEntity<Any?> {
        return api.updateDeviceId(id)
    }

    suspend fun getAIInfo(): BaseEntity<AIInfo> {
        return api.getAIInfo()
    }

    suspend fun getAISettingInfo(): BaseEntity<AIInfo> {
        return api.getAISettingInfo()
    }

    /**
     * isFirst is turned into the string "1" or "0" for the request, and flag is passed as
     * screen_type; for example, getAd(true, x) sends isFirst="1" and screen_type=x.
     */
    suspend fun getAd(isFirst:Boolean,flag:String): BaseEntity<AdBean?> {
        return api.getAd(isFirst = if (isFirst) "1" else "0",screen_type = flag)
    }

    /**
     * The invitation text is passed unchanged to videoApi rather than to the main api.
     */
    suspend fun getPasswordClassroom(inviteContent: String): BaseEntity<PasswordClassroom> {
        return videoApi.getInvitationInfo(inviteContent)
    }

    suspend fun updateAIEvent(body: AiBuriedPointRequestBody): BaseEntity<Any> {
        return api.updateAIEvent(body)
    }
}
