/*
 * The calendar is a plain list of events, each with a title, start, end and place.
 */
package com.eldetia.common.entity.study

/**
 * 课程日历
 */
class CalendarResponse : ArrayList<CalendarResponseItem>()

data class CalendarResponseItem(
    val title: String,
    val start_time: String,
    val end_time: String,
    val location: String
)
