/*
 * The success state has no view of its own. It returns the container's targetView, so showing it
 * puts the original content back.
 */
package com.eldetia.multistate.state

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.eldetia.multistate.MultiState
import com.eldetia.multistate.MultiStateContainer

/**
 * The content: the view the container stands for.
 */
class SuccessState : MultiState() {
    override fun onCreateMultiStateView(context: Context, inflater: LayoutInflater, container: MultiStateContainer): View =
        container.targetView
}
