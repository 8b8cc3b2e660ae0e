/*
 * On an EvHome response, counts the request as finished in the shared counter and stores the
 * response in evData.
 */
package com.ixtatro.xthk.viewmodel

import com.eldetia.common.entity.study.EvHomeResponse

import kotlin.jvm.internal.Ref

private class EvHomeSuccessCallback(
    private val requestSize: Ref.IntRef,
    private val viewModel: MainViewModel
) : (EvHomeResponse) -> Unit {
    override fun invoke(response: EvHomeResponse) {
        requestSize.element++
        viewModel.evData.value = response
    }
}
