package com.eldetia.common.entity.user

import com.eldetia.common.entity.course.TeacherInfo
import com.eldetia.common.ext.getTagDrawableRes
import java.io.Serializable

/**
 * A class of a class change (转班): one of the child's (the origin; [studentCourseId] and
 * [studentClassId] are its enrolment) or one of the same course it may go to, with its teacher,
 * time, campus and the seats left ([remainingNumber]). A full class can be followed for a seat
 * ([followStatus] 1, [followId]).
 */
data class ClassModel(
    val id: String = "",
    val courseId: String = "",
    var detailCourseId: String? = null,
    val title: String? = null,
    /** The course form's tag (getTagDrawableRes), shown before the title. */
    val tagId: String? = null,
    val classTime: String? = null,
    val campusName: String? = null,
    /** The class form: 1 face-to-face, 2 online. */
    val type: Int = 0,
    val majorTeacher: TeacherInfo? = null,
    val assistantTeacher: TeacherInfo? = null,
    val campus: ClassCampus? = null,
    val teachType: ClassTeachType = ClassTeachType(),
    val studentCourseId: String? = null,
    val studentClassId: String? = null,
    val assistantClassId: String? = null,
    val remainingNumber: String? = null,
    var followStatus: Int = 0,
    var followId: String = "",
    val isFollow: Int? = null,
    val level: LevelInfo? = null
) : Serializable {
    val titleIcons: IntArray get() = if (tagId.isNullOrEmpty()) IntArray(0) else intArrayOf(getTagDrawableRes(tagId))
}

/** The class form of a class change: configId "1" face-to-face, "2" online. */
data class ClassTeachType(val configId: String = "") : Serializable

/** Where a face-to-face class is held. */
data class ClassCampus(val name: String? = null, val address: String? = null, val location: CampusLocation? = null) : Serializable

data class CampusLocation(val lat: String? = null, val lon: String? = null) : Serializable

/** A course's difficulty. */
data class LevelInfo(val label: String? = null) : Serializable

/** A full class followed for a seat: its follow, at [position] of the list. */
data class ClassFollow(val follow_id: String = "", val position: Int = -1)

/**
 * What narrows the classes a class may change to: campuses by district, class times by day, and
 * the classes' teachers; each choice holds the ids of its classes.
 */
data class ChangeClassFilter(
    val campuses: List<AssistantCampuses>? = null,
    val datetimes: List<AssistantTime>? = null,
    val teachers: List<AssistantTeacher>? = null
)

data class AssistantCampuses(val baseDistrictsId: String = "", val baseDistrictsName: String = "", val items: List<Item> = emptyList()) {
    data class Item(val eduClassIds: List<String> = emptyList(), val campus_name: String = "")
}

/** A day ([label], e.g. 周六) and part of it ([subLabel], e.g. 下午) with its class times. */
data class AssistantTime(val label: String = "", val subLabel: String = "", val items: List<Item> = emptyList()) {
    data class Item(val ids: String = "", val time: String = "")
}

/** A teacher and the ids of the classes taught. */
data class AssistantTeacher(val ids: String = "", val name: String = "", val avatar: String? = null)
