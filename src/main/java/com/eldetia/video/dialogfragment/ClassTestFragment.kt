/*
 * Shows a class-test web page in a full-height dialog and links that page with the app. initView
 * builds the URL, loads it into an AgentWeb WebView and registers this fragment as the JavaScript
 * object "App". The page then drives state through callAPP and getToken, and the app sends
 * commands back through callH5. The page field is the shared state: 0 while answering, 1 after a
 * submit or a back step, and 2 when the page reports its analysis view. It decides what the back
 * key, the close buttons, the event-bus requests and the title do. isLoadSuccess and isRefreshing
 * track the current load, so that the error, retry and success paths show the right panel and
 * toast.
 */
package com.eldetia.video.dialogfragment

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.net.http.SslError
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.just.agentweb.AgentWeb
import com.eldetia.common.BaseApp
import com.eldetia.common.base.ui.BaseDialogFragment
import com.eldetia.common.base.viewmodel.EmptyViewModel
import com.eldetia.common.ext.clicks
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.fullScreen
import com.eldetia.common.ext.getAgentWebWithFrg
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.ext.logi
import com.eldetia.common.ext.release
import com.eldetia.common.ext.setCommonWebSettings
import com.eldetia.common.ext.toast
import com.eldetia.common.user.User
import com.eldetia.common.utils.LogUploadManager
import com.eldetia.libvideo.constants.LessonConstant
import com.eldetia.libvideo.entity.ClassTestResult
import com.eldetia.libvideo.rtcmanager.smallclass.DialogUtil
import com.eldetia.libvideo.utils.ScSdkUtil
import com.eldetia.libvideo.utils.VideoDialogUtil
import com.eldetia.video.R
import com.eldetia.video.databinding.FragmentClassTestBinding
import org.json.JSONObject

/**
 * The caller sets url, isPlayBack, isSmallClass and isRecord before the dialog is shown, because
 * initView and the callbacks read them directly.
 */
class ClassTestFragment : BaseDialogFragment<EmptyViewModel, FragmentClassTestBinding>() {
    /** 0--答题 1--统计分析 2--答案解析  */
    private var page : Int = 0
    /**
     * Query parameters are appended with '&', so url must already carry a query string.
     */
    var url : String = ""
    /**
     * Becomes true on the page's "startSubmit" message and false on "submitField". While it is
     * true, an end-of-test event does not trigger a second automatic submit.
     */
    var isSubmiting: Boolean = false
    /**
     * When false, earned integral points are never posted on EVENT_INTERAL_NUM.
     */
    var isRecord: Boolean = false
    /**
     * Decides between the integral dialog (small class) and the updateSubmitClassTest reports
     * (otherwise) after a submit.
     */
    var isSmallClass: Boolean = false
    var isPlayBack: Boolean = false
    /**
     * Holds the exit confirmation while it is open. Non-null means it is showing, which stops
     * repeated back presses from stacking dialogs.
     */
    var mDialog: Dialog? = null
    /**
     * Set true only by the page's "loadSuccess" message and reset by refresh. It decides whether
     * main-frame errors show the failure panel and which close event is reported.
     */
    private var isLoadSuccess : Boolean = false
    lateinit var webView: WebView
    lateinit var agentWeb: AgentWeb
    override val viewModel by lazy { EmptyViewModel() }
    override fun layoutId(): Int = R.layout.fragment_class_test

    /**
     * Set by refresh so that the next success or failure shows exactly one toast and then clears
     * it.
     */
    private var isRefreshing = false

