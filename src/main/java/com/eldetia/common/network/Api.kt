/*
 * Declares the Retrofit service interfaces for the main and study backends. Each suspend method
 * makes one HTTP call on a path relative to the Retrofit instance's base URL and returns the
 * decoded BaseEntity; a non-2xx status is thrown as HttpException instead. Api covers app setup,
 * login, cart, orders and payment, addresses, courses, after-sale and customer service. StudyApi
 * covers the study area, and most of its methods carry HttpHeader.STUDY_HEADER. Retrofit leaves
 * out @Query and @Field arguments whose value is null and repeats a list argument once per
 * element.
 */
package com.eldetia.common.network

import com.eldetia.common.entity.base.BaseEntity
import com.eldetia.common.entity.body.AiBuriedPointRequestBody
import com.eldetia.common.entity.common.AIInfo
import com.eldetia.common.entity.common.AIUpdateInfo
import com.eldetia.common.entity.common.AdBean
import com.eldetia.common.entity.common.VersionBean
import com.eldetia.common.entity.common.XthkSetting
import com.eldetia.common.entity.study.CalendarResponse
import com.eldetia.common.entity.study.TimeTableResponseItem
import com.eldetia.common.entity.study.EvHomeResponse
import com.eldetia.common.entity.study.LiveNoticeResponse
import com.eldetia.common.entity.user.LocationAddress
import com.eldetia.common.entity.user.NameAuth
import com.eldetia.common.entity.user.UserRoleInAI
import com.eldetia.common.entity.common.CommonTools
import com.eldetia.common.entity.course.CountBean
import com.eldetia.common.entity.user.AssetCountData
import com.eldetia.common.entity.user.ExchangeUrlData
import com.eldetia.common.entity.user.NearbySchool
import com.eldetia.common.entity.user.UnviewedCountData
import com.eldetia.common.entity.user.WaitPayCount
import com.eldetia.common.entity.video.InvitationLiveListResponse
import com.eldetia.common.entity.course.BestCoupon
import com.eldetia.common.entity.course.ConfirmOrderBean
import com.eldetia.common.entity.course.ConfirmOrderCouponBean
import com.eldetia.common.entity.course.ConfirmOrderDiscount
import com.eldetia.common.entity.course.ConfirmOrderRequest
import com.eldetia.common.entity.course.CreateOrderRequest
import com.eldetia.common.entity.course.CreateOrderResponse
import com.eldetia.common.entity.course.DiscountRequest
import com.eldetia.common.entity.course.OrderPayStatus
import com.eldetia.common.entity.course.ShopCartBean
import com.eldetia.common.entity.course.PayInfo
import com.eldetia.common.entity.course.PayRequest
import com.eldetia.common.entity.course.ResponsePay
import com.eldetia.common.entity.course.TeacherWeChatBean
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
import com.eldetia.common.user.UserInfo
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
    /**
     * The fixed header HttpHeader.CHANGE_NET_HEADER is added to this request. The answer's data is
     * a single string, not an object.
     */
    @Headers(HttpHeader.CHANGE_NET_HEADER)
    @GET("api/app/host")
    suspend fun requestHost(): BaseEntity<String>

    /**
     * The request body is the converter's encoding of AiBuriedPointRequestBody. The answer's data
     * is typed Any, so callers can only check the wrapper.
     */
    @Headers(HttpHeader.AI_BURIED_POINT_HEADER)
    @POST("api/ai/event")
    suspend fun updateAIEvent(@Body body: AiBuriedPointRequestBody): BaseEntity<Any>

    /**
     * Takes no parameters, so the same request is sent every time.
     */
    @GET("api/app/version")
    suspend fun getVersion(): BaseEntity<VersionBean>

    /**
     * The static HttpHeader.CONFIG_HEADER is sent with this request. The answer's data is decoded
     * as XthkSetting.
     */
    @Headers(HttpHeader.CONFIG_HEADER)
    @GET("api/app/setting")
    suspend fun getSetting(): BaseEntity<XthkSetting>

    /**
     * The whole location goes in one location query string, so the caller formats it before the
     * call.
     */
    @GET("api/location")
    suspend fun getLocation(@Query("location") location: String): BaseEntity<LocationAddress>

    @FormUrlEncoded
    @POST("api/device")
    suspend fun updateDeviceId(@Field("id") id: String): BaseEntity<Any?>

    /**
     * This method and getAISettingInfo send the same HttpHeader.AI_HEADER and both decode AIInfo;
     * only the path differs.
     */
    @Headers(HttpHeader.AI_HEADER)
    @GET("api/ai/info")
    suspend fun getAIInfo(): BaseEntity<AIInfo>

    @Headers(HttpHeader.AI_HEADER)
    @GET("api/ai/setting")
    suspend fun getAISettingInfo(): BaseEntity<AIInfo>

    /**
     * The caller's current version goes as a query parameter, and the answer's data is decoded as
     * AIUpdateInfo.
     */
    @GET("api/uniapp/version")
    suspend fun checkUniMPUpdate(@Query("version") version: String): BaseEntity<AIUpdateInfo>

    /**
     * Both flags are sent as strings. The data is typed AdBean?, so a null data field is a normal
     * answer.
     */
    @GET("api/ad")
    suspend fun getAd(@Query("is_first") isFirst: String, @Query("screen_type") screen_type: String): BaseEntity<AdBean?>

    /**
     * With no parameters this is a POST with an empty request body, which Retrofit supplies.
     */
    @POST("api/user/logout")
    suspend fun loginOut(): BaseEntity<Any?>

    @GET("api/grades")
    suspend fun getGradeList(): BaseEntity<List<com.eldetia.common.entity.common.Grade>>

    /**
     * The answer's data is decoded as BabyInfo, the same type that editBaby and getBabyInfo
     * return.
     */
    @POST("api/babies")
    suspend fun addBaby(@Body body: com.eldetia.common.entity.user.AddBabyRequest): BaseEntity<BabyInfo>

    /** 敏感词检查 */
    @FormUrlEncoded
    @POST("api/word-scan")
    suspend fun wordScan(@Field("content") content: String): BaseEntity<Any>

    /**
     * Shares its path with uploadClientLog. Only the method, GET here and POST there, tells the
     * two calls apart.
     */
    @GET("api/user/client-log")
    suspend fun checkClientLog(): BaseEntity<Any>

    /**
     * The log is a raw okhttp RequestBody, so Retrofit sends it unchanged without the converter.
     * The caller chooses its content type.
     */
    @POST("api/user/client-log")
    suspend fun uploadClientLog(@Body log: RequestBody): BaseEntity<Any>

    /**
     * HttpHeader.NAME_AUTH_HEADER is attached to this request only, and the answer decodes to
     * NameAuth.
     */
    @Headers(HttpHeader.NAME_AUTH_HEADER)
    @GET("api/user/name-auth")
    suspend fun checkNameAuth(): BaseEntity<NameAuth>

    /**
     * Takes no arguments, and the answer's data is the list of UserRoleInAI options.
     */
    @GET("api/app/role-types")
    suspend fun getRoleTypeOptions(): BaseEntity<List<UserRoleInAI>>

    /** type "1": the cart's valid courses, "2": its invalid ones */
    @GET("api/cart/list")
    suspend fun getShopCartList(@Query("type") type: String): BaseEntity<ShopCartBean>

    /** check "1" checks, "2" unchecks the given shop sns */
    @POST("api/cart/check")
    suspend fun clickShopCartItem(@Query("check") check: String, @Body shopSn: List<String>): BaseEntity<Any?>

    /** scope "group" (with group_id) or "all" */
    @POST("api/cart/check-all")
    suspend fun clickShopCartAllItem(
        @Query("check") check: String,
        @Query("scope") scope: String,
        @Query("group_id") groupId: String?
    ): BaseEntity<Any?>

    /** mode "1" deletes the given ids, "2" clears the invalid courses */
    @POST("api/cart/delete")
    suspend fun delShopCart(@Query("mode") mode: String, @Body ids: List<String> = emptyList()): BaseEntity<Any?>

    /**
     * Sends a ConfirmOrderRequest body. The three methods after it all take a DiscountRequest
     * instead.
     */
    @POST("api/order/confirm")
    suspend fun confirmOrderList(@Body body: ConfirmOrderRequest): BaseEntity<ConfirmOrderBean>

    /**
     * Takes the same DiscountRequest type as getConfirmOrderCoupons and getBestCoupons. Each call
     * decodes the answer into its own type.
     */
    @POST("api/order/discount")
    suspend fun getConfirmOrderDiscount(@Body body: DiscountRequest): BaseEntity<ConfirmOrderDiscount>

    @POST("api/order/coupons")
    suspend fun getConfirmOrderCoupons(@Body body: DiscountRequest): BaseEntity<ConfirmOrderCouponBean>

    /**
     * Same body type as the two calls above; only the best-coupons answer shape differs.
     */
    @POST("api/order/best-coupons")
    suspend fun getBestCoupons(@Body discountRequest: DiscountRequest): BaseEntity<BestCoupon>

    /**
     * Returns every address of the user as AddressList items. getAddressInfo returns one of them
     * by id.
     */
    @GET("api/user/shipping-address")
    suspend fun getAddressList(): BaseEntity<List<com.eldetia.common.entity.user.AddressList>>

    @GET("api/user/shipping-address/info")
    suspend fun getAddressInfo(@Query("id") id: String): BaseEntity<com.eldetia.common.entity.user.AddressList>

    /** Adds an address, or with id changes it; is_default 1 makes it the default one. */
    @FormUrlEncoded
    @POST("api/user/shipping-address/save")
    suspend fun saveAddress(
        @Field("id") id: String?,
        @Field("name") name: String,
        @Field("phone") phone: String,
        @Field("province_id") provinceId: String,
        @Field("city_id") cityId: String,
        @Field("district_id") districtId: String?,
        @Field("detail") detail: String,
        @Field("is_default") isDefault: Int
    ): BaseEntity<Any?>

    /**
     * The id goes in the query string, so this POST carries an empty body.
     */
    @POST("api/user/shipping-address/delete")
    suspend fun deleteAddress(@Query("id") id: String): BaseEntity<Any?>

    /** The areas of a level (1 province, 2 city, 3 district) under parent_id. */
    @GET("api/areas")
    suspend fun getAreas(@Query("level") level: Int, @Query("parent_id") parentId: String): BaseEntity<List<com.eldetia.common.entity.user.AddressData>>

    /**
     * Returns a CreateOrderResponse. The pay-info, pay-status and teachers calls below each take
     * an order_id string.
     */
    @POST("api/order/create")
    suspend fun createOrder(@Body body: CreateOrderRequest): BaseEntity<CreateOrderResponse>

    @GET("api/order/pay-info")
    suspend fun getPayInfo(@Query("order_id") orderId: String): BaseEntity<PayInfo>

    /**
     * The data is nullable ResponsePay, so a successful wrapper may hold no payment payload.
     */
    @POST("api/order/pay")
    suspend fun pay(@Body body: PayRequest): BaseEntity<ResponsePay?>

    /**
     * Queried with the same order_id string as getPayInfo; only the answer type, OrderPayStatus,
     * differs.
     */
    @GET("api/order/pay-status")
    suspend fun getOrderPayStatus(@Query("order_id") orderId: String): BaseEntity<OrderPayStatus>

    @GET("api/order/teachers")
    suspend fun getOrderTeachers(@Query("order_id") orderId: String): BaseEntity<List<TeacherWeChatBean>>

    /**
     * The id is sent as a query string, and the answer is the same BabyInfo type that addBaby
     * returns.
     */
    @GET("api/user/baby")
    suspend fun getBabyInfo(@Query("id") id: String): BaseEntity<BabyInfo>

    /**
     * city_id and locate_page_id are strings while ad_type is an Int. The answer is a list, unlike
     * getAd's single nullable AdBean.
     */
    @GET("api/banner")
    suspend fun getBanner(
        @Query("city_id") cityId: String,
        @Query("locate_page_id") locatePageId: String,
        @Query("ad_type") adType: Int
    ): BaseEntity<List<AdBean>>

    /**
     * The nearby schools are fetched with no location parameter in the request itself.
     */
    @GET("api/school/nearby")
    suspend fun getNearBySchool(): BaseEntity<NearbySchool>

    /**
     * Returns AssetCountData; getShopCartCount, getWaitPayCount and getUnviewedCount below are
     * similar argument-less count calls.
     */
    @GET("api/user/asset-count")
    suspend fun getAssetCount(): BaseEntity<AssetCountData>

    /**
     * Takes no arguments, and the answer decodes to ExchangeUrlData.
     */
    @GET("api/user/exchange-url")
    suspend fun getExchangeCourseUrl(): BaseEntity<ExchangeUrlData>

    @GET("api/cart/count")
    suspend fun getShopCartCount(): BaseEntity<CountBean>

    @GET("api/order/wait-pay-count")
    suspend fun getWaitPayCount(): BaseEntity<WaitPayCount>

    /**
     * Returns CommonTools for the app, and the request carries no parameters.
     */
    @GET("api/app/tools")
    suspend fun commonTools(): BaseEntity<CommonTools>

    @GET("api/user/unviewed-count")
    suspend fun getUnviewedCount(): BaseEntity<UnviewedCountData>

    /**
     * The invitation live list comes with no paging parameter, so it arrives in one answer.
     */
    @GET("api/live/invitation-list")
    suspend fun getInvitationLiveList(): BaseEntity<InvitationLiveListResponse>

    /**
     * status is a string, while target and page are Ints. The answer is a CouponListResponse.
     */
    @GET("api/user/coupons")
    suspend fun getCouponList(
        @Query("status") status: String,
        @Query("target") target: Int,
        @Query("page") page: Int
    ): BaseEntity<com.eldetia.common.entity.user.CouponListResponse>

    /**
     * Looks up logistics by a number in the no query parameter. The data may be null.
     */
    @GET("api/order/logistics")
    suspend fun getLogisticsDetail(@Query("no") no: String): BaseEntity<com.eldetia.common.entity.user.LogisticsDetailData?>

    /**
     * Decodes the same nullable LogisticsDetailData as getLogisticsDetail but is keyed by order_id
     * on the integral path.
     */
    @GET("api/integral/logistics")
    suspend fun getIntegralLogisticsDetail(@Query("order_id") orderId: String): BaseEntity<com.eldetia.common.entity.user.LogisticsDetailData?>

    /**
     * Same path as StudyApi.getOssData. The two methods decode the same answer into different
     * classes, OssSecret here.
     */
    @GET("api/oss/sts")
    suspend fun getOssSecret(): BaseEntity<com.eldetia.common.entity.common.OssSecret>

    /**
     * parent_id is an Int here, unlike most ids in this interface, which are strings.
     */
    @GET("api/feedback/tags")
    suspend fun getFeedBackTags(@Query("parent_id") parentId: Int): BaseEntity<List<com.eldetia.common.entity.user.FeedBackTagData>>

    /**
     * The names child_tag_ids[] and images[] include the brackets, and each list element becomes
     * its own repeated field. An empty list sends no such field at all.
     */
    @FormUrlEncoded
    @POST("api/feedback")
    suspend fun submitFeedBack(
        @Field("type") type: Int,
        @Field("tag_id") tagId: Int,
        @Field("child_tag_ids[]") childTagIds: List<Int>,
        @Field("content") content: String,
        @Field("images[]") images: List<String>
    ): BaseEntity<Any?>

    @GET("api/user/balance")
    suspend fun getBalance(): BaseEntity<com.eldetia.common.entity.user.BalanceDetail>

    /**
     * Paged by an Int page. getBalance above returns the summary without paging.
     */
    @GET("api/user/balance/list")
    suspend fun getBalanceList(@Query("page") page: Int): BaseEntity<com.eldetia.common.entity.user.BalanceListResponse>

    @GET("api/course/property")
    suspend fun getCourseProperty(): BaseEntity<com.eldetia.common.entity.course.PropertyResponse>

    /**
     * Takes an EditBabyRequest body and returns the updated child as BabyInfo.
     */
    @POST("api/babies/edit")
    suspend fun editBaby(@Body body: com.eldetia.common.entity.user.EditBabyRequest): BaseEntity<BabyInfo>

    /**
     * The home-section calls from here to getPromoteCourse all take the same city_id and grade_id
     * strings.
     */
    @GET("api/course/king-kong")
    suspend fun getKingKong(
        @Query("city_id") cityId: String,
        @Query("grade_id") gradeId: String
    ): BaseEntity<com.eldetia.common.entity.course.KingKongResponse>

    /**
     * Returns a BasePage of SystemCourse. The other home-section calls use the same query but
     * different item types.
     */
    @GET("api/course/home/system")
    suspend fun getHomeSystemCourse(
        @Query("city_id") cityId: String,
        @Query("grade_id") gradeId: String
    ): BaseEntity<com.eldetia.common.entity.common.BasePage<com.eldetia.common.entity.course.SystemCourse>>

    @GET("api/course/home/public")
    suspend fun getHomePublicCourse(
        @Query("city_id") cityId: String,
        @Query("grade_id") gradeId: String
    ): BaseEntity<com.eldetia.common.entity.common.BasePage<com.eldetia.common.entity.course.PublicCourse>>

    /**
     * Same query as getHomeSystemCourse, with SpecialCourse as the page's item type.
     */
    @GET("api/course/home/special")
    suspend fun getHomeSpecialCourse(
        @Query("city_id") cityId: String,
        @Query("grade_id") gradeId: String
    ): BaseEntity<com.eldetia.common.entity.common.BasePage<com.eldetia.common.entity.course.SpecialCourse>>

    /**
     * The last of the home-section calls; its page items are PromoteCourse.
     */
    @GET("api/course/home/promote")
    suspend fun getPromoteCourse(
        @Query("city_id") cityId: String,
        @Query("grade_id") gradeId: String
    ): BaseEntity<com.eldetia.common.entity.common.BasePage<com.eldetia.common.entity.course.PromoteCourse>>

    /**
     * Same path as getNearCampusList but without campus_ids, so the server gets no campus
     * narrowing.
     */
    @GET("api/course/campus/nearby")
    suspend fun getNearCampus(
        @Query("city_id") cityId: String,
        @Query("longitude") longitude: String,
        @Query("latitude") latitude: String
    ): BaseEntity<List<com.eldetia.common.entity.course.NearCampus>>

    /**
     * campus_ids is one string, not a list, so several ids must already be joined by the caller.
     */
    @GET("api/course/campus/nearby")
    suspend fun getNearCampusList(
        @Query("city_id") cityId: String,
        @Query("longitude") longitude: String,
        @Query("latitude") latitude: String,
        @Query("campus_ids") campusIds: String
    ): BaseEntity<List<com.eldetia.common.entity.course.NearCampus>>

    /**
     * The campus pages go from city conditions, to subjects by campus and grade, to course
     * conditions by subject, to the paged course list.
     */
    @GET("api/course/campus/condition")
    suspend fun getCampusCondition(@Query("city_id") cityId: String): BaseEntity<List<com.eldetia.common.entity.course.CampusCondition>>

    @GET("api/course/campus/subjects")
    suspend fun getCampusSubject(
        @Query("campus_id") campusId: String,
        @Query("grade_id") gradeId: String
    ): BaseEntity<List<com.eldetia.common.entity.course.CampusChooseCourseData>>

    /**
     * Needs campus_id, subject_id and grade_id together, as the course list below does.
     */
    @GET("api/course/campus/courses/condition")
    suspend fun getCampusCourseCondition(
        @Query("campus_id") campusId: String,
        @Query("subject_id") subjectId: String,
        @Query("grade_id") gradeId: String
    ): BaseEntity<com.eldetia.common.entity.course.CampusCourseCondition>

    /**
     * Adds term_id and level_id to the condition call's three ids. Paging uses an Int page.
     */
    @GET("api/course/campus/courses")
    suspend fun getCampusCourseList(
        @Query("campus_id") campusId: String,
        @Query("subject_id") subjectId: String,
        @Query("grade_id") gradeId: String,
        @Query("term_id") termId: String,
        @Query("level_id") levelId: String,
        @Query("page") page: Int
    ): BaseEntity<com.eldetia.common.entity.common.BasePage<com.eldetia.common.entity.course.SystemCourse>>

    @GET("api/course/literacy/category")
    suspend fun getLiteracyCourseCategory(@Query("grade_id") gradeId: String): BaseEntity<List<com.eldetia.common.entity.course.LiteracyCourseCategory>>

    /**
     * Unlike most paged calls, page is passed here as a String.
     */
    @GET("api/course/literacy")
    suspend fun getQualityCourseList(
        @Query("page") page: String,
        @Query("subject_id") subjectId: String,
        @Query("grade_id") gradeId: String
    ): BaseEntity<com.eldetia.common.entity.common.BasePage<com.eldetia.common.entity.course.QualityCourse>>

    /**
     * Returns the overall search result for a keyword. The four methods below fetch one paged kind
     * each.
     */
    @GET("api/course/search")
    suspend fun searchCourse(@Query("keyword") keyword: String): BaseEntity<com.eldetia.common.entity.course.SearchCourseResponse>

    /**
     * All four search list methods call this path with the same keyword, type and page parameters.
     * They differ only in the item type of the decoded page, so the type sent must match the
     * method used.
     */
    @GET("api/course/search/list")
    suspend fun searchSystemCourse(
        @Query("keyword") keyword: String,
        @Query("type") type: Int,
        @Query("page") page: Int
    ): BaseEntity<com.eldetia.common.entity.common.BasePage<com.eldetia.common.entity.course.SystemCourse>>

    /**
     * Decodes the page as SpecialCourse items and needs the type value that matches them.
     */
    @GET("api/course/search/list")
    suspend fun searchSpecialCourse(
        @Query("keyword") keyword: String,
        @Query("type") type: Int,
        @Query("page") page: Int
    ): BaseEntity<com.eldetia.common.entity.common.BasePage<com.eldetia.common.entity.course.SpecialCourse>>

    /**
     * Decodes the page as PublicCourse items and needs the matching type value.
     */
    @GET("api/course/search/list")
    suspend fun searchPublicCourse(
        @Query("keyword") keyword: String,
        @Query("type") type: Int,
        @Query("page") page: Int
    ): BaseEntity<com.eldetia.common.entity.common.BasePage<com.eldetia.common.entity.course.PublicCourse>>

    /**
     * Decodes the page as QualityCourse items, the same item type as getQualityCourseList.
     */
    @GET("api/course/search/list")
    suspend fun searchLiteracyCourse(
        @Query("keyword") keyword: String,
        @Query("type") type: Int,
        @Query("page") page: Int
    ): BaseEntity<com.eldetia.common.entity.common.BasePage<com.eldetia.common.entity.course.QualityCourse>>

    /**
     * Both course_id and class_id are required strings for the outline.
     */
    @GET("api/course/outline")
    suspend fun getCourseOutline(
        @Query("course_id") courseId: String,
        @Query("class_id") classId: String
    ): BaseEntity<com.eldetia.common.entity.course.CourseOutline>

    /** 按首字母分组的城市 */
    @GET("api/cities")
    suspend fun getCityList(): BaseEntity<List<com.eldetia.common.entity.common.CityWithAlphabet>>

    /**
     * Hot cities decode to FilterBean items, not the grouped CityWithAlphabet used by getCityList.
     */
    @GET("api/cities/hot")
    suspend fun getHotCity(): BaseEntity<List<com.eldetia.common.entity.common.FilterBean>>
    /** Sends an SMS code to the phone; type "login" (sign in or register) or "reset" (password). */
    @FormUrlEncoded
    @POST("api/sms/send")
    suspend fun sendSmsCode(@Field("phone") phone: String, @Field("type") type: String): BaseEntity<Any?>

    /**
     * The phone and code go as form fields. Success returns the signed-in UserInfo, as loginByPw
     * and fastLogin do.
     */
    @FormUrlEncoded
    @POST("api/login/code")
    suspend fun loginByVerCode(@Field("phone") phone: String, @Field("code") code: String): BaseEntity<UserInfo>

    /**
     * The password is sent as a plain form field, and the answer is the same UserInfo as the code
     * login.
     */
    @FormUrlEncoded
    @POST("api/login/password")
    suspend fun loginByPw(@Field("phone") phone: String, @Field("password") password: String): BaseEntity<UserInfo>

    /** One-tap sign-in with the operator's access token. */
    @FormUrlEncoded
    @POST("api/login/fast")
    suspend fun fastLogin(@Field("access_token") accessToken: String): BaseEntity<UserInfo>

    /**
     * Takes the phone, its SMS code and the new password in one form, and the answer's data is
     * untyped.
     */
    @FormUrlEncoded
    @POST("api/password/reset")
    suspend fun resetPw(
        @Field("phone") phone: String,
        @Field("code") code: String,
        @Field("password") password: String
    ): BaseEntity<Any?>

    /** 老师主页的老师：按 id，或（id 为空时）按工号 */
    @GET("api/teacher/info")
    suspend fun getTeacherInfo(
        @Query("id") id: String,
        @Query("employee_id") employeeId: String
    ): BaseEntity<com.eldetia.common.entity.course.TeacherInfo>

    /** 工号为 employeeId 的老师所教的课程，分页 */
    @GET("api/teacher/courses")
    suspend fun getTeacherCourses(
        @Query("employee_id") employeeId: String,
        @Query("page") page: Int
    ): BaseEntity<com.eldetia.common.entity.common.BasePage<com.eldetia.common.entity.course.QualityCourse>>

    /** A category page's filters and tabs, from the catalog for the grade (and city's campuses). */
    @GET("api/course/category/filter")
    suspend fun getCategoryFilter(
        @Query("grade_id") gradeId: String,
        @Query("city_id") cityId: String,
        @Query("conf_id") confId: String?,
        @Query("subject_id") subjectId: String?,
        @Query("term_id") termId: String?,
        @Query("study_pre") studyPre: String?,
        @Query("level_id") levelId: String?
    ): BaseEntity<com.eldetia.common.entity.course.CourseFilter>

    /** One page of a category page's courses (all of them without a page), narrowed by the filters given. */
    @GET("api/course/category/list")
    suspend fun getCategoryCourses(
        @Query("page") page: Int?,
        @Query("grade_id") gradeId: String,
        @Query("conf_id") confId: String?,
        @Query("subject_id") subjectId: String?,
        @Query("term_id") termId: String?,
        @Query("study_pre") studyPre: String?,
        @Query("level_id") levelId: String?,
        @Query("campus_id") campusId: String?
    ): BaseEntity<com.eldetia.common.entity.common.BasePage<com.eldetia.common.entity.course.QualityCourse>>

    /** 课程售卖页：课程详情（含当前用户的关注状态） */
    @GET("api/course/detail")
    suspend fun getCourseDetail(@Query("course_id") courseId: String): BaseEntity<com.eldetia.common.entity.course.CourseDetail>

    /** 关注（follow 1）或取消关注（0）课程 */
    @POST("api/course/follow")
    suspend fun followCourse(@Query("course_id") courseId: String, @Query("follow") follow: Int): BaseEntity<Any?>

    /** 选班条件：按已选各项算出的可选项与选中项 */
    @GET("api/course/class/condition")
    suspend fun getClassCondition(
        @Query("course_id") courseId: String?, @Query("campus_id") campusId: String?, @Query("phase_id") phaseId: String?,
        @Query("date_id") dateId: String?, @Query("time_id") timeId: String?, @Query("teacher_id") teacherId: String?
    ): BaseEntity<com.eldetia.common.entity.course.CourseDetailCondition>

    /** 所选班级能否报名 */
    @GET("api/course/class/status")
    suspend fun getClassStatus(@Query("class_id") classId: String?): BaseEntity<com.eldetia.common.entity.course.CourseDetailActBean>

    /** 加入选课单 */
    @POST("api/cart/add")
    suspend fun addCart(@Query("class_id") classId: String?, @Query("buy_type_id") buyTypeId: String?): BaseEntity<Any?>

    /** The signed-in user's identity, by the code sent to their phone (type "verify"); it allows one change of phone or password. */
    @FormUrlEncoded
    @POST("api/user/verify")
    suspend fun verifyAccount(@Field("code") code: String): BaseEntity<Any?>

    /** The new phone with the code sent to it (type "change"); the answer is the user with it. */
    @FormUrlEncoded
    @POST("api/user/phone")
    suspend fun changePhone(@Field("phone") phone: String, @Field("code") code: String): BaseEntity<UserInfo>

    /**
     * Only the new password is sent, with no code or old password next to it.
     */
    @FormUrlEncoded
    @POST("api/user/password")
    suspend fun setPassword(@Field("password") password: String): BaseEntity<Any?>

    /** The terms of deleting an account, as HTML. */
    @GET("api/user/unregister-agreement")
    suspend fun getUnregisterAgreement(): BaseEntity<String>

    /**
     * Help data goes from categories, to articles by category_id, to one article by id. All three
     * levels use NormalQuestionData.
     */
    @GET("api/help/categories")
    suspend fun getHelpCategories(): BaseEntity<List<com.eldetia.common.entity.user.NormalQuestionData>>

    @GET("api/help/articles")
    suspend fun getHelpArticles(@Query("category_id") categoryId: String): BaseEntity<List<com.eldetia.common.entity.user.NormalQuestionData>>

    @GET("api/help/article")
    suspend fun getHelpArticle(@Query("id") id: String): BaseEntity<com.eldetia.common.entity.user.NormalQuestionData>
    /**
     * page_info is nullable, so a null value leaves the parameter out of the query.
     */
    @GET("api/service/ws-info")
    suspend fun getServiceWsInfo(@Query("uuid") uuid: String, @Query("page_type") pageType: Int, @Query("page_info") pageInfo: String?): BaseEntity<com.eldetia.common.entity.user.ServiceWsInfo>

    /**
     * Messages are paged per uuid with an Int page. The answer is a plain list, not a BasePage.
     */
    @GET("api/service/messages")
    suspend fun getServiceMessages(@Query("uuid") uuid: String, @Query("page") page: Int): BaseEntity<List<com.eldetia.common.entity.user.WsReceiveData>>

    /**
     * Returns the sent message as a WsReceiveData, the same type that getServiceMessages yields.
     */
    @FormUrlEncoded
    @POST("api/service/send")
    suspend fun sendServiceMessage(@Field("uuid") uuid: String, @Field("type") type: Int, @Field("message") message: String): BaseEntity<com.eldetia.common.entity.user.WsReceiveData>

    /**
     * star is an Int, while the ids and the comment text are strings. All five go as form fields.
     */
    @FormUrlEncoded
    @POST("api/service/comment")
    suspend fun commentService(
        @Field("comment_id") commentId: String,
        @Field("uid") uid: String,
        @Field("uuid") uuid: String,
        @Field("star") star: Int,
        @Field("comment") comment: String
    ): BaseEntity<Any?>


    /**
     * Returns the full OrderDetail for one order_id.
     */
    @GET("api/order/detail")
    suspend fun getOrderDetail(@Query("order_id") orderId: String): BaseEntity<com.eldetia.common.entity.user.OrderDetail>

    /** status: "" all, 0 unpaid, 1 paid not started, 2 in progress */
    @GET("api/order/list")
    suspend fun getOrderList(@Query("status") status: String, @Query("page") page: Int): BaseEntity<com.eldetia.common.entity.common.BasePage<com.eldetia.common.entity.user.OrderListData>>

    @POST("api/order/change")
    suspend fun changeOrder(@Body body: Map<String, @JvmSuppressWildcards Any?>): BaseEntity<com.eldetia.common.entity.user.ChangeOrderResult?>

    /**
     * Needs both order_id and shop_sn, so it refers to one item within an order.
     */
    @GET("api/refund/show")
    suspend fun getRefundShow(@Query("order_id") orderId: String, @Query("shop_sn") shopSn: String): BaseEntity<com.eldetia.common.entity.user.RefundShow>

    /**
     * The body is a free-form map with the same wildcard suppression as changeOrder. The data
     * comes back as a string-to-string map.
     */
    @POST("api/refund/apply")
    suspend fun applyRefund(@Body body: Map<String, @JvmSuppressWildcards Any?>): BaseEntity<Map<String, String>>

    /** status: "" all, 1 in progress, 2 refunded, 3 closed */
    @GET("api/refund/list")
    suspend fun getRefundList(@Query("status") status: String, @Query("page") page: Int): BaseEntity<com.eldetia.common.entity.common.BasePage<com.eldetia.common.entity.user.RefundListData>>

    /** type "order" or "integral"; status 0 all, 1 to be sent, 2 sent, 3 signed */
    @GET("api/user/logistics")
    suspend fun getLogisticsList(@Query("type") type: String, @Query("status") status: Int, @Query("page") page: Int): BaseEntity<com.eldetia.common.entity.common.BasePage<com.eldetia.common.entity.user.OrderLogistics>>

    /**
     * The Kotlin parameter is named id but is sent as refund_id, the same name refundCancel uses.
     */
    @GET("api/refund/detail")
    suspend fun getRefundDetail(@Query("refund_id") id: String): BaseEntity<com.eldetia.common.entity.user.RefundListData>

    /**
     * The refund_id goes as a form field on a POST.
     */
    @FormUrlEncoded
    @POST("api/refund/cancel")
    suspend fun refundCancel(@Field("refund_id") id: String): BaseEntity<Any?>

    /**
     * Changing a lesson goes from the month's calendar, to that date's courses, to the target
     * filter, to the target list, and finally to changeLesson.
     */
    @GET("api/user/change-lesson/calendar")
    suspend fun getChangeCalendar(@Query("month") month: String): BaseEntity<List<com.eldetia.common.entity.user.CalenderCourse>>

    @GET("api/user/change-lesson/courses")
    suspend fun getOriginCourses(@Query("date") date: String): BaseEntity<List<com.eldetia.common.entity.user.OriginCourse>>

    /**
     * teach_type, class_id and lesson_id identify the lesson to move. getTargetCourses needs the
     * same three values.
     */
    @GET("api/user/change-lesson/filter")
    suspend fun getTargetFilter(
        @Query("teach_type") teachType: String,
        @Query("class_id") classId: String,
        @Query("lesson_id") lessonId: String
    ): BaseEntity<com.eldetia.common.entity.user.TargetCourseFilter>

    /**
     * Adds course_codes as a single string to the filter call's three values, and returns a
     * mutable list.
     */
    @GET("api/user/change-lesson/targets")
    suspend fun getTargetCourses(
        @Query("course_codes") courseCodes: String,
        @Query("teach_type") teachType: String,
        @Query("class_id") classId: String,
        @Query("lesson_id") lessonId: String
    ): BaseEntity<MutableList<com.eldetia.common.entity.user.OriginCourse>>

    /**
     * Sends the ids of the origin and target lessons chosen in the steps above.
     */
    @FormUrlEncoded
    @POST("api/user/change-lesson")
    suspend fun changeLesson(@Field("origin_id") originId: String, @Field("target_id") targetId: String): BaseEntity<Any?>

    /** The terms of the child's classes, 全部 (-1) first. */
    @GET("api/user/change-class/terms")
    suspend fun getChangeClassTerms(): BaseEntity<List<com.eldetia.common.entity.common.Grade>>

    /** The child's classes of a term ("" all) that may be changed. */
    @GET("api/user/change-class/classes")
    suspend fun getMyClasses(@Query("term_id") termId: String): BaseEntity<List<com.eldetia.common.entity.user.ClassModel>>

    /**
     * Conditions, targets, the change itself and follow all send a ChangeClassBody. Only the
     * answer type differs between them.
     */
    @POST("api/user/change-class/conditions")
    suspend fun getChangeClassConditions(@Body body: com.eldetia.common.entity.body.ChangeClassBody): BaseEntity<com.eldetia.common.entity.user.ChangeClassFilter>

    @POST("api/user/change-class/targets")
    suspend fun getTargetClasses(@Body body: com.eldetia.common.entity.body.ChangeClassBody): BaseEntity<List<com.eldetia.common.entity.user.ClassModel>>

    @POST("api/user/change-class")
    suspend fun changeClass(@Body body: com.eldetia.common.entity.body.ChangeClassBody): BaseEntity<Any?>

    /**
     * The data is nullable ClassFollow. cancelFollowClass takes a follow_id string as a form
     * field.
     */
    @POST("api/user/change-class/follow")
    suspend fun followClass(@Body body: com.eldetia.common.entity.body.ChangeClassBody): BaseEntity<com.eldetia.common.entity.user.ClassFollow?>

    /**
     * Only the follow_id form field is sent, and the answer's data is untyped.
     */
    @FormUrlEncoded
    @POST("api/user/change-class/cancel-follow")
    suspend fun cancelFollowClass(@Field("follow_id") followId: String): BaseEntity<Any?>
}

