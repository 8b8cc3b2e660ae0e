/*
 * Hosts one H5 page in an AgentWeb-managed WebView and links it to native screens. initView reads
 * the page address, title and title-bar flag from the launching intent, sets up the title bar,
 * then calls initWebView. initWebView builds a new WebView, registers this activity as the script
 * object App, appends login and student query parameters and loads the page. Pages call in through
 * the @JavascriptInterface methods; callAPP routes by the JSON name field into doAction or
 * doListAction. Results return to the page through callH5 or direct javascript: URLs, and
 * LiveEventBus events for login, baby changes and payment reload or notify the page.
 */
package com.ixtatro.xthk.activity

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.res.Resources
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Base64
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.URLUtil
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebStorage
import android.webkit.WebView
import android.widget.FrameLayout

import androidx.activity.viewModels
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider

import cn.sharesdk.onekeyshare.OnekeyShare
import cn.sharesdk.onekeyshare.OnekeyShareTheme
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.alibaba.android.arouter.launcher.ARouter
import com.ixtatro.xthk.R
import com.ixtatro.xthk.databinding.ActivityWebBinding
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ThreadUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jeremyliao.liveeventbus.LiveEventBus
import com.just.agentweb.AgentWeb
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.base.viewmodel.EmptyViewModel
import com.eldetia.common.dialog.PayDialog
import com.eldetia.common.entity.course.CourseSn
import com.eldetia.common.entity.user.OrderLogistics
import com.eldetia.common.ext.fromL
import com.eldetia.common.ext.navigation
import com.eldetia.common.ext.goCourse
import com.eldetia.common.ext.goStudy
import com.eldetia.common.ext.logi
import com.eldetia.common.ext.loge
import com.eldetia.common.ext.isHaveCameraPermission
import com.eldetia.common.ext.isHaveSdcardPermission
import com.eldetia.common.ext.sdCardAndCameraPermissionHint
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.ext.toast
import com.eldetia.common.ext.clicks
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.changeToLand
import com.eldetia.common.ext.changeToProtrait
import com.eldetia.common.ext.isPad
import com.eldetia.common.ext.getAgentWebWithAct
import com.eldetia.common.ext.release
import com.eldetia.common.ext.openFlutterPage
import com.eldetia.common.ext.getCurrentPre
import com.eldetia.common.ext.getGenderStr
import com.eldetia.common.ext.toJson
import com.eldetia.common.user.BabyInfo
import com.eldetia.common.user.User
import com.eldetia.common.utils.DialogUtil
import com.eldetia.common.utils.ImageUtil
import com.eldetia.common.utils.PermissionPageUtils
import com.eldetia.common.utils.download.DownloadUtil
import com.eldetia.common.utils.download.Status
import com.eldetia.common.utils.share.shareWXMiniProgram
import com.eldetia.common.view.ShareDialog
import com.eldetia.common.viewmodel.PayViewModel
import com.eldetia.common.webjs.H5Data
import com.eldetia.common.webjs.H5Gson
import com.eldetia.common.webjs.H5TokenData
import com.eldetia.common.webjs.ShareData
import com.eldetia.study.extension.loadSize
import com.eldetia.study.viewmodel.WebTmpViewModel
import com.eldetia.user.activity.CouponActivity
import com.eldetia.user.activity.LogisticsDetailActivity
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy

import java.io.Serializable

import org.json.JSONObject

/**
 * The EmptyViewModel is a placeholder; the working state is in the fields below and in the two
 * activity-scoped view models.
 */
class WebActivity : BaseActivity<EmptyViewModel, ActivityWebBinding>() {

    /**
     * Both lateinit fields are replaced on every initWebView call, so onNewIntent and onDestroy
     * check isInitialized before releasing them.
     */
    lateinit var mWebView: WebView
    lateinit var mAgentWeb: AgentWeb

    val webTmpViewModel: WebTmpViewModel by viewModels<WebTmpViewModel> { ViewModelProvider.NewInstanceFactory() }

    /**
     * Created through NewInstanceFactory, so it needs a public no-argument constructor; it is
     * passed to PayDialog when a page asks to pay.
     */
    private val payViewModel by viewModels<PayViewModel> { ViewModelProvider.NewInstanceFactory() }

    /**
     * mUrl is the address actually loaded. initWebView resets it to mOriginalUrl before addParams
     * extends it, so parameters are not stacked across reloads; onBackPressed compares the current
     * page against its path part.
     */
    var mUrl = ""
    var mTitle = ""
    var mOriginalUrl = ""

    /**
     * Only the shareBtnData action sets this; while it is null, the title-bar share button does
     * nothing.
     */
    var mShareData: ShareData? = null

    override val viewModel: EmptyViewModel by lazy {
        EmptyViewModel()
    }

