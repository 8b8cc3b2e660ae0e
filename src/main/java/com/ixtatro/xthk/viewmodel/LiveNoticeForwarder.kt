/*
 * Passes each LiveNoticeResponse straight to the successLive callback given at construction.
 */
package com.ixtatro.xthk.viewmodel

import com.eldetia.common.entity.study.LiveNoticeResponse

class LiveNoticeForwarder(
    private val successLive: (LiveNoticeResponse) -> Unit
) : Function1<LiveNoticeResponse, Unit> {
    override fun invoke(it: LiveNoticeResponse) {
        successLive(it)
    }
}
