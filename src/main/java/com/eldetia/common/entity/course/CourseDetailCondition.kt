/*
 * Holds the class-choice dialog's option groups, plus the ids that the server preselected in
 * CourseDetailRequestParams. CourseDetailConditionData nests itself, so a district can list its
 * campuses and a campus its districts.
 */
package com.eldetia.common.entity.course

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** 选班条件：所选各项的 id（购买方式存于 buy_type_id） */
data class CourseDetailRequestParams(
    var courseId: String? = null,
    var campusId: String? = null,
    var phaseId: String? = null,
    var dateId: String? = null,
    var timeId: String? = null,
    var teacherId: String? = null,
    var buy_type_id: String? = null
)

/** 选班弹窗的各组选项与服务端选中的项；districts 为按区分组的全部校区 */
data class CourseDetailCondition(
    val selected: CourseDetailRequestParams = CourseDetailRequestParams(),
    val campuses: List<CourseDetailConditionData>? = null,
    val districts: ArrayList<CourseDetailConditionData>? = null,
    val phases: List<CourseDetailConditionData>? = null,
    val dates: List<CourseDetailConditionData>? = null,
    val times: List<CourseDetailConditionData>? = null,
    val teachers: List<CourseDetailConditionData>? = null,
    val buyTypes: List<BuyTypes>? = null,
    /** 所选的班级 */
    val classId: String? = null
)

/**
 * Parcelable with its nested lists; the id is never null, while the name and children may be.
 */
@Parcelize
data class CourseDetailConditionData(
    val id: String,
    val name: String? = null,
    val districts: ArrayList<CourseDetailConditionData>? = null,
    val campuses: ArrayList<CourseDetailConditionData>? = null
) : Parcelable

/**
 * A buy-type option whose chosen id goes into buy_type_id.
 */
data class BuyTypes(val id: String, val name: String? = null)
