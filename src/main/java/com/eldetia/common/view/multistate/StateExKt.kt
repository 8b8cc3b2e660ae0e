/*
 * Kotlin extensions that switch a MultiStateView or MultiStateContainer between loading, empty,
 * error and content states, and fill in the text, image and colours of the state being shown. Each
 * MultiStateView helper first calls setViewState, then looks up that state's view and edits its
 * child views by id. For MultiStateContainer, show receives a state class and a block that sets
 * fields on the state instance. Both error helpers choose the image by checking network
 * availability.
 */
package com.eldetia.common.view.multistate

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.eldetia.common.R
import com.eldetia.common.ext.getColorFromRes
import com.eldetia.common.utils.NetUtil
import com.eldetia.multistate.MultiStateContainer
import com.eldetia.multistate.state.SuccessState

/**
 * multi-state View 状态切换监听,此状态为切换到非内容区域
 * @receiver MultiStateView
 * @param view View
 */
fun MultiStateView.changeStateGone(view: View) {
    // Hidden at once, before any state change is reported; the listener below then keeps it
    // visible only while the state is CONTENT, so a later LOADING, EMPTY or ERROR hides it again.
    view.visibility = View.GONE
    setListener(object : MultiStateView.StateListener {
        override fun onStateChanged(viewState: MultiStateView.ViewState) {
            Log.e("VIEW状态监听", viewState.toString())
            view.visibility = if (viewState != MultiStateView.ViewState.CONTENT) View.GONE else View.VISIBLE
        }
    })
}

/**
 * 缺省页
 *
 * @param empty
 * @param bgColor
 * @param textColor
 * @param image
 */

fun MultiStateView.showEmpty(
    empty: String = "缺省页面",
    bgColor: Int = 0,
    textColor: Int = R.color.color_6a707c,
    image: Int = R.mipmap.icon_empty
) {
    // The state is switched before getView, so the empty view is looked up after the change; every
    // lookup uses safe calls, so a missing view or child id is skipped without error.
    setViewState(MultiStateView.ViewState.EMPTY)
    val emptyView = getView(MultiStateView.ViewState.EMPTY)
    // A bgColor of 0, the default, keeps the layout's own background; any other value is applied
    // as a resource id.
    if (bgColor != 0) emptyView?.setBackgroundResource(bgColor)
    emptyView?.findViewById<TextView>(R.id.message)?.text = empty
    // textColor is a colour resource id, resolved to a colour value through getColorFromRes.
    emptyView?.findViewById<TextView>(R.id.message)?.setTextColor(getColorFromRes(textColor))
    emptyView?.findViewById<ImageView>(R.id.empty_image)?.setImageResource(image)
}

/**
 * 错误页面
 * @param errorTextString String
 * @param errorImage Int
 */
fun MultiStateView.showError(errorTextString: String = "错误页面", errorImage: Int = R.mipmap.icon_empty) {
    setViewState(MultiStateView.ViewState.ERROR)
    val errorView = getView(MultiStateView.ViewState.ERROR)
    errorView?.findViewById<TextView>(R.id.error_text)?.text = errorTextString
    // This image is set again by the network check below, so errorImage ends up shown only when a
    // network is available.
    errorView?.findViewById<ImageView>(R.id.error_image)?.setBackgroundResource(errorImage)
    //如果错误提示没有连接，则说明发生了网络错误，需要显示网络空缺省图
    if (!NetUtil.isNetworkAvailable()) {
        // With no network, icon_empty is shown whatever errorImage was passed.
        errorView?.findViewById<ImageView>(R.id.error_image)?.setBackgroundResource(R.mipmap.icon_empty)
    } else {
        errorView?.findViewById<ImageView>(R.id.error_image)?.setBackgroundResource(errorImage)
    }
}

/**
 *  加载中
 */
fun MultiStateView.showLoading() {
    setViewState(MultiStateView.ViewState.LOADING)
    val errorView = getView(MultiStateView.ViewState.LOADING)
    errorView?.findViewById<TextView>(R.id.tvMsg)?.setTextColor(getColorFromRes(R.color.color_2b2f36))
    errorView?.findViewById<TextView>(R.id.tvMsg)?.text = "加载中"
}

/**
 * 缺省页重新加载
 * @receiver MultiStateView
 * @param onErrorClick Function0<Unit> 事件监听
 */
fun MultiStateView.setError(onErrorClick: () -> Unit = {}) {
    val errorView = getView(MultiStateView.ViewState.ERROR)
    // Only the error image gets the click listener; the callback runs on each click and does
    // nothing by default.
    errorView?.findViewById<ImageView>(R.id.error_image)?.setOnClickListener { onErrorClick() }
}

/**
 * 设置背景颜色
 * @receiver MultiStateView
 * @param bgColor Int
 */
fun MultiStateView.setBgColor(bgColor: Int){
    val loadingView = getView(MultiStateView.ViewState.LOADING)
    // Only the loading view gets this background; bgColor is a resource id.
    loadingView?.setBackgroundResource(bgColor)
}

/**
 * 显示内容区域
 * @receiver MultiStateView
 */
fun MultiStateView.showContent() {
    setViewState(MultiStateView.ViewState.CONTENT)
}

/*****
 *  MultiStateContainer 状态切换封装
 * ****/
fun MultiStateContainer.showLoading() {
    show(LoadingState::class.java) { }
}

fun MultiStateContainer.showEmpty(  emptyImage: Int = R.mipmap.icon_empty,text: String = "缺省页面") {
    // The block receives the EmptyState instance and sets its image and text.
    show(EmptyState::class.java) {
        it.emptyImage = emptyImage
        it.emptyText = text
    }
}

fun MultiStateContainer.showError( errorImage: Int = R.mipmap.icon_empty,text: String = "错误页面") {
    show(ErrorState::class.java) {
        it.errorText = text
        // As in MultiStateView.showError, icon_empty replaces errorImage when no network is
        // available.
        if (!NetUtil.isNetworkAvailable()) {
            it.errorImage = R.mipmap.icon_empty
        } else {
            it.errorImage = errorImage
        }
    }
}

fun MultiStateContainer.showContent() {
    show(SuccessState::class.java) { }
}
