/*
 * One row of a course list: itemViewType picks which payload field is filled and which layout
 * shows it. The ObservableField events let a campus card hand taps to whoever observes them.
 * CourseItemUi gives the row's place in a grouped card and its margins.
 */
package com.eldetia.common.entity.course

import androidx.databinding.ObservableField
import com.eldetia.common.entity.common.AdBean

/**
 * 课程列表（首页、搜索、分类页）的一行：itemViewType 决定用哪一种数据与布局
 */
data class CourseTypeData(
    val itemViewType: Int,
    val ui: CourseItemUi? = null,
    val title: String? = null,
    val moreKey: String? = null,
    val bannerList: List<AdBean>? = null,
    val kingKongData: KingKongResponse? = null,
    val systemCourse: SystemCourse? = null,
    val publicCourse: PublicCourse? = null,
    val specialCourse: SpecialCourse? = null,
    val promoteCourse: PromoteCourse? = null,
    val qualityCourse: QualityCourse? = null,
    val nearCampus: NearCampus? = null,
    val smallTitle: String? = null
) {
    /**
     * The event fields below sit outside the constructor, so equals, hashCode and copy ignore
     * them, and a copied row gets fresh, empty fields.
     */
    val type get() = itemViewType

    /** 校区卡片：点“更多”传校区 id，点地址传地址 */
    val nearCampusCopyPhoneEvent = ObservableField<String>()

    /** 校区卡片：去看课（校区 id、名称、纬度） */
    val nearCampusGoCourseEvent = ObservableField<Triple<String, String, String>>()

    /** 校区卡片整张被点 */
    val nearCampusMainSelect = ObservableField<NearCampus?>()
}

/**
 * 一行在分组卡片中的位置与外边距（px）
 */
data class CourseItemUi(
    val isFirst: Boolean = false,
    val isLast: Boolean = false,
    val isSeparated: Boolean = false,
    val isMarginTop20: Boolean = false,
    val marginTop: Int? = null,
    val marginBottom: Int? = null
)
