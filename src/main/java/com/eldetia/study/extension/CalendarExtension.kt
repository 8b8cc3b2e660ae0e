/*
 * Adds each lesson of a CalendarResponse as an event in the first calendar the provider returns,
 * through the content resolver. Each new event gets an alert reminder 30 minutes before it starts.
 * A lesson whose title and start time match an existing event is skipped. If no calendar is found,
 * nothing is written.
 */
package com.eldetia.study.extension

import android.content.ContentValues
import android.content.Context
import android.provider.CalendarContract
import com.blankj.utilcode.util.TimeUtils
import com.eldetia.common.entity.study.CalendarResponse
import java.util.TimeZone

/**
 * Writes the lessons into the phone's first calendar, each with a reminder 30 minutes before, and
 * leaves out the ones that the calendar already holds (same title and start).
 */
fun CalendarResponse.settingCalendar(context: Context) {
    val resolver = context.contentResolver
    // The first row's _ID is used. A null cursor or an empty calendar list returns before any
    // lesson is read.
    val calendarId = resolver.query(CalendarContract.Calendars.CONTENT_URI, arrayOf(CalendarContract.Calendars._ID), null, null, null)
        ?.use { if (it.moveToFirst()) it.getLong(0) else null } ?: return
    forEach { lesson ->
        val start = TimeUtils.string2Millis(lesson.start_time)
        // DTSTART is compared as the millisecond value turned to a string, the same value written
        // below.
        val exists = resolver.query(
            CalendarContract.Events.CONTENT_URI, arrayOf(CalendarContract.Events._ID),
            "${CalendarContract.Events.TITLE} = ? AND ${CalendarContract.Events.DTSTART} = ?",
            arrayOf(lesson.title, start.toString()), null
        )?.use { it.count > 0 } ?: false
        if (exists) return@forEach
        val event = resolver.insert(CalendarContract.Events.CONTENT_URI, ContentValues().apply {
            put(CalendarContract.Events.CALENDAR_ID, calendarId)
            put(CalendarContract.Events.TITLE, lesson.title)
            put(CalendarContract.Events.EVENT_LOCATION, lesson.location)
            put(CalendarContract.Events.DTSTART, start)
            put(CalendarContract.Events.DTEND, TimeUtils.string2Millis(lesson.end_time))
            put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
            // HAS_ALARM marks the event as having the reminder added below.
            put(CalendarContract.Events.HAS_ALARM, 1)
        }) ?: return@forEach
        resolver.insert(CalendarContract.Reminders.CONTENT_URI, ContentValues().apply {
            // The new event's id is the last path segment of the returned uri.
            put(CalendarContract.Reminders.EVENT_ID, event.lastPathSegment!!.toLong())
            put(CalendarContract.Reminders.MINUTES, 30)
            put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
        })
    }
}
