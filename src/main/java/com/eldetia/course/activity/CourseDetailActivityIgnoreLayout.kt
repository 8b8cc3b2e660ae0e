/*
 * Accepts a ConstraintLayout and does nothing with it.
 */
package com.eldetia.course.activity

import androidx.constraintlayout.widget.ConstraintLayout

object CourseDetailActivityIgnoreLayout : Function1<ConstraintLayout, Unit> {
    override fun invoke(it: ConstraintLayout) {
    }
}