/**
 * 学习服务接口
 */
interface StudyApi {
    /** STS credentials for a study page's uploads (UpLoadExtension's form of the answer). */
    @GET("api/oss/sts")
    suspend fun getOssData(): BaseEntity<com.eldetia.common.entity.study.OssData>

    /** A VOD upload of a recorded video named title. */
    @Headers(HttpHeader.STUDY_HEADER)
    @GET("api/study/vod/upload")
    suspend fun getVodUpload(@Query("title") title: String): BaseEntity<com.eldetia.common.entity.study.VodResponse>

    /** A lesson's review (ReviewViewModel): notes, difficult points and homework. */
    @Headers(HttpHeader.STUDY_HEADER)
    @GET("api/study/lesson/review")
    suspend fun getReview(@Query("student_lesson_id") studentLessonId: String, @Query("business") business: String): BaseEntity<com.eldetia.common.entity.study.ReviewResponse>

    /**
     * Carries HttpHeader.STUDY_HEADER like most StudyApi calls, and has no parameters.
     */
    @Headers(HttpHeader.STUDY_HEADER)
    @GET("api/study/live-notice")
    suspend fun getLiveNotice(): BaseEntity<LiveNoticeResponse>

    /**
     * Takes no arguments; the answer decodes to CalendarResponse.
     */
    @Headers(HttpHeader.STUDY_HEADER)
    @GET("api/study/calendar")
    suspend fun getCalendar(): BaseEntity<CalendarResponse>

