/*
 * Fills the hint string resource with the course's teaching type label; the !! throws
 * NullPointerException when teachType is null.
 */
package com.eldetia.course.activity

import com.eldetia.common.entity.course.CourseDetail
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.course.R

class CourseDetailActivityFormatHint (private val detail: CourseDetail) : Function0<String> {
    override fun invoke(): String {
      return String.format(
        getStringFromRes(R.string.data_help_select_class_form_hint),
        detail.teachType!!.label
      )
  }
}
