/*
 * A single shared no-argument function that does nothing.
 */
package com.eldetia.course.activity

object CourseDetailActivityNoOp : Function0<Unit> {
    override fun invoke() {
    }
}
