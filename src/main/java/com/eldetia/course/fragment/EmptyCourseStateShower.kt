package com.eldetia.course.fragment

import com.eldetia.common.view.state.EmptyCourseState

/**
 * Shows a course list's empty state as it is (no pull to refresh).
 */
object EmptyCourseStateShower : (EmptyCourseState) -> Unit {
    override fun invoke(state: EmptyCourseState) {}
}

/**
 * Shows a subject tab's empty state; pulling it down reloads the tab. The state's view is made
 * after it is handed here, so the listener is set once it is.
 */
class SubjectCourseEmptyStateShower(private val fragment: SubjectCourseFragment) : (EmptyCourseState) -> Unit {
    override fun invoke(state: EmptyCourseState) {
        fragment.view?.post { state.setOnRefreshListener { fragment.refresh() } }
    }
}
