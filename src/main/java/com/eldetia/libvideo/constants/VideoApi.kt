package com.eldetia.libvideo.constants

import com.eldetia.common.entity.base.BaseEntity
import com.eldetia.common.network.HttpHeader
import com.eldetia.common.network.retrofit
import com.eldetia.libvideo.entity.InvitationLiveListResponse
import com.eldetia.libvideo.entity.JoinRoomByPassword
import com.eldetia.libvideo.entity.PasswordClassroom
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 直播服务接口
 */
interface VideoApi {
    @Headers(HttpHeader.VIDEO_HEADER)
    @GET("api/live/invitation")
    suspend fun getInvitationInfo(@Query("invitation_code") invitationCode: String): BaseEntity<PasswordClassroom>

    @Headers(HttpHeader.VIDEO_HEADER)
    @FormUrlEncoded
    @POST("api/live/invitation/join")
    suspend fun joinRoomByPassword(@Field("invitation_code") invitationCode: String): BaseEntity<JoinRoomByPassword>

    @Headers(HttpHeader.VIDEO_HEADER)
    @GET("api/live/invitation/list")
    suspend fun getInvitationLiveList(): BaseEntity<InvitationLiveListResponse>

    /** 课堂签到，返回获得的积分 */
    @Headers(HttpHeader.VIDEO_HEADER)
    @POST("api/live/sign")
    suspend fun sign(): BaseEntity<Int>

    /** H5互动事件答完后上报 */
    @Headers(HttpHeader.VIDEO_HEADER)
    @FormUrlEncoded
    @POST("api/live/web-event/submit")
    suspend fun submitAnswerCallBack(@Field("event_type") eventType: String, @Field("event_id") eventId: Int): BaseEntity<Any>

    /** 风采墙提交照片 */
    @Headers(HttpHeader.VIDEO_HEADER)
    @FormUrlEncoded
    @POST("api/live/photo-wall/submit")
    suspend fun submitPhotoOnWall(@Field("release_id") releaseId: String, @Field("image") image: String): BaseEntity<Any>
}

val videoApi: VideoApi by lazy { retrofit.create(VideoApi::class.java) }