    /**
     * The data is nullable, so an answer with nothing to show is still a success.
     */
    @Headers(HttpHeader.STUDY_HEADER)
    @GET("api/study/home-pop")
    suspend fun getHomePop(): BaseEntity<EvHomeResponse?>

    /**
     * Every filter, page included, is passed as a String. Each is sent, since none is nullable.
     */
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

    /**
     * Uses the same first four filters as getCourseList, without list_type and page.
     */
    @Headers(HttpHeader.STUDY_HEADER)
    @GET("api/study/class-config")
    suspend fun getClassConfig(
        @Query("business") business: String,
        @Query("subject_id") subjectId: String,
        @Query("course_type") courseType: String,
        @Query("class_form") classForm: String
    ): BaseEntity<ClassConfigResponse>

    /**
     * course_ids[] repeats once per id. action is sent as given in its own field.
     */
    @Headers(HttpHeader.STUDY_HEADER)
    @FormUrlEncoded
    @POST("api/study/courses/hide")
    suspend fun hideClass(
        @Field("business") business: String,
        @Field("course_ids[]") courseIds: List<String>,
        @Field("action") action: String
    ): BaseEntity<Any?>

    /**
     * room_id is nullable, and a null leaves it out of the query. business is always sent.
     */
    @Headers(HttpHeader.STUDY_HEADER)
    @GET("api/study/live-token")
    suspend fun getVideoLiveToken(
        @Query("room_id") roomId: String?,
        @Query("business") business: String
    ): BaseEntity<VideoToken>

