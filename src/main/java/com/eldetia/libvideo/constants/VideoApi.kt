/*
 * Declares the classroom's HTTP endpoints as Retrofit suspend functions, each tagged with the same
 * static VIDEO_HEADER header, so most of them name no lesson in their own parameters.
 * @FormUrlEncoded methods send their @Field values as a form body, and @Query values go into the
 * URL. The one @Multipart method combines a file part with query values. Each answer is parsed
 * into a BaseEntity of the method's type; a non-2xx response or a network failure throws instead
 * of returning. One instance is built lazily from the shared retrofit.
 */
package com.eldetia.libvideo.constants

import com.eldetia.common.entity.base.BaseEntity
import com.eldetia.common.network.HttpHeader
import com.eldetia.common.network.retrofit
import com.eldetia.libvideo.entity.HelpNormalQuestion
import com.eldetia.libvideo.entity.AnswerSheet
import com.eldetia.libvideo.entity.HistoryMark
import com.eldetia.libvideo.entity.ImportantMarker
import com.eldetia.libvideo.entity.InvitationLiveListResponse
import com.eldetia.libvideo.entity.JoinRoomByPassword
import com.eldetia.libvideo.entity.LessonInfo
import com.eldetia.libvideo.entity.LiveDramas
import com.eldetia.libvideo.entity.MarkId
import com.eldetia.libvideo.entity.NormalLessonList
import com.eldetia.libvideo.entity.PasswordClassroom
import com.eldetia.libvideo.entity.SmallClassStatus
import com.eldetia.libvideo.entity.SmallClassSign
import com.eldetia.libvideo.entity.SmallClassHandUp
import com.eldetia.libvideo.entity.SmallClassGroup
import com.eldetia.libvideo.entity.SendChatResult
import com.eldetia.libvideo.entity.OnlineQuestion
import com.eldetia.libvideo.entity.PlayData
import com.eldetia.libvideo.entity.QuestionFeedback
import com.eldetia.libvideo.entity.ReceiveData
import com.eldetia.libvideo.entity.ReplayEventData
import com.eldetia.libvideo.entity.TimeLineData
import okhttp3.MultipartBody
import com.eldetia.libvideo.entity.RedPacketData
import com.eldetia.libvideo.entity.BigClassRoomStatus
import com.eldetia.libvideo.entity.SmallClassRanking
import com.eldetia.libvideo.entity.NewAnswerCardAndVoteStyle
import com.eldetia.libvideo.entity.WebEventData
import com.eldetia.libvideo.entity.PkInfoData
import com.eldetia.libvideo.entity.PkResult
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * 直播服务接口
 */
interface VideoApi {
    /**
     * A GET, so the invitation code travels as the invitation_code query parameter.
     */
    @Headers(HttpHeader.VIDEO_HEADER)
    @GET("api/live/invitation")
    suspend fun getInvitationInfo(@Query("invitation_code") invitationCode: String): BaseEntity<PasswordClassroom>

    /**
     * Sends the same invitation code, this time in the form body instead of the URL.
     */
    @Headers(HttpHeader.VIDEO_HEADER)
    @FormUrlEncoded
    @POST("api/live/invitation/join")
    suspend fun joinRoomByPassword(@Field("invitation_code") invitationCode: String): BaseEntity<JoinRoomByPassword>

    /**
     * Has no parameters, so the request is defined only by its path and the VIDEO_HEADER header.
     */
    @Headers(HttpHeader.VIDEO_HEADER)
    @GET("api/live/invitation/list")
    suspend fun getInvitationLiveList(): BaseEntity<InvitationLiveListResponse>

    /** 口令进过的班级里已有回放的课节，一页 */
    @Headers(HttpHeader.VIDEO_HEADER)
    @GET("api/live/invitation/replays")
    suspend fun getPasswordClassroomReplays(@Query("page") page: Int): BaseEntity<com.eldetia.libvideo.entity.PasswordClassroomReplayList>

