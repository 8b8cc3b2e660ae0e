package com.eldetia.common.entity.user

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A lesson of a change of lesson (调课): one of the child's (the origin) or one it may go to (a
 * target), with its course, class, time and campus; a face-to-face course allows a number of changes.
 */
@Parcelize
data class OriginCourse(
    val id: String = "",
    val detailCourseId: String? = null,
    val classId: String = "",
    val courseName: String? = null,
    val lessonName: String? = null,
    val time: String? = null,
    val campusName: String? = null,
    val isOfflineCourse: Boolean = false,
    val remainingChangNumber: Int = 0,
    val teachType: TeachType = TeachType()
) : Parcelable {
    /** The class form: configId "1" face-to-face, "2" online. */
    @Parcelize
    data class TeachType(val configId: String = "") : Parcelable
}

/** A day of the month and whether the child has a lesson on it (1). */
data class CalenderCourse(val day: Int = 0, val isHasLesson: Int = 0)

/** The choices that narrow the lessons a change may go to: campuses by district, and dates with their times. */
data class TargetCourseFilter(val campuses: MutableList<Campuse>? = null, val dateTimes: MutableList<DateTime>? = null)

/** A district with its campuses, each with the lessons held there. */
data class Campuse(val baseDistrictsId: String = "", val baseDistrictsName: String = "", val items: List<Item> = emptyList()) {
    data class Item(val campusName: String = "", val lessonIds: List<String> = emptyList())
}

/** A date with its lesson times, each with the lessons at that time (ids, comma separated). */
data class DateTime(val date: String = "", val items: List<Item> = emptyList()) {
    data class Item(val ids: String = "", val time: String = "")
}

/** The lessons a change of lesson [id] (class [classId], class form [teachType]) may go to, narrowed to [courseCodes]. */
data class RequestTargetCourseParam(val courseCodes: String, val teachType: String, val classId: String, val id: String)