    /**
     * Takes no parameters; the answer decodes to TaskNum.
     */
    @Headers(HttpHeader.STUDY_HEADER)
    @GET("api/study/task-num")
    suspend fun getTaskNum(): BaseEntity<TaskNum>

    /**
     * A different path from Api.getBanner, and this one has only the is_first flag.
     */
    @Headers(HttpHeader.STUDY_HEADER)
    @GET("api/study/banner")
    suspend fun getBanner(@Query("is_first") isFirst: String): BaseEntity<List<AdBean>>

    /**
     * Sends STUDY_HEADER with no parameters, and the answer decodes to CheckResponse.
     */
    @Headers(HttpHeader.STUDY_HEADER)
    @GET("api/study/check-order")
    suspend fun checkOder(): BaseEntity<CheckResponse>

    /**
     * The CourseTopRequest goes as the converter-encoded body.
     */
    @Headers(HttpHeader.STUDY_HEADER)
    @POST("api/study/courses/top")
    suspend fun setCourseTop(@Body body: CourseTopRequest): BaseEntity<Any?>

    /**
     * This call and setDefaultBaby have no STUDY_HEADER, unlike most of StudyApi.
     */
    @GET("api/babies")
    suspend fun getBabyList(): BaseEntity<List<BabyInfo>>

