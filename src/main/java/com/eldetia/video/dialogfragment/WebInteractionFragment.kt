/*
 * Shows an H5 interactive exercise in a full-screen dialog, using a ReadboyWebview or an X5WebView
 * through the IWebview interface, and exposes this fragment to page script as "App". initView
 * extends the url, loads it and wires the retry and exit buttons. The page then reports progress
 * through the @JavascriptInterface methods, which switch to the UI thread to toggle the loading,
 * failure and close/refresh views. Flags shared by these callbacks, the back key handler and the
 * EVENT_CLOSE_H5 observer decide which toasts appear and whether closing needs confirmation.
 * Playback on the host screen is paused on open and resumed in onDismiss.
 */
package com.eldetia.video.dialogfragment

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.JavascriptInterface
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.BaseApp
import com.eldetia.common.base.ui.BaseDialogFragment
import com.eldetia.common.base.viewmodel.EmptyViewModel
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.ext.isReadBoy
import com.eldetia.common.ext.logi
import com.eldetia.common.ext.toast
import com.eldetia.common.ext.clicks
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.user.User
import com.eldetia.common.utils.LogUploadManager
import com.eldetia.libvideo.constants.LessonConstant
import com.eldetia.libvideo.entity.AnswerSheet
import com.eldetia.libvideo.rtcmanager.smallclass.DialogUtil
import com.eldetia.libvideo.utils.ScSdkUtil
import com.eldetia.libvideo.utils.VideoDialogUtil
import com.eldetia.libvideo.view.webview.IWebview
import com.eldetia.libvideo.view.webview.ReadboyWebview
import com.eldetia.libvideo.view.webview.X5WebView
import com.eldetia.video.R
import com.eldetia.video.databinding.FragmentWebInteractionBinding

class WebInteractionFragment : BaseDialogFragment<EmptyViewModel, FragmentWebInteractionBinding>() {

    /**
     * Set only by loadEnd and loadField. The webview's own failure listener shows the failure
     * panel only while this is false, so after script reports success that listener is ignored.
     */
    private var isLoadingSuccess = false
    /**
     * True from refresh() until the next loadEnd or failure display, so each retry gets exactly
     * one "refresh done" or "reload" toast.
     */
    private var isRefreshing = false
    /**
     * Once true, back and exit close without confirmation, no close event is reported, and
     * EVENT_CLOSE_H5 no longer forces closeCourse.
     */
    var isSubmit = false
    /**
     * Raised by startSubmit and lowered by submitField; while raised, EVENT_CLOSE_H5 leaves the
     * page alone.
     */
    var isSubmiting = false
    var isRecord = false
    var isSmallClass = false
    /**
     * Inserted unquoted into the javascript:closeCourse(...) call.
     */
    var h5Id = ""
    var url = ""
    var h5TypeName = ""


    var isPlayBack: Boolean = false


    private var mWebView: IWebview? = null


    override val viewModel: EmptyViewModel by lazy { EmptyViewModel() }


    override fun layoutId() = R.layout.fragment_web_interaction

    override fun initView(savedInstanceState: Bundle?) {
        mBinding.fragment = this

        //通知主界面 停止播放
        LiveEventBus.get<Boolean>("EVENT_ENABLE_PLAY").post(false)

        // url must be set before the view is created, otherwise the dialog closes at once.
        if (url.isEmpty()) {
            dismiss()
            return
        }

        // Parameters are appended with "&", so url must already contain a query part, e.g.
        // "...?id=1" becomes "...?id=1&videoToken=...".
        url += "&videoToken=${User.videoToken}&app_name=online_edu_user_app&app_version=9.30.6"

        // 如果是回放 加一个字段
        if (isPlayBack) {
            url += "&isPlayback=1"
        }

        // The Readboy view receives the container itself, while the X5 view is added here to fill
        // it.
        if (isReadBoy()) {
            mWebView = ReadboyWebview(this, mBinding.flContainer)
        } else {
            mWebView = X5WebView(requireContext(), null)
            mBinding.flContainer.addView(mWebView as X5WebView, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ))
        }

        mWebView?.setLoadFieldListener {
            if (!isLoadingSuccess) {
                showOrHideLoadField(true)
            }
        }
        // Page script reaches every @JavascriptInterface method below as App.methodName.
        mWebView?.setJavascriptInterface(this, "App")
        logi { "WebInteractionFragment:$url" }
        mWebView?.loadPath(url)



        // 拦截背景点击
        mBinding.vBg.clicksWithThrottle { }

