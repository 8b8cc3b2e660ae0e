/*
 * Maps course, teaching-type, order-group and activity-tag id strings to drawable resource ids, so
 * a screen can show an icon for a raw id. Each mapper is a `when` lookup with no shared state. All
 * but the activity-tag mapper fall back to a default icon for unknown or null ids.
 */
package com.eldetia.common.ext

import com.eldetia.common.R

fun getTagDrawableRes(tagId: String): Int = when (tagId) {
    "1" -> R.drawable.icon_course_form_face_to_face
    "2" -> R.drawable.icon_course_form_small_class_online
    "3" -> R.drawable.icon_course_form_double_teacher
    "4" -> R.drawable.icon_course_form_online_local
    "5" -> R.drawable.icon_course_form_online_country
    "6" -> R.drawable.icon_course_type_public
    "7" -> R.drawable.icon_course_type_quality
    else -> R.drawable.icon_course_form_face_to_face
}

fun getTeachTypeDrawableRes(teachId: String?): Int = when (teachId) {
    "142" -> R.drawable.icon_course_form_face_to_face
    "154" -> R.drawable.icon_course_form_small_class_online
    "143" -> R.drawable.icon_course_form_double_teacher
    "144" -> R.drawable.icon_course_form_online_local
    "145" -> R.drawable.icon_course_form_online_country
    else -> R.drawable.icon_course_form_face_to_face
}

/**
 * Accepts the ids of both mappers above, plus "94" and "95", so either kind of id gives the same
 * icon; for example, "3" and "143" both give the double-teacher drawable.
 */
fun getTeachTypeRes(teachId: String?): Int = when (teachId) {
    "1", "142" -> R.drawable.icon_course_form_face_to_face
    "2", "154" -> R.drawable.icon_course_form_small_class_online
    "3", "143" -> R.drawable.icon_course_form_double_teacher
    "4", "144" -> R.drawable.icon_course_form_online_local
    "5", "145" -> R.drawable.icon_course_form_online_country
    "6", "94" -> R.drawable.icon_course_type_public
    "7", "95" -> R.drawable.icon_course_type_quality
    else -> R.drawable.icon_course_form_face_to_face
}

/**
 * Unlike the other mappers, unknown or null group ids fall back to the online-country icon rather
 * than face-to-face.
 */
fun getOrderTypeDrawableRes(groupId: String?): Int = when (groupId) {
    "1101" -> R.drawable.icon_course_form_face_to_face
    "1001" -> R.drawable.icon_course_form_online_local
    "1102" -> R.drawable.icon_course_form_double_teacher
    "1103" -> R.drawable.icon_course_form_small_class_online
    else -> R.drawable.icon_course_form_online_country
}

/**
 * Returns null for every other id, null included, so callers must treat null as showing no
 * activity icon.
 */
fun getOrderActDrawableResByActTagId(actTagId: String?): Int? {
    return when (actTagId) {
        "5" -> R.drawable.icon_act_jump_sign
        "6" -> R.drawable.icon_act_combine_sign
        "16" -> R.drawable.icon_act_expend_subject
        else -> null
    }
}

/**
 * True only for "4" or "5"; null or any other string gives false.
 */
fun String?.isOnLineCourse(): Boolean = (this == "5" || this == "4")
