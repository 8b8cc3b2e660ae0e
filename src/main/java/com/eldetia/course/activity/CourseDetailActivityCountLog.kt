/*
 * Builds a "count:" log message; a null count prints as null.
 */
package com.eldetia.course.activity

class CourseDetailActivityCountLog (private val it: Int?) : Function0<String> {
final override fun invoke(): String = "count:${it}"
}