    /**
     * Returns the child that is now the default as BabyInfo.
     */
    @POST("api/babies/default")
    suspend fun setDefaultBaby(@Body body: BabyDefaultBody): BaseEntity<BabyInfo>

    /**
     * Decodes the same CourseListResponse as getCourseList but uses sidebar_id as a filter.
     */
    @Headers(HttpHeader.STUDY_HEADER)
    @GET("api/study/literacy/courses")
    suspend fun getLiteracyCourseList(
        @Query("subject_id") subjectId: String,
        @Query("sidebar_id") sidebarId: String,
        @Query("class_form") classForm: String,
        @Query("page") page: String
    ): BaseEntity<CourseListResponse>

    /**
     * The answer is declared as an ArrayList, so callers get a mutable list.
     */
    @Headers(HttpHeader.STUDY_HEADER)
    @GET("api/study/task-screen")
    suspend fun getTaskScreen(@Query("business") business: String): BaseEntity<ArrayList<TaskScreenResponse>>

    /**
     * course_ids[] is a query parameter repeated once per id. An empty list adds none.
     */
    @Headers(HttpHeader.STUDY_HEADER)
    @GET("api/study/tasks")
    suspend fun getStudyTask(
        @Query("business") business: String,
        @Query("course_ids[]") courseIds: List<String>
    ): BaseEntity<List<StudyTask>>

