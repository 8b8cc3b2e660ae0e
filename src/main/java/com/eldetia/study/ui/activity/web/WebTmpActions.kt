package com.eldetia.study.ui.activity.web

import android.os.Build
import android.webkit.WebView
import android.webkit.WebViewClient
import com.eldetia.common.databinding.LayoutDiagnosisTopBinding
import com.eldetia.common.ext.navigation
import com.eldetia.study.R
import com.eldetia.study.extension.UpLoadFile

/** The pictures picked for the page (local paths), uploaded; the page gets their addresses. */
internal fun onActivityResultCallback(activity: WebTmpActivity): (List<String>) -> Unit = { paths ->
    activity.viewModel.upLoadFlie(ArrayList(paths.map { UpLoadFile(it) }), WebTmpUploadCallback(activity), false)
}

/** The permission dialog's "open": asks for the album and camera, then picks maxNum pictures. */
internal fun openPhotoPermissionAction(activity: WebTmpActivity, maxNum: Int): () -> Unit = {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) activity.selectImageForResultFor33WithPermissionCheck(maxNum)
    else activity.selectImageForResultWithPermissionCheck(maxNum)
}

internal fun openVideoPermissionAction(activity: WebTmpActivity): () -> Unit = { activity.recordVideoWithPermissionCheck() }

internal fun openRecordAudioPermissionAction(activity: WebTmpActivity): () -> Unit = { activity.showRecorderDialogWithPermissionCheck() }

/** An upload's end, half a second after the page was told: the loading has closed. */
internal fun startObserverTimerCallback(activity: WebTmpActivity) {
    activity.dismissLoading()
}

/** The pictures' addresses were handed to the page: the loading closes. */
internal class TimerCallback(private val activity: WebTmpActivity) : () -> Unit {
    override fun invoke() = activity.dismissLoading()
}

/** The diagnosis report's service icon: the customer-service chat. */
internal fun WebTmpActivity.initServiceIconClick(): () -> Unit = { navigation("/module_user/connect_customer_service") }

/** Links stay in the page's WebView. */
internal fun WebTmpActivity.initWebViewClient(): WebViewClient = object : WebViewClient() {
    @Deprecated("kept for API < 24")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean = false
}

internal fun inflateCustomTitleChooseClick(activity: WebTmpActivity, item: LayoutDiagnosisTopBinding): () -> Unit = {
    activity.doTabSelected(1)
    activity.clickTab(1, activity.getString(R.string.data_label_choose_diagnosis))
}

internal fun inflateCustomTitleMyDiagnosisClick(activity: WebTmpActivity, item: LayoutDiagnosisTopBinding): () -> Unit = {
    activity.doTabSelected(2)
    activity.clickTab(2, activity.getString(R.string.data_label_my_diagnosis))
}

internal fun inflateCustomTitleBackClick(activity: WebTmpActivity): () -> Unit = { activity.showBlackDialog() }

internal fun inflateCustomTitleCloseClick(activity: WebTmpActivity): () -> Unit = { activity.showBlackDialog(true) }
