/*
 * Wraps a calendar-response callback and passes each response to it unchanged.
 */
package com.ixtatro.xthk.viewmodel

import com.eldetia.common.entity.study.CalendarResponse

private class CalendarSuccessHandler(
    private val success: (CalendarResponse) -> Unit
) : (CalendarResponse) -> Unit {
    override fun invoke(response: CalendarResponse) {
        success.invoke(response)
    }
}
