/*
 * On a live-notice response, counts the request as finished in the shared counter and stores the
 * response in liveData.
 */
package com.ixtatro.xthk.viewmodel

import com.eldetia.common.entity.study.LiveNoticeResponse

import kotlin.jvm.internal.Ref

private class LiveNoticeSuccessCallback(
    private val requestSize: Ref.IntRef,
    private val viewModel: MainViewModel
) : (LiveNoticeResponse) -> Unit {
    override fun invoke(response: LiveNoticeResponse) {
        requestSize.element++
        viewModel.liveData.value = response
    }
}
