/*
 * Builds complete HTML pages for WebView content, applies shared WebView settings, creates
 * AgentWeb instances, tears WebViews down and starts navigation to web pages. goWebActivity and
 * goJudge only pack route arguments and navigate; neither touches a WebView. A WebView passed to
 * release must not be used afterwards, because destroy is its last step.
 */
package com.eldetia.common.ext

import android.app.Activity
import android.os.Bundle
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout

import androidx.fragment.app.Fragment

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.AppUtils
import com.just.agentweb.AgentWeb
import com.eldetia.common.R
import com.eldetia.common.user.User

/**
 * 描述: web页面加载数据，获取标准 html 文本
 * @param bodyHTML
 * */
fun webviewLoadData(bodyHTML: String): String {
    // Disabling user zoom and capping images at the container width, with their aspect ratio kept,
    // stops wide pictures in bodyHTML from forcing horizontal scrolling.
    val head =
        "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>body{word-wrap:break-word;}</style><style>img{max-width: 100%; width:auto; height:auto;vertical-align: middle;}</style><style>.ShaShiDi>p{display: flex;flex-direction: column;width: 100%;}</style></head>"
    return "<html>${head}<body>${bodyHTML}</body></html>"
}

/**
 * 描述: 设置 WebView 基础属性
 * */
fun WebView.setCommonWebSettings() {
    settings.apply {
        // The marker and version name are appended to the existing user agent with no separator,
        // which lets pages detect the app.
        val webUserAgent = "${settings.userAgentString}XTHKEDU/${AppUtils.getAppVersionName()}"
        userAgentString = webUserAgent
    }
    setDownloadListener { _, _, _, _, _ -> }
}



/**
 * 描述: 使用Act，获取一个AgentWeb
 * @param activity
 * @param container
 * @param params
 * @return AgentWeb
* */
fun getAgentWebWithAct(
    activity: Activity,
    container: ViewGroup,
    params: ViewGroup.LayoutParams
): AgentWeb {
    return AgentWeb.with(activity)
        .setAgentWebParent(container, params)
        .useDefaultIndicator(getColorFromRes(R.color.color_fa5825))
        .createAgentWeb()
        .ready()
        .get()
}

/**
 * 描述: 使用Frg，获取一个AgentWeb
 * @param fragment
 * @param container
 * @param params
 * @return AgentWeb
 * */
fun getAgentWebWithFrg(
    fragment: Fragment,
    container: ViewGroup,
    params: ViewGroup.LayoutParams = FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.MATCH_PARENT
    )
): AgentWeb {
    // Unlike the activity variant, this one closes the progress indicator and by default fills the
    // container in both directions.
    return AgentWeb.with(fragment)
        .setAgentWebParent(container, params)
        .closeIndicator()
        .createAgentWeb()
        .ready()
        .get()

}

/**
 * 描述: 关闭 Webview ，资源释放
 * */
fun WebView.release() {
    loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
    stopLoading()
    removeAllViewsInLayout()
    settings.javaScriptEnabled = false
    clearHistory()
    clearCache(true)
    clearView()
    removeAllViews()
    destroy()
}

/**
 * 描述: 跳转到 Web
 * @param url
 * @param title 页面标题 默认从web中取
 * */
fun goWebActivity(
    url: String?,
    title: String? = null,
    isShowTitleBar: Boolean = true,
    isFlutter: Boolean = false
) {
    // A null or empty url skips navigation entirely, and a null or empty title is left out of the
    // bundle rather than passed as empty.
    if (!url.isNullOrEmpty()) {
        val bundle = Bundle().apply {
            putBoolean("KEY_BOOLEAN", isShowTitleBar)//显示顶部返回键
            putString("KEY_DATA", url)
            putBoolean("IS_FLUTTER", isFlutter)
            if (!title.isNullOrEmpty()) {
                putString("KEY_STRING", title)
            }
        }
        navigation("/app/web", bundle)
    }
}




/**
 * 描述: 测评
 * @param url
 * */
fun goJudge(url:String){
    // Adds user_id with '?' or '&' depending on whether the url already has a query. For example,
    // with userId 7, /quiz becomes /quiz?user_id=7 and /quiz?a=1 becomes /quiz?a=1&user_id=7.
    val curUrl =   url + if (url.contains("?")) "&user_id=${User.userId}" else "?user_id=${User.userId}"
    ARouter.getInstance().build("/study/class/web").withString("web_url", curUrl)
        .withBoolean("isDiagnosis", true).navigation()
}

/** As getAgentWebWithAct, on the activity. */
@JvmName("getAgentWebOnAct")
fun Activity.getAgentWebWithAct(container: ViewGroup, params: ViewGroup.LayoutParams): AgentWeb =
    getAgentWebWithAct(this, container, params)
