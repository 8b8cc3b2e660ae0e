/*
 * Fills one course row of an order item: it sets the binding's data and draws the title with its
 * activity tag icon and type. For type "7", it also hides the info block and the teacher group.
 */
package com.eldetia.user.fragment

import androidx.core.view.isVisible
import com.eldetia.common.entity.user.OrderCourse
import com.eldetia.user.databinding.ItemMyOrderCourseBinding

internal object OrderCourseBinder : (OrderCourse, ItemMyOrderCourseBinding, Int) -> Unit {
    override fun invoke(courseData: OrderCourse, courseBinding: ItemMyOrderCourseBinding, position: Int) {
        courseBinding.apply {
            data = courseData
            tvCourseName.setTitleNet(courseData.name, courseData.act?.activityTagsIdIcon, courseData.type)
            flexInfo.isVisible = courseData.type != "7"
            groupTeacher.isVisible = courseData.type != "7"
        }
    }
}
