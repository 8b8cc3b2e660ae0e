/*
 * Increments the shared count, then sets pushDialog to whether the count now equals request; with
 * request 3 and a count of 2, it becomes true.
 */
package com.ixtatro.xthk.viewmodel

import kotlin.jvm.internal.Ref

private class PushDialogUpdater(
    private val requestSize: Ref.IntRef,
    private val viewModel: MainViewModel,
    private val request: Int
) : () -> Unit {
    override fun invoke() {
        requestSize.element++
        viewModel.pushDialog.value = requestSize.element == request
    }
}
