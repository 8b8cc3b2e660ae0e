/*
 * Shows one lesson as three stacked lines: its course name, the lesson name, and its time with its
 * campus.
 */
package com.eldetia.user.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.eldetia.common.entity.user.OriginCourse
import com.eldetia.common.ext.getColorFromRes
import com.eldetia.user.R

/** A lesson of a change of lesson: its course, the lesson, its time and campus. */
class OriginCourseView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    /**
     * The three text views are made and added in order while the view is built; only the first
     * line, the course name, gets the darker color.
     */
    private val lines = List(3) { i ->
        TextView(context).apply {
            setTextColor(getColorFromRes(if (i == 0) R.color.color_2b2f36 else R.color.color_6a707c))
            addView(this)
        }
    }

    init {
        orientation = VERTICAL
    }

    fun setCourseInfo(course: OriginCourse) {
        lines[0].text = course.courseName
        lines[1].text = course.lessonName
        // A null time or campus is left out; the parts are joined with two spaces, and an empty
        // line is shown when both are null.
        lines[2].text = listOfNotNull(course.time, course.campusName).joinToString("  ")
    }
}