    override fun initView(savedInstanceState: Bundle?) {
        mBinding.fragment = this
        // Pauses playback while the test is open. onDismiss posts true to restore it.
        LiveEventBus.get<Boolean>("EVENT_ENABLE_PLAY").post(false)
        if (url.isEmpty()) {
            dismiss()
            return
        }
        url += "&videoToken=${User.videoToken}&app_name=online_edu_user_app&source=0&app_version=9.30.6"
        if (isPlayBack) {
            url += "&isPlayback=1"
        }
        agentWeb = getAgentWebWithFrg(this, mBinding.mContainer)
        webView = agentWeb.webCreator.webView
        // Exposes the @JavascriptInterface methods callAPP, getToken and saveLog to page script.
        // The WebView calls them off the main thread.
        webView.addJavascriptInterface(this, "App")
        webView.setCommonWebSettings()
        // 日志中不输出 videoToken
        logi { "ClassTestFragment:${url.substringBefore("&videoToken=")}" }
        webView.loadUrl(url)
        // The loading indicator stays up until onPageFinished, whether or not the load failed.
        showLoading(R.string.data_live_refreshing.getStringFromRes())
        webView.webViewClient = object : com.just.agentweb.WebViewClient() {
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                LogUploadManager.getInstance().writeEvent("WEBVIEW_ERROR    :${error?.description}    ${error?.errorCode}     ${request?.isForMainFrame}")

                logi { "onReceivedError:${error?.description} ${error?.errorCode}" }
                // Only main-frame failures before the page has reported loadSuccess show the retry
                // panel. Subresource errors and later errors are only logged.
                if (!isLoadSuccess) {
                    if (request?.isForMainFrame == true) {
                        showOrHideLoadField(true)
                    }
                }
            }

            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                // Any certificate error cancels the request, so the page fails to load rather than
                // continuing.
                handler?.cancel()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                dismissLoading()
            }

        }
        webView.webChromeClient = object : com.just.agentweb.WebChromeClient() {
            var customViewCallback: CustomViewCallback? = null

            // Places the page's fullscreen video into flVideoContainer. A second request while one
            // is showing is refused by hiding it at once.
            override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
                super.onShowCustomView(view, callback)
                logi { "onShowCustomView" }
                if (customViewCallback != null) {//全屏状态下,再点击全屏,会执行此步骤
                    callback?.onCustomViewHidden()
                    return
                }
                customViewCallback = callback
                //去掉系统默认的视频播放UI
                mBinding.flVideoContainer.addView(view)
            }

            override fun onHideCustomView() {
                super.onHideCustomView()
                logi { "onHideCustomView" }
                if (customViewCallback == null) {
                    return
                }
                //去掉系统默认的视频播放UI
                mBinding.flVideoContainer.removeAllViews()
                // Tells the WebView that its custom view is gone before the callback is dropped.
                customViewCallback?.onCustomViewHidden()
                //设置再次全屏需要执行WebChromeClient.onShowCustomView方法
                customViewCallback = null
            }
        }
        clicks(mBinding.tvLoadAgain) {
            refresh()
        }
        clicksWithThrottle(mBinding.tvExit) {
            dismiss()
            // The close event depends on load state. Not yet loaded reports the answer-module
            // close, while loaded on page 1 or 2 reports that page's close. Loaded on page 0
            // reports nothing.
            if (!isLoadSuccess) {
                ScSdkUtil.updateLiveCloseClassTestAnswerModule()
            } else {
                if (page == 1) {
                    ScSdkUtil.updateLiveCloseCourseTestStatisticsPage()
                } else if (page == 2) {
                    ScSdkUtil.updateLiveCloseCourseTestAnalysisPage()
                }
            }
        }
        // 拦截背景点击
        clicksWithThrottle(mBinding.vBg) {}
        clicksWithThrottle(mBinding.mBtnRefreshClassTest) {
            refresh()
        }
        // Same close and report logic as tvExit, for the header close button.
        clicksWithThrottle(mBinding.mBtnCloseClassTest) {
            dismiss()
            if (!isLoadSuccess) {
                ScSdkUtil.updateLiveCloseClassTestAnswerModule()
            } else {
                if (page == 1) {
                    ScSdkUtil.updateLiveCloseCourseTestStatisticsPage()
                } else if (page == 2) {
                    ScSdkUtil.updateLiveCloseCourseTestAnalysisPage()
                }
            }
        }
        // This button is visible only on page 2, and goBack returns to page 1.
        clicksWithThrottle(mBinding.mBtnBackClassTest) {
            goBack()
            ScSdkUtil.updateLiveClickCourseTestAnalysisReturnBtn()
        }
    }

    override fun startObserve() {
        super.startObserve()
        LiveEventBus.get<Any>("EVENT_CLOSE_CLASS_TEST").observe(this) {
            // Auto-submits only while answering and only if the page has not started its own
            // submit. It sends {"name":"submit"} to the page.
            if (page == 0 && !isSubmiting) {
                toast { "课堂测试已结束，自动提交" }
                val json = JSONObject()
                json.put("name", "submit")
                callH5(json.toString())
            }
        }
        LiveEventBus.get<Any>("EVENT_REFRESH_CLASS_TEST_RESULT")
            .observe(this) {
                // Ranking refresh matters only on the statistics page. Both events trigger the
                // same page command.
                if (page == 1) {
                    val json = JSONObject()
                    json.put("name", "refreshRanking")
                    callH5(json.toString())
                }
            }
        LiveEventBus.get<Any>("EVENT_REFRESH_SMALL_CLASS_RANKING")
            .observe(this) {
                if (page == 1) {
                    val json = JSONObject()
                    json.put("name", "refreshRanking")
                    callH5(json.toString())
                }
            }
    }

    /**
     * show=true makes the failure panel and the click-blocking background visible and hides the
     * spinner card, and false reverses this. A failure during a pending refresh toasts once and
     * clears the flag.
     */
    private fun showOrHideLoadField(show: Boolean) {
        mBinding.llLoadField.visibility = if (show) View.VISIBLE else View.GONE
        mBinding.vBg.visibility = if (show) View.VISIBLE else View.GONE
        mBinding.cdLoading.visibility = if (show) View.GONE else View.VISIBLE
        if (isRefreshing && show) {
            isRefreshing = false
            toast { "刷新失败" }
        }
    }

    /**
     * A refresh is reported only when the current load had not succeeded. Clearing isLoadSuccess
     * lets errors from the reload show the failure panel again.
     */
    private fun refresh() {
        if (!isLoadSuccess) {
            ScSdkUtil.updateLiveRefreshClassTestAnswerModule()
        }
        isRefreshing = true
        isLoadSuccess = false
        mBinding.cdLoading.visibility = View.VISIBLE
        showOrHideLoadField(false)
        webView.reload()
    }

    /**调H5方法*/
    private fun callH5(json: String) {
        // The JSON is inserted unquoted. For example, {"name":"submit"} becomes
        // javascript:callH5({"name":"submit"}), so the page receives an object literal.
        webView.loadUrl("javascript:callH5(${json})")
    }

    /**
     * Handles the back key. On page 0 it asks for confirmation, and confirm or cancel clears
     * mDialog so that a later back press can ask again. Page 1 closes directly, and page 2 steps
     * back to statistics.
     */
    private fun close() {
        logi { "close" }
        when (page) {
            // 答题代码
            0 -> {
                if (mDialog == null) {
                    mDialog = VideoDialogUtil.showBigClassCommonSelectDialog(requireContext(),
                        R.string.data_exit_webinteraction_hint.getStringFromRes(),
                        R.string.btn_cancel.getStringFromRes(),
                        R.string.btn_exit.getStringFromRes(), okListener = {
                            mDialog?.dismiss()
                            mDialog = null
                            dismiss()
                        }, cancelListener = {
                            mDialog = null
                        })
                }
            }
            // 统计分析页面
            1 -> {
                dismiss()
            }
            // 答案解析页面
            2 -> {
                goBack()
            }
        }
    }

    @JavascriptInterface
    fun callAPP(json: String) {
        logi { "callAPP:$json" }
        LogUploadManager.getInstance().writeEvent("WEBVIEW_JS_USE:   callApp:${json}")
        activity?.runOnUiThread {
            try {
                val jsonObject = JSONObject(json)
                if (jsonObject.has("name")) {
                    when (jsonObject.getString("name")) {
                        "loadSuccess" -> {
                            loadEnd()
                        }
                        "submitEnd" -> {
                            submitCallback(json)
                        }
                        "startSubmit" -> {
                            isSubmiting = true
                        }
                        "submitField" -> {
                            submitField(json)
                        }
                        "pageCallback" -> {
                            // The page sends this when it switches to answer analysis, so the
                            // title and back button update.
                            page = 2
                            initTitle()
                        }
                        "saveLog" -> {
                            saveLog(json)
                        }
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    @JavascriptInterface
    fun getToken(): String? {
        logi { "getToken" }
        LogUploadManager.getInstance().writeEvent("WEBVIEW_JS_USE:   getToken")
        if (User.tokenSuplier().isNullOrEmpty()) {
            // JS 回调不在主线程，切回主线程更新界面
            activity?.runOnUiThread {
                showOrHideLoadField(true)
            }
        }
        return User.tokenSuplier()
    }

    private fun goBack() {
        // Steps back in the WebView history and always sets page 1, so it assumes analysis was
        // opened from statistics.
        agentWeb.back()
        page = 1// 统计代码
        initTitle()
    }

    private fun submitCallback(json: String) {
        // Handles "submitEnd". Page 1 and the title are set first, so a parse failure below still
        // leaves the statistics view in place. The whole message is parsed into ClassTestResult,
        // so it must carry a "param" object.
        logi { "submitCallback:$json" }
        page = 1// 统计代码
        initTitle()
        try {
            val classTestResult = BaseApp.GSON.fromJson(json, ClassTestResult::class.java)
            // The integral dialog appears only for a small class's first answer, and its callback
            // restores fullScreen.
            if (isSmallClass && classTestResult.param.isFirstAnswer) {
                DialogUtil.showIntegralDialog(requireContext(),
                    classTestResult.param.integralNum,
                    classTestResult.param.teamData?.teamAfterTotalIntegralNum,
                    LessonConstant.smallClassGroup?.myTeam?.teamImage,
                    LessonConstant.smallClassGroup?.myTeam?.teamName,
                    {
                        fullScreen()
                    })
            }
            if (!isSmallClass) {
                ScSdkUtil.updateSubmitClassTest(classTestResult.param.answerQuestionNumber,
                    classTestResult.param.notAnswerQuestionNumber,
                    classTestResult.param.answerTime)
            }
            ScSdkUtil.updateLiveViewCourseTestStatisticsPage()
            // Example: integralNum 5 with isRecord false returns here and posts nothing, and
            // integralNum 0 never posts.
            if (classTestResult.param.integralNum == 0 || !isRecord) {
                return
            }
            LiveEventBus.get<Int>("EVENT_INTERAL_NUM").post(classTestResult.param.integralNum)
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }

    private fun submitField(json: String) {
        // A failed submit clears the flag, so a later end-of-test event can trigger an automatic
        // submit again.
        isSubmiting = false
        try {
            val classTestResult = BaseApp.GSON.fromJson(json, ClassTestResult::class.java)
            if (!isSmallClass) {
                // Reports the failed submit for non-small classes by passing false as the last
                // argument.
                ScSdkUtil.updateSubmitClassTest(classTestResult.param.answerQuestionNumber,
                        classTestResult.param.notAnswerQuestionNumber,
                        classTestResult.param.answerTime, false)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun loadEnd() {
        logi { "loadEnd:$page" }
        // Panels and header buttons are hidden only when the page loads on the answering page.
        // Reloads on pages 1 and 2 leave them as initTitle set them.
        if (page == 0) {
            showOrHideLoadField(false)
            mBinding.mBtnCloseClassTest.visibility = View.GONE
            mBinding.mBtnRefreshClassTest.visibility = View.GONE
            mBinding.cdLoading.visibility = View.GONE
            mBinding.clLoading.visibility = View.GONE
        }
        if (isRefreshing) {
            isRefreshing = false
            toast { "刷新成功" }
        }
        isLoadSuccess = true
        // Page 1 reports its view from submitCallback instead, so only pages 0 and 2 report here.
        when (page) {
            0 -> {
                ScSdkUtil.updateLiveViewClassTestAnswerModule()
            }
            2 -> {
                ScSdkUtil.updateLiveViewCourseTestAnalysisPage()
            }
        }
    }

    private fun initTitle() {
        logi { "initTitle:$page" }
        mBinding.tvClassTestTitle.text =
                (if (page != 2) R.string.data_class_test else R.string.lib_video_data_look_analysis).getStringFromRes()
        mBinding.mBtnBackClassTest.visibility = if (page == 2) View.VISIBLE else View.GONE
        // The close button is hidden while answering, so leaving mid-test goes through the
        // back-key confirmation or the exit control.
        mBinding.mBtnCloseClassTest.visibility = if (page <= 0) View.GONE else View.VISIBLE
    }

    @JavascriptInterface
    fun saveLog(json: String) {
        try {
            logi { "saveLog:$json" }
            LogUploadManager.getInstance().writeEvent("SAVE_JS_LOG 课堂测试：${json}")
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        if (window != null) {
            // A transparent window lets the layout's own background and the blocking view define
            // what is seen.
            window.setBackgroundDrawable(ColorDrawable(0x00000000))
            // Acts on ACTION_UP only, but returns true for both down and up of the back key, so
            // the dialog never handles back itself. Other keys pass through.
            dialog?.setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                    close()
                }
                keyCode == KeyEvent.KEYCODE_BACK
            }
            val displayMetrics = DisplayMetrics()
            @Suppress("DEPRECATION")
            requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)
            dialog?.setCanceledOnTouchOutside(false)//dialogFragment外面的触摸不会取消
            val lp = window.attributes
            lp.gravity = Gravity.CENTER
            // The dialog is centred, takes its width from LessonConstant.screenHeight and fills
            // the parent vertically.
            lp.width = LessonConstant.screenHeight
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT
            window.attributes = lp
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Restores playback, closes any open exit confirmation and clears classTestEventId.
        LiveEventBus.get<Boolean>("EVENT_ENABLE_PLAY").post(true)
        mDialog?.dismiss()
        LessonConstant.classTestEventId = ""
        super.onDismiss(dialog)
    }

    override fun onDestroyView() {
        // Releases the WebView only if initView got as far as creating it.
        if (this::webView.isInitialized) {
            webView.release()
            agentWeb.destroy()
        }
        super.onDestroyView()
    }
}
