/*
 * Hosts a web page inside an AgentWeb-backed WebView and bridges it to native features such as
 * image picking, video recording, audio recording with upload, sharing and video fullscreen. The
 * launch Intent supplies the URL and flags. initWeb appends the user's token and student id to
 * that URL and exposes a WebJsFunction to page script under the name "App". Page requests come
 * back through the WebJsFunction callback, which checks runtime permissions and then starts the
 * matching picker, recorder or dialog; results are pushed back to the page through callH5 or
 * addVideo. The doStatus and doTextStatus values set by the page decide whether leaving asks for
 * confirmation first.
 */
package com.eldetia.study.ui.activity.web

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout

import androidx.activity.viewModels
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider

import com.jeremyliao.liveeventbus.LiveEventBus
import com.just.agentweb.AgentWeb
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.binding.safeInflate
import com.eldetia.common.databinding.LayoutDiagnosisTopBinding
import com.eldetia.common.entity.user.DiagnosisTab
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getAgentWebWithAct
import com.eldetia.common.ext.getAudioAndCameraPermissionHint
import com.eldetia.common.ext.getAudioPermissionHint
import com.eldetia.common.ext.getColorFromRes
import com.eldetia.common.ext.getSdCardAndCameraPermissionHint
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.ext.isHaveAudioPermision
import com.eldetia.common.ext.isHaveCameraPermission
import com.eldetia.common.ext.isHaveSdcardPermission
import com.eldetia.common.ext.logE
import com.eldetia.common.ext.setCommonWebSettings
import com.eldetia.common.user.User
import com.eldetia.common.utils.AndroidBug5497Workaround
import com.eldetia.common.utils.DialogUtil
import com.eldetia.common.utils.PermissionPageUtils
import com.eldetia.common.view.recorder.RecorderFragmentDialog
import com.eldetia.common.webjs.H5Data
import com.eldetia.common.webjs.WebJsFunction
import com.eldetia.study.R
import com.eldetia.study.databinding.ActivityStudyWebBinding
import com.eldetia.study.extension.loadSize
import com.eldetia.study.extension.navigationActivity
import com.eldetia.study.extension.setVisibilityGone
import com.eldetia.study.extension.showDialogs
import com.eldetia.study.extension.UpLoadFile
import com.eldetia.study.ui.activity.video.NewRecordVideoActivity
import com.eldetia.study.viewmodel.WebTmpViewModel
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.RuntimePermissions

@RuntimePermissions
class WebTmpActivity : BaseActivity<WebTmpViewModel, ActivityStudyWebBinding>() {
    /**
     * Set by the page's changeAnswerStatus "type" value; 0 picks the save-and-exit hint in
     * showBlackDialog, any other value picks the plain exit hint, and it is reset to 0 when the
     * user confirms leaving.
     */
    private var doTextStatus = 0
    /**
     * When true, the normal top bar is hidden and the tabbed diagnosis header is inflated instead;
     * read once from the Intent.
     */
    private var isDiagnosis = false
    /**
     * When true, the top bar's right image becomes a share button that asks the page to share.
     */
    private var isShowShare = false
    /**
     * Set by the page through changeAnswerStatus; a value of 1 makes back and close ask for
     * confirmation before leaving, any other value leaves at once.
     */
    internal var doStatus = 0
    /**
     * Guards against adding a second LiveEventBus observer each time recordVideo runs.
     */
    private var videoObserved = false
    override fun layoutId(): Int {
        return R.layout.activity_study_web
    }

    /**
     * Starts as the Intent's "web_url" extra and has the auth query appended in initWeb before
     * loading.
     */
    private var webUrl = ""

