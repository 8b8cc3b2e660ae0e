/*
 * Forwards each call to studyApi with its arguments in the same order, keeping no state of its
 * own. The shown code reshapes input in only three places: hideClass and getBanner turn a Boolean
 * into the string "1" or "0", and deleteMyTag wraps its ids in a DeleteTagBody. Calls can come in
 * any order, since none depends on another's result here. The methods from
 * getOfflineMaterialDetail on have expression bodies, so their return types follow whatever
 * studyApi declares.
 */
package com.eldetia.study.repository

import com.eldetia.common.base.repository.BaseRepository
import com.eldetia.common.entity.base.BaseEntity
import com.eldetia.common.entity.common.AdBean
import com.eldetia.common.entity.study.CalendarResponse
import com.eldetia.common.entity.study.CheckResponse
import com.eldetia.common.entity.study.ClassConfigResponse
import com.eldetia.common.entity.study.CourseDetailsResponse
import com.eldetia.common.entity.study.CourseListResponse
import com.eldetia.common.entity.study.CourseTopRequest
import com.eldetia.common.entity.study.StudyTask
import com.eldetia.common.entity.study.TaskNum
import com.eldetia.common.entity.study.TaskScreenResponse
import com.eldetia.common.entity.study.TimeTableResponseItem
import com.eldetia.common.entity.study.VideoToken
import com.eldetia.common.entity.user.BabyDefaultBody
import com.eldetia.common.network.studyApi
import com.eldetia.common.user.BabyInfo

/**
 * The study screen's calls. Each suspends and returns the service's BaseEntity unchanged; any
 * thrown error reaches the caller.
 */
class StudyRepository : BaseRepository() {

    /**
     * Every filter goes out as a String, page included, so a caller passes page 2 as "2".
     */
    suspend fun getCourseList(
        business: String,
        subject: String,
        courseType: String,
        classForm: String,
        listType: String,
        page: String
    ): BaseEntity<CourseListResponse> {
        // The argument order must match studyApi.getCourseList's parameter order, because all six
        // are Strings and a swap would still compile.
        return studyApi.getCourseList(business, subject, courseType, classForm, listType, page)
    }

    /**
     * Takes the same business, courseType and classForm filters as getCourseList, with the subject
     * passed as subjectId.
     */
    suspend fun getClassConfig(
        business: String,
        subjectId: String,
        courseType: String,
        classForm: String
    ): BaseEntity<ClassConfigResponse> {
        return studyApi.getClassConfig(business, subjectId, courseType, classForm)
    }

    /**
     * action true hides the courses, false shows them again.
     */
    suspend fun hideClass(business: String, courseId: List<String>, action: Boolean): BaseEntity<Any?> {
        // For example, hideClass(business, listOf("7"), false) sends "0" for course "7". The ids
        // list is forwarded whole, so one call covers several courses.
        return studyApi.hideClass(business, courseId, if (action) "1" else "0")
    }

    /**
     * roomId may be null and is passed on as it is, with no check here.
     */
    suspend fun getVideoLiveToken(roomId: String?, business: String): BaseEntity<VideoToken> {
        return studyApi.getVideoLiveToken(roomId, business)
    }

    /**
     * Takes no arguments, so the request carries nothing from the caller.
     */
    suspend fun getTaskNum(): BaseEntity<TaskNum> {
        return studyApi.getTaskNum()
    }

    /**
     * isFirst: the first opening of the app today.
     */
    suspend fun getBanner(isFirst: Boolean): BaseEntity<List<AdBean>> {
        // For example, getBanner(true) sends "1" and getBanner(false) sends "0".
        return studyApi.getBanner(if (isFirst) "1" else "0")
    }

    /**
     * The name is kept as studyApi spells it.
     */
    suspend fun checkOder(): BaseEntity<CheckResponse> {
        return studyApi.checkOder()
    }

    suspend fun getBabyList(): BaseEntity<List<BabyInfo>> {
        // The result's BabyInfo items are the same type that setDefaultBaby returns for the chosen
        // one.
        return studyApi.getBabyList()
    }

    suspend fun setCourseTop(body: CourseTopRequest): BaseEntity<Any?> {
        // The request body is built by the caller and sent without change.
        return studyApi.setCourseTop(body)
    }

