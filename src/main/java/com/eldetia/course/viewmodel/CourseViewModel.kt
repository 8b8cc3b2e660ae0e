/*
 * Builds the course home from parallel section requests into one typed row list in data, and pages
 * literacy courses separately into literacyCourses. getLiteracyCourse shares page,
 * isLoadingLiteracy and literacyRequestId across calls, so overlapping loads keep paging
 * consistent. It also serves the preference options, whose popup list is rebuilt from
 * propertyResponse on every read, along with the splash and dialog ads and the cart count.
 */
package com.eldetia.course.viewmodel

import androidx.lifecycle.MutableLiveData
import com.eldetia.common.BaseApp
import com.eldetia.common.base.viewmodel.BaseViewModel
import com.eldetia.common.entity.common.AdBean
import com.eldetia.common.entity.common.CityPreResponse
import com.eldetia.common.entity.common.CourseProperty
import com.eldetia.common.entity.course.CourseItemUi
import com.eldetia.common.entity.course.CourseTypeData
import com.eldetia.common.entity.course.LiteracyCourseCategory
import com.eldetia.common.entity.course.PropertyResponse
import com.eldetia.common.entity.user.EditBabyRequest
import com.eldetia.common.ext.getCurrentPre
import com.eldetia.common.ext.isTodayOpenAppFirstTime
import com.eldetia.common.ext.prefs
import com.eldetia.common.utils.ImageUtil
import com.eldetia.course.adapter.CourseItemType
import com.eldetia.course.repository.CourseRepository
import kotlinx.coroutines.async

/**
 * 课程首页：banner、金刚区、系统课、公开课、专项课、推荐课、附近校区与素养课，以及偏好、广告和购物车数量
 */
class CourseViewModel : BaseViewModel() {

    /**
     * One lazily made repository serves every load.
     */
    val repo: CourseRepository by lazy { CourseRepository() }

    /** 首页列表（素养课之外） */
    val data: MutableLiveData<List<CourseTypeData>> by lazy { MutableLiveData() }

    /** 首页请求结束（无论成败） */
    val complete: MutableLiveData<Boolean> by lazy { MutableLiveData() }

    val propertyResponse: MutableLiveData<PropertyResponse> by lazy { MutableLiveData() }

    /**
     * 偏好弹窗的列表：每次读取都由 propertyResponse、当前偏好与定位城市重新生成
     */
    val formatPropertyData: ArrayList<CourseProperty>
        get() = propertyResponse.value?.let { formatProperty(it) } ?: arrayListOf()

    /** 开屏广告 */
    val ad: MutableLiveData<AdBean?> by lazy { MutableLiveData() }

    /** 首页弹窗广告（升级提示或图片广告） */
    val dialogAd: MutableLiveData<AdBean> by lazy { MutableLiveData() }

    val shopCartCount: MutableLiveData<String> by lazy { MutableLiveData() }

    val literacyCourseCategory: MutableLiveData<List<LiteracyCourseCategory>> by lazy { MutableLiveData() }

    /**
     * Stays false until getData learns whether any categories exist.
     */
    val isHaveLiteracyCourseCategory: MutableLiveData<Boolean> by lazy { MutableLiveData(false) }

    /** 一页素养课 */
    val literacyCourses: MutableLiveData<List<CourseTypeData>> by lazy { MutableLiveData() }

    val noMoreData: MutableLiveData<Boolean> by lazy { MutableLiveData(false) }

    val isGetQualityError: MutableLiveData<Boolean> by lazy { MutableLiveData(false) }

    /** 素养课的页码与科目 */
    var page = 1
    var subjectId = ""

    /**
     * Set while the latest literacy request is in flight; next-page calls are dropped while it is
     * true.
     */
    private var isLoadingLiteracy = false

    /**
     * Counter behind the per-call ids of getLiteracyCourse.
     */
    private var literacyRequestId = 0

