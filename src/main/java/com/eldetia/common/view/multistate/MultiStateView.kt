package com.eldetia.common.view.multistate

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.eldetia.common.R

/**
 * Holds its content (the children a layout gives it) and a loading, an empty and an error view
 * (layout_loading, layout_empty, layout_error), and shows one of the four at a time.
 */
class MultiStateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    enum class ViewState { CONTENT, LOADING, EMPTY, ERROR }

    interface StateListener {
        fun onStateChanged(viewState: ViewState)
    }

    private val stateViews = HashMap<ViewState, View>()
    private var listener: StateListener? = null
    var viewState = ViewState.CONTENT
        private set

    /** The view of a state; those of loading, empty and error are made on first use. */
    fun getView(state: ViewState): View? {
        if (state == ViewState.CONTENT) return content().firstOrNull()
        return stateViews.getOrPut(state) {
            val layout = when (state) {
                ViewState.LOADING -> R.layout.layout_loading
                ViewState.EMPTY -> R.layout.layout_empty
                else -> R.layout.layout_error
            }
            LayoutInflater.from(context).inflate(layout, this, false).also {
                it.visibility = View.GONE
                addView(it)
            }
        }
    }

    fun setViewState(state: ViewState) {
        val shown = getView(state)
        content().forEach { it.visibility = if (state == ViewState.CONTENT) View.VISIBLE else View.GONE }
        stateViews.values.forEach { it.visibility = if (it === shown) View.VISIBLE else View.GONE }
        viewState = state
        listener?.onStateChanged(state)
    }

    fun setListener(listener: StateListener?) {
        this.listener = listener
    }

    private fun content() = (0 until childCount).map { getChildAt(it) }.filter { it !in stateViews.values }
}
