/*
 * A calendar-response callback that does nothing with any response it receives.
 */
package com.ixtatro.xthk.viewmodel

import com.eldetia.common.entity.study.CalendarResponse

private object CalendarNoopHandler : (CalendarResponse) -> Unit {
    override fun invoke(response: CalendarResponse) {}
}
