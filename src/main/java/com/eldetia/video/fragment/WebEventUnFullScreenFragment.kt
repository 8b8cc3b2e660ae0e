/*
 * Hosts an H5 page in a web view for an in-class event, in either a compact or a full-screen
 * layout chosen by isFullScreen. initView sets up the title bar and borders, then initWebview
 * appends session parameters to url. The page's WebEvent callbacks are routed to handlers that
 * update the title, the close and back buttons and the submission flags. A photo request from the
 * page goes through a runtime permission check, the Matisse picker, a MatisseFragment dialog and
 * viewModel.uploadImgs; the uploaded URLs return through selectedImgs and are pushed to the page
 * as an addPhotos call. Closing is requested by posting EVENT_DISMISS_EVENT_FRG on LiveEventBus
 * rather than by removing the fragment here.
 */
package com.eldetia.video.fragment

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Bundle
import android.view.View
import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.ThreadUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.base.ui.BaseFragment
import com.eldetia.common.binding.bindRadiusDrawable
import com.eldetia.common.ext.clicks
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.clipRound
import com.eldetia.common.ext.getColorFromRes
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.common.ext.logi
import com.eldetia.common.ext.toJson
import com.eldetia.common.user.User
import com.eldetia.common.utils.PermissionPageUtils
import com.eldetia.common.webjs.H5Data
import com.eldetia.common.webjs.H5Request
import com.eldetia.user.utils.ImageSizeFilter
import com.eldetia.libvideo.entity.CustomWebJsEventParam
import com.eldetia.libvideo.utils.ScSdkUtil
import com.eldetia.libvideo.utils.VideoDialogUtil
import com.eldetia.libvideo.view.WebEvent
import com.eldetia.libvideo.view.selectimage.MatisseFragment
import com.eldetia.video.R
import com.eldetia.video.databinding.FragmentWebEventUnfullscreenBinding
import com.eldetia.video.dialogfragment.ExerciseVideoFragment
import com.eldetia.video.viewmodel.WebEventViewModel
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.RuntimePermissions
import java.util.EnumSet

