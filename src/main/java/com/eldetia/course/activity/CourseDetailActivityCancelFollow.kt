/*
 * Runs the activity view model's cancelFollow call when invoked.
 */
package com.eldetia.course.activity

class CourseDetailActivityCancelFollow (private val activity: CourseDetailActivity) : Function0<Unit> {
    override fun invoke() {
        activity.viewModel.cancelFollow()
    }
}
