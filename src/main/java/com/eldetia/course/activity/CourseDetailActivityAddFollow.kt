/*
 * Runs the activity view model's addFollow call when invoked.
 */
package com.eldetia.course.activity

class CourseDetailActivityAddFollow (private val activity: CourseDetailActivity) : Function0<Unit> {
    override fun invoke() {
        activity.viewModel.addFollow()
    }
}
