package com.eldetia.common.binding

import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.databinding.ViewStubProxy

/**
 * Inflates the stub the first time (shows its view again later) and hands [block] the binding of
 * the inflated layout.
 */
@Suppress("UNCHECKED_CAST")
fun <T : ViewDataBinding> ViewStubProxy.safeInflate(block: (T?) -> Unit) {
    if (isInflated) root?.visibility = View.VISIBLE else viewStub?.inflate()
    block(binding as T?)
}

/** Hides the stub's view once inflated. */
fun ViewStubProxy.gone() {
    root?.gone()
}

/**
 * The placeholder's content: the view [block] makes (given the placeholder, for its context)
 * replaces what an earlier call put there, and the placeholder shows.
 */
fun ViewGroup.safeInflate(block: (ViewGroup) -> View?) {
    visibility = View.VISIBLE
    removeAllViews()
    block(this)?.let { addView(it) }
}