    /**
     * Called by BaseVideoRepository.getLessonInfo; no lesson id is passed, so the answer depends
     * on the request headers.
     */
    @Headers(HttpHeader.VIDEO_HEADER)
    @GET("api/live/lesson/info")
    suspend fun getLessonInfo(): BaseEntity<LessonInfo>

    /**
     * Called by the repository's getPlayData, which the view model also uses in
     * refreshPlayDataRequest to reload the play data.
     */
    @Headers(HttpHeader.VIDEO_HEADER)
    @GET("api/live/lesson/play")
    suspend fun getPlayData(): BaseEntity<PlayData>

    /**
     * video_interaction is an Int; the repository maps true to 1 and false to 0.
     */
    @Headers(HttpHeader.VIDEO_HEADER)
    @FormUrlEncoded
    @POST("api/live/setting/interaction")
    suspend fun setVideoInteraction(@Field("video_interaction") videoInteraction: Int): BaseEntity<Any>

    /**
     * The data may be null; BaseVideoViewModel.getNormalQuestions turns null into an empty list.
     */
    @Headers(HttpHeader.VIDEO_HEADER)
    @GET("api/live/help/questions")
    suspend fun getNormalQuestions(): BaseEntity<List<HelpNormalQuestion>?>

    /**
     * The image is the multipart part built in BaseVideoRepository.addNote, while video_point,
     * teaching_stage and mark_type go in the URL query rather than as parts.
     */
    @Headers(HttpHeader.VIDEO_HEADER)
    @Multipart
    @POST("api/live/mark")
    suspend fun addNote(
        @Part image: MultipartBody.Part,
        @Query("video_point") videoPoint: Int,
        @Query("teaching_stage") teachingStage: Int,
        @Query("mark_type") markType: Int
    ): BaseEntity<MarkId>

    /**
     * Both values are form fields; mark_id is the id that addNote returns in MarkId.
     */
    @Headers(HttpHeader.VIDEO_HEADER)
    @FormUrlEncoded
    @POST("api/live/mark/edit")
    suspend fun editNote(@Field("mark_id") markId: String, @Field("content") content: String): BaseEntity<Any>

    /**
     * last_time is a String query value, passed through as the caller gives it.
     */
    @Headers(HttpHeader.VIDEO_HEADER)
    @GET("api/live/dramas")
    suspend fun getLiveDramas(@Query("last_time") lastTime: String): BaseEntity<LiveDramas>

    /**
     * is_live is an Int field, so the caller turns the live state into a number before calling.
     */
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

    /**
     * red_packet_id goes in the form body, and the opened result comes back as RedPacketData.
     */
    @Headers(HttpHeader.VIDEO_HEADER)
    @FormUrlEncoded
    @POST("api/live/red-packet/open")
    suspend fun openRedPacket(@Field("red_packet_id") redPacketId: String): BaseEntity<RedPacketData>

    @Headers(HttpHeader.VIDEO_HEADER)
    @FormUrlEncoded
    @POST("api/live/vote/submit")
    suspend fun addVote(@Field("vote_id") voteId: String, @Field("option") option: String): BaseEntity<Any>

    /**
     * The data type is nullable, so a successful send may carry no SendChatResult.
     */
    @Headers(HttpHeader.VIDEO_HEADER)
    @FormUrlEncoded
    @POST("api/live/small-class/chat")
    suspend fun sendSmallClassChat(@Field("content") content: String): BaseEntity<SendChatResult?>

    /**
     * A POST with no form fields or body parameters of its own.
     */
    @Headers(HttpHeader.VIDEO_HEADER)
    @POST("api/live/small-class/flower")
    suspend fun sendSmallClassFlower(): BaseEntity<Any>

    @Headers(HttpHeader.VIDEO_HEADER)
    @POST("api/live/small-class/sign")
    suspend fun signInSmallClass(): BaseEntity<SmallClassSign>

    @Headers(HttpHeader.VIDEO_HEADER)
    @GET("api/live/small-class/group")
    suspend fun getSmallClassGroup(): BaseEntity<SmallClassGroup>

