/*
 * Downloads each image whose URL is posted to saveUrl, copies the finished file into the gallery
 * and publishes the file's Uri through savedUri. The observation is set up once in init. Each
 * download reports its progress through a DownloadUtil status callback.
 */
package com.eldetia.video.viewmodel

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import com.uber.autodispose.autoDispose
import com.eldetia.common.ext.toast
import com.eldetia.common.utils.ImageUtil
import com.eldetia.common.utils.download.DownloadUtil
import com.eldetia.common.utils.download.Status
import com.eldetia.libvideo.base.BaseStudingViewModel
import com.eldetia.libvideo.ext.toFlowable

/**
 * 查看图片ViewModel
 *
 */
class LookImageViewModel :
    BaseStudingViewModel() {

    /**
     * 将要保存的url
     */
    val saveUrl = MutableLiveData<String>()

    /**
     * 已保存的Uri
     */
    val savedUri = MutableLiveData<Uri>()

    init {
        // Each new saveUrl value starts a download. autoDispose ends the subscription with this
        // ViewModel.
        saveUrl.toFlowable()
            .doOnNext {
                saveImage(it)
            }
            .autoDispose(this)
            .subscribe()
    }

    /**
     * 保存图片
     */
    private fun saveImage(path: String) {
        // Only Status.Success is acted on. Every other status is ignored, so a failed download
        // gives no toast and leaves savedUri unchanged.
        DownloadUtil.downloadFile(path) { status: Status ->
            when (status) {
                is Status.Success -> {
                    ImageUtil.saveImage2Gallery(status.file)
                    // postValue can be called from any thread, so this works whatever thread the
                    // download callback runs on.
                    savedUri.postValue(Uri.fromFile(status.file))
                    toast { "图片已保存" }
                }
                else -> {}
            }
        }
    }

}
