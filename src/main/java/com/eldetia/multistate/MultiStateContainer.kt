package com.eldetia.multistate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.eldetia.multistate.state.SuccessState

/**
 * Stands where the target view stood and shows one state at a time; SuccessState is the target
 * view itself. Each state is made once; show hands it to notify, then shows its view anew.
 */
class MultiStateContainer(
    context: Context,
    val targetView: View,
    private val onRetry: (MultiStateContainer) -> Unit = {}
) : FrameLayout(context) {
    private val states = HashMap<Class<out MultiState>, MultiState>()

    var currentState: MultiState? = null
        private set

    /** The state on show, by the name the screens read. */
    val curState get() = currentState

    fun <T : MultiState> show(clazz: Class<T>, notify: (T) -> Unit = {}) {
        @Suppress("UNCHECKED_CAST")
        val state = states.getOrPut(clazz) { clazz.getDeclaredConstructor().newInstance() } as T
        notify(state)
        removeAllViews()
        val view = state.onCreateMultiStateView(context, LayoutInflater.from(context), this)
        state.onMultiStateViewCreate(view)
        if (state.enableReload()) view.setOnClickListener { onRetry(this) }
        addView(view)
        currentState = state
    }

    inline fun <reified T : MultiState> show(noinline notify: (T) -> Unit = {}) = show(T::class.java, notify)
}

/**
 * Puts a MultiStateContainer in this view's place (same index and layout params), showing this view.
 */
fun View.multiState(onRetry: (MultiStateContainer) -> Unit = {}): MultiStateContainer {
    val parent = parent as ViewGroup
    val index = parent.indexOfChild(this)
    val params = layoutParams
    parent.removeView(this)
    val container = MultiStateContainer(context, this, onRetry)
    parent.addView(container, index, params)
    container.show<SuccessState>()
    return container
}
