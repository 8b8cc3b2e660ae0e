package com.eldetia.course.adapter

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * What the course page opened from a course card needs: the course (or, for the free course table,
 * the race) and how it is studied.
 */
@Parcelize
class CoursePageInfo(
    val course_id: String? = null,
    val study_mode: Int = 0,
    val race_id: String? = null,
    val isFreeCourse: Int = 0
) : Parcelable

/**
 * Extras of the pages a course list opens.
 */
object CourseExtra {
    const val EXTRA_COURSE_JUMP_NEXT = "EXTRA_COURSE_JUMP_NEXT"
}
