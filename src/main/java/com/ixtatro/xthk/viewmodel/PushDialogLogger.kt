/*
 * Works like PushDialogUpdater but does not increment: it logs the current count, sets pushDialog
 * to whether the count equals request, and logs that result.
 */
package com.ixtatro.xthk.viewmodel

import com.eldetia.common.ext.logE

import kotlin.jvm.internal.Ref

private class PushDialogLogger(
    private val requestSize: Ref.IntRef,
    private val viewModel: MainViewModel,
    private val request: Int
) : () -> Unit {
    override fun invoke() {
        logE("当前已请求数量",requestSize.element)
        viewModel.pushDialog.value = requestSize.element == request
        logE("是否发送通知",requestSize.element == request)
    }
}