    /**
     * Like the flower call, a bare POST without parameters.
     */
    @Headers(HttpHeader.VIDEO_HEADER)
    @POST("api/live/small-class/focus-mode")
    suspend fun setSmallClassFocusMode(): BaseEntity<Any>

    @Headers(HttpHeader.VIDEO_HEADER)
    @GET("api/live/small-class/question")
    suspend fun getSmallClassQuestion(): BaseEntity<OnlineQuestion>

    @Headers(HttpHeader.VIDEO_HEADER)
    @POST("api/live/small-class/hand-up")
    suspend fun smallClassHandUp(): BaseEntity<SmallClassHandUp>

    @Headers(HttpHeader.VIDEO_HEADER)
    @GET("api/live/small-class/status")
    suspend fun getSmallClassStatus(): BaseEntity<SmallClassStatus>

    /**
     * only_teacher is an Int flag, as in getBigClassChatList; the returned list may be null.
     */
    @Headers(HttpHeader.VIDEO_HEADER)
    @GET("api/live/small-class/chat")
    suspend fun getSmallClassChatList(@Query("only_teacher") onlyTeacher: Int): BaseEntity<List<ReceiveData>?>

    /** 课堂签到，返回获得的积分 */
    @Headers(HttpHeader.VIDEO_HEADER)
    @POST("api/live/sign")
    suspend fun sign(): BaseEntity<Int>

    /** H5互动事件答完后上报 */
    @Headers(HttpHeader.VIDEO_HEADER)
    @FormUrlEncoded
    @POST("api/live/web-event/submit")
    suspend fun submitAnswerCallBack(@Field("event_type") eventType: String, @Field("event_id") eventId: Int): BaseEntity<Any>

    /**
     * The result is declared as an ArrayList rather than a List, so callers receive a mutable
     * list.
     */
    @Headers(HttpHeader.VIDEO_HEADER)
    @GET("api/live/feedback/problems")
    suspend fun getProblemList(): BaseEntity<ArrayList<QuestionFeedback>>

    /**
     * All four values are form fields, and every image travels in the one images String.
     */
    @Headers(HttpHeader.VIDEO_HEADER)
    @FormUrlEncoded
    @POST("api/live/feedback")
    suspend fun problemFeedback(
        @Field("problem_id") problemId: String,
        @Field("content") content: String,
        @Field("phone") phone: String,
        @Field("images") images: String
    ): BaseEntity<Any>

    @Headers(HttpHeader.VIDEO_HEADER)
    @GET("api/live/replay/timeline")
    suspend fun getTimeLineData(@Query("teaching_stage") teachingStage: Int?): BaseEntity<List<TimeLineData>?>

    /**
     * Both values go as query strings; getPKEventResult takes the same pair.
     */
    @Headers(HttpHeader.VIDEO_HEADER)
    @GET("api/live/replay/event")
    suspend fun getEventData(
        @Query("event_type") eventType: String,
        @Query("event_object_id") eventObjectId: String
    ): BaseEntity<ReplayEventData>

    /**
     * second is sent as an Int query value; unlike the chat lists above, this data is not
     * nullable.
     */
    @Headers(HttpHeader.VIDEO_HEADER)
    @GET("api/live/replay/chat")
    suspend fun getChatData(@Query("second") second: Int): BaseEntity<List<ReceiveData>>

    /**
     * A POST with no parameters.
     */
    @Headers(HttpHeader.VIDEO_HEADER)
    @POST("api/live/replay/finish")
    suspend fun finishWatch(): BaseEntity<Any>

    /**
     * course_id is the only parameter, and it names the course in the query.
     */
    @Headers(HttpHeader.VIDEO_HEADER)
    @GET("api/live/record/lessons")
    suspend fun getLessonList(@Query("course_id") courseId: String): BaseEntity<NormalLessonList>

    /** 风采墙提交照片 */
    @Headers(HttpHeader.VIDEO_HEADER)
    @FormUrlEncoded
    @POST("api/live/photo-wall/submit")
    suspend fun submitPhotoOnWall(@Field("release_id") releaseId: String, @Field("image") image: String): BaseEntity<Any>

