/*
 * Shows a lesson's exercises: a single exercise opens as an H5 page in an embedded WebView, and
 * several exercises are listed in a RecyclerView. The page talks back through a JavaScript bridge
 * named "App", whose callback picks photos, records video or audio, toggles the host activity's
 * scrolling, or records the answer state. Picked media is uploaded through WebTmpViewModel, and
 * the resulting addresses are pushed back into the page. Permission requests go through the
 * PermissionsDispatcher-generated ExerciseFragmentPermissionsDispatcher, which relies on
 * onRequestPermissionsResult being forwarded to it. The answer state kept in doStatus and
 * doTextStatus decides whether leaving asks for confirmation.
 */
package com.eldetia.study.ui.fragment

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.just.agentweb.AgentWeb
import com.eldetia.common.base.ui.BaseFragment
import com.eldetia.common.entity.study.LessonWork
import com.eldetia.common.ext.audioAndCameraPermissionHint
import com.eldetia.common.ext.audioPermissionHint
import com.eldetia.common.ext.getAgentWebWithAct
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.ext.isHaveAudioPermision
import com.eldetia.common.ext.isHaveCameraPermission
import com.eldetia.common.ext.isHaveSdcardPermission
import com.eldetia.common.ext.logE
import com.eldetia.common.ext.sdCardAndCameraPermissionHint
import com.eldetia.common.ext.setCommonWebSettings
import com.eldetia.common.recyclerview.BaseAdapter
import com.eldetia.common.user.User
import com.eldetia.common.utils.AndroidBug5497Workaround
import com.eldetia.common.utils.DialogUtil
import com.eldetia.common.utils.PermissionPageUtils
import com.eldetia.common.view.multistate.showContent
import com.eldetia.common.view.multistate.showEmpty
import com.eldetia.common.view.recorder.RecorderFragmentDialog
import com.eldetia.common.webjs.WebJsFunction
import com.eldetia.study.R
import com.eldetia.study.databinding.FragmentExerciseBinding
import com.eldetia.study.extension.UpLoadFile
import com.eldetia.study.extension.goReviewWebUrl
import com.eldetia.study.extension.initWebChromeClient
import com.eldetia.study.extension.isNull
import com.eldetia.study.extension.loadSize
import com.eldetia.study.extension.navigationActivity
import com.eldetia.study.extension.setVisibilityGone
import com.eldetia.study.extension.showDialog
import com.eldetia.study.ui.activity.ReviewActivity
import com.eldetia.study.ui.activity.video.NewRecordVideoActivity
import com.eldetia.study.viewmodel.WebTmpViewModel
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.RuntimePermissions

@RuntimePermissions
class ExerciseFragment : BaseFragment<WebTmpViewModel, FragmentExerciseBinding>() {