    /**
     * student_ids[] repeats per student, so one call covers several children for the date.
     */
    @Headers(HttpHeader.STUDY_HEADER)
    @GET("api/study/timetable")
    suspend fun getTimeTable(
        @Query("date") date: String,
        @Query("student_ids[]") studentIds: List<String>
    ): BaseEntity<MutableList<TimeTableResponseItem>>

    /**
     * Uses the same student_ids[] repetition as getTimeTable. The answer is a list of strings.
     */
    @Headers(HttpHeader.STUDY_HEADER)
    @GET("api/study/course-calendar")
    suspend fun getCourseCalendar(
        @Query("year") year: String,
        @Query("month") month: String,
        @Query("student_ids[]") studentIds: List<String>
    ): BaseEntity<List<String>>

    /**
     * course_id and business together pick the course whose details are returned.
     */
    @Headers(HttpHeader.STUDY_HEADER)
    @GET("api/study/course-details")
    suspend fun getCourseDetails(
        @Query("course_id") courseId: String,
        @Query("business") business: String
    ): BaseEntity<com.eldetia.common.entity.study.CourseDetailsResponse>

    /**
     * class_id goes as a form field on a STUDY_HEADER request.
     */
    @Headers(HttpHeader.STUDY_HEADER)
    @FormUrlEncoded
    @POST("api/study/report-hint/close")
    suspend fun closeReportHint(@Field("class_id") classId: String): BaseEntity<Any?>