    /**
     * Delegates to the private no-argument initView once the base class has done its own setup.
     */
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        initView()

    }

    /**
     * While the view model reports an upload in progress, a loading dialog shows. When it ends,
     * the dialog is dismissed 500 later through startTimer and the timer callback runs.
     */
    override fun startObserver() {
        super.startObserver()
        viewModel.isShow.observe(this) {
            if (it) {
                showLoading(getString(R.string.data_uploading))
            } else {
                startTimer(500){
                    dismissLoading()
                    startObserverTimerCallback(this)
                }
            }
        }
    }

    /**
     * Reads the extras, then builds the WebView before wiring clicks, because initClick's share
     * and tab handlers use webJsFunction, which initWeb creates.
     */
    private fun initView() {
        webUrl = intent?.getStringExtra("web_url").toString() // 获取Intent中传递过来的数据
        isShowShare = intent.getBooleanExtra("show_share", false)
        isDiagnosis = intent.getBooleanExtra("isDiagnosis", false)
        // 伪全面屏Bug处理
        intent.getBooleanExtra("is_show_top", true).let {
            if (it) {
                AndroidBug5497Workaround.assistActivity(this)
            }
        }
        // The top bar's close button is shown from the start.
        mBinding.top.close.setVisibilityGone(false)
        initWeb()
        initClick()
    }


    lateinit var mAgentWeb: AgentWeb
    lateinit var mWebView: WebView
    internal lateinit var webJsFunction: WebJsFunction
    /**
     * Order matters here: mWebView must be set before getWebJs, which passes it to WebJsFunction.
     * The explicit settings below run after setCommonWebSettings, so they win for any option both
     * set.
     */
    private fun initWeb() {
        mAgentWeb = this.getAgentWebWithAct(mBinding.frameLayout, FrameLayout.LayoutParams(-1, -1))
        mWebView = mAgentWeb.webCreator.webView
        webJsFunction = getWebJs()
        mWebView.webViewClient = initWebViewClient()
        mWebView.setCommonWebSettings()
        val webView = mWebView
        webView.webChromeClient = object : com.just.agentweb.WebChromeClient() {
            // Holds the page's fullscreen video view while it is shown; non-null means fullscreen
            // is active.
            private var fullscreenContainer: FrameLayout? = null
            private var customViewCallback: WebChromeClient.CustomViewCallback? = null
            // The top bar is hidden for either diagnosis page title, and the diagnosis header, if
            // inflated, shows in its place. For example, a title equal to the "my diagnosis" label
            // hides the bar, shows the header and selects tab 2.
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                mBinding.top.root.isVisible =
                    !(title == getString(R.string.data_label_choose_diagnosis) ||
                            title == getString(R.string.data_label_my_diagnosis))
                if (mBinding.diagnosisView.isInflated) {
                    mBinding.diagnosisView.root.isVisible = mBinding.top.root.isVisible.not()
                    when (title) {
                        getString(R.string.data_label_choose_diagnosis) -> {
                            doTabSelected(1)
                        }
                        getString(R.string.data_label_my_diagnosis) -> {
                            doTabSelected(2)
                        }
                    }
                    // A null title is passed as an empty string, which hides the service icon.
                    initServiceIcon(title ?: "")
                }
                mBinding.top.title.text = title
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // The bar follows load progress and disappears once progress reaches 100.
                mBinding.progressBar.progress = newProgress
                mBinding.progressBar.setVisibilityGone(newProgress == 100)
            }

            // The page is told it is in fullscreen before the guard runs. If a container already
            // exists, the new view is dismissed at once and the current one is kept. Otherwise the
            // view goes into a black container on the window's decor view, and the screen is
            // forced to landscape without the status bar.
            override fun onShowCustomView(view: View?, callback: WebChromeClient.CustomViewCallback?) {
                super.onShowCustomView(view, callback)
                logE("webView", "进入全屏")
                webJsFunction.getScreen(true)
                if (fullscreenContainer != null) {
                    callback?.onCustomViewHidden()
                    return
                }
                fullscreenContainer = FrameLayout(webView.context)
                fullscreenContainer!!.setBackgroundColor(Color.BLACK)
                customViewCallback = callback
                fullscreenContainer?.addView(view)
                val decor = (webView.context as? Activity)?.window?.decorView as? FrameLayout?
                (webView.context as? Activity)?.requestedOrientation =
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                (webView.context as? Activity)?.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                decor?.addView(fullscreenContainer)
            }

            // Reverses onShowCustomView: the fullscreen flag is cleared, portrait is restored, and
            // the container is detached and dropped. Only then is the page's callback told the
            // view is hidden, after which the page is scrolled up by 200 pixels.
            override fun onHideCustomView() {
                logE("webView", "退出全屏")
                webJsFunction.getScreen(false)
                if (fullscreenContainer == null) {
                    return
                }
                (webView.context as? Activity)?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                val decor = (webView.context as? Activity)?.window?.decorView as? FrameLayout?
                (webView.context as? Activity)?.requestedOrientation =
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                fullscreenContainer?.removeAllViews()
                decor?.removeView(fullscreenContainer)
                fullscreenContainer = null
                customViewCallback?.onCustomViewHidden()
                mWebView.scrollBy(0, -200)
                customViewCallback = null
                super.onHideCustomView()
            }
        }
        mWebView.settings.javaScriptEnabled = true
        mWebView.settings.apply {
            allowFileAccessFromFileURLs = false
            allowUniversalAccessFromFileURLs = false
            javaScriptEnabled = true
            domStorageEnabled = true
            setGeolocationEnabled(true)
            useWideViewPort = true
            setSupportMultipleWindows(true)
            mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            blockNetworkImage = false
        }
        mWebView.isEnabled = true
        // Page script reaches webJsFunction as the global object App.
        mWebView.addJavascriptInterface(webJsFunction, "App")
        // The token, student id and debug=0 go on as query parameters, joined with "&" when the
        // URL already has a query. For example, "page?id=3" becomes
        // "page?id=3&token=…&student_id=…&debug=0", while "page" gets "?token=…".
        webUrl +=
            if (webUrl.contains("?")) {
                "&token=${User.tokenSuplier()}&student_id=${User.studentId}&debug=0"
            } else {
               "?token=${User.tokenSuplier()}&student_id=${User.studentId}&debug=0"
            }
        // Query parameters carry the login token and are kept out of the log
        logE("接受到的url", webUrl.substringBefore("token="))
        mWebView.loadUrl(webUrl)
    }

    /**
     * Shows the right image as a service button only when the title equals the fixed report title
     * literal, and replaces its icon and click action in that case. Any other title hides the
     * right image, including a share icon set in initClick.
     */
    private fun initServiceIcon(title: String) {
        mBinding.top.rightImage.isVisible = title == "诊断报告"
        if (title == "诊断报告") {
            mBinding.top.rightImage.setImageResource(R.drawable.ic_icon_mine_call_service)
            mBinding.top.rightImage.clicksWithThrottle(initServiceIconClick())
        }
    }

    /**
     * Tells the page which diagnosis tab was picked by sending a clickTab call with the tab's id
     * and label.
     */
    internal fun clickTab(id: Int, name: String) {
        webJsFunction.callH5(
            H5Data(
                method = "clickTab",
                data = DiagnosisTab(
                    id = id,
                    name = name
                )
            )
        )
    }

    /**
     * Position 1 colors the choose tab dark and the other grey, and position 2 does the reverse.
     * Any other value leaves both grey. Only the header's colors change here; the page is not
     * notified.
     */
    internal fun doTabSelected(position: Int) {
        val colorFromRes = getColorFromRes(R.color.color_2b2f36)
        val colorFromRes2 = getColorFromRes(R.color.color_6a707c)
        mBinding.diagnosisView.safeInflate { binding: LayoutDiagnosisTopBinding? ->
            binding?.apply {
                tvChoose.setTextColor(if (position == 1) colorFromRes else colorFromRes2)
                tvMyDiagnosis.setTextColor(if (position == 2) colorFromRes else colorFromRes2)
            }
        }
    }

    /**
     * Inflates the diagnosis header, selects tab 1 and tells the page about it, then wires both
     * tabs plus the back and close icons to throttled click handlers.
     */
    private fun inflateCustomTitle() {
        mBinding.diagnosisView.safeInflate { binding: LayoutDiagnosisTopBinding? ->
            binding?.let { item ->
                doTabSelected(1)
                clickTab(1, getString(R.string.data_label_choose_diagnosis))
                item.tvChoose.clicksWithThrottle(
                    inflateCustomTitleChooseClick(this, item)
                )
                item.tvMyDiagnosis.clicksWithThrottle(
                    inflateCustomTitleMyDiagnosisClick(
                        this,
                        item
                    )
                )
                item.ivBack.clicksWithThrottle(inflateCustomTitleBackClick(this))
                item.ivClose.clicksWithThrottle(inflateCustomTitleCloseClick(this))

            }
        }
    }

    /**
     * Exactly one header is used: the top bar when isDiagnosis is false, the inflated diagnosis
     * header when it is true.
     */
    private fun initClick() {
        mBinding.top.root.isVisible = !isDiagnosis
        if (isDiagnosis) {
            inflateCustomTitle()
        }
        mBinding.top.black.setOnClickListener {
            showBlackDialog()
        }
        mBinding.top.close.clicksWithThrottle {
            // Close confirms first when answering is in progress (doStatus 1) and finishes the
            // activity rather than stepping back in history.
            if (doStatus == 1) showBlackDialog(true) else finish()
        }
        mBinding.top.title.setOnClickListener {
            // Goes through the generated permission check, which calls recordVideo only once
            // camera and audio are granted.
            recordVideoWithPermissionCheck()
        }


        if (isShowShare) {
            mBinding.top.rightImage.setImageResource(R.drawable.ic_icon_course_detail_share_black)
            mBinding.top.rightImage.clicksWithThrottle {
                // Guards against a tap arriving before initWeb has created the bridge.
                if (::webJsFunction.isInitialized) {
                    webJsFunction.getShare()
                }
            }
        }
    }

    /**
     * The system back action is routed through the same confirmation logic as the top bar's back
     * button.
     */
    override fun onBackPressed() {
        showBlackDialog()
    }

    /**
     * Steps back in WebView history when there is any; otherwise leaves the screen.
     */
    internal fun goBlack() {
        if (mWebView.canGoBack()) {
            mWebView.goBack()
        } else {
            finish()
        }
    }

    /**
     * Builds the JS bridge and dispatches page requests by name. Numeric params arrive as Double
     * and are cast and truncated, so a maxNum of 9.0 becomes 9. Each media request runs at once
     * when permissions are already held; otherwise it shows an explanation dialog whose confirm
     * action asks for them.
     */
    private fun getWebJs(): WebJsFunction {
        return WebJsFunction(
            activity = this,
            webView = mWebView,
            shareImage = mBinding.top.rightImage
        ).apply {
            callback = {
                when (it.name) {
                    "refreshWebViewFocus" -> {
                        DialogUtil.showTranslateDialog(this@WebTmpActivity)
                    }
                    "pickPhotos" -> {
                        val maxNum = (it.param["maxNum"] as Double).toInt()
                        if (isHaveSdcardPermission() && isHaveCameraPermission()) {
                            selectImage(maxNum)
                        } else {
                            DialogUtil.showCustomDialog(
                                context = this@WebTmpActivity,
                                titleStr = getStringFromRes(R.string.data_open_permission),
                                contentStr = getSdCardAndCameraPermissionHint(),
                                confirmStr = getStringFromRes(R.string.btn_permission_open),
                                confirmListener = openPhotoPermissionAction(
                                    activity = this@WebTmpActivity,
                                    maxNum = maxNum
                                ),
                                gravity = Gravity.START,
                            )
                        }
                    }
                    "pickVideo" -> {
                        if (isHaveAudioPermision() && isHaveCameraPermission()) {
                           recordVideo()
                        } else {
                            DialogUtil.showCustomDialog(
                                context = this@WebTmpActivity,
                                titleStr = getStringFromRes(R.string.data_open_permission),
                                contentStr = getAudioAndCameraPermissionHint(),
                                confirmStr = getStringFromRes(R.string.btn_permission_open),
                                confirmListener = openVideoPermissionAction(
                                    activity = this@WebTmpActivity
                                ),
                                gravity = Gravity.START,
                            )
                        }
                    }
                    "changeAnswerStatus" -> {
                        // Records the page's answer state; "type" is optional and the previous
                        // doTextStatus is kept when it is absent.
                        doStatus = (it.param["status"] as Double).toInt()
                        if (it.param["type"] != null)
                            doTextStatus = (it.param["type"] as Double).toInt()
                    }
                    "showFullScreen" -> {
                        // Hides the top bar until the next onReceivedTitle recomputes its
                        // visibility.
                        mBinding.top.root.isGone = true

                    }
                    "recordAudio" -> {
                        if (isHaveAudioPermision()){
                            showRecorderDialog()
                        }else{
                            DialogUtil.showCustomDialog(
                                context = this@WebTmpActivity,
                                titleStr = getStringFromRes(R.string.data_open_permission),
                                contentStr = getAudioPermissionHint(),
                                confirmStr = getStringFromRes(R.string.btn_permission_open),
                                confirmListener = openRecordAudioPermissionAction(
                                    activity = this@WebTmpActivity
                                ),
                                gravity = Gravity.START,
                            )
                        }
                    }
                }
            }
        }
    }

    @NeedsPermission(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA
    )
    /**
     * Entry point that the generated permission check calls once storage read and camera are
     * granted.
     */
    fun selectImageForResult(maxNum: Int) {
        selectImage(maxNum)
    }

    @OnNeverAskAgain(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA
    )
    /**
     * Called when the user has permanently denied the permissions, so the only option left is the
     * system permission settings page.
     */
    fun selectImageForResultNever() {
        PermissionPageUtils.jumpPermissionPage()
    }
    @NeedsPermission(
        Manifest.permission.READ_MEDIA_IMAGES,
        Manifest.permission.CAMERA
    )
    /**
     * Same action as selectImageForResult, but gated on READ_MEDIA_IMAGES with CAMERA.
     */
    fun selectImageForResultFor33(maxNum: Int) {
        selectImage(maxNum)
    }

    @OnNeverAskAgain(
        Manifest.permission.READ_MEDIA_IMAGES,
        Manifest.permission.CAMERA
    )
    fun selectImageForResultFor33Never() {
        PermissionPageUtils.jumpPermissionPage()
    }

    /**
     * Opens the image picker with camera capture allowed, letting the user choose up to maxNum
     * items. Request code 20 must match the check in onActivityResult, or the results are ignored.
     */
    private fun selectImage(maxNum: Int){
        Matisse.from(this)
            .choose(MimeType.ofImage(), true)
            .showSingleMediaType(true)
            .capture(true)
            .countable(true)
            .captureStrategy(CaptureStrategy(true, application.packageName)) //存储到哪里

            .maxSelectable(maxNum) //选择照片的个数

            .theme(com.eldetia.common.R.style.Matisse_Dracula)
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) //方向
            .thumbnailScale(0.87f) //显示比例


            .forResult(20) //请求码
    }

    @NeedsPermission(
        Manifest.permission.CAMERA,
        Manifest.permission.RECORD_AUDIO,
    )
    /**
     * Opens the recording screen every time, but registers the "video_url" observer only on the
     * first call. Recorded video details then reach the page through addVideo, and since the
     * observer is bound to this activity, it lives no longer than the activity.
     */
    fun recordVideo(){
        navigationActivity(activity = this, cls = NewRecordVideoActivity::class.java)
        if (videoObserved) return
        videoObserved = true
        // Each map value is turned into text with toString, so a missing key reaches the page as
        // the text "null".
        LiveEventBus.get("video_url", Map::class.java).observe(this){
            webJsFunction.addVideo(
                url = it["url"].toString(),
                void = it["vid"].toString(),
                coverUrl = it["coverUrl"].toString()
            )
        }
    }

    @OnNeverAskAgain(
        Manifest.permission.CAMERA,
        Manifest.permission.RECORD_AUDIO,
    )
    fun recordVideoNever(){
        PermissionPageUtils.jumpPermissionPage()
    }

    @NeedsPermission(
        Manifest.permission.RECORD_AUDIO
    )
    /**
     * Shows the recorder with a countTime of 300 * 1000, which is 300000. When recording finishes,
     * the file is uploaded through the view model and the first upload result is sent to the page
     * as addVoice. The dialog is added as a lifecycle observer of this activity.
     */
    fun showRecorderDialog(){
        RecorderFragmentDialog.show(this::class.java.name,supportFragmentManager).apply {
            countTime = 300 * 1000
            onRecorderResultCallBack = object : RecorderFragmentDialog.OnRecorderResultCallBack{
                override fun recorderResult(recorderItem: RecorderFragmentDialog.RecorderItem) {
                    logE("录音地址回调", recorderItem.toString())
                    viewModel.upLoadFlie(
                        data = arrayListOf(
                            UpLoadFile(
                                localPath = recorderItem.voice_url,
                                voice_time = recorderItem.voice_time.toString()
                            )
                        ),
                        callback = { result ->
                            webJsFunction.callH5(
                                H5Data(
                                    method = "addVoice",
                                    result[0]
                                )
                            )
                        }
                    )
                    // The dialog is dismissed right after the upload starts; the page callback
                    // comes later from the view model.
                    dismiss()
                }
            }
            this@WebTmpActivity.lifecycle.addObserver(this)
        }
    }

    @OnNeverAskAgain(
        Manifest.permission.RECORD_AUDIO
    )
    fun showRecorderDialogNever(){
        PermissionPageUtils.jumpPermissionPage()
    }


    /**
     * When doStatus is 1, a confirmation dialog is shown and only its exit button leaves;
     * otherwise the step runs at once. isFinish picks between closing the activity and stepping
     * back in page history.
     */
    internal fun showBlackDialog(isFinish: Boolean = false) {
        if (doStatus == 1) {
            showDialogs(
                getStringFromRes(if (doTextStatus == 0) R.string.hint_answer_save_exit else R.string.hint_answer_exit),
                rightButtonRes = getStringFromRes(R.string.go_answer),
                leftButtonRes = getStringFromRes(R.string.btn_exit),
                leftBtnCallback = {
                    doTextStatus = 0
                    if (isFinish) {
                        finish()
                    } else {
                        goBlack()
                    }
                }
            )
        } else {
            if (isFinish) {
                finish()
            } else {
                goBlack()
            }
        }
    }

    /**
     * Only results from the image picker (code 20) that the user confirmed are handled. The
     * selected URIs are read one second later, after the uploading dialog appears, and passed to
     * loadSize for processing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        logE("yyyy", "$requestCode,$resultCode")
        if (requestCode == 20 && resultCode == Activity.RESULT_OK) {
            showLoading("上传中")
            Handler().postDelayed({
                val bitmaps = Matisse.obtainResult(data)
                bitmaps.loadSize(this as FragmentActivity, onActivityResultCallback(this))
            }, 1_000)

        }
    }

    override fun onPause() {
        super.onPause()
        // Pausing the WebView along with the activity stops page timers and media while the screen
        // is not in the foreground.
        mWebView.onPause()
    }

    override fun onResume() {
        super.onResume()
        mWebView.onResume()
    }


    /**
     * Keeps the window fullscreen in landscape and forces the status bar back in portrait, in step
     * with the fullscreen video handling.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        //横竖屏适配
        when (newConfig.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> { //当前为横屏

                window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);   //清除非全屏的flag
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            }
            Configuration.ORIENTATION_PORTRAIT -> { //当前为竖屏

                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)   //清除全屏的flag
                window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        // Passes results to the PermissionsDispatcher-generated handler so the annotated methods
        // above run once the user answers.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Lets the bridge notify or release the page after the activity's own teardown.
        webJsFunction.closeH5()
    }


    /**
     * NewInstanceFactory builds the view model through its no-argument constructor.
     */
    override val viewModel: WebTmpViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }
}
