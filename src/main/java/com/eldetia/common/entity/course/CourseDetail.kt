/*
 * Holds a course's sale details with the small types they nest: the teach and course type labels,
 * the class, activities and class forms. CourseDetailAct and CourseDetailActBean are Parcelable,
 * so they can travel in an Intent or Bundle.
 */
package com.eldetia.common.entity.course

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * 课程详情：售卖页所示（标题、价格、视频、授课老师、关注状态）与埋点所读的课程属性
 */
data class CourseDetail(
    val id: String = "",
    val eduCourseId: String? = null,
    val title: String? = null,
    val price: String? = null,
    val img: String? = null,
    val video: String? = null,
    val shareUrl: String? = null,
    val teachType: CourseLabel? = null,
    val courseType: CourseLabel? = null,
    val levelLabel: String? = null,
    @SerializedName("class") val classX: CourseDetailClass? = null,
    val activity: CourseDetailAct? = null,
    val activities: List<CourseDetailAct?>? = null,
    val scTeacherStr: String? = null,
    val isFull: Boolean? = null,
    var isFollow: Boolean = false,
    /** 可选的班型；与孩子年级、城市不符时的说明 */
    val classForms: ArrayList<ClassForm>? = null,
    val cityGradeLabel: String? = null
)

/**
 * Backs both teachType and courseType; either field may be null.
 */
data class CourseLabel(val id: String? = null, val label: String? = null)

data class CourseDetailClass(val eduClassId: String? = null)

/**
 * Parcelable through kotlinx.parcelize, so an activity can be handed between screens, alone or
 * inside CourseDetailActBean.
 */
@Parcelize
data class CourseDetailAct(val name: String? = null, val title: String? = null, val wap_url: String? = null) : Parcelable

/** 班型 */
data class ClassForm(val id: String, val name: String? = null)

/** 所选班级的状态：status "1" 可报，"5" 年级不符，"11" 已在选课单，"16" 满班已关注，其余为不可选，message 为说明 */
@Parcelize
data class CourseDetailActBean(val status: String? = null, val message: String? = null, val activity: CourseDetailAct? = null) : Parcelable