    /**
     * Offline materials are listed by course_id. getOfflineMaterialDetail adds lesson_num for one
     * lesson.
     */
    @Headers(HttpHeader.STUDY_HEADER)
    @GET("api/study/materials/offline")
    suspend fun getCourseMaterials(@Query("course_id") courseId: String): BaseEntity<List<com.eldetia.common.entity.study.SchoolMartialResponseItem>>

    /**
     * Uses the same course_id as the offline list but returns LiveMaterials items.
     */
    @Headers(HttpHeader.STUDY_HEADER)
    @GET("api/study/materials/live")
    suspend fun getLiveCourseMaterials(@Query("course_id") courseId: String): BaseEntity<List<com.eldetia.common.entity.study.LiveMaterials>>
    /**
     * lesson_num is a string query parameter next to course_id.
     */
    @Headers(HttpHeader.STUDY_HEADER)
    @GET("api/study/materials/offline/detail")
    suspend fun getOfflineMaterialDetail(@Query("course_id") courseId: String, @Query("lesson_num") lessonNum: String): BaseEntity<com.eldetia.common.entity.study.OfflineMaterialDetail>

    /**
     * GET on this path reads a lesson's evaluation, and submitEvaluation POSTs to the same path.
     */
    @Headers(HttpHeader.STUDY_HEADER)
    @GET("api/study/evaluation")
    suspend fun getCommentDetails(@Query("student_lesson_id") lessonId: String, @Query("business") business: String): BaseEntity<com.eldetia.common.entity.study.EvaluationResponse>

