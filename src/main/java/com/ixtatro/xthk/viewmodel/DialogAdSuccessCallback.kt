/*
 * Counts a finished ad request in the shared IntRef, even when the ad is null, and publishes only
 * non-null ads to dialogAd.
 */
package com.ixtatro.xthk.viewmodel

import com.eldetia.common.entity.common.AdBean

import kotlin.jvm.internal.Ref

private class DialogAdSuccessCallback(
    private val requestSize: Ref.IntRef,
    private val viewModel: MainViewModel
) : (AdBean?) -> Unit {
    override fun invoke(bean: AdBean?) {
        requestSize.element++
        if (bean != null) {
            viewModel.dialogAd.value = bean
        }
    }
}
