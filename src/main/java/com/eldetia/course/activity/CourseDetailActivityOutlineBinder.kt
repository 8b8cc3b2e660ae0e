/*
 * Binds one course outline lesson to its list item: it sets the data and shows the quarter label
 * only when phaseName has text.
 */
package com.eldetia.course.activity

import com.eldetia.common.entity.course.CourseOutlineLesson
import com.eldetia.course.databinding.ItemCourseDetailOutlineBinding

object CourseDetailActivityOutlineBinder : Function3<CourseOutlineLesson, ItemCourseDetailOutlineBinding, Int, Unit> {
    override fun invoke(data: CourseOutlineLesson, binding: ItemCourseDetailOutlineBinding, position: Int) {
        binding.data = data
        // Null and empty phase names both hide the label; for example, "" gives false.
        binding.isShowQuarter = data.phaseName.isNullOrEmpty().not()
        binding.tvQuarter.text = data.phaseName
    }
}