@RuntimePermissions
class WebEventUnFullScreenFragment : BaseFragment<WebEventViewModel, FragmentWebEventUnfullscreenBinding>() {
    /**
     * Must be set before initView runs; if it is empty, initWebview posts a dismiss request and
     * loads nothing.
     */
    var url = ""
    /**
     * loadEnd sends submitAnswerCallBack only when this is positive and eventType is not empty.
     */
    var eventId = 0
    var eventType = ""
    private var selectImgDialog: MatisseFragment?=null
    private var hintDialog: Dialog? = null
    private var videoDialog: ExerciseVideoFragment? = null
    override val viewModel: WebEventViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }
    /**
     * Set when the page reports StartSubmit. While it is true, or once isSubmited is true, the
     * end-of-class event is ignored.
     */
    private var isSubmiting = false
    private var isSubmited = false
    /**
     * Read only while initView builds the layout, so it must be assigned before the view is
     * created; changing it later does not relayout anything.
     */
    var isFullScreen = false
    override fun layoutId(): Int = R.layout.fragment_web_event_unfullscreen
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        setNeedFinishWithBackLoadingDialog(false)
        LiveEventBus.get("EVENT_HIDE_INPUT").post(Unit)

        mBinding.btnClose.clicksWithThrottle {
            LiveEventBus.get("EVENT_DISMISS_EVENT_FRG").post(Unit)
        }
        mBinding.btnBack.clicks {
            mBinding.webview.goBack()
        }

        // Full-screen mode uses a 40dp title with 4dp top and side margins. Compact mode uses a
        // 48dp title with no margins.
        mBinding.clTitle.updateLayoutParams<ConstraintLayout.LayoutParams> {
            height = getDimensFromRes(if (isFullScreen) R.dimen.dp_40 else R.dimen.dp_48)
            topMargin = if (isFullScreen) getDimensFromRes(R.dimen.dp_4) else 0
            marginStart = if (isFullScreen) getDimensFromRes(R.dimen.dp_4) else 0
            marginEnd = if (isFullScreen) getDimensFromRes(R.dimen.dp_4) else 0
        }

        // Compact mode rounds the whole content card at 8dp. Full-screen mode rounds the title and
        // the web view separately at 4dp over a light background.
        if (!isFullScreen) {
            mBinding.clContent.bindRadiusDrawable(R.dimen.dp_8, R.color.color_ffffff)
            mBinding.flContent.clipRound(getDimensFromRes(R.dimen.dp_8))
        } else {
            mBinding.clTitle.bindRadiusDrawable(R.dimen.dp_4, R.color.color_ffffff)
            mBinding.webview.bindRadiusDrawable(R.dimen.dp_4, R.color.color_ffffff)
            mBinding.webview.clipRound(getDimensFromRes(R.dimen.dp_4))
            mBinding.flContent.setBackgroundColor(getColorFromRes(R.color.color_f8f9fb))
        }
        mBinding.webview.updateLayoutParams<ConstraintLayout.LayoutParams> {
            marginEnd = if (isFullScreen) getDimensFromRes(R.dimen.dp_4) else 0
            marginStart = if (isFullScreen) getDimensFromRes(R.dimen.dp_4) else 0
            topMargin = if (isFullScreen) getDimensFromRes(R.dimen.dp_4) else 0
            bottomMargin = if (isFullScreen) getDimensFromRes(R.dimen.dp_4) else 0
        }
        mBinding.vDivider.visibility = if(isFullScreen) View.GONE else View.VISIBLE

        initWebview()
    }

    override fun startObserve() {
        super.startObserve()
        viewModel.selectedImgs.observe(this){
            // 获取选中的图片上传后的url
            val urls = it.filter { !it.url.isNullOrEmpty() }.map { it.url }
            //下发webview
            try {
                // Nothing is sent to the page when every upload failed, but the loading dialog is
                // still closed below.
                if(urls.isNotEmpty()) {
                    val data = H5Data(
                        "addPhotos", H5Request(
                            null, urls, null, null
                        )
                    )
                    mBinding.webview.callH5(data.toJson())
                }
            }catch (ignore:Throwable){
                ignore.printStackTrace()
            }
            // The loading dialog shown after picking is closed one second after the result
            // arrives, whether or not the page call succeeded.
            ThreadUtils.runOnUiThreadDelayed({
                dismissLoading()
            },1000)
        }
        //视频课中下课事件
        LiveEventBus.get<String>("EVENT_END_WEB_EVENT").observe(this){
            // An empty message dismisses at once. Any other text is shown as a hint, and its
            // confirm action dismisses. Both paths are skipped once submission has started or
            // finished.
            if (!isSubmited && !isSubmiting) {
                if (it.isEmpty()) {
                    LiveEventBus.get("EVENT_DISMISS_EVENT_FRG").post(Unit)
                } else showCloseUploadExerciseHint(it)
            }
        }
    }

    private fun initWebview() {
        if (url.isEmpty()){
            LiveEventBus.get("EVENT_DISMISS_EVENT_FRG").post(Unit)
            return
        }
        //拼公共参数
        url += "&videoToken=${User.videoToken}&app_name=online_edu_user_app&source=0&app_version=9.30.6&token=${User.tokenSuplier()}"
        mBinding.webview.initWebView(this, url) { event ->
            when (event) {
                is WebEvent.StartSubmit -> {
                    isSubmiting = true
                }
                is WebEvent.PageCallBack -> {
                    pageCallback(event.isSubmited)
                }
                is WebEvent.CloseWebEvent -> {
                    //提交答案完成，退出
                    LiveEventBus.get<Unit>("EVENT_DISMISS_EVENT_FRG").post(Unit)
                }
                is WebEvent.WebTitle->{
                    mBinding.tvTitle.text = event.title
                }
                is WebEvent.BtnStatusCallback -> {
                    loadEnd(event.result)
                }
                is WebEvent.PickPhotos->{
                    pickPhotos(event.maxNum)
                }
                else -> {
                }
            }
        }
    }
    /**
     * Whatever the submitted flag says, close is shown and back is hidden, so after a page
     * callback the user can only leave.
     */
    private fun pageCallback(submited: Boolean) {
        this.isSubmited = submited
        try {
            mBinding.btnClose.visibility = View.VISIBLE
            mBinding.ivClose.visibility = View.VISIBLE
            mBinding.btnBack.visibility = View.GONE
            mBinding.ivBack.visibility = View.GONE
        }catch (err:Throwable){
            err.printStackTrace()
        }
    }

    private fun loadEnd(result: CustomWebJsEventParam) {
        // For example, with eventId 0 or an empty eventType the callback is skipped, but the
        // button visibility below still follows result.
        if (eventId > 0 && eventType.isNotEmpty()) {
            viewModel.submitAnswerCallBack(eventType, eventId)
        }
        mBinding.btnClose.visibility = if (result.isShowClose) View.VISIBLE else View.GONE
        mBinding.ivClose.visibility = if (result.isShowClose) View.VISIBLE else View.GONE
        mBinding.btnBack.visibility = if (result.isShowBack) View.VISIBLE else View.GONE
        mBinding.ivBack.visibility = if (result.isShowBack) View.VISIBLE else View.GONE
        mBinding.tvTitle.visibility = View.VISIBLE
    }

    /**
     * Dialogs are dismissed and the web view is released before super, while mBinding still refers
     * to the live views.
     */
    override fun onDestroyView() {
        hintDialog?.dismiss()
        videoDialog?.dismiss()
        mBinding.webview.release()
        super.onDestroyView()
    }
    private fun pickPhotos(maxNum: Int) {
        try {
            // From API 33 on, image access is requested with READ_MEDIA_IMAGES; on older versions
            // it uses READ_EXTERNAL_STORAGE. The WithPermissionCheck calls come from
            // PermissionsDispatcher and run the annotated method once access is granted.
            if (SDK_INT >= 33) toSelectPhotoFor33WithPermissionCheck(maxNum)
            else toSelectPhotoWithPermissionCheck(maxNum)
        } catch (ignore: Throwable) {
           ignore.printStackTrace()
        }
    }

    /**
     * PermissionsDispatcher invokes this once READ_EXTERNAL_STORAGE is granted.
     */
    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    fun toSelectPhoto(maxNum:Int) {
        selectPhoto(maxNum)
    }

    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    @NeedsPermission(Manifest.permission.READ_MEDIA_IMAGES)
    fun toSelectPhotoFor33(maxNum:Int) {
        selectPhoto(maxNum)
    }

    private fun selectPhoto(maxNum:Int){
        logi { "selectPhoto maxNum:$maxNum isAdded:$isAdded isDetached:$isDetached" }
        // The grant can arrive after the fragment has left its activity, so the picker opens only
        // while attached; otherwise the request is dropped without notice.
        if(isAdded && !isDetached) {
            // Limits the picker to JPEG and PNG, allows camera capture using the app package name,
            // numbers the selections and caps them at maxNum. The size filter receives 20 * 1024 *
            // 1024 = 20,971,520 bytes.
            Matisse.from(this)
                .choose(EnumSet.of(MimeType.JPEG, MimeType.PNG), true)
                .theme(R.style.Matisse_Dracula)
                .showSingleMediaType(true)
                .addFilter(ImageSizeFilter(20L * 1024 * 1024))
                .capture(true)
                .countable(true)
                .showPreview(false)
                .spanCount(5)
                .captureStrategy(CaptureStrategy(true, requireActivity().application.packageName))
                .maxSelectable(maxNum)
                .theme(R.style.Matisse_Dracula)
                .thumbnailScale(0.87f)
                .forResultWithListener {
                    // The dialog is kept in selectImgDialog so onActivityResult can forward picker
                    // results to it. Confirming starts the upload, whose outcome arrives through
                    // selectedImgs.
                    selectImgDialog = MatisseFragment.getInstance { imgs ->
                        // 上传选中的图片，结果经 selectedImgs 回传
                        showLoading("")
                        viewModel.uploadImgs(imgs)
                    }
                    selectImgDialog?.show(childFragmentManager)
                }
        }
    }

    /**
     * Runs when the storage permission was permanently denied. The system can no longer prompt, so
     * the settings page is opened instead.
     */
    @OnNeverAskAgain(Manifest.permission.READ_EXTERNAL_STORAGE)
    fun jumpToSettings() {
        PermissionPageUtils.jumpPermissionPage()
    }

    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    @OnNeverAskAgain(Manifest.permission.READ_MEDIA_IMAGES)
    fun jumpToSettingsFor33() {
        PermissionPageUtils.jumpPermissionPage()
    }

    /**
     * 关闭事件弹窗
     */
    private fun showCloseUploadExerciseHint(content: String) {
        // Reports the prompt popup and its confirm click to ScSdkUtil with the current layout
        // mode. The dialog is stored so onDestroyView can dismiss it.
        ScSdkUtil.updateLiveViewPracticePromptPopup(isFullScreen)
        hintDialog = VideoDialogUtil.showBigClassCommonHintDialog(requireContext(), content, null, {
            ScSdkUtil.updateLiveClickWzdlBtn(isFullScreen)
            LiveEventBus.get<Unit>("EVENT_DISMISS_EVENT_FRG").post(Unit)
        })
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every activity result is forwarded to the picker dialog, if one has been created.
        selectImgDialog?.onActivityResult(requestCode,resultCode,data)
    }
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the grant result to PermissionsDispatcher, which calls the @NeedsPermission or
        // @OnNeverAskAgain method matching requestCode.
        onRequestPermissionsResult(requestCode, grantResults)
    }
}
