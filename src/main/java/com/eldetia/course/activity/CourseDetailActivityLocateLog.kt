/*
 * Formats the second entry of locate; a shorter array throws ArrayIndexOutOfBoundsException.
 */
package com.eldetia.course.activity

class CourseDetailActivityLocateLog (private val locate: IntArray) : Function0<String> {
    override fun invoke(): String {
    return "locate[1]:${locate[1]}"
}
}