    override fun layoutId(): Int = R.layout.activity_web

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        // Missing extras fall back to an empty address, no preset title and a hidden title bar.
        mOriginalUrl = intent?.extras?.getString("KEY_DATA") ?: ""
        mTitle = intent?.extras?.getString("KEY_STRING") ?: ""
        val titleStatus = intent?.extras?.getBoolean("KEY_BOOLEAN") ?: false


        mBinding.rlTitle.isVisible = titleStatus
        mBinding.ivBack.clicks { onBackPressed() }
        mBinding.ivClose.clicksWithThrottle { finish() }
        mBinding.ivShare.clicksWithThrottle {
            mShareData?.let {
                val shareDialog = ShareDialog(this)
                shareDialog.shareData = it
                shareDialog.isShareImage = false
                shareDialog.show()
                // This path passes an empty callback, so unlike the shareContent action it sends
                // no shareCallback to the page.
                shareDialog.shareCallBlack = { }
            }
        }

        // With an empty title the label is left to onReceivedTitle, which fills it only while
        // mTitle stays empty.
        if (mTitle.isNotEmpty()) mBinding.tvTitle.text = mTitle

        initWebView()
    }

    /**
     * Runs when the activity is reused for a new launch. Only intents flagged IS_FLUTTER reload
     * the page; for any other intent the current WebView and title stay in place.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Stores the new intent so later reads of intent match this launch and not the first one.
        this.intent = intent
        intent?.let {
            val isFlutter = it.extras?.getBoolean("IS_FLUTTER") ?: false
            if (isFlutter) {
                mOriginalUrl = it.extras?.getString("KEY_DATA") ?: ""
                mTitle = it.extras?.getString("KEY_STRING") ?: ""
                val titleStatus = it.extras?.getBoolean("KEY_BOOLEAN") ?: false
                mBinding.rlTitle.isVisible = titleStatus
                mBinding.ivBack.clicks { onBackPressed() }
                mBinding.ivClose.clicksWithThrottle { finish() }
                mBinding.ivShare.clicksWithThrottle {
                    mShareData?.let {
                        val shareDialog = ShareDialog(this)
                        shareDialog.shareData = it
                        shareDialog.isShareImage = false
                        shareDialog.show()
                        shareDialog.shareCallBlack = { }
                    }
                }

                if (mTitle.isNotEmpty()) mBinding.tvTitle.text = mTitle

                // The old WebView is released and frameLayout emptied before initWebView attaches
                // a new one into the same container; on a first launch through this path there is
                // nothing to release.
                if (::mWebView.isInitialized) {
                    mWebView.release()
                    mAgentWeb.destroy()
                    mBinding.frameLayout.removeAllViews()
                }
                initWebView()
            }
        }
    }

    private fun addParams(params: HashMap<String, String>) {
        for (name in params.keys) {
            mUrl += (if (mUrl.contains("?")) "&" else "?") + "$name=${params[name]}"
        }
    }

    override fun startObserver() {
        super.startObserver()
        // A true payload calls the page's paySuccess() and any other value calls payFail(); the
        // cast expects the event to carry a Boolean.
        LiveEventBus.get("EVENT_PAY_COMPLETE").observe(this) {
            if (it as Boolean) {
                mWebView.loadUrl("javascript:paySuccess()")
            } else {
                mWebView.loadUrl("javascript:payFail()")
            }
        }

        // After a login the page is cleared of cache, cookies and storage, then rebuilt so
        // initWebView appends the new token and student id.
        LiveEventBus.get("EVENT_LOGIN_SUC").observe(this) {
            clearWebView()
            initWebView()
        }

        LiveEventBus.get("EVENT_UPDATE_BABY_MANAGE").observe(this) {
            clearWebView()
            initWebView()
        }
    }

    /**
     * Creates a new AgentWeb inside frameLayout on every call. A caller that already has a WebView
     * must release or clear it first, as onNewIntent and the event observers do.
     */
    private fun initWebView() {
        mUrl = mOriginalUrl

        mAgentWeb = getAgentWebWithAct(
            this,
            mBinding.frameLayout, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )


        // Every setting, client and load below targets this view, so they must follow the AgentWeb
        // creation.
        mWebView = mAgentWeb.webCreator.webView

        with(mWebView.settings) {
            allowFileAccessFromFileURLs = true
            allowUniversalAccessFromFileURLs = true
            javaScriptEnabled = true //允许使用js
            domStorageEnabled = true
            /**
             * LOAD_DEFAULT: 根据本地缓存以及cache-control决定是否从网络上取数据。
             * LOAD_NO_CACHE: 不使用缓存,只从网络获取数据.
             * LOAD_CACHE_ONLY: 不使用网络,只读取本地缓存数据
             * LOAD_CACHE_ELSE_NETWORK(): 先从缓存中获取，缓存没数据时在从网络中拉去
             */
            setGeolocationEnabled(true)
            // Every load goes to the network and skips the HTTP cache.
            cacheMode = WebSettings.LOAD_NO_CACHE

            // Extends the system default user agent with the app version name; pages see it in
            // navigator.userAgent.
            userAgentString = "$userAgentString/XTHKEDU/${AppUtils.getAppVersionName()}"
            useWideViewPort = true
            mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW;
            blockNetworkImage = false //阻塞图片
            mediaPlaybackRequiresUserGesture = false;
        }
        // Makes each @JavascriptInterface method here callable from page scripts as window.App.
        // These calls arrive on a WebView background thread, which is why most of them post their
        // work to the UI thread.
        mWebView.addJavascriptInterface(this, "App")

        // Installed after AgentWeb is built, replacing the client it set up; the error, SSL and
        // page-finished overrides only pass through to the base class.
        mWebView?.setWebViewClient(object : com.just.agentweb.WebViewClient() {
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
            }

            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                super.onReceivedSslError(view, handler, error)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
            }

            // Takes over every navigation and always returns true, so the WebView never follows a
            // link by itself. App-scheme links go to an external activity, links to that pay host
            // are reloaded with a Referer header, and all other links are reloaded after the token
            // is added.
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest
            ): Boolean {
                var requestUrl = request.url.toString()
                logi { "是否重定向的url:$requestUrl" }
                try {
                    if (requestUrl.startsWith("online") || requestUrl.startsWith("weixin") || requestUrl.startsWith(
                            "alipays"
                        )
                    ) {
                        // Queries for a handler before starting, which avoids
                        // ActivityNotFoundException; on API 33 and later the ResolveInfoFlags
                        // overload replaces the deprecated int-flag form.
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(requestUrl))
                        val resolvelnfos: List<ResolveInfo?>

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            resolvelnfos = packageManager.queryIntentActivities(
                                intent,
                                PackageManager.ResolveInfoFlags.of(0)
                            )
                        } else {
                            resolvelnfos = packageManager.queryIntentActivities(intent, 0)
                        }
                        if (resolvelnfos.size > 0) {
                            //说明系统中存在这样的处理程序
                            startActivity(intent)
                        } else {
                            // When no activity can handle the link, only a not-installed toast
                            // appears.
                            toast { "没有安装微信，请安装微信软件" }
                        }

                        // One second later the WebView steps back twice, leaving the pages that
                        // led to the app link. This happens whether or not a handler was found.
                        view?.let {
                            it.postDelayed({
                                it.goBack()
                                it.goBack()
                            }, 1000)
                        }
                    } else if (requestUrl.startsWith("https://wx.tenpay.com")) {
                        // The pay page is loaded with PayDialog.REFERER as its Referer rather than
                        // the current page address.
                        val additionalHttpHeaders = HashMap<String, String>()
                        additionalHttpHeaders.put("Referer", PayDialog.REFERER)
                        view?.loadUrl(requestUrl, additionalHttpHeaders)
                    } else {
                        // tel: links are dropped: returning true without a load means no dialer
                        // opens.
                        if (requestUrl.startsWith("tel:")) return true

                        //如果接口中有登录凭证 则不给请求的加token
                        if (!requestUrl.contains("app_current_user_token") && User.isLogin() && !requestUrl.contains(
                                "openapi.alipay.com"
                            )
                        ) {
                            requestUrl += if (requestUrl.contains("?")) {
                                "&app_current_user_token=${User.tokenSuplier.invoke()}"
                            } else {
                                "?app_current_user_token=${User.tokenSuplier.invoke()}"
                            }
                        }
                        view?.loadUrl(requestUrl)
                    }
                } catch (e: Throwable) {
                    // Any failure, such as an unparsable URI, is only printed. The method still
                    // returns true, so that navigation is dropped.
                    e.printStackTrace()
                }
                return true
            }
        })

        mWebView?.setWebChromeClient(object : com.just.agentweb.WebChromeClient() {
            // Non-null while a full-screen video view is shown. It refuses a second
            // onShowCustomView and tells onHideCustomView that there is a view to remove.
            var customViewCallback: WebChromeClient.CustomViewCallback? = null

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)

                // The page title is used only when the intent gave no title; titles containing the
                // app-link words leave the label blank.
                if (mTitle.isEmpty() && title != null) {
                    if (title.contains("weixin") || title.contains("alipays")) {
                        mBinding.tvTitle.text = ""
                    } else {
                        mBinding.tvTitle.text = title
                    }
                }
            }

            override fun onShowCustomView(view: View?, callback: WebChromeClient.CustomViewCallback?) {
                super.onShowCustomView(view, callback)
                logi { "进入全屏" }
                // A second full-screen request while one is showing is refused at once through its
                // own callback.
                if (customViewCallback != null) {
                    callback?.onCustomViewHidden()
                    return
                }
                customViewCallback = callback

                // The video view goes into flVideoContainer and the screen turns to landscape;
                // onHideCustomView undoes both.
                mBinding.flVideoContainer.addView(view)
                changeToLand()
            }

            override fun onHideCustomView() {
                super.onHideCustomView()
                logi { "退出全屏" }

                // A hide with no shown view does nothing, so the orientation is not reset twice.
                if (customViewCallback == null) {
                    return
                }
                mBinding.flVideoContainer.removeAllViews()
                customViewCallback?.onCustomViewHidden()
                customViewCallback = null
                changeToProtrait()
            }

            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                logi {
                    "consoleMessage 是不 null ${consoleMessage != null}   ${
                        consoleMessage?.message()

                    }$consoleMessage"
                }
                return super.onConsoleMessage(consoleMessage)
            }
        })

        // These parameters are added to every load. The token is empty when logged out, and debug
        // and versions are fixed values.
        val tokenStr = if (User.isLogin()) User.tokenSuplier.invoke() else ""
        addParams(
            hashMapOf(
                "token" to tokenStr,
                "student_id" to User.studentId,
                "debug" to "0",
                "versions" to "9.30.6"
            )
        )
        logi { "url:$mOriginalUrl" }
        // The logged address is mOriginalUrl, while the loaded one is mUrl with the parameters
        // added.
        mWebView.loadUrl(mUrl)
    }

    /**
     * Removes cached files, cookies and Web Storage for all origins, then destroys the WebView and
     * empties frameLayout. After this, mWebView must not be used until initWebView assigns a new
     * one. On the fromL() branch the asynchronous removeAllCookies is used; otherwise the older
     * removeAllCookie is used.
     */
    private fun clearWebView() {
        //清空所有Cookie
        mWebView.clearCache(true)
        mWebView.stopLoading()
        CookieSyncManager.createInstance(this)
        if (fromL()) {
            CookieManager.getInstance().removeAllCookies {}
        } else {
            CookieManager.getInstance().removeAllCookie()
        }
        WebStorage.getInstance().deleteAllData()
        mWebView.destroy()
        mBinding.frameLayout.removeAllViews()


    }

    /**
     * Releases the WebView and AgentWeb before the base class tears down; skipped when initWebView
     * never ran.
     */
    override fun onDestroy() {
        if (::mWebView.isInitialized) {
            mWebView.release()
            mAgentWeb.destroy()
        }
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // PayDialog receives every result first, whatever the request code.
        PayDialog.onActivityResult(requestCode, resultCode, data)


        // Request code 20 belongs to the image picker that selectImage starts.
        if (requestCode == 20 && resultCode == RESULT_OK) {
            showLoading("上传中")
            // After a one-second delay the chosen URIs go to loadSize. Its callback sends a
            // selectImage message to the page and closes the loading dialog.
            Handler().postDelayed({
                val selected: MutableList<Uri> = Matisse.obtainResult(data)
                selected.loadSize(this@WebActivity) { imgpath ->
                    callH5(Gson().toJson(H5Data("selectImage", imgpath)))
                    dismissLoading()
                }
            }, 1000)
        }
    }

    @JavascriptInterface
    fun backAction() {
        // finish is posted to the UI thread because bridge calls arrive on a background thread.
        runOnUiThread {
            logi { "back Action" }
            finish()
        }
    }

    @JavascriptInterface
    fun share(url: String) {
        // Only logs; sharing is driven by the shareContent and shareBtnData actions.
        logi { "分享---------------$url" }
    }

    @JavascriptInterface
    fun jumpToLogin() {
        // Navigation is posted to the UI thread like the other bridge calls.
        runOnUiThread {
            "/module_user/login".navigation()
        }
    }

    @JavascriptInterface
    fun goAppHome() {
        logi { "goAppHome" }
        ThreadUtils.runOnUiThread { goCourse() }
    }

    @JavascriptInterface
    fun shareUrlData(shareData: String) {
        // Only logs the payload; nothing is stored.
        logi { "shareUrlData$shareData" }
    }

    @JavascriptInterface
    fun goAppOrder() {
        logi { "goAppOrder" }
        ThreadUtils.runOnUiThread { "/module_user/my_order".navigation() }
    }

    @JavascriptInterface
    fun payByApp(str: String) {
        logi { "payByApp$str" }
        // Pages can send the JSON as an escaped string. Every backslash is removed, then one
        // leading and one trailing quote. Example: "{\"order_id\":\"1\",\"order_sn\":\"A\"}"
        // becomes {"order_id":"1","order_sn":"A"}. Backslashes inside values are lost too.
        var jsonData = str.replace("\\", "")
        if (jsonData.startsWith("\"")) {
            jsonData = jsonData.replaceFirst("\"", "")
        }
        if (jsonData.endsWith("\"")) {
            jsonData = jsonData.removeSuffix("\"")
        }
        logi { "payByApp$jsonData" }
        ThreadUtils.runOnUiThread {
            try {
                // A parse failure is caught and printed, and no pay dialog opens.
                val idSn = Gson().fromJson(jsonData, OrderIdSn::class.java)
                logi { "payByAppSn$idSn" }
                PayDialog.showPayDialog(
                    this,
                    this,
                    idSn.order_id,
                    idSn.order_sn,
                    payViewModel,
                    true
                )
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    @JavascriptInterface
    fun callAPP(jsonData: String) {
        logi { "callAPP$jsonData" }
        ThreadUtils.runOnUiThread {
            logi { "callAPP-------------------$jsonData" }
            try {
                // Any message with goConfirmOrder anywhere in its text is read as a list payload;
                // every other message is read as H5Gson with a map param. Errors from parsing or
                // from the action are printed as Exception.
                if (jsonData.contains("goConfirmOrder")) {
                    val data: H5ListGson = Gson().fromJson(jsonData, H5ListGson::class.java)
                    doListAction(data)
                } else {
                    val data: H5Gson = Gson().fromJson(jsonData, H5Gson::class.java)
                    doAction(data)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    @JavascriptInterface
    fun changeUser() {
        // Opens baby management, the same target as the changeUser action.
        logi { "changeUser" }
        "/module_user/baby_manage".navigation()
    }


    /**
     * Acts only on goConfirmOrder and ignores any other name.
     */
    private fun doListAction(data: H5ListGson) {
        if (data.name == "goConfirmOrder") {
            val type = object : TypeToken<List<CourseSn>>() {}.type
            // The list of maps is written back to JSON and re-read as List<CourseSn>, so Gson
            // builds typed objects instead of maps. The list is then sent as a parcelable list
            // under KEY_DATA.
            val list = Gson().fromJson<Any>(Gson().toJson(data.param), type) as List<CourseSn>
            val bundle = Bundle()
            bundle.putParcelableArrayList("KEY_DATA", arrayListOf<CourseSn>().apply {
                addAll(list)
            })
            "/module_course/confirm_order".navigation(bundle)
        }

    }

    private fun doAction(data: H5Gson) {
        when (data.name) {
            "changeUser" -> {
                "/module_user/baby_manage".navigation()
            }
            "pickPhotos" -> {
                // Example: {"maxNum":9} arrives as 9.0 and becomes 9. A missing or non-numeric
                // maxNum throws, and callAPP catches it.
                val maxNum = (data.param["maxNum"] as Double).toInt()
                if (isHaveSdcardPermission() && isHaveCameraPermission()) {
                    selectImage(maxNum)
                } else {
                    // Without both permissions a dialog explains them first. Confirming calls the
                    // permission-check entry point that matches the API level.
                    DialogUtil.showCustomDialog(
                        this,
                        getStringFromRes(R.string.data_open_permission),
                        sdCardAndCameraPermissionHint,
                        {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                selectImageForResultFor33WithPermissionCheck(maxNum)
                            } else {
                                selectImageForResultWithPermissionCheck(maxNum)
                            }
                        },
                        confirmStr = getStringFromRes(R.string.btn_permission_open),
                        gravity = Gravity.START
                    )
                }
            }
            "addBaby" -> {
                "/module_user/add_baby".navigation()
            }
            "changeDefaultBaby" -> {
                // param goes through JSON into ChangeUser. The new token and default baby are
                // stored, and the EVENT_UPDATE_BABY_MANAGE post also reaches this activity's own
                // observer, which clears and reloads the page with the new credentials.
                val user = Gson().fromJson(
                    Gson().toJson(data.param),
                    ChangeUser::class.java
                )
                User.updateToken(user.access_token)
                User.updateDefaultBaby(user.default_baby)
                LiveEventBus.get("EVENT_UPDATE_BABY_MANAGE").post(user.default_baby.id)
            }
            "shareContent" -> {

                val dialog = ShareDialog(this)
                dialog.shareData =
                    Gson().fromJson(
                        Gson().toJson(data.param),
                        ShareData::class.java
                    )
                dialog.isShareImage = false
                dialog.show()
                // Only this share path reports success back to the page, through shareSuccess.
                dialog.shareCallBlack = {
                    shareSuccess()
                }
            }
            "shareBtnData" -> {
                try {
                    val param = data.param
                    // A null or empty param hides the title-bar share button. A parse failure
                    // hides it too, and return leaves doAction.
                    if (param.isNullOrEmpty()) {
                        mBinding.ivShare.isVisible = false
                        return
                    }
                    val shareData = Gson().fromJson(
                        Gson().toJson(data.param),
                        ShareData::class.java
                    )
                    if (shareData != null) {
                        mShareData = shareData
                        mBinding.ivShare.isVisible = true
                    } else {
                        mBinding.ivShare.isVisible = false
                    }

                } catch (e: Throwable) {
                    e.printStackTrace()
                    mBinding.ivShare.isVisible = false
                }
            }
            "shareActivityImage" -> {
                val shareGson = Gson().fromJson(
                    Gson().toJson(data.param),
                    ShareActImage::class.java
                )
                // type is text holding a number: "1" or "1.0" chooses the Wechat platform and any
                // other number chooses moments. Non-numeric text throws NumberFormatException.
                showPicShare(
                    this,
                    if (shareGson.type.toDouble().toInt() == 1) Wechat.NAME else WechatMoments.NAME,
                    shareGson.url
                )
            }
            "shareImage" -> {

            }
            "saveImage" -> {
                // url must be a JSON string. The callback closes the loading dialog and shows a
                // toast for the outcome.
                val url = data.param["url"] as String
                showLoading("保存中...")
                ImageUtil.saveImage2Gallery(url) { succ ->
                    dismissLoading()
                    toast { if (succ) "保存成功" else "保存失败" }
                }
            }
            "login" -> {
                // contains on the param map checks its keys. With no redirect the login screen
                // opens with KEY_BOOLEAN false; with one, EVENT_LOGIN_INVALID is posted across
                // processes carrying it.
                val redirectUrl = if (data.param.contains("redirect")) {
                    data.param["redirect"].toString()
                } else {
                    ""
                }
                if (redirectUrl.isEmpty()) {
                    "/module_user/login".navigation(Bundle().apply {
                        putBoolean("KEY_BOOLEAN", false)
                    })
                } else {
                    LiveEventBus.get("EVENT_LOGIN_INVALID").postAcrossProcess(redirectUrl)
                }
            }
            "getUser" -> {
                initUser()
            }
            "close" -> {
                finish()
            }
            "goBack" -> {
                onBackPressed()
            }
            "navigate" -> {
                // Without a path key nothing is posted.
                if (data.param.containsKey("path")) {
                    LiveEventBus.get("EVENT_UNI_APP_PATH")
                        .post(data.param["path"].toString())
                }
            }
            "courseDetail" -> {
                // courseId must be a JSON string; a numeric id would arrive as Double and the cast
                // would throw.
                val courseId = data.param["courseId"] as String
                "/module_course/course_detail".navigation(Bundle().apply {
                    putString("KEY_COURSE_ID", courseId)
                })
            }
            "goStudyCenter" -> {
                goStudy()
            }
            "goAppHome" -> {
                goAppHome()
            }
            "getToken" -> {
                // Sends H5TokenData built with its default arguments to the page.
                val json = GsonUtils.toJson(H5TokenData())
                callH5(json)
            }
            "goLogistics" -> {
                // A missing key becomes the text null, because toString is called on the nullable
                // lookup.
                val goodsName = data.param["goods_name"].toString()
                val goodsImage = data.param["goods_image"].toString()
                val amount = data.param["amount"].toString()
                val orderSn = data.param["order_sn"].toString()
                val logistics = OrderLogistics(
                    orderId = orderSn,
                    goodsName = goodsName,
                    goodsImage = goodsImage,
                    goodsCost = amount,
                    isFromH5 = true
                )
                LogisticsDetailActivity.start(this, logistics, "")
            }
            "showFullScreen" -> {
                // The title bar is hidden and the status-bar height, in pixels as text, is
                // reported so the page can pad its own header.
                mBinding.rlTitle.isVisible = false

                fullScreen()
                val json = GsonUtils.toJson(
                    H5TokenData(
                        "statusBarHeight",
                        BarUtils.getStatusBarHeight().toString()
                    )
                )
                callH5(json)
            }
            "hideFullScreen" -> {
                // Resetting systemUiVisibility to VISIBLE drops the layout flags that fullScreen
                // set; the title bar keeps whatever visibility it has.
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
                )
                //显示
                this.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
            }
            "openFlutter" -> { //打开flutter页面，页面名在param.page_name,参数在param.arguments
                // Without page_name nothing opens.
                if (data.param.containsKey("page_name")) {
                    try {
                        val map = hashMapOf<String, Any>()
                        if (data.param.containsKey("arguments")) {
                            // arguments is turned into text and parsed as a JSON object. Its
                            // top-level keys become map entries, and nested values stay JSON
                            // types. Parse errors are printed and no page opens.
                            val jsonObject =
                                JSONObject(data.param["arguments"].toString()) // 创建 JSONObject 对象

                            // 将 JSONObject 转换为 Map
                            val keys = jsonObject.keys()
                            while (keys.hasNext()) {
                                val key = keys.next()
                                map[key] = jsonObject[key]
                            }
                        }
                        openFlutterPage(data.param["page_name"].toString(), map)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }
            "openPDF" -> { //打开pdf页面,url在param.url
                logi { "openPDFaction--" }
                try {
                    val url = data.param["url"] as String
                    val title = data.param["name"] as String
                    showLoading("加载中...")
                    // The file is downloaded before the viewer opens. Success opens the PDF screen
                    // with the local path, a failed or pending result only closes the loading
                    // dialog, and a result arriving after the activity is destroyed is ignored.
                    DownloadUtil.downloadFile(url) {
                        if (isDestroyed) return@downloadFile
                        if (it is Status.Success) {
                            dismissLoading()
                            ARouter.getInstance().build("/study/class/pdf")
                                .withString("file_url", it.file!!.path)
                                .withString("title", title)
                                .navigation()
                        } else if (it is Status.Faild || it is Status.Pending) {
                            dismissLoading()
                        }
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                    logi { "openPDFaction-++++++++$e" }
                }
            }
            "loginFlutter" -> {//登录凭证失效
                // A missing open_flutter key sends an empty string with EVENT_LOGIN_INVALID.
                val openFlutter = if (data.param.containsKey("open_flutter"))
                    data.param["open_flutter"].toString()
                else ""
                LiveEventBus.get("EVENT_LOGIN_INVALID").postAcrossProcess(openFlutter)
            }
            "showPhotos" -> {
                val photos = data.param.toString()
                startPhotoPreview(photos)
            }
            "goConnectService" -> {
                "/module_user/connect_customer_service".navigation()
            }
            "shareWXMiniProgram" -> {
                // Every field falls back to an empty string or 0, so a partial param still shares.
                // miniprogramType is accepted as Int or as the Double that Gson produces.
                val param = data.param ?: emptyMap<String, Any?>()
                val miniType = when (val type = param["miniprogramType"]) {
                    is Int -> type
                    is Double -> type.toInt()
                    else -> 0
                }
                val webUrl = param["webpageUrl"]?.toString() ?: ""
                val imageUrl = param["imageUrl"]?.toString() ?: ""
                val path = param["path"]?.toString() ?: ""
                val originId = param["userName"]?.toString() ?: ""
                val title = param["title"]?.toString() ?: ""
                val desc = param["description"]?.toString() ?: ""
                shareWXMiniProgram(
                    webUrl,
                    desc,
                    originId,
                    path,
                    miniType,
                    imageUrl,
                    title
                ) { }
            }
            "goCoupon" -> {//进入优惠卷列表
                // A missing source key becomes the text null and is still passed as KEY_DATA.
                val source = data.param["source"].toString()

                val intent = Intent(this, CouponActivity::class.java)
                intent.putExtra("KEY_DATA", source)
                startActivity(intent)

            }
        }
    }

    /**
     * Opens the image picker with camera capture and numbered selection, limited to maxNum. The
     * package name is passed as the capture file authority, and the result arrives in
     * onActivityResult with request code 20.
     */
    private fun selectImage(maxNum: Int) {
        Matisse.from(this)
            .choose(MimeType.ofImage(), true)
            .showSingleMediaType(true)
            .capture(true)
            .countable(true)
            .captureStrategy(CaptureStrategy(true, application.packageName))
            .maxSelectable(maxNum)
            .theme(R.style.Matisse_Dracula)
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .thumbnailScale(0.87f)
            .forResult(20)
    }

    /**
     * Content draws under a transparent status bar while the layout stays stable. The navigation
     * bar takes the system dark background, and light-status-bar mode gives dark icons that show
     * on light pages.
     */
    private fun fullScreen() {
        val window = this.window
        //取消设置透明状态栏,使 ContentView 内容不再覆盖状态栏
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE

        //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        //设置状态栏颜色
        window.statusBarColor = Color.TRANSPARENT

        val color = Resources.getSystem().getColor(android.R.color.background_dark)

        window.navigationBarColor = color
        BarUtils.setStatusBarLightMode(this, true)

        WindowInsetsControllerCompat(window, window.decorView).let { controller ->
            controller.isAppearanceLightStatusBars = true
        }

    }

    /**
     * Shares one image silently to the given platform; a null image does nothing. Network URLs are
     * passed as URLs. Other input is Base64-decoded into a bitmap, and if decoding throws, the
     * text is used as a local file path.
     */
    fun showPicShare(context: Context, platformToShare: String?, imagePath: String?) {
        if (imagePath == null) {
            return
        }
        val oks = OnekeyShare()
        oks.setSilent(true)
        //指定分享平台，和slient一起使用可以直接分享到指定的平台
        if (platformToShare != null) {
            oks.setPlatform(platformToShare)
        }
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        // 关闭SSO授权
        oks.disableSSOWhenAuthorize()
        var imgPath: String = imagePath
        if (URLUtil.isNetworkUrl(imagePath)) {
            oks.setImageUrl(imgPath)
        } else {
            if (imgPath.startsWith("data:")) {
                // A data URI loses everything up to the first comma, but only when base64, appears
                // after its first character. Example: data:image/png;base64,AAA leaves AAA.
                if (imgPath.indexOf("base64,") > 0) imgPath =
                    imgPath.substring(imgPath.indexOf(',') + 1)
            }
            try {
                val imk = Base64.decode(imgPath, Base64.DEFAULT)
                oks.setImageData(BitmapFactory.decodeByteArray(imk, 0, imk.size))
            } catch (e: Exception) {
                loge { "showPicShare error:$e" }
                oks.setImagePath(imgPath)
            }
        }
        oks.show(context)

    }

    private fun shareSuccess() {
        // Tells the page that a share finished, with an empty payload.
        val json = Gson().toJson(H5Data("shareCallback", ""))
        callH5(json)
    }

    /**
     * Gson shapes for bridge payloads. Property names are the JSON keys, so renaming a property
     * changes the key that is read.
     */
    data class OrderIdSn(val order_id: String, val order_sn: String)

    data class ShareActImage(
        val type: String,
        val url: String,
    )

    data class ChangeUser(val access_token: String, val default_baby: BabyInfo)

    /**
     * Used only for goConfirmOrder, whose param is a JSON array instead of an object.
     */
    data class H5ListGson(val name: String = "", val param: List<Map<String, Any>>)

    /**
     * Calls the page's callH5 with the JSON as one single-quoted script string. Backslashes are
     * doubled before quotes are escaped; the reverse order would double the backslash added for
     * each quote. Example: {"a":"it's"} runs callH5('{"a":"it\'s"}'). It touches the WebView, so
     * it belongs on the UI thread.
     */
    internal fun callH5(json: String) {
        // 转义单引号，避免数据截断 JS 字符串
        mWebView.loadUrl("javascript:callH5('${json.replace("\\", "\\\\").replace("'", "\\'")}')")
    }

    override fun onBackPressed() {
        //如果webview有返回，则返回
        val url = mWebView.url?.substringBefore("?")
        // Goes back only when the page differs from the start page and history exists; otherwise
        // the activity closes.
        if (url != mUrl.substringBefore("?") && mWebView.canGoBack()) {
            mWebView.goBack()
        } else {
            finish()
        }
    }

    /**
     * Permission-flow entry points: the granted variants open the picker and the Never variants
     * open the system permission settings.
     */
    fun selectImageForResult(maxNum: Int) = selectImage(maxNum)

    fun selectImageForResultNever() {

        PermissionPageUtils.jumpPermissionPage()
    }

    fun selectImageForResultFor33(maxNum: Int) = selectImage(maxNum)

    fun selectImageForResultFor33Never() {

        PermissionPageUtils.jumpPermissionPage()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes requestCode and grantResults on to the two-argument onRequestPermissionsResult, a
        // separate function from this override.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    private fun startPhotoPreview(photos: String) {
        // Expects a JSON array of strings. The array is passed to the preview screen as a
        // Serializable list under listUrl.
        val images = Gson().fromJson(photos, Array<String>::class.java)
        val listUri = images.asList()
        ARouter.getInstance().build("/study/class/photo/preview")
            .with(Bundle().apply {
                putSerializable("listUrl", listUri as Serializable)
            })
            .navigation()
    }

    /**
     * Collects user, student, city and device fields and sends them to the page as an initUser
     * message.
     */
    private fun initUser() {
        val map = hashMapOf<String, Any?>()
        map["xthk_user_id"] = User.userId
        map["xthk_student_id"] = User.studentId
        // With no current city, toString on the null label gives the text null.
        map["select_city"] = getCurrentPre()?.city?.label.toString()
        map["xthk_student_grade"] = User.getGrade()
        map["xthk_student_name"] = User.getRealName()
        map["xthk_student_gender"] = User.getGender().getGenderStr()
        // isPad chooses between the tablet label and the phone label.
        map["media_type"] = if (isPad()) "平板" else "手机"
        // A missing userInfo leaves token and userInfo null in the message.
        map["token"] = User.userInfo?.access_token
        map["userInfo"] = User.userInfo
        callH5(H5Data("initUser", map).toJson())
    }

}
