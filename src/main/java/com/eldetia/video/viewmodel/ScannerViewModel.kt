/*
 * Sends a scanned login code to the server. Success finishes the screen, failure posts the
 * server's message to scannerError, and the caller's complete runs as the final callback.
 */
package com.eldetia.video.viewmodel

import androidx.lifecycle.MutableLiveData
import com.eldetia.common.base.viewmodel.BaseViewModel
import com.eldetia.libvideo.constants.videoApi
import com.eldetia.libvideo.entity.ScannerError

/**
 * 扫一扫：扫到的课堂登录码交给后台，确认后关闭；后台不认的码到结果页说明
 */
class ScannerViewModel : BaseViewModel() {

    /** 扫码失败的说明 */
    val scannerError by lazy { MutableLiveData<ScannerError>() }

    /**
     * 确认扫码登录，complete 在结束后调用（继续扫描）
     */
    fun getResult(token: String, type: Int, complete: () -> Unit) {
        // finish comes from the base view model and runs only on success.
        launchResult({ videoApi.getScannerResult(token, type) }, { finish() }, {
            scannerError.postValue(ScannerError(it.errMsg))
        }, complete)
    }
}
