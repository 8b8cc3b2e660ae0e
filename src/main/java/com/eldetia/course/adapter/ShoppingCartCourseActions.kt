package com.eldetia.course.adapter

import android.os.Bundle
import com.eldetia.common.entity.course.ShoppingCartCourse
import com.eldetia.common.ext.navigation

/** A cart row opens its course's page. */
internal fun courseClickAction(course: ShoppingCartCourse): () -> Unit = {
    "/module_course/course_detail".navigation(Bundle().apply { putString("CLASS_ID", course.id) })
}

/** The row's box checks ("0") or unchecks ("1") its shop sns; a course that can't be checked ("2") does nothing. */
internal fun checkAction(course: ShoppingCartCourse, holder: ShoppingCartCourseViewHolder): () -> Unit = {
    if (course.selected == "0" || course.selected == "1") holder.mListener(course.shopSn, course.selected == "0")
}

/** In delete mode the box marks the row for deletion, but not a course awaiting re-application. */
internal fun deleteCheckAction(course: ShoppingCartCourse, holder: ShoppingCartCourseViewHolder): () -> Unit = {
    if (course.reapplyStr.isNullOrEmpty()) holder.mDelListener(holder.bindingAdapterPosition)
}
