/*
 * Runs a QR code scanner screen that turns each scanned or picked code into a page to show.
 * initView wires the scanner delegate, the photo-picker button, the camera permission dialog and a
 * network hint. The generated ScannerActivityPermissionsDispatcher calls the annotated permission
 * methods below. Scan results reach onScanQRCodeSuccess, which routes them to an in-app web page,
 * the view model, the system browser or a result screen. The camera is started in onStart, stopped
 * in onStop and released in onDestroy, each time only while camera permission is held.
 */
package com.eldetia.video.activity

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.BarUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.ext.goWebActivity
import com.eldetia.common.ext.initSatusBar
import com.eldetia.common.ext.isHaveCameraPermission
import com.eldetia.common.ext.isHaveSdcardPermission
import com.eldetia.common.ext.logi
import com.eldetia.common.ext.navigation
import com.eldetia.common.ext.toJson
import com.eldetia.common.utils.DialogUtil
import com.eldetia.common.utils.NetUtil
import com.eldetia.common.utils.PermissionPageUtils
import com.eldetia.common.utils.ScreenUtils
import com.eldetia.libvideo.entity.ScannerError
import com.eldetia.scanner.QRCodeView
import com.eldetia.video.R
import com.eldetia.video.databinding.ActivityScannerBinding
import com.eldetia.video.viewmodel.ScannerViewModel
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy
import java.util.EnumSet
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.OnShowRationale
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.RuntimePermissions

/**
 * With this annotation the permissions library generates ScannerActivityPermissionsDispatcher. It
 * checks or requests a permission and then calls the methods annotated below, so those methods
 * must stay non-private.
 */
