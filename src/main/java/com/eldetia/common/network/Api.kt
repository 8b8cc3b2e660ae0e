package com.eldetia.common.network

import com.eldetia.common.entity.base.BaseEntity
import com.eldetia.common.entity.body.AiBuriedPointRequestBody
import com.eldetia.common.entity.common.AIInfo
import com.eldetia.common.entity.common.AIUpdateInfo
import com.eldetia.common.entity.common.AdBean
import com.eldetia.common.entity.common.VersionBean
import com.eldetia.common.entity.common.XthkSetting
import com.eldetia.common.entity.study.CalendarResponse
import com.eldetia.common.entity.study.EvHomeResponse
import com.eldetia.common.entity.study.LiveNoticeResponse
import com.eldetia.common.entity.user.LocationAddress
import com.eldetia.common.entity.user.NameAuth
import com.eldetia.common.entity.user.UserRoleInAI
import com.eldetia.common.entity.study.ClassConfigResponse
import com.eldetia.common.entity.study.CheckResponse
import com.eldetia.common.entity.study.CourseListResponse
import com.eldetia.common.entity.study.CourseTopRequest
import com.eldetia.common.entity.study.StudyTask
import com.eldetia.common.entity.study.TaskNum
import com.eldetia.common.entity.study.TaskScreenResponse
import com.eldetia.common.entity.study.VideoToken
import com.eldetia.common.entity.user.BabyDefaultBody
import com.eldetia.common.user.BabyInfo
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 主服务接口
 */
interface Api {
    @Headers(HttpHeader.CHANGE_NET_HEADER)
    @GET("api/app/host")
    suspend fun requestHost(): BaseEntity<String>

    @Headers(HttpHeader.AI_BURIED_POINT_HEADER)
    @POST("api/ai/event")
    suspend fun updateAIEvent(@Body body: AiBuriedPointRequestBody): BaseEntity<Any>

    @GET("api/app/version")
    suspend fun getVersion(): BaseEntity<VersionBean>

    @Headers(HttpHeader.CONFIG_HEADER)
    @GET("api/app/setting")
    suspend fun getSetting(): BaseEntity<XthkSetting>

    @GET("api/location")
    suspend fun getLocation(@Query("location") location: String): BaseEntity<LocationAddress>

    @FormUrlEncoded
    @POST("api/device")
    suspend fun updateDeviceId(@Field("id") id: String): BaseEntity<Any>

    @Headers(HttpHeader.AI_HEADER)
    @GET("api/ai/info")
    suspend fun getAIInfo(): BaseEntity<AIInfo>

    @Headers(HttpHeader.AI_HEADER)
    @GET("api/ai/setting")
    suspend fun getAISettingInfo(): BaseEntity<AIInfo>

    @GET("api/uniapp/version")
    suspend fun checkUniMPUpdate(@Query("version") version: String): BaseEntity<AIUpdateInfo>

    @GET("api/ad")
    suspend fun getAd(@Query("is_first") isFirst: String, @Query("screen_type") screen_type: String): BaseEntity<AdBean>

    @POST("api/user/logout")
    suspend fun loginOut(): BaseEntity<Any>

    @GET("api/user/client-log")
    suspend fun checkClientLog(): BaseEntity<Any>

    @POST("api/user/client-log")
    suspend fun uploadClientLog(@Body log: RequestBody): BaseEntity<Any>

    @Headers(HttpHeader.NAME_AUTH_HEADER)
    @GET("api/user/name-auth")
    suspend fun checkNameAuth(): BaseEntity<NameAuth>

    @GET("api/app/role-types")
    suspend fun getRoleTypeOptions(): BaseEntity<List<UserRoleInAI>>
}

/**
 * 学习服务接口
 */
interface StudyApi {
    @Headers(HttpHeader.STUDY_HEADER)
    @GET("api/study/live-notice")
    suspend fun getLiveNotice(): BaseEntity<LiveNoticeResponse>

    @Headers(HttpHeader.STUDY_HEADER)
    @GET("api/study/calendar")
    suspend fun getCalendar(): BaseEntity<CalendarResponse>

    @Headers(HttpHeader.STUDY_HEADER)
    @GET("api/study/home-pop")
    suspend fun getHomePop(): BaseEntity<EvHomeResponse>

    @Headers(HttpHeader.STUDY_HEADER)
    @GET("api/study/courses")
    suspend fun getCourseList(
        @Query("business") business: String,
        @Query("subject_id") subject: String,
        @Query("course_type") courseType: String,
        @Query("class_form") classForm: String,
        @Query("list_type") listType: String,
        @Query("page") page: String
    ): BaseEntity<CourseListResponse>

    @Headers(HttpHeader.STUDY_HEADER)
    @GET("api/study/class-config")
    suspend fun getClassConfig(
        @Query("business") business: String,
        @Query("subject_id") subjectId: String,
        @Query("course_type") courseType: String,
        @Query("class_form") classForm: String
    ): BaseEntity<ClassConfigResponse>

    @Headers(HttpHeader.STUDY_HEADER)
    @FormUrlEncoded
    @POST("api/study/courses/hide")
    suspend fun hideClass(
        @Field("business") business: String,
        @Field("course_ids[]") courseIds: List<String>,
        @Field("action") action: String
    ): BaseEntity<Any>

    @Headers(HttpHeader.STUDY_HEADER)
    @GET("api/study/live-token")
    suspend fun getVideoLiveToken(
        @Query("room_id") roomId: String?,
        @Query("business") business: String
    ): BaseEntity<VideoToken>

    @Headers(HttpHeader.STUDY_HEADER)
    @GET("api/study/task-num")
    suspend fun getTaskNum(): BaseEntity<TaskNum>

    @Headers(HttpHeader.STUDY_HEADER)
    @GET("api/study/banner")
    suspend fun getBanner(@Query("is_first") isFirst: String): BaseEntity<List<AdBean>>

    @Headers(HttpHeader.STUDY_HEADER)
    @GET("api/study/check-order")
    suspend fun checkOder(): BaseEntity<CheckResponse>

    @Headers(HttpHeader.STUDY_HEADER)
    @POST("api/study/courses/top")
    suspend fun setCourseTop(@Body body: CourseTopRequest): BaseEntity<Any>

    @GET("api/babies")
    suspend fun getBabyList(): BaseEntity<List<BabyInfo>>

    @POST("api/babies/default")
    suspend fun setDefaultBaby(@Body body: BabyDefaultBody): BaseEntity<BabyInfo>

    @Headers(HttpHeader.STUDY_HEADER)
    @GET("api/study/literacy/courses")
    suspend fun getLiteracyCourseList(
        @Query("subject_id") subjectId: String,
        @Query("sidebar_id") sidebarId: String,
        @Query("class_form") classForm: String,
        @Query("page") page: String
    ): BaseEntity<CourseListResponse>

    @Headers(HttpHeader.STUDY_HEADER)
    @GET("api/study/task-screen")
    suspend fun getTaskScreen(@Query("business") business: String): BaseEntity<ArrayList<TaskScreenResponse>>

    @Headers(HttpHeader.STUDY_HEADER)
    @GET("api/study/tasks")
    suspend fun getStudyTask(
        @Query("business") business: String,
        @Query("course_ids[]") courseIds: List<String>
    ): BaseEntity<List<StudyTask>>
}
