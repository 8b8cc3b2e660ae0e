/*
 * Receives a LiveNoticeResponse and ignores it, producing no side effects.
 */
package com.ixtatro.xthk.viewmodel

import com.eldetia.common.entity.study.LiveNoticeResponse

// 默认直播成功回调
object NoOpLiveNoticeHandler : Function1<LiveNoticeResponse, Unit> {
    override fun invoke(it: LiveNoticeResponse) {}
}