        // Taps on the empty handler above are swallowed so they do not fall through while the
        // failure panel is up.
        mBinding.tvLoadAgain.clicks {
            // 重新加载
            refresh()
            ScSdkUtil.updateLiveRefreshH5InteractPage(h5TypeName)


        }

        mBinding.tvExit.clicksWithThrottle {
            dismiss()
            if (!isSubmit) {
                // 关闭 & 未提交
                ScSdkUtil.updateLiveClickCloseH5InteractBtn(h5TypeName)
            }
        }
        mBinding.mBtnRefresh.clicksWithThrottle {
            refresh()
            ScSdkUtil.updateLiveRefreshH5InteractPage(h5TypeName)
        }
        mBinding.mBtnClose.clicksWithThrottle {

            dismiss()
            if (!isSubmit) {
                // 关闭 & 未提交
                ScSdkUtil.updateLiveClickCloseH5InteractBtn(h5TypeName)
            }
        }


    }

    override fun startObserve() {
        super.startObserve()
        // Tied to this fragment's lifecycle. If the page is neither submitting nor submitted, the
        // user gets a toast and the page's closeCourse is invoked; otherwise the event is ignored.
        LiveEventBus.get<Any>("EVENT_CLOSE_H5").observe(this) {
            if (!isSubmiting && !isSubmit) {
                toast { getStringFromRes(R.string.close_h5_toast) }
                mWebView?.loadPath("javascript:closeCourse($h5Id)")

            }
        }
    }


    /**
     * show=true reveals the failure panel and blocking background, hides the loading group and
     * stops the webview. show=false hides the panel and background and makes the loading group
     * visible again.
     */
    private fun showOrHideLoadField(show: Boolean) {
        mBinding.llLoadField.isVisible = show
        mBinding.vBg.isVisible = show
        mBinding.groupLoading.isGone = show

        dismissLoading()

        // A retry that ends in failure consumes isRefreshing here, so loadEnd will not also show
        // its toast.
        if (isRefreshing && show) {
            isRefreshing = false
            toast { getStringFromRes(R.string.reload_toast) }
        }

        if (show) {//加载失败情况
            mWebView?.stop()
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT)) // 背景透明
            // Every back key event is consumed, so the dialog never cancels itself on back.
            // close() runs only on ACTION_UP, once per press.
            dialog?.setOnKeyListener { dialog, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                    close()
                }

                return@setOnKeyListener keyCode == KeyEvent.KEYCODE_BACK
            }

            var metrics = DisplayMetrics()
            requireActivity().windowManager.defaultDisplay.getMetrics(metrics)
            dialog?.setCanceledOnTouchOutside(false)

            val layoutParams = attributes
            layoutParams.gravity = Gravity.CENTER // 居中
            layoutParams.dimAmount = 0f
            layoutParams.width = LessonConstant.screenHeight // 全屏
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT // 全屏
            attributes = layoutParams
        }
    }


    /**
     * isRefreshing is set before loading so whichever outcome callback runs next can show the
     * matching toast.
     */
    private fun refresh() {
        isRefreshing = true
        mBinding.groupLoading.isVisible = true
        showOrHideLoadField(false)
        mWebView?.loadPath(url)
    }

    var mDialog: Dialog? = null
    /**
     * After a submit it closes at once. Otherwise a confirmation dialog is shown. While it is
     * open, mDialog stays non-null, so repeated back presses do not stack dialogs. Its dismiss
     * listener clears mDialog, and confirming closes both dialogs.
     */
    private fun close() {
        if (isSubmit) {
            dismiss()
            return
        }
        if (mDialog == null) {
            val text1 = getStringFromRes(R.string.data_exit_webinteraction_hint)
            val text2 = getStringFromRes(R.string.btn_exit)
            val text3 = getStringFromRes(R.string.btn_cancel)

            mDialog = VideoDialogUtil.showBigClassCommonSelectDialog(requireContext(), text1, text3, text2, okListener = {
                mDialog?.dismiss()
                dismiss()
            }, onDismissListener = {
                mDialog = null
            })
        }
    }


    //提交回调
    @JavascriptInterface
    fun submitCallback(json: String) {
        LogUploadManager.instance.writeEvent("WEBVIEW_JS_USE:   submitCallback:${json}")
        logi {
            "[submitCallback]:$json"
        }

        // Script calls arrive on a webview background thread, so view and flag changes are posted
        // to the UI thread. If the fragment has no activity, the block is dropped.
        activity?.runOnUiThread {
            // Set before parsing, so even malformed JSON counts as submitted and the close button
            // appears.
            isSubmit = true
            mBinding.mBtnClose.visibility = View.VISIBLE

            try {
                val history = BaseApp.GSON.fromJson(json, AnswerSheet::class.java)
                // Small classes get the points dialog only on a first answer. Other classes report
                // the submission through ScSdkUtil instead.
                if (isSmallClass && history.isFirstAnswer) {
                    // 积分数 答题之后
                    val integralNum = history.integralNum
                    // 总积分数 答题之后
                    val afterTotalIntegralNum = history.teamData?.teamAfterTotalIntegralNum
                    // 战队名称
                    val teamName = LessonConstant.smallClassGroup?.myTeam?.teamName
                    // 战队图标
                    val teamImage = LessonConstant.smallClassGroup?.myTeam?.teamImage

                    // 直接弹窗
                    DialogUtil.showIntegralDialog(requireContext(), integralNum, afterTotalIntegralNum, teamImage, teamName) {
                    }
                }

                if (!isSmallClass) {
                    ScSdkUtil.updateSubmitH5(history.isAnswerAllRight, history.interactionTime)
                }

                // 如果积分数不为0，正常页面更新积分数
                if (history.integralNum != 0 && isRecord) {
                    LiveEventBus.get<Int>("EVENT_INTERAL_NUM").post(history.integralNum)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }


    }

    @JavascriptInterface
    fun loadEnd() {
        logi { "[loadEnd]" }
        LogUploadManager.instance.writeEvent("WEBVIEW_JS_USE:   loadEnd")

        activity?.runOnUiThread {

            // Passing false here makes the loading group visible, so it is hidden again a few
            // lines below.
            showOrHideLoadField(false)
            mBinding.mBtnClose.visibility = View.GONE
            mBinding.mBtnRefresh.visibility = View.GONE
            mBinding.groupLoading.visibility = View.GONE
            isLoadingSuccess = true
            mBinding.svgaLoading.stopAnimation(true)

            if (isRefreshing) {
                isRefreshing = false
                toast { getStringFromRes(R.string.refresh_done_toast) }
            }

            ScSdkUtil.updateLiveViewH5InteractPage(h5TypeName)
        }


    }

    @JavascriptInterface
    fun loadField() {
        LogUploadManager.instance.writeEvent("WEBVIEW_JS_USE:   loadField")
        activity?.runOnUiThread {
            showOrHideLoadField(true)
            mBinding.mBtnClose.visibility = View.VISIBLE
            mBinding.mBtnRefresh.visibility = View.VISIBLE
            isLoadingSuccess = false
            mBinding.svgaLoading.stopAnimation(true)
        }
    }

    @JavascriptInterface
    fun startSubmit() {

        LogUploadManager.instance.writeEvent("WEBVIEW_JS_USE:   startSubmit")
        logi {
            "startSubmit"
        }
        // Set directly on the script thread, without switching to the UI thread.
        isSubmiting = true
    }

    @JavascriptInterface
    fun submitField(json: String) {

        logi {
            "[submitField]:$json"
        }
        LogUploadManager.instance.writeEvent("WEBVIEW_JS_USE:   submitField:${json}")
        // Cleared before parsing, so EVENT_CLOSE_H5 works again even if the JSON is malformed.
        // ScSdkUtil gets false as a third argument, which submitCallback omits.
        isSubmiting = false

        activity?.runOnUiThread {
            try {
                val history = BaseApp.GSON.fromJson(json, AnswerSheet::class.java)

                if (!isSmallClass) {
                    ScSdkUtil.updateSubmitH5(history.isAnswerAllRight, history.interactionTime, false)
                }

            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

    }

    @JavascriptInterface
    fun saveLog(json: String) {
        try {
            logi {
                "saveLog $json"
            }

            LogUploadManager.instance.writeEvent("SAVE_JS_LOG H5互动：${json}")

        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    @JavascriptInterface
    fun getToken(): String {
        LogUploadManager.instance.writeEvent("WEBVIEW_JS_USE:   getToken")
        return User.tokenSuplier()
    }

    /**
     * Resumes host playback, closes any open confirmation dialog and clears the shared h5EventId
     * before the base dismissal.
     */
    override fun onDismiss(dialog: DialogInterface) {
        LiveEventBus.get<Boolean>("EVENT_ENABLE_PLAY").post(true)
        mDialog?.dismiss()
        LessonConstant.h5EventId = ""
        super.onDismiss(dialog)
    }

    override fun onDestroyView() {
        // The webview is released before the base class tears down the view holding it.
        mWebView?.releaseView()
        super.onDestroyView()
    }
}
