/*
 * Shows a teacher's interactive H5 page full screen. getInstance stores the event, and setPlayBack
 * and setRecord add flags before the dialog is shown. initView gets the page URL from
 * H5PreLoadManager, dismisses when it is empty, and posts false on EVENT_ENABLE_PLAY. It then
 * appends the token, publish id and flags, and loads the URL. onDestroyView posts true and
 * releases the WebView.
 */
package com.eldetia.video.activity

import android.os.Bundle
import android.view.ViewGroup
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.base.ui.BaseDialogFragment
import com.eldetia.common.base.viewmodel.EmptyViewModel
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.release
import com.eldetia.common.ext.setCommonWebSettings
import com.eldetia.common.user.User
import com.eldetia.libvideo.entity.ReplayEventData
import com.eldetia.libvideo.mananger.H5PreLoadManager
import com.eldetia.video.R
import com.eldetia.video.databinding.DialogH5WebBinding

/**
 * 课堂里老师发布的 H5 互动：全屏网页（有预下载的资源时用本地的），打开时暂停播放，关闭时恢复
 */
class H5WebDialog : BaseDialogFragment<EmptyViewModel, DialogH5WebBinding>() {
    override val viewModel: EmptyViewModel by lazy { EmptyViewModel() }

    /**
     * Set only by getInstance as a plain field, not in the arguments. A fragment the system
     * recreates therefore has null data, gets an empty URL and dismisses itself.
     */
    private var data: ReplayEventData? = null
    private var isPlayBack = false
    private var isRecord = false

    companion object {
        fun getInstance(data: ReplayEventData) = H5WebDialog().apply {
            this.data = data
        }
    }

    fun setPlayBack(isPlayBack: Boolean): H5WebDialog {
        this.isPlayBack = isPlayBack
        return this
    }

    fun setRecord(isRecord: Boolean): H5WebDialog {
        this.isRecord = isRecord
        return this
    }

    override fun layoutId() = R.layout.dialog_h5_web

    override fun initView(savedInstanceState: Bundle?) {
        val event = data
        var url = if (event == null) "" else H5PreLoadManager.getInstance().getH5PreResource(event)
        // This return comes before the pause is posted, yet dismissal still reaches onDestroyView,
        // which posts true without a matching false.
        if (url.isEmpty()) {
            dismiss()
            return
        }
        LiveEventBus.get<Boolean>("EVENT_ENABLE_PLAY").post(false)
        url += (if (url.contains("?")) "&" else "?") + "videoToken=${User.videoToken}&h5_publish_id=${event!!.h5_publish_id}"
        if (isPlayBack) url += "&isPlayback=1"
        if (isRecord) url += "&isRecord=1"
        mBinding.webView.setCommonWebSettings()
        mBinding.webView.loadUrl(url)
        mBinding.ivClose.clicksWithThrottle { dismiss() }
    }

    override fun onStart() {
        super.onStart()
        // Sized in onStart, once the dialog's window exists, to fill the screen in both
        // directions.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onDestroyView() {
        LiveEventBus.get<Boolean>("EVENT_ENABLE_PLAY").post(true)
        // Play is re-enabled before the WebView is released, so playback resumes as the page
        // closes.
        mBinding.webView.release()
        super.onDestroyView()
    }
}