    /**
     * Loads every home section at once; a section whose call fails or comes back empty is left
     * out. The literacy categories go to literacyCourseCategory, whose observer loads page 1.
     */
    fun getData() {
        // All eight requests start before any is awaited, so they run together. The awaits then
        // fix the row order as banner, king kong, recommended, system, public, special, nearby
        // campus, whatever order the answers arrive in.
        launchUI {
            val banner = async { loadBanner() }
            val kingKong = async { loadKingKong() }
            val system = async { loadSystemCourse() }
            val public = async { loadPublicCourse() }
            val special = async { loadSpecialCourse() }
            val promote = async { loadPromoteCourse() }
            val campus = async { loadNearCampus() }
            val category = async { loadLiteracyCourseCategory() }

            val list = arrayListOf<CourseTypeData>()
            banner.await()?.data?.takeIf { it.isNotEmpty() }?.let {
                list += CourseTypeData(CourseItemType.ITEM_TYPE_BANNER, bannerList = it)
            }
            kingKong.await()?.data?.takeIf { it.mainKingKongList.isNotEmpty() }?.let {
                list += CourseTypeData(CourseItemType.ITEM_TYPE_KING_KONG, kingKongData = it)
            }
            promote.await()?.data?.list?.takeIf { it.isNotEmpty() }?.let { courses ->
                list += CourseTypeData(CourseItemType.ITEM_TYPE_GROUP_TITLE, title = "推荐课程")
                courses.forEach { list += CourseTypeData(CourseItemType.ITEM_TYPE_PROMOTE_COURSE, promoteCourse = it) }
            }
            system.await()?.data?.list?.takeIf { it.isNotEmpty() }?.let { courses ->
                list += CourseTypeData(CourseItemType.ITEM_TYPE_GROUP_TITLE, title = "系统课")
                // Marks the edges of the system course block: with 3 courses, index 0 is isFirst
                // and index 2 isLast; a single course is both.
                courses.forEachIndexed { index, course ->
                    list += CourseTypeData(
                        CourseItemType.ITEM_TYPE_SYSTEM_COURSE,
                        ui = CourseItemUi(isFirst = index == 0, isLast = index == courses.size - 1),
                        systemCourse = course
                    )
                }
            }
            public.await()?.data?.list?.takeIf { it.isNotEmpty() }?.let { courses ->
                list += CourseTypeData(CourseItemType.ITEM_TYPE_GROUP_TITLE, title = "公开课")
                courses.forEach { list += CourseTypeData(CourseItemType.ITEM_TYPE_PUBLIC_COURSE, publicCourse = it) }
            }
            special.await()?.data?.list?.takeIf { it.isNotEmpty() }?.let { courses ->
                list += CourseTypeData(CourseItemType.ITEM_TYPE_GROUP_TITLE, title = "专项课")
                courses.forEach { list += CourseTypeData(CourseItemType.ITEM_TYPE_SPECIAL_COURSE, specialCourse = it) }
            }
            // Only the first nearby campus is shown, under its own title.
            campus.await()?.data?.firstOrNull()?.let {
                list += CourseTypeData(CourseItemType.ITEM_TYPE_GROUP_TITLE, title = "附近校区")
                list += CourseTypeData(CourseItemType.ITEM_TYPE_NEAR_CAMPUS, nearCampus = it)
            }
            // The home list is posted before the categories are awaited, so its observer fires
            // first.
            data.value = list

            val categories = category.await()?.data.orEmpty()
            // The flag is posted every time, but the categories only when there are some, so an
            // empty answer leaves the previously posted categories in place.
            isHaveLiteracyCourseCategory.value = categories.isNotEmpty()
            if (categories.isNotEmpty()) {
                literacyCourseCategory.value = categories
            }
            // Posted after both the list and the categories.
            complete.value = true
        }
    }

    /**
     * Loads the next page of literacy courses for subjectId, or page 1 with isRefresh. A failed
     * page sets isGetQualityError; a last page sets noMoreData.
     */
    fun getLiteracyCourse(isRefresh: Boolean = false) {
        // While a page is loading, further next-page calls are dropped; a refresh always goes
        // ahead.
        if (isLoadingLiteracy && !isRefresh) return
        // The page moves before the request: after page 1 the next call asks for page 2, and a
        // failure puts it back to 1.
        if (isRefresh) page = 1 else page++
        isLoadingLiteracy = true
        // Each call takes a new id; an answer whose id is no longer the latest is ignored, and
        // only the latest call clears isLoadingLiteracy.
        val requestId = ++literacyRequestId
        launchUI {
            val result = loadLiteracyCourse()
            if (requestId != literacyRequestId) return@launchUI
            isLoadingLiteracy = false
            // A failed refresh stays on page 1; complete is posted on failure as well.
            if (result == null || !result.isSuccess()) {
                if (!isRefresh) page--
                isGetQualityError.value = true
                complete.value = true
                return@launchUI
            }
            isGetQualityError.value = false
            val pageData = result.data
            // No data, or data that reports no more pages, counts as the last page.
            noMoreData.value = pageData?.hasMore() != true
            // Holds only this page's rows, not the pages before it.
            literacyCourses.value = pageData?.list.orEmpty().map {
                CourseTypeData(CourseItemType.ITEM_TYPE_LITERACY_COURSE, qualityCourse = it)
            }
        }
    }