    suspend fun setDefaultBaby(body: BabyDefaultBody): BaseEntity<BabyInfo> {
        return studyApi.setDefaultBaby(body)
    }

    suspend fun getLiteracyCourseList(
        subjectId: String,
        sidebarId: String,
        classForm: String,
        page: String
    ): BaseEntity<CourseListResponse> {
        // Unlike getCourseList, this call takes a sidebarId and has no business, courseType or
        // listType.
        return studyApi.getLiteracyCourseList(subjectId, sidebarId, classForm, page)
    }

    suspend fun getTaskScreen(business: String): BaseEntity<ArrayList<TaskScreenResponse>> {
        // The result is an ArrayList, so a caller can add to or remove from it directly.
        return studyApi.getTaskScreen(business)
    }

    /**
     * An empty courseIds asks for the tasks of every course.
     */
    suspend fun getStudyTask(business: String, courseIds: List<String>): BaseEntity<List<StudyTask>> {
        // courseIds is forwarded unchanged, including when it is empty.
        return studyApi.getStudyTask(business, courseIds)
    }

    suspend fun getTimeTable(date: String, studentIds: List<String>): BaseEntity<MutableList<TimeTableResponseItem>> {
        // studentIds can name several students at once for the single date.
        return studyApi.getTimeTable(date, studentIds)
    }

    suspend fun getCourseCalendar(year: String, month: String, studentIds: List<String>): BaseEntity<List<String>> {
        // year and month go out as separate strings. The result lists strings for that month.
        return studyApi.getCourseCalendar(year, month, studentIds)
    }

    suspend fun getCalendar(): BaseEntity<CalendarResponse> {
        return studyApi.getCalendar()
    }

    suspend fun getCourseDetails(courseId: String, business: String): BaseEntity<CourseDetailsResponse> {
        return studyApi.getCourseDetails(courseId, business)
    }

    suspend fun closeReportHint(classId: String): BaseEntity<Any?> {
        return studyApi.closeReportHint(classId)
    }

    /**
     * The item type is written fully qualified because it has no import here.
     */
    suspend fun getCourseMaterials(courseId: String): BaseEntity<List<com.eldetia.common.entity.study.SchoolMartialResponseItem>> {
        return studyApi.getCourseMaterials(courseId)
    }

    suspend fun getLiveCourseMaterials(courseId: String): BaseEntity<List<com.eldetia.common.entity.study.LiveMaterials>> {
        return studyApi.getLiveCourseMaterials(courseId)
    }

    /**
     * The return type is inferred from studyApi, so changing that signature changes this one too.
     */
    suspend fun getOfflineMaterialDetail(courseId: String, lessonNum: String) = studyApi.getOfflineMaterialDetail(courseId, lessonNum)

    suspend fun getCommentDetails(lessonId: String, business: String) = studyApi.getCommentDetails(lessonId, business)

    suspend fun submitEvaluation(body: com.eldetia.common.entity.study.EvaluationBody) = studyApi.submitEvaluation(body)

    suspend fun seeEvaluation(lessonId: String, business: String) = studyApi.seeEvaluation(lessonId, business)

    suspend fun getPublicParam(lessonId: String, business: String) = studyApi.getPublicParam(lessonId, business)

    /**
     * Takes three string filters: business, studentCourseId and classId.
     */
    suspend fun getTagList(business: String, studentCourseId: String, classId: String) = studyApi.getTagList(business, studentCourseId, classId)

    /**
     * page is an Int here, unlike the String pages of the course lists.
     */
    suspend fun getStudentTag(roomId: String, page: Int) = studyApi.getStudentTag(roomId, page)

    suspend fun getTeacherTag(roomId: String, type: String, page: Int) = studyApi.getTeacherTag(roomId, type, page)

    suspend fun getHistoryTag(roomId: String) = studyApi.getHistoryTag(roomId)

    /**
     * The ids are wrapped in a DeleteTagBody before sending, so an empty list still makes the
     * request, carrying no ids.
     */
    suspend fun deleteMyTag(ids: List<Int>) = studyApi.deleteMyTag(com.eldetia.common.entity.study.DeleteTagBody(ids))
}
