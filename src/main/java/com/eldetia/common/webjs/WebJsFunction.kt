/*
 * Bridges a web page in a WebView with native Android code in both directions. The page calls
 * callAPP with a JSON string. It is parsed into H5Gson and dispatched on its name by doAction,
 * which either acts natively (finishing, routing, share dialogs, preferences, full screen) or
 * hands the message to the host's callback. After that, doOpenAction lets subclasses see the raw
 * JSON. Native results and replies go back through callH5, which runs the page's global callH5
 * function with serialized H5Data, so the host answers callback events by calling addPhotos,
 * addVideo, addVoice, addAudio or getScreen.
 */
package com.eldetia.common.webjs

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.ImageView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ThreadUtils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.reflect.TypeToken
import com.eldetia.common.BaseApp
import com.eldetia.common.R
import com.eldetia.common.ext.currentPre
import com.eldetia.common.ext.getGenderStr
import com.eldetia.common.ext.logE
import com.eldetia.common.ext.navigation
import com.eldetia.common.user.User
import com.eldetia.common.utils.NetUtil
import com.eldetia.common.utils.ScreenUtils
import com.eldetia.common.view.ShareDialog
import java.io.Serializable

/**
 * WebView JsFunction
 */
open class WebJsFunction(
    activity: Activity,
    webView: WebView,
    shareImage: ImageView? = null
) {

    /**
     * Message names sent by the page; doAction matches some through these constants and others
     * through literal strings of the same value, so changing a value here does not change every
     * branch.
     */
    companion object {

        /**
         * 选择图片
         */
        const val PICK_PHOTOS = "pickPhotos"

        /**
         * 保存值到本地
         */
        const val SAVE_LOCAL = "saveLocalValue"

        /**
         * 获取本地保存值
         */
        const val GET_LOCAL = "getLocalValue"

        /**
         * 跳转课程详情
         */
        const val COURSE_DETAIL = "courseDetail"

        /**
         * 获取用户信息
         */
        const val GET_USER = "getUser"

        /**
         * 返回本地保存值给H5
         */
        const val SET_LOCAL = "setLocalValue"

        /**
         * 隐藏分享按钮
         */
        const val HIDE_SHARE = "hideShare"

        /**
         * 设置滚动
         */
        const val SET_SCROLL = "setScroll"

        /**
         * 录音
         */
        const val RECORD_AUDIO = "recordAudio"

        /**
         * 修改答案状态
         */
        const val CHANGE_ANSWER_STATUS = "changeAnswerStatus"

        /**
         * 选择视频
         */
        const val PICK_VIDEO = "pickVideo"

        /**
         * 连接客服
         */
        const val GO_CONNECT_CUSTOMER_SERVICE = "goConnectService"

        /**
         * 跳转评价
         */
        const val GO_EVALUATION = "goEvaluation"

        /**
         * 显示全屏
         */
        const val SHOW_FULL_SCREEN = "showFullScreen"

        /**
         * 获取网络状态
         */
        const val GET_NETWORK_STATUS = "getNetworkStatus"
    }

    /**
     * H5事件交给原生处理的回调
     */
    var callback: (h5: H5Gson) -> Unit = {}

    private var activity: Activity? = activity
    private var webView: WebView? = webView

    /**
     * 分享弹窗
     */
    private var shareDialog: ShareDialog
    /**
     * Set in init from the constructor argument; only hideShare changes its visibility and image.
     */
    private var shareImage: ImageView? = null

    init {
        // One dialog per bridge, reused by shareContent and shareImage, which overwrite its data
        // and callbacks on each message; share() builds its own dialog instead.
        shareDialog = ShareDialog(activity)
        this.shareImage = shareImage
    }

    /**
     * H5通知原生事件或者说H5调用原生
     */
    @JavascriptInterface
    fun callAPP(jsonData: String) {
        // WebView calls JavascriptInterface methods on a background thread, so dispatch is posted
        // to the UI thread where WebView, Activity and dialog calls must run.
        ThreadUtils.runOnUiThread {
            logE("收到参数", jsonData)
            // Bad JSON or a failed cast inside any branch is caught and printed, so that message
            // is dropped and doOpenAction is not called for it.
            try {
                val gson: H5Gson = Gson().fromJson(jsonData, H5Gson::class.java)
                doAction(gson)
                doOpenAction(jsonData)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun callH5(data: H5Data) {
        logE("callH5", "${Gson().toJson(data)}")
        // The JSON is embedded in a single-quoted JS string, so backslashes are doubled before
        // quotes are escaped; reversing the order would double the backslashes added for quotes.
        // Example: a value it's becomes 'it\'s' inside the call.
        webView?.loadUrl("javascript:callH5('${Gson().toJson(data).replace("\\", "\\\\").replace("'", "\\'")}')")
    }

    /**
     * Subclass hook, run after doAction with the unparsed JSON; empty by default.
     */
    open fun doOpenAction(jsonData: String) {
    }

    /**
     * 处理动作
     */
    private fun doAction(data: H5Gson) {
        // Names without a branch are ignored without any reply to the page.
        when (data.name) {
            "goBack" -> {
                // Steps back in the page history while there is one; only on the first page does
                // it close the activity.
                if (webView?.canGoBack()!!) {
                    webView?.goBack()
                } else {
                    activity?.finish()
                }
            }
            "enroll" -> {
                activity?.finish()
            }
            "login" -> {
                navigation("/module_user/login")
                activity?.finish()
            }
            "showPhotos" -> {
                // The already parsed param is turned back into JSON so startPhotoPreview can read
                // it as an array of URL strings.
                startPhotoPreview(Gson().toJson(data.param))
            }
            // These need native work such as pickers or recording; the host later returns results
            // through the add methods.
            PICK_PHOTOS, PICK_VIDEO, SET_SCROLL, RECORD_AUDIO -> {
                callback(data)
            }
            "saveLocalValue" -> {
                // Key and value must both be JSON strings, otherwise the cast throws and callAPP
                // drops the message.
                BaseApp.PREFS.kv.putString(data.param["key"] as String, data.param["value"] as String)
            }
            "changeAnswerStatus" -> {
                callback(data)
            }
            "refreshWebViewFocus" -> {
                callback(data)
            }
            // 不处理
            "showSubmit", "showAnserCardButton" -> {
            }
            "shareContent" -> {
                logE("mapGson", Gson().toJson(data.param))
                val shareDialog = shareDialog
                // Gson parsed param as a generic map, so it is round-tripped through JSON to get a
                // typed ShareData.
                shareDialog.shareData = Gson().fromJson(Gson().toJson(data.param), ShareData::class.java)
                shareDialog.isShareImage = false
                shareDialog.show()
                // A completed share notifies the page through shareSuccess and closes the dialog;
                // a plain tap only closes it.
                shareDialog.shareCallBlack = {
                    shareSuccess()
                    shareDialog.dismiss()
                }
                shareDialog.shareClickCall = { shareDialog.dismiss() }
            }
            "shareImage" -> {
                logE("mapGson", Gson().toJson(data.param))
                val shareDialog = shareDialog
                shareDialog.shareData = Gson().fromJson(Gson().toJson(data.param), ShareData::class.java)
                shareDialog.isShareImage = true
                shareDialog.shareCallBlack = {
                    shareSuccess()
                    shareDialog.dismiss()
                }
                shareDialog.shareClickCall = { shareDialog.dismiss() }
                // Unlike shareContent the dialog is not shown; the WeChat share is started
                // directly.
                shareDialog.weiXinClick()
            }
            "getLocalValue" -> {
                val key = data.param["key"] as String
                val map = HashMap<String, Any>().apply {
                    this["key"] = key
                    // A missing key yields the empty default; the template also turns a null
                    // result into the text null.
                    this["value"] = "${BaseApp.PREFS.kv?.getString(key,"")}"
                }
                callH5(H5Data("setLocalValue", map))
            }
            "getUser" -> {
                initUser()
            }
            "sharePoster" -> {
                logE("sharePoster", data.param.toString())
                val bundle = Bundle().apply {
                    // urls must be a string list, reportPoster a JSON object (read by Gson as
                    // LinkedTreeMap and reparsed by parseData into a string map) and type a
                    // string, or a cast throws.
                    putSerializable("KEY_DATA", data.param["urls"] as ArrayList<String>)
                    putSerializable("reportPster", parseData(Gson().toJson(data.param["reportPoster"] as LinkedTreeMap<*, *>)))
                    putString("KEY_REPORT_TYPE", (data.param["type"] as String).toString())
                }
                navigation("/study/class/report", bundle)
            }

            SHOW_FULL_SCREEN -> {
                callback(data)
                // Bar heights are converted from pixels to dp and sent as safeArea so the page can
                // pad its content after going full screen.
                fullScreen()
                val topBarHeight = ScreenUtils.px2dip(BarUtils.getStatusBarHeight())
                val bottomBarHeight = ScreenUtils.px2dip(BarUtils.getNavBarHeight())
                callH5(
                    H5Data(
                        "safeArea",
                        hashMapOf("topBarHeight" to topBarHeight, "bottomBarHeight" to bottomBarHeight)
                    )
                )
            }

            // 不处理
            "showVideo", "playVideo" -> {
            }

            "courseDetail" -> {
                val courseId = data.param["courseId"] as String
                val bundle = Bundle().apply {
                    putString("KEY_COURSE_ID", courseId)
                }
                navigation("/module_course/course_detail", bundle)
            }

            GET_NETWORK_STATUS -> {
                val net = HashMap<String, Any>()
                logE("当前网络状态", NetUtil.isNetworkAvailable())
                // Status code sent to the page: 0 no network, 1 Wi-Fi, 2 any other connection.
                net["status"] = if (!NetUtil.isNetworkAvailable()) {
                    0
                } else if (NetUtil.isWifi(activity!!)) {
                    1
                } else
                    2
                callH5(H5Data("setNetworkStatus", net))
            }

            GO_EVALUATION -> {
                ARouter.getInstance().build("/study/class/evaluation")
                    .withString("lessonId", data.param["student_lesson_id"] as String)
                    .withString("business", data.param["business"] as String)
                    .navigation()
            }
            HIDE_SHARE -> {
                // isHide must be a JSON boolean; a string such as "true" fails the cast.
                val isHide = (data.param["isHide"] as Boolean)
                shareImage?.visibility = if (isHide) View.GONE else View.VISIBLE
                shareImage?.setImageResource(R.drawable.ic_icon_course_detail_share_black)
            }
            GO_CONNECT_CUSTOMER_SERVICE -> {
                navigation("/module_user/connect_customer_service")
            }
            "close" -> {
                activity?.finish()
            }
        }
    }

    /**
     * 全屏
     */
    private fun fullScreen() {
        activity?.let {
            val window = it.window
            // This return leaves fullScreen itself, since let is inline.
            if (null == window) return
            val decorView: View = window.decorView
            val option =
                (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN // 内容延伸到状态栏下方
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            decorView.systemUiVisibility = option
            // Whenever the system clears the layout-fullscreen bit, for example after bars are
            // revealed, the flags are reapplied so full screen persists.
            decorView.setOnSystemUiVisibilityChangeListener { visibility ->
                if (visibility and View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN == 0) {
                    decorView.systemUiVisibility = option
                }
            }
        }
    }

    private fun startPhotoPreview(image: String) {
        // The list is put in the bundle as Serializable under listUrl for the preview screen.
        val arrays = Gson().fromJson<Array<String>>(image, Array<String>::class.java).asList()
        ARouter.getInstance()
            .build("/study/class/photo/preview")
            .with(Bundle().apply { putSerializable("listUrl", arrays as Serializable) })
            .navigation()
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }

    /**
     * 原生调起分享
     */
    fun getShare() {
        callH5(H5Data("launchShare", ""))
    }

    /**
     * 分享返回给H5
     */
    private fun shareSuccess() {
        val map = HashMap<String, Any>()
        map["sharing_channels"] = ""
        callH5(H5Data("shareCallback", map))
    }

    /**
     * 返回选择的Audio
     */
    fun addAudio(url: String, duration: String) {
        // URL and duration are packed into one field separated by '#'.
        callH5(H5Data("addAudio", H5Request(url + "#" + duration)))
    }

    /**
     * 返回录制的语音: its address and length in seconds ({voice_url, voice_time})
     */
    fun addVoice(url: String, time: Int) {
        callH5(H5Data("addVoice", hashMapOf("voice_url" to url, "voice_time" to time)))
    }

    /**
     * 返回选择的视频
     */
    fun addVideo(url: String, void: String, coverUrl: String) {
        callH5(H5Data("addVideo", H5Request(url, null, void, coverUrl)))
    }

    /**
     * 返回选择的图片
     */
    fun addPhotos(urls: List<String>) {
        callH5(H5Data("addPhotos", H5Request(null, urls, null, null)))
    }

    /**
     * 视频播放全屏
     */
    fun getScreen(isScreen: Boolean) {
        // Leaving full screen also sends refreshWebViewFocus so the page can restore focus.
        callH5(H5Data("setFullScreen", HashMap<String, Any>().apply {
            this["IsScreen"] = isScreen
        }))
        if (!isScreen) {
            refreshWebViewFocus()
        }
    }

    /**
     * 刷新焦点
     */
    private fun refreshWebViewFocus() {
        callH5(H5Data("refreshWebViewFocus"))
    }

    /**
     * 关闭H5
     */
    fun closeH5() {
        callH5(H5Data("closeH5", ""))
    }

    /**
     * 初始化用户信息
     */
    fun initUser() {
        callH5(H5Data("initUser", HashMap<String, Any>().apply {
            this["xthk_user_id"] = User.userId
            this["xthk_student_id"] = User.studentId
            // A missing preference or city gives the text null rather than an empty value.
            this["select_city"] = "${currentPre?.city?.label}"
            this["xthk_student_grade"] = User.getGrade()
            this["xthk_student_name"] = User.getRealName()
            this["xthk_student_gender"] = User.getGender().getGenderStr()
            // Device type label is picked by getPadOrPhone from the app context's screen size.
            this["media_type"] = if (getPadOrPhone(BaseApp.CONTEXT)) "平板" else "手机"
        }))
    }

    /**
     * Unlike callAPP, these entry points are not posted to the UI thread and run on the thread
     * WebView calls them on.
     */
    @JavascriptInterface
    fun backAction() {
        activity?.finish()
    }

    @JavascriptInterface
    fun share(gson: String) {
        activity?.let {
            // A fresh dialog per call with no success callback, so the page gets no shareCallback
            // from this path.
            val dialog = ShareDialog(it)
            logE("学习报告的分享数据", gson)
            dialog.shareData = Gson().fromJson(gson, ShareData::class.java)
            dialog.isShareImage = false
            dialog.show()
            dialog.shareClickCall = { dialog.dismiss() }
        }
    }

    @JavascriptInterface
    fun getToken() = User.tokenSuplier()


    private fun parseData(data: String): HashMap<String, String> {
        val gson = GsonBuilder().create()
        // The TypeToken keeps the generic type, so Gson builds a HashMap of string values instead
        // of a LinkedTreeMap.
        return gson.fromJson(data, object : TypeToken<HashMap<String?, String?>?>() {}.type)
    }

    /**
     * 判断是否为平板(屏幕尺寸不小于LARGE为平板)
     */
    private fun getPadOrPhone(context: Context): Boolean {
        // Size classes LARGE and XLARGE count as tablet; SMALL and NORMAL count as phone.
        return ((context.resources.configuration.screenLayout
                and Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE)
    }
}
