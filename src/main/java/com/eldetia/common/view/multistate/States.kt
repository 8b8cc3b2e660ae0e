package com.eldetia.common.view.multistate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.eldetia.common.R
import com.eldetia.multistate.MultiState
import com.eldetia.multistate.MultiStateContainer

/** The loading state of a MultiStateContainer. */
class LoadingState : MultiState() {
    override fun onCreateMultiStateView(context: Context, inflater: LayoutInflater, container: MultiStateContainer): View =
        inflater.inflate(R.layout.layout_loading, container, false)
}

/** The empty state of a MultiStateContainer: an image and a text. */
class EmptyState : MultiState() {
    var emptyImage = R.mipmap.icon_empty
    var emptyText = ""

    override fun onCreateMultiStateView(context: Context, inflater: LayoutInflater, container: MultiStateContainer): View =
        inflater.inflate(R.layout.layout_empty, container, false)

    override fun onMultiStateViewCreate(view: View) {
        view.findViewById<ImageView>(R.id.empty_image).setImageResource(emptyImage)
        view.findViewById<TextView>(R.id.message).text = emptyText
    }
}

/** The error state of a MultiStateContainer: an image and a text; a tap asks for a reload. */
class ErrorState : MultiState() {
    var errorImage = R.mipmap.icon_empty
    var errorText = ""

    override fun onCreateMultiStateView(context: Context, inflater: LayoutInflater, container: MultiStateContainer): View =
        inflater.inflate(R.layout.layout_error, container, false)

    override fun onMultiStateViewCreate(view: View) {
        view.findViewById<ImageView>(R.id.error_image).setBackgroundResource(errorImage)
        view.findViewById<TextView>(R.id.error_text).text = errorText
    }

    override fun enableReload(): Boolean = true
}