@RuntimePermissions
class ScannerActivity :
    BaseActivity<ScannerViewModel, ActivityScannerBinding>(),
    QRCodeView.Delegate {

    override val viewModel: ScannerViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }
    /**
     * The same code is passed to Matisse in toSelectPhoto and matched in onActivityResult, so both
     * uses must stay the same.
     */
    private var REQUEST_CODE = 1123
    /**
     * Holds the camera permission dialog while it is open. Either button sets it back to null, and
     * onResume reads null as meaning no dialog is pending.
     */
    private var dialog: Dialog? = null
    /**
     * Lets the first onResume pass without the finish check. Only later resumes, such as returning
     * from the system permission prompt or settings, can close the screen.
     */
    private var isFirstResume = true

    override fun layoutId(): Int {
        return R.layout.activity_scanner
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        initSatusBar()
        initTitlebar()
        BarUtils.setStatusBarLightMode(this, false)
        mBinding.viewModel = viewModel
        mBinding.ivBack.clicksWithThrottle { finish() }
        // Posted so it runs after layout, once scanBoxView has measured topOffset and rectWidth.
        // For example, topOffset 300 and rectWidth 600 give a top margin of 600.
        mBinding.zbarview.post {
            val handlerHeight = mBinding.zbarview.scanBoxView.topOffset
            logi { "mBinding.zbarview:$handlerHeight" }
            val layoutParams =
                mBinding.ivNetHint.layoutParams as ConstraintLayout.LayoutParams
            // Place the network hint in the middle of the scan box
            layoutParams.topMargin = handlerHeight + mBinding.zbarview.scanBoxView.rectWidth / 2
            mBinding.ivNetHint.layoutParams = layoutParams
        }

        mBinding.zbarview.setDelegate(this)
        mBinding.ivPhoto.clicksWithThrottle {
            // With storage access the picker opens at once. Otherwise an explanation dialog comes
            // first. On confirm, READ_MEDIA_IMAGES is requested on API 33 and later, and
            // READ_EXTERNAL_STORAGE before that.
            if (isHaveSdcardPermission()) {
                toSelectPhoto()
            } else {
                val permissionTitle: String = String.format(
                    getStringFromRes(R.string.data_scanner_sdcard_permission_title),
                    getStringFromRes(R.string.app_name)
                )
                val btnOk = getStringFromRes(R.string.btn_good)
                val btnNot = getStringFromRes(R.string.btn_not_agree)
                DialogUtil.showCustomDialog(
                    this,
                    permissionTitle,
                    confirmListener = {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            ScannerActivityPermissionsDispatcher.selectPhotoFor33WithPermissionCheck(
                                this@ScannerActivity
                            )
                        } else {
                            ScannerActivityPermissionsDispatcher.selectPhotoWithPermissionCheck(
                                this@ScannerActivity
                            )
                        }
                    },
                    confirmStr = btnOk,
                    cancelStr = btnNot
                )
            }
        }
        // If camera permission is already held, the dispatcher calls initScanner straight away.
        // Otherwise an explanation dialog is shown first. Confirming requests the permission, and
        // cancelling closes the screen.
        if (isHaveCameraPermission()) {
            ScannerActivityPermissionsDispatcher.initScannerWithPermissionCheck(this)
        } else {
            val contentStr =
                getStringFromRes(R.string.data_scanner_camera_permission_content)
            val permissionTitle: String = String.format(
                getStringFromRes(R.string.data_scanner_camera_permission_title),
                getStringFromRes(R.string.app_name)
            )
            val btnOk = getStringFromRes(R.string.btn_good)
            val btnNot = getStringFromRes(R.string.btn_not_agree)
            dialog =
                DialogUtil.showCustomDialog(this, permissionTitle,contentStr, confirmListener = {
                    ScannerActivityPermissionsDispatcher.initScannerWithPermissionCheck(
                        this@ScannerActivity
                    )
                    dialog = null
                }, cancelListener = { finish();dialog=null }, confirmStr = btnOk, cancelStr = btnNot)
        }

        // Sets the starting visibility, then keeps it updated from the network callback.
        // runOnUiThread is used because views may only be changed on the main thread. The callback
        // is unregistered in onDestroy.
        mBinding.ivNetHint.isVisible = !NetUtil.isNetworkAvailable()
        NetUtil.registNetworkCallback(false) { isConnect ->
            runOnUiThread {
                mBinding.ivNetHint.isVisible = !isConnect
            }
        }
    }

    override fun startObserver() {
        super.startObserver()
        // Bus events sent from elsewhere close the scanner. EVENT_FINISH also stops the camera
        // first, but only when permission is held, matching onStop.
        LiveEventBus.get<Any>("EVENT_CLOSE_SCANNER").observe(this) {
            finish()
        }
        LiveEventBus.get<Any>("EVENT_FINISH").observe(this) {
            if (isHaveCameraPermission()) {
                mBinding.zbarview.stopCamera()
            }
            finish()
        }
        // Errors posted by the view model open the same result screen as an unrecognised code.
        viewModel.scannerError.observe(this) {
            jumpToResult(it)
        }
    }

    /**
     * Called by the dispatcher once CAMERA is granted. It starts the preview and recognition and
     * shows the scan box.
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    fun initScanner() {
        mBinding.zbarview.startCamera()
        mBinding.zbarview.startSpotAndShowRect()
    }

    /**
     * Restarts the preview each time the screen becomes visible, paired with stopCamera in onStop.
     */
    override fun onStart() {
        super.onStart()
        if (isHaveCameraPermission()) {
            mBinding.zbarview.startCamera()
            mBinding.zbarview.startSpotAndShowRect()
        }

    }

    override fun onResume() {
        super.onResume()
        logi { "onResume" }
        // Leave when the camera permission was not granted and no permission dialog is pending
        if (!isFirstResume && !isHaveCameraPermission() && dialog == null) {
            finish()
        }
        isFirstResume = false
    }

    override fun onStop() {
        if (isHaveCameraPermission()) {
            mBinding.zbarview.stopCamera()
        }
        super.onStop()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the result so the dispatcher can call the matching @NeedsPermission or
        // @OnPermissionDenied method.
        ScannerActivityPermissionsDispatcher.onRequestPermissionsResult(
            this,
            requestCode,
            grantResults
        )
        logi { "onRequestPermissionsResult:${permissions.contentToString()} ${grantResults.contentToString()}" }
    }

    /**
     * A storage denial, like a media or camera denial, sends the user to the system permission
     * page.
     */
    @OnPermissionDenied(Manifest.permission.READ_EXTERNAL_STORAGE)
    fun jumpToSettings() {
        PermissionPageUtils.jumpPermissionPage()
    }

    @OnPermissionDenied(Manifest.permission.READ_MEDIA_IMAGES)
    fun jumpToSettingsFor33() {
        PermissionPageUtils.jumpPermissionPage()
    }

    @NeedsPermission(Manifest.permission.READ_MEDIA_IMAGES)
    fun selectPhotoFor33() {
        toSelectPhoto()
    }

    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    fun selectPhoto() {
        toSelectPhoto()
    }

    /**
     * Continues the request immediately, with no extra rationale UI.
     */
    @OnShowRationale(Manifest.permission.CAMERA)
    fun showCameraDialog(request: PermissionRequest) {
        request.proceed()
    }

    @OnPermissionDenied(Manifest.permission.CAMERA)
    fun toSettingsWithScanner() {
        PermissionPageUtils.jumpPermissionPage()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // maxSelectable(1) limits the picker to one image, so only the first path is handed to the
        // scanner view for decoding.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            val selectPath: MutableList<String> =
                Matisse.obtainPathResult(data)
            if (selectPath.isNotEmpty()) {
                mBinding.zbarview.decodeQRCode(selectPath[0])
            }
        }
    }

    override fun onDestroy() {
        // The scanner is released only under the same permission check as the other camera calls.
        if (isHaveCameraPermission()) {
            mBinding.zbarview.onDestroy()
        }
        NetUtil.unregisterCallBack()
        super.onDestroy()
    }

    override fun onScanQRCodeOpenCameraError() {
        logi { "onScanQRCodeOpenCameraError" }
    }

    /**
     * A URL containing openInApp opens in-app. A URL carrying both type and token goes to the view
     * model. Any other http(s) URL opens in the system browser. Non-URL text opens the result
     * screen.
     */
    override fun onScanQRCodeSuccess(result: String?) {
        logi { "onScanQRCodeSuccess:${result?.substringBefore("?")}" }
        if (result.isNullOrEmpty()) {
            // An empty result resumes spotting, so scanning goes on.
            mBinding.zbarview.startSpot()
        } else if (result.startsWith("http://") || result.startsWith("https://")) {
            if (result.contains("openInApp")) {
                goWebActivity(result)
                finish()
                return
            }
            // Read "type" and "token" from the query string
            val params = result.split("?")
            var type = -1
            var token = ""
            if (params.size > 1) {
                val paramsInner = params[1].split("&")
                for (item in paramsInner) {
                    val realKey = item.split("=")
                    if (realKey.size > 1) {
                        if (realKey[0] == "type") {
                            type = realKey[1].toIntOrNull() ?: -1
                            continue
                        }
                        if (realKey[0] == "token") {
                            token = realKey[1]
                        }
                    }
                }
            }
            logi { "type:$type hasToken:${token.isNotEmpty()} params:${params.size}" }
            // Both values are needed. The callback given to getResult resumes spotting.
            if (token.isNotEmpty() && type != -1) {
                viewModel.getResult(token, type) {
                    mBinding.zbarview.startSpot()
                }
            } else {
                openBySystemBroser(result)
            }
        } else {
            // Text that is not an http or https link is reported on the result screen with two
            // fixed messages.
            jumpToResult(
                ScannerError(
                    getStringFromRes(R.string.data_scanner_can_not_know_hint2),
                    getStringFromRes(R.string.data_scanner_can_not_know_hint1)
                )
            )
        }
    }

    /**
     * Opens Matisse for a single JPEG or PNG, with no camera capture. The chosen path comes back
     * through onActivityResult under REQUEST_CODE.
     */
    private fun toSelectPhoto() {
        Matisse.from(this)
            .choose(
                EnumSet.of(
                    MimeType.JPEG,
                    MimeType.PNG
                ), true
            ) //Only JPEG and PNG images
            .showSingleMediaType(true) //Show only the chosen media type
            .capture(false) //No camera capture entry
            .countable(true) //Check box styles, true are numbers, false are circles
            .captureStrategy(CaptureStrategy(true, application.packageName)) //isPublic, the provider authority
            .maxSelectable(1) //Max Specification selection
            .theme(R.style.Matisse_Dracula) // Theme style can be customized, default or customized Settings
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) //Restrict screen rotation
            .thumbnailScale(0.87f) //The scaling ratio of the thumbnail
            .forResult(REQUEST_CODE) //Jump to
    }

    /**
     * The error is sent as JSON under KEY_DATA to the result route.
     */
    private fun jumpToResult(error: ScannerError) {
        val bundle = Bundle()
        bundle.putString("KEY_DATA", error.toJson())
        navigation("/video/scanner/result", bundle)
    }


    /**
     * Brightness changes are ignored.
     */
    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {

    }

    /**
     * Sizes the spacer view to the status bar height so the title bar content sits below the
     * status bar.
     */
    private fun initTitlebar() {
        val layoutParams =
            mBinding.mStatusView.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.height = ScreenUtils.getStatusBarHeight(this)
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        mBinding.mStatusView.layoutParams = layoutParams

    }

    /**
     * By system browser open links
     */
    private fun openBySystemBroser(url: String) {
        val uri = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // NEW_TASK starts the browser in its own task, and finish then closes the scanner.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finish()
    }
}
