package com.eldetia.multistate

import android.content.Context
import android.view.LayoutInflater
import android.view.View

/**
 * One state a MultiStateContainer can show (content, loading, empty, error …): it makes its view.
 */
abstract class MultiState {
    abstract fun onCreateMultiStateView(context: Context, inflater: LayoutInflater, container: MultiStateContainer): View

    open fun onMultiStateViewCreate(view: View) {}

    /** Whether a tap on this state's view asks the container to reload. */
    open fun enableReload(): Boolean = false
}
