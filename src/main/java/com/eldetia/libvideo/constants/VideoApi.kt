package com.eldetia.libvideo.constants

import com.eldetia.common.entity.base.BaseEntity
import com.eldetia.common.network.HttpHeader
import com.eldetia.common.network.retrofit
import com.eldetia.libvideo.entity.AnswerSheet
import com.eldetia.libvideo.entity.InvitationLiveListResponse
import com.eldetia.libvideo.entity.JoinRoomByPassword
import com.eldetia.libvideo.entity.PasswordClassroom
import com.eldetia.libvideo.entity.RedPacketData
import com.eldetia.libvideo.entity.SmallClassRanking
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

    @Headers(HttpHeader.VIDEO_HEADER)
    @FormUrlEncoded
    @POST("api/live/answer-sheet/submit")
    suspend fun submitAnswerSheet(
        @Field("is_live") isLive: Int,
        @Field("answer_sheet_id") answerSheetId: String,
        @Field("answer") answer: String
    ): BaseEntity<AnswerSheet>

    @Headers(HttpHeader.VIDEO_HEADER)
    @GET("api/live/small-class/ranking")
    suspend fun getSmallClassRanking(): BaseEntity<SmallClassRanking>

    @Headers(HttpHeader.VIDEO_HEADER)
    @FormUrlEncoded
    @POST("api/live/red-packet/open")
    suspend fun openRedPacket(@Field("red_packet_id") redPacketId: String): BaseEntity<RedPacketData>

    @Headers(HttpHeader.VIDEO_HEADER)
    @FormUrlEncoded
    @POST("api/live/vote/submit")
    suspend fun addVote(@Field("vote_id") voteId: String, @Field("option") option: String): BaseEntity<Any>
}

val videoApi: VideoApi by lazy { retrofit.create(VideoApi::class.java) }