    /**
     * Returns the same ImportantMarker list type as getTeacherMarks.
     */
    @Headers(HttpHeader.VIDEO_HEADER)
    @GET("api/live/marks")
    suspend fun getMarks(): BaseEntity<List<ImportantMarker>>

    @Headers(HttpHeader.VIDEO_HEADER)
    @GET("api/live/marks/teacher")
    suspend fun getTeacherMarks(): BaseEntity<List<ImportantMarker>>

    /**
     * room_id is a non-null String, so a nullable room id such as LessonConstant.roomId has to be
     * resolved before the call.
     */
    @Headers(HttpHeader.VIDEO_HEADER)
    @GET("api/live/marks/history")
    suspend fun getHistoryMark(@Query("room_id") roomId: String): BaseEntity<HistoryMark>

    /** 上报答题卡已加载 */
    @Headers(HttpHeader.VIDEO_HEADER)
    @FormUrlEncoded
    @POST("api/live/answer-sheet/loaded")
    suspend fun answerLoadComplete(@Field("answer_sheet_id") answerSheetId: String): BaseEntity<Any>

    /**
     * Returns the list type that LessonConstant.styles holds.
     */
    @Headers(HttpHeader.VIDEO_HEADER)
    @GET("api/live/new-styles")
    suspend fun getNewStyles(): BaseEntity<List<NewAnswerCardAndVoteStyle>>

    /** 大班直播间状态 */
    @Headers(HttpHeader.VIDEO_HEADER)
    @GET("api/live/room-status")
    suspend fun getBigClassRoomStatus(): BaseEntity<BigClassRoomStatus>

    /** 新小班房间信息 */
    @Headers(HttpHeader.VIDEO_HEADER)
    @GET("api/live/new-small-class/room-info")
    suspend fun getRoomInfo(): BaseEntity<com.eldetia.libvideo.entity.RoomInfo>

    /** 新小班课堂状态 */
    @Headers(HttpHeader.VIDEO_HEADER)
    @GET("api/live/new-small-class/room-status")
    suspend fun getRoomStatus(): BaseEntity<com.eldetia.libvideo.entity.ClassRoomStatus>

    /** 新小班房间的学生 */
    @Headers(HttpHeader.VIDEO_HEADER)
    @GET("api/live/new-small-class/room-students")
    suspend fun getRoomStudents(): BaseEntity<List<com.eldetia.libvideo.entity.RoomUserData>>

    /** 新小班的当前学生 */
    @Headers(HttpHeader.VIDEO_HEADER)
    @GET("api/live/new-small-class/room-user")
    suspend fun getRoomUser(): BaseEntity<com.eldetia.libvideo.entity.RoomUser>

    /** 大班直播发聊天 */
    @Headers(HttpHeader.VIDEO_HEADER)
    @FormUrlEncoded
    @POST("api/live/chat")
    suspend fun sendBigClassChat(@Field("content") content: String): BaseEntity<SendChatResult?>

    /** 大班直播聊天记录，only_teacher 1 为只要老师的 */
    @Headers(HttpHeader.VIDEO_HEADER)
    @GET("api/live/chat")
    suspend fun getBigClassChatList(@Query("only_teacher") onlyTeacher: Int): BaseEntity<List<ReceiveData>?>

    /** 大班直播举手 */
    @Headers(HttpHeader.VIDEO_HEADER)
    @FormUrlEncoded
    @POST("api/live/hand-up")
    suspend fun bigClassHandUp(@Field("release_id") releaseId: String): BaseEntity<Any>

    /** 大班直播取消举手 */
    @Headers(HttpHeader.VIDEO_HEADER)
    @FormUrlEncoded
    @POST("api/live/hand-up/cancel")
    suspend fun bigClassCancelHandUp(@Field("release_id") releaseId: String): BaseEntity<Any>

