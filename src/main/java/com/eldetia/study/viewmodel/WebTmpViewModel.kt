package com.eldetia.study.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.eldetia.common.base.viewmodel.BaseViewModel
import com.eldetia.common.ext.uploadVideo
import com.eldetia.common.network.studyApi
import com.eldetia.study.extension.FileResponse
import com.eldetia.study.extension.UpLoadFile
import com.eldetia.study.extension.upLoadFile
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * The view model of the study web pages (WebTmpActivity) that WebActivity also holds: a page's
 * files uploaded to OSS with the backend's STS answer (isShow while it runs), and a recorded
 * video uploaded to VOD, its address then told to the page's screen ("video_url").
 */
class WebTmpViewModel : BaseViewModel() {
    @get:JvmName("isShowLive")
    val isShow = MutableLiveData<Boolean>()

    fun isShow(): LiveData<Boolean> = isShow

    fun upLoadFlie(data: ArrayList<UpLoadFile>, callback: (FileResponse) -> Unit, isShowLoading: Boolean = true) {
        if (isShowLoading) isShow.value = true
        launchResult({ studyApi.getOssData() }, { oss ->
            upLoadFile(data, oss, callbackComplete = {
                isShow.value = false
                callback(it)
            })
        }, { isShow.value = false }, isShowDialog = false)
    }

    fun upLoadVideo(
        path: String,
        progress: (Int) -> Unit,
        success: (String) -> Unit,
        cancel: (Any) -> Unit,
        error: () -> Unit
    ) {
        launchResult({ studyApi.getVodUpload(path.substringAfterLast('/')) }, { vod ->
            uploadVideo(path, vod, progress, { vid ->
                LiveEventBus.get("video_url").post(mapOf("url" to vod.playUrl, "vid" to vid, "coverUrl" to vod.coverUrl))
                success(vid)
            }, cancel, error)
        }, { error() }, isShowDialog = false)
    }
}