    /**
     * Built through NewInstanceFactory, so WebTmpViewModel is created with its no-argument
     * constructor and scoped to this fragment.
     */
    override val viewModel: WebTmpViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }

    override fun layoutId(): Int = R.layout.fragment_exercise

    /**
     * Page address for the single-exercise case; initWebView appends the token to it before
     * loading.
     */
    private var webUrl = ""
    /**
     * Set from the page's "changeAnswerStatus" call; a value of 1 makes showBlackDialog ask before
     * leaving.
     */
    private var doStatus: Int = 0
    /**
     * Also from "changeAnswerStatus"; 0 selects the save-and-exit hint, and any other value
     * selects the plain exit hint.
     */
    private var doTextStatus: Int = 0
    /**
     * Ensures the "video_url" event is observed once, however many times recordVideo runs.
     */
    private var videoObserved = false

    override fun startObserve() {
        super.startObserve()
        // The view model's upload flag drives the loading dialog, so it stays up while files
        // upload and closes when the flag turns false.
        viewModel.isShow().observe(this){ show ->
            if (show){
                showLoading(getString(R.string.data_uploading))
            }else{
                dismissLoading()
            }
        }
    }

    companion object {
        /**
         * 获取实例
         */
        fun newInstance(data: ArrayList<LessonWork>): ExerciseFragment {
            // The list travels as a Serializable under "KEY_DATA", which initView reads back with
            // the same key.
            val args = Bundle()
            val fragment = ExerciseFragment()
            args.putSerializable("KEY_DATA",data)
            fragment.arguments = args
            return fragment
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Reads the list stored by newInstance; with no arguments it is null and the empty state
        // is shown.
        val data =arguments?.getSerializable("KEY_DATA")as ArrayList<LessonWork>?
        if (data != null && !data.isNull()) data.let { dataList->
            mBinding.statusView.showContent()
            // A single exercise opens its page directly, built from its h5_url and ids; longer
            // lists get the RecyclerView.
            if (dataList.size <= 1) {
                webUrl = dataList[0].h5_url.goReviewWebUrl(lessonId = dataList[0].lessonId, lessonWorkId = dataList[0].lessonWorkId, studentLessonId = dataList[0].student_lesson_id)
                initWebView()
            } else {
                initRecycleView(dataList)
            }
        } else mBinding.statusView.showEmpty(getString(R.string.empty_exercise))
    }

    /**
     * 初始化recyclerview
     */
    private fun initRecycleView(data: List<LessonWork>) {
        // Shows the list and hides the web frame, which is the reverse of initWebView.
        mBinding.recyclerview.setVisibilityGone(false)
        mBinding.frameLayout.setVisibilityGone(true)
        mBinding.recyclerview.layoutManager = LinearLayoutManager(context)
        mBinding.recyclerview.adapter = BaseAdapter(
            R.layout.layout_face,
            { data },
            { },
            FaceItemBinder)

    }


    lateinit var mAgentWeb: AgentWeb

    lateinit var mWebView: WebView
    private fun initWebView() {
        mBinding.recyclerview.setVisibilityGone(true)
        mBinding.frameLayout.setVisibilityGone(false)
        // AgentWeb fills the frame layout (-1, -1 is match_parent for both sides), and its WebView
        // is taken out for direct setup.
        mAgentWeb = requireActivity().getAgentWebWithAct(mBinding.frameLayout, FrameLayout.LayoutParams(-1, -1))
        AndroidBug5497Workaround.assistActivity(requireActivity())
        mWebView = mAgentWeb.webCreator.webView
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        mWebView.webViewClient = object : WebViewClient() {}
        mWebView.setCommonWebSettings()
        mWebView.initWebChromeClient(null, mBinding.progressBar)
        val settings = mWebView.settings
        settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            setGeolocationEnabled(true)
            useWideViewPort = true
            // Compatibility mode lets an https page load some http subresources, such as images.
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            blockNetworkImage = false
            // Pages loaded from file URLs cannot read other files or reach other origins.
            allowFileAccessFromFileURLs = false
            allowUniversalAccessFromFileURLs = false
            javaScriptEnabled = true
        }
        // Must run after mWebView is assigned, because getWebJs passes the WebView into
        // WebJsFunction.
        webJsFunction = getWebJs()
        // The page reaches the bridge as window.App, and its calls arrive in the callback set in
        // getWebJs.
        mWebView.addJavascriptInterface(webJsFunction, "App")
        // 日志中不输出token
        logE("WebFragment_URL",webUrl)
        // The token is appended with "&" when a query already exists and with "?" otherwise, so
        // "page?x=1" becomes "page?x=1&token=T" and "page" becomes "page?token=T".
        webUrl = if(webUrl.contains("?")) "$webUrl&token=${User.tokenSuplier()}"
        else "$webUrl?token=${User.tokenSuplier()}"
        mWebView.loadUrl(webUrl)
    }

    private fun getWebJs(): WebJsFunction {
        val function = WebJsFunction(requireActivity(), mWebView)
        function.callback = {
            when (it.name) {
                "pickPhotos" -> {
                    // The cast needs the number to arrive as a Double, so a maxNum of 9.0 becomes
                    // 9 selectable images.
                    val value =   (it.param["maxNum"] as Double).toInt()
                    // With storage and camera granted the picker opens at once; otherwise a dialog
                    // explains, and its confirm button starts the generated permission request.
                    if (isHaveSdcardPermission() && isHaveCameraPermission()) {
                        selectImage( value)
                    } else {
                        DialogUtil.showCustomDialog(
                            requireContext(),getStringFromRes(R.string.data_open_permission),
                            sdCardAndCameraPermissionHint,
                            { ExerciseFragmentPermissionsDispatcher.selectImageForResultWithPermissionCheck(this@ExerciseFragment, value) },
                            confirmStr = getStringFromRes(R.string.btn_permission_open),
                            gravity = Gravity.START
                        )
                    }
                }
                "pickVideo" -> {
                    if (isHaveAudioPermision() && isHaveCameraPermission()) {
                        recordVideo()
                    } else {
                        DialogUtil.showCustomDialog(
                            requireContext(),getStringFromRes(R.string.data_open_permission),
                            audioAndCameraPermissionHint,
                            { ExerciseFragmentPermissionsDispatcher.recordVideoWithPermissionCheck(this@ExerciseFragment) },
                            confirmStr = getStringFromRes(R.string.btn_permission_open),
                            gravity = Gravity.START
                        )
                    }
                }
                "recordAudio"->{
                    if (isHaveAudioPermision()) {
                        showRecorderDialog()
                    } else {
                        DialogUtil.showCustomDialog(
                            requireContext(),getStringFromRes(R.string.data_open_permission),
                            audioPermissionHint,
                            { ExerciseFragmentPermissionsDispatcher.showRecorderDialogWithPermissionCheck(this@ExerciseFragment) },
                            confirmStr = getStringFromRes(R.string.btn_permission_open),
                            gravity = Gravity.START
                        )
                    }
                }
                "setScroll" -> {
                    // The host activity must be a ReviewActivity, or this cast throws.
                    val scroll = it.param["isScroll"] as Boolean
                    (requireActivity() as ReviewActivity).setScroll(scroll)
                }
                "changeAnswerStatus" -> {
                    // "status" arrives as a Double, but "type" arrives as a String that is parsed,
                    // so "0" becomes 0; without "type", the previous doTextStatus is kept.
                    doStatus = (it.param["status"] as Double).toInt()
                    if (it.param["type"] != null) {
                        doTextStatus = (it.param["type"] as String).toInt()
                    }

                }
            }
        }
        return function
    }

    internal lateinit var webJsFunction: WebJsFunction//处理web回调

    internal fun goBlack() {
        // In the list mode mWebView is never initialized, so the activity simply finishes.
        if (this::mWebView.isInitialized ){
            // Web history is walked first, so back leaves the activity only from the first page.
            if (mWebView.canGoBack()){
                mWebView.goBack()
            } else activity?.finish()
        }
        else {
            activity?.finish()
        }
    }

    fun showBlackDialog(isFinish:Boolean = false) {
        // Only a status of 1 prompts; the confirm button goes back or finishes according to
        // isFinish, and any other status leaves straight away.
        if (doStatus == 1) {
            val hintId = if (doTextStatus == 0) { R.string.hint_answer_save_exit }
            else R.string.hint_answer_exit
            showDialog(getStringFromRes(hintId), null, false,
                { if (isFinish) activity?.finish() else goBlack() },
                null,
                getStringFromRes(R.string.go_answer),
                getStringFromRes(R.string.btn_exit),
                false, false)
        } else {
            if(!isFinish)goBlack()
            else activity?.finish()
        }
    }

    /**
     *拍照回调
     */
    @NeedsPermission(
        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
        android.Manifest.permission.READ_EXTERNAL_STORAGE,
        android.Manifest.permission.CAMERA)
    /**
     * Runs only after the dispatcher confirms storage and camera permissions.
     */
    fun selectImageForResult(maxNum:Int) {
        selectImage( maxNum)
    }

    @OnNeverAskAgain(
        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
        android.Manifest.permission.READ_EXTERNAL_STORAGE,
        android.Manifest.permission.CAMERA)
    /**
     * After a permanent denial the user is sent to the system permission page, since no dialog can
     * be shown any more.
     */
    fun selectImageForResultNever() {
        PermissionPageUtils.jumpPermissionPage()
    }

    @NeedsPermission( android.Manifest.permission.CAMERA)
    fun selectImageForResultFor33(maxNum:Int) {
        selectImage( maxNum)
    }

    @OnNeverAskAgain( android.Manifest.permission.CAMERA)
    fun selectImageForResultFor33Never() {
        PermissionPageUtils.jumpPermissionPage()
    }

    fun selectImage(maxNum:Int) {
        // Opens the Matisse image picker with camera capture, numbered selection and a limit of
        // maxNum; request code 20 must match the check in onActivityResult.
        Matisse.from(this@ExerciseFragment)
            .choose(MimeType.ofImage(), true)
            .showSingleMediaType(true)
            .capture(true)
            .countable(true)
            .captureStrategy(CaptureStrategy(true, requireActivity().application.packageName))
            .maxSelectable(maxNum)
            .theme(com.eldetia.common.R.style.Matisse_Dracula)
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .thumbnailScale(0.87f)
            .forResult(20)
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reacts only to the picker's code 20 with RESULT_OK, so a cancelled pick uploads nothing.
        if (requestCode == 20 && resultCode == Activity.RESULT_OK) {
            showLoading("上传中")
            startTimer(500){
                // The block checks the fragment is still attached before calling requireActivity,
                // which throws once the fragment is detached.
                if (isAdded&&!isDetached){
                    val mSelected: MutableList<Uri> = Matisse.obtainResult(data)
                    // loadSize works on the selected Uris, and each result becomes an UpLoadFile;
                    // PhotoUploadCallback receives the upload outcome.
                    mSelected.loadSize(requireActivity()) { viewModel.upLoadFlie(ArrayList(it.map { path -> UpLoadFile(path) }), PhotoUploadCallback(this), false) }
                }
            }        }

    }

    /**
     *录制视频
     */
    @NeedsPermission(
        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
        android.Manifest.permission.READ_EXTERNAL_STORAGE,
        android.Manifest.permission.RECORD_AUDIO,
        android.Manifest.permission.CAMERA)
    fun recordVideo() {
        // The recording screen returns its result as a LiveEventBus "video_url" event, not as an
        // activity result.
        navigationActivity(this@ExerciseFragment,NewRecordVideoActivity::class.java)
        // Without this flag, each recording would add another observer, and addVideo would fire
        // repeatedly for a single video.
        if (!videoObserved) {
            videoObserved = true
            LiveEventBus.get("video_url", Map::class.java).observe(this) {
                // The event's "url", "vid" and "coverUrl" entries are passed to the page as
                // strings; a missing key becomes the text "null".
                webJsFunction.addVideo("${it["url"]}","${it["vid"]}","${it["coverUrl"]}")
            }
        }
    }
    /**
     * 获取权限被拒绝
     */
    @OnNeverAskAgain(
        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
        android.Manifest.permission.READ_EXTERNAL_STORAGE,
        android.Manifest.permission.RECORD_AUDIO,
        android.Manifest.permission.CAMERA)
    fun recordVideoNever() {
        PermissionPageUtils.jumpPermissionPage()
    }

    /**
     *  录音
     *  */
    @NeedsPermission(android.Manifest.permission.RECORD_AUDIO)
    fun showRecorderDialog() {
        // The dialog is shown on the child fragment manager, tagged with this class's name.
        val recorder = RecorderFragmentDialog.show(javaClass.name, childFragmentManager)
        // The recording limit is the product 600,000.
        recorder.countTime = 1000 * 60 * 10
        recorder.onRecorderResultCallBack = object : RecorderFragmentDialog.OnRecorderResultCallBack {
            override fun recorderResult(recorderItem: RecorderFragmentDialog.RecorderItem) {
                logE("录音地址回调",recorderItem.toString())
                // The local voice file is uploaded with its duration, then the first uploaded
                // file's network address goes to the page along with that duration.
                viewModel.upLoadFlie(arrayListOf(UpLoadFile(recorderItem.voice_url, recorderItem.voice_time.toString())),
                    { webJsFunction.addVoice(it[0].networkAddress, recorderItem.voice_time) })
                recorder.dismiss()
            }
        }
        // Registers the dialog as an observer of this fragment's lifecycle, so it receives
        // lifecycle events from here.
        lifecycle.addObserver(recorder)
    }

    /**
     * 获取权限被拒绝
     */
    @OnNeverAskAgain(android.Manifest.permission.RECORD_AUDIO)
    fun showRecorderDialogNever() {
        // The audio permission was denied permanently, so the system settings page is opened
        // instead.
        PermissionPageUtils.jumpPermissionPage()
    }

    // NOTE: delegate the permission handling to generated function
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Without this forwarding, the generated dispatcher never learns the result, and neither
        // the @NeedsPermission nor the @OnNeverAskAgain methods run.
        ExerciseFragmentPermissionsDispatcher.onRequestPermissionsResult(this@ExerciseFragment, requestCode, grantResults)
    }
}