    /**
     * The EvaluationBody is sent as the converter-encoded body, and the answer's data is untyped.
     */
    @Headers(HttpHeader.STUDY_HEADER)
    @POST("api/study/evaluation")
    suspend fun submitEvaluation(@Body body: com.eldetia.common.entity.study.EvaluationBody): BaseEntity<Any?>

    /**
     * Takes the same student_lesson_id and business pair as the other evaluation calls.
     */
    @Headers(HttpHeader.STUDY_HEADER)
    @GET("api/study/evaluation/detail")
    suspend fun seeEvaluation(@Query("student_lesson_id") lessonId: String, @Query("business") business: String): BaseEntity<com.eldetia.common.entity.study.EvaluationDetailsResponse>

    /**
     * The public parameters are keyed by the same student_lesson_id and business pair.
     */
    @Headers(HttpHeader.STUDY_HEADER)
    @GET("api/study/evaluation/public-param")
    suspend fun getPublicParam(@Query("student_lesson_id") lessonId: String, @Query("business") business: String): BaseEntity<com.eldetia.common.entity.study.PublicParamResponse>

    /**
     * Needs business, student_course_id and class_id, and returns the tags as a list.
     */
    @Headers(HttpHeader.STUDY_HEADER)
    @GET("api/study/classroom-tags")
    suspend fun getTagList(
        @Query("business") business: String,
        @Query("student_course_id") studentCourseId: String,
        @Query("class_id") classId: String
    ): BaseEntity<List<com.eldetia.common.entity.study.TagListResponse>>

    /**
     * Student tags and teacher tags are both paged by room_id and decode to TagPage. The teacher
     * call also takes a type.
     */
    @Headers(HttpHeader.STUDY_HEADER)
    @GET("api/study/classroom-tags/student")
    suspend fun getStudentTag(@Query("room_id") roomId: String, @Query("page") page: Int): BaseEntity<com.eldetia.common.entity.study.TagPage>

    /**
     * type is a string that is sent as it is given.
     */
    @Headers(HttpHeader.STUDY_HEADER)
    @GET("api/study/classroom-tags/teacher")
    suspend fun getTeacherTag(@Query("room_id") roomId: String, @Query("type") type: String, @Query("page") page: Int): BaseEntity<com.eldetia.common.entity.study.TagPage>

    /**
     * The history is not paged; room_id alone selects it.
     */
    @Headers(HttpHeader.STUDY_HEADER)
    @GET("api/study/classroom-tags/history")
    suspend fun getHistoryTag(@Query("room_id") roomId: String): BaseEntity<com.eldetia.common.entity.study.HistoryTag>

    /**
     * The tags to delete go in a DeleteTagBody as the request body.
     */
    @Headers(HttpHeader.STUDY_HEADER)
    @POST("api/study/classroom-tags/delete")
    suspend fun deleteMyTag(@Body body: com.eldetia.common.entity.study.DeleteTagBody): BaseEntity<Any?>
}