    /**
     * Loads the preference options, from which formatPropertyData is built.
     */
    fun getPreList() {
        launchResult({ repo.getCourseProperty() }, {
            propertyResponse.value = it
        }, isShowDialog = false)
    }

    /**
     * 城市标题与城市（当前城市；定位城市与之不同时也列出，未选城市时定位城市即选中；最后是“选择其他城市”），
     * 学习偏好标题与选项，年级标题与选项
     */
    private fun formatProperty(response: PropertyResponse): ArrayList<CourseProperty> {
        // Type codes of the entries: 1 title, 3 city, 2 study preference, 4 grade.
        val current = getCurrentPre()
        val result = arrayListOf<CourseProperty>()
        result += CourseProperty(type = 1, label = "所在城市")
        val chosenCity = current?.completeCity
        chosenCity?.let {
            result += CourseProperty(type = 3, label = it.label, isSelected = true, cityPre = it)
        }
        // The located city is listed unless it has the chosen city's id, and is preselected only
        // when no city was chosen. With city A chosen and B located, both are listed and A is
        // selected; with none chosen and B located, B is listed and selected.
        BaseApp.LOCAL_CITY?.let { local ->
            if (local.id != chosenCity?.id) {
                result += CourseProperty(
                    type = 3, label = local.name, isSelected = chosenCity == null,
                    cityPre = CityPreResponse(local.id, local.name)
                )
            }
        }
        // A city entry with no cityPre, placed after the cities.
        result += CourseProperty(type = 3, label = "选择其他城市")
        result += CourseProperty(type = 1, label = "学习偏好")
        // An option is selected when its id matches the current preference; with no current
        // preference none is selected.
        response.studyPreList.orEmpty().forEach {
            result += CourseProperty(
                type = 2, label = it.name, isSelected = it.id == current?.completePre?.id, studyPre = it
            )
        }
        result += CourseProperty(type = 1, label = "年级")
        response.gradeList.orEmpty().forEach {
            result += CourseProperty(
                type = 4, label = it.label, isSelected = it.id == current?.completeGrade?.id, grade = it
            )
        }
        return result
    }

    fun editBaby(request: EditBabyRequest) {
        // The answer is not used.
        launchResult({ repo.editBaby(request) }, { }, isShowDialog = false)
    }

    /**
     * The splash ad: its image is saved for the next start (EVENT_SAVE_AD_IMG_SUC then stores the
     * ad in prefs); no ad clears the stored one.
     */
    fun getAd() {
        // The first argument is "1" on the app's first open today and "0" otherwise; screen type
        // "1" asks for the splash ad.
        launchResult({ repo.getAd(isTodayOpenAppFirstTime(), "1") }, {
            ad.value = it
            val url = it?.getAdImgUrl()
            if (url.isNullOrEmpty()) {
                prefs.ad = null
            } else {
                ImageUtil.saveAdImg(url)
            }
        }, isShowDialog = false)
    }

    fun getDialogAd() {
        launchResult({ repo.getAd(isTodayOpenAppFirstTime(), "2") }, {
            // Only an upgrade notice or an ad with an image is posted; anything else leaves
            // dialogAd as it was.
            if (it != null && (it.isUpgrade() || !it.getAdImgUrl().isNullOrEmpty())) {
                dialogAd.value = it
            }
        }, isShowDialog = false)
    }

    fun getShopCartCount() {
        launchResult({ repo.getShopCartCount() }, {
            // A missing answer or count shows as "0".
            shopCartCount.value = it?.count ?: "0"
        }, isShowDialog = false)
    }
}
