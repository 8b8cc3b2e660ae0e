package com.eldetia.study.ui.fragment

import com.eldetia.common.entity.study.CourseListData

/**
 * Shows the hidden course again; the page's list reloads once the server has done it.
 */
fun restoreCourseAction(fragment: HiddenFragment, course: CourseListData) {
    fragment.viewModel.hideClass(fragment.viewModel.business, arrayListOf(course.id), false)
}
