/*
 * Wraps the network api for the course screens, filling in the preferred city and grade on most
 * calls so callers pass only what varies. Most methods return the api's answer unchanged. The
 * search and category list methods rebuild each paged answer into CourseTypeData rows tagged with
 * a CourseItemType, ready for a course list.
 */
package com.eldetia.course.repository

import com.eldetia.common.base.repository.BaseRepository
import com.eldetia.common.entity.base.BaseEntity
import com.eldetia.common.entity.common.AdBean
import com.eldetia.common.entity.common.BasePage
import com.eldetia.common.entity.course.CourseItemUi
import com.eldetia.common.entity.course.CourseTypeData
import com.eldetia.common.entity.user.EditBabyRequest
import com.eldetia.common.ext.preCityId
import com.eldetia.common.ext.preGradeId
import com.eldetia.common.network.api
import com.eldetia.course.adapter.CourseItemType

/**
 * 课程首页的数据；按当前偏好的城市与年级取
 */
class CourseRepository : BaseRepository() {

    /**
     * Home banners; adType 1 is the course home.
     */
    suspend fun getBanner(isFirst: Boolean): BaseEntity<List<AdBean>> =
        api.getBanner(preCityId, locatePageId = if (isFirst) "1" else "0", adType = 1)

    suspend fun getKingKong() = api.getKingKong(preCityId, preGradeId)

    suspend fun getHomeSystemCourse() = api.getHomeSystemCourse(preCityId, preGradeId)

    suspend fun getHomePublicCourse() = api.getHomePublicCourse(preCityId, preGradeId)

    suspend fun getHomeSpecialCourse() = api.getHomeSpecialCourse(preCityId, preGradeId)

    suspend fun getPromoteCourse() = api.getPromoteCourse(preCityId, preGradeId)

    /**
     * Unlike the home sections, the city and coordinates come from the caller rather than from the
     * preference.
     */
    suspend fun getNearCampus(cityId: String, longitude: String, latitude: String) =
        api.getNearCampus(cityId, longitude, latitude)

    /**
     * Literacy categories depend on the grade alone.
     */
    suspend fun getLiteracyCourseCategory() = api.getLiteracyCourseCategory(preGradeId)

    /**
     * The page is a string here, and the grade comes from the preference.
     */
    suspend fun getQualityCourseList(page: String, subjectId: String) =
        api.getQualityCourseList(page, subjectId, preGradeId)

    suspend fun getCourseProperty() = api.getCourseProperty()

    suspend fun editBaby(request: EditBabyRequest) = api.editBaby(request)

    /**
     * screen type "1" is the splash ad, "2" the home pop-up.
     */
    suspend fun getAd(isFirst: Boolean, screenType: String): BaseEntity<AdBean?> =
        api.getAd(if (isFirst) "1" else "0", screenType)

    suspend fun getShopCartCount() = api.getShopCartCount()

    suspend fun searchCourse(keyword: String) = api.searchCourse(keyword)

    /**
     * An empty classId is what the course detail page sends when it wants the course's whole
     * outline.
     */
    suspend fun getOutline(courseId: String, classId: String) = api.getCourseOutline(courseId, classId)

    suspend fun getCityList() = api.getCityList()

    suspend fun getHotCity() = api.getHotCity()

    /** location is "longitude,latitude". */
    suspend fun getCityByLocation(location: String) = api.getLocation(location)

    /**
     * One page of the courses of one type (4 system, 6 special, 7 public, 8 literacy) that match
     * the keyword, as course rows; any other type is searched as system courses.
     */
    suspend fun searchCourseList(keyword: String, type: Int, page: Int): BaseEntity<BasePage<CourseTypeData>> {
        // Local helper: keeps code, msg and the paging fields and maps each listed item through
        // row; null data stays null, and a null list stays null inside the page.
        fun <T> BaseEntity<BasePage<T>>.rows(row: (T) -> CourseTypeData) =
            BaseEntity(code, msg, data?.let { BasePage(it.list?.map(row), it.total, it.current_page, it.last_page) })
        // The type is also passed to the api. For example, type 3 goes to searchSystemCourse with
        // type 3 and comes back as separated system course rows.
        return when (type) {
            6 -> api.searchSpecialCourse(keyword, type, page)
                .rows { CourseTypeData(CourseItemType.ITEM_TYPE_SPECIAL_COURSE, specialCourse = it) }
            7 -> api.searchPublicCourse(keyword, type, page)
                .rows { CourseTypeData(CourseItemType.ITEM_TYPE_PUBLIC_COURSE, publicCourse = it) }
            8 -> api.searchLiteracyCourse(keyword, type, page)
                .rows { CourseTypeData(CourseItemType.ITEM_TYPE_LITERACY_COURSE, qualityCourse = it) }
            else -> api.searchSystemCourse(keyword, type, page)
                .rows { CourseTypeData(CourseItemType.ITEM_TYPE_SYSTEM_COURSE, ui = CourseItemUi(isSeparated = true), systemCourse = it) }
        }
    }

    /** A category page's filters: conf_id names a study-preference or course-type page. */
    suspend fun getCategoryFilter(
        confId: String? = null, subjectId: String? = null, termId: String? = null,
        studyPre: String? = null, levelId: String? = null
    ) = api.getCategoryFilter(preGradeId, preCityId, confId, subjectId, termId, studyPre, levelId)

    /** One page of a category page's courses (all with no page), as course cards. */
    suspend fun getCategoryCourses(
        page: Int?, confId: String? = null, subjectId: String? = null, termId: String? = null,
        studyPre: String? = null, levelId: String? = null, campusId: String? = null
    ): BaseEntity<BasePage<CourseTypeData>> =
        api.getCategoryCourses(page, preGradeId, confId, subjectId, termId, studyPre, levelId, campusId).run {
            // Category courses come back as literacy course rows, whatever page or filters were
            // asked for; null data stays null.
            BaseEntity(code, msg, data?.let { p ->
                BasePage(p.list?.map { CourseTypeData(CourseItemType.ITEM_TYPE_LITERACY_COURSE, qualityCourse = it) }, p.total, p.current_page, p.last_page)
            })
        }
}