    /** 回应老师的上麦邀请，accept 1 接受 0 拒绝；拒绝时带原因和原因类型 */
    @Headers(HttpHeader.VIDEO_HEADER)
    @FormUrlEncoded
    @POST("api/live/invite/response")
    suspend fun responseInvite(
        @Field("invite_id") inviteId: String, @Field("accept") accept: Int,
        @Field("reason") reason: String, @Field("reason_type") reasonType: Int
    ): BaseEntity<Any>

    /** 上报当前清晰度 */
    @Headers(HttpHeader.VIDEO_HEADER)
    @FormUrlEncoded
    @POST("api/live/stream-quality")
    suspend fun reportStreamQuality(@Field("quality") quality: String): BaseEntity<Any>

    /** 上报巡课设备信息 */
    @Headers(HttpHeader.VIDEO_HEADER)
    @FormUrlEncoded
    @POST("api/live/patrol/device")
    suspend fun reportPatrolDeviceInfo(@Field("device") device: String, @Field("camera") camera: Int, @Field("audio") audio: Int): BaseEntity<Any>

    /** 上报助教私聊状态：1 开始，2 结束 */
    @Headers(HttpHeader.VIDEO_HEADER)
    @FormUrlEncoded
    @POST("api/live/private-chat")
    suspend fun reportPrivateChat(@Field("status") status: Int): BaseEntity<Any?>

    /** 投票统计 */
    @Headers(HttpHeader.VIDEO_HEADER)
    @GET("api/live/vote/statistic")
    suspend fun getVoteStatistic(@Query("vote_id") voteId: String): BaseEntity<ReplayEventData>

    /** 进行中的分组辩论 */
    @Headers(HttpHeader.VIDEO_HEADER)
    @GET("api/live/group-debate")
    suspend fun getGroupDebateInfo(): BaseEntity<ReplayEventData>

    /** 结束的分组辩论的积分结算 */
    @Headers(HttpHeader.VIDEO_HEADER)
    @FormUrlEncoded
    @POST("api/live/group-debate/integral")
    suspend fun getGroupDebateIntegral(@Field("debate_release_id") debateReleaseId: String): BaseEntity<Int>

    /** 大班直播抢麦 */
    @Headers(HttpHeader.VIDEO_HEADER)
    @FormUrlEncoded
    @POST("api/live/rob-mic")
    suspend fun robMic(@Field("release_id") releaseId: String): BaseEntity<Any>

    /** 追作业：老师最近发布的练习 */
    @Headers(HttpHeader.VIDEO_HEADER)
    @GET("api/live/exercise")
    suspend fun getExercise(): BaseEntity<WebEventData>

    /** 私聊中我的连麦状态：0 私聊已结束，1 未上麦，2 上麦说话中 */
    @Headers(HttpHeader.VIDEO_HEADER)
    @GET("api/live/trtc-status")
    suspend fun getTrtcStatus(): BaseEntity<Int>

    /** 战队PK信息 */
    @Headers(HttpHeader.VIDEO_HEADER)
    @GET("api/live/pk")
    suspend fun getPkInfo(): BaseEntity<PkInfoData>

    /** 战队PK结果 */
    @Headers(HttpHeader.VIDEO_HEADER)
    @GET("api/live/pk/result")
    suspend fun getPkResult(): BaseEntity<PkResult>

    /** 一个PK事件的结果 */
    @Headers(HttpHeader.VIDEO_HEADER)
    @GET("api/live/pk/event-result")
    suspend fun getPKEventResult(
        @Query("event_type") eventType: String,
        @Query("event_object_id") eventObjectId: String
    ): BaseEntity<PkResult>

    /** 扫码结果：扫到的课堂登录码交给后台确认 */
    @Headers(HttpHeader.VIDEO_HEADER)
    @FormUrlEncoded
    @POST("api/live/scanner/result")
    suspend fun getScannerResult(@Field("token") token: String, @Field("type") type: Int): BaseEntity<Any>
}

/**
 * lazy defers retrofit.create until first use, and in its default synchronized mode it creates the
 * proxy only once, even when first calls happen concurrently.
 */
val videoApi: VideoApi by lazy { retrofit.create(VideoApi::class.java) }
