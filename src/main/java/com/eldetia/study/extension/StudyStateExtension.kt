package com.eldetia.study.extension

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.eldetia.common.view.multistate.MultiStateView
import com.eldetia.common.view.multistate.showContent
import com.eldetia.common.view.multistate.showEmpty
import com.eldetia.common.view.multistate.showError
import com.eldetia.common.view.multistate.showLoading
import com.eldetia.multistate.MultiState
import com.eldetia.multistate.MultiStateContainer
import com.eldetia.study.R
import com.eldetia.study.viewmodel.StudyStateView
import com.ixtatro.lib_skeleton.skeleton.ViewSkeletonScreen

/**
 * Lets the container follow stateView. Loading shows the skeleton that builder makes, or the
 * loading view without one; content and failure show the content and the error view. An empty
 * result shows the study empty view when isStudyEmpty, else the plain empty view (emptyImg,
 * emptyStr) when isShowEmpty, else is left to the screen.
 */
fun MultiStateContainer.initMultiState(
    owner: LifecycleOwner,
    stateView: StudyStateView,
    isShowEmpty: Boolean = false,
    builder: ViewSkeletonScreen.Builder? = null,
    isStudyEmpty: Boolean = false,
    emptyImg: Int = com.eldetia.common.R.mipmap.icon_empty,
    emptyStr: String = ""
) {
    var skeleton: ViewSkeletonScreen? = null
    stateView.isLoading().observe(owner) {
        if (it == true) {
            if (builder != null) skeleton = builder.show() else showLoading()
        }
    }
    stateView.isContent().observe(owner) {
        if (it == true) {
            skeleton?.hide()
            showContent()
        }
    }
    stateView.isEmpty().observe(owner) {
        if (it == true) {
            skeleton?.hide()
            if (isStudyEmpty) {
                showStudyEmpty { }
            } else if (isShowEmpty) {
                showEmpty(emptyImg, emptyStr)
            }
        }
    }
    stateView.isErr().observe(owner) {
        skeleton?.hide()
        showError(text = it.errMsg)
    }
}

/**
 * Lets the view follow stateView: loading, content, the empty view with emptyText and
 * emptyImage, or the error view with the failure's message.
 */
fun MultiStateView.initMultiState(
    owner: LifecycleOwner,
    stateView: StudyStateView,
    emptyText: String = "",
    emptyImage: Int = com.eldetia.common.R.mipmap.icon_empty
) {
    stateView.isLoading().observe(owner) {
        if (it == true) showLoading()
    }
    stateView.isContent().observe(owner) {
        if (it == true) showContent()
    }
    stateView.isEmpty().observe(owner) {
        if (it == true) showEmpty(emptyText, image = emptyImage)
    }
    stateView.isErr().observe(owner) {
        showError(it.errMsg)
    }
}

/**
 * Shows the study screen's empty view, whose button runs onClick.
 */
fun MultiStateContainer.showStudyEmpty(onClick: () -> Unit) {
    show(StudyEmptyState::class.java) {
        it.onClick = onClick
    }
}

/**
 * The study screen's empty view: no courses yet, with a button to look at other courses.
 */
class StudyEmptyState : MultiState() {
    var onClick: () -> Unit = {}

    override fun onCreateMultiStateView(context: Context, inflater: LayoutInflater, container: MultiStateContainer): View =
        inflater.inflate(R.layout.layout_study_empty, container, false)

    override fun onMultiStateViewCreate(view: View) {
        view.findViewById<TextView>(R.id.button).setOnClickListener { onClick() }
    }
}

/** As above, with the skeleton that builder makes over the content while loading. */
fun MultiStateView.initMultiState(owner: LifecycleOwner, stateView: StudyStateView, isShowEmpty: Boolean, builder: ViewSkeletonScreen.Builder?) {
    initMultiState(owner, stateView)
    var skeleton: ViewSkeletonScreen? = null
    stateView.isLoading().observe(owner) { if (it == true && isShowEmpty) skeleton = builder?.show() }
    stateView.isContent().observe(owner) { skeleton?.hide() }
    stateView.isEmpty().observe(owner) { if (it == true) skeleton?.hide() }
    stateView.isErr().observe(owner) { skeleton?.hide() }
}

/** As the first, named as the materials list names it: content and empImage are the empty view's. */
fun MultiStateContainer.initMultiState(owner: LifecycleOwner, stateView: StudyStateView, isLoadMore: Boolean, builder: ViewSkeletonScreen.Builder?, content: String, empImage: Int) =
    initMultiState(owner, stateView, isLoadMore, builder, emptyImg = empImage, emptyStr = content)

/** As the view's first, named as the classroom tags name it: icon and msg are the empty view's. */
fun MultiStateView.initMultiState(owner: LifecycleOwner, stateView: StudyStateView, icon: Int, msg: String) =
    initMultiState(owner, stateView, emptyText = msg, emptyImage = icon)

/** As the container's first, named as a tag page names it: isEmpty is the state, the empty view shows emptyImg and emptyText. */
fun MultiStateContainer.initMultiState(owner: LifecycleOwner, isEmpty: StudyStateView, emptyText: String, emptyImg: Int) =
    initMultiState(owner, isEmpty, isShowEmpty = true, emptyImg = emptyImg, emptyStr = emptyText)
