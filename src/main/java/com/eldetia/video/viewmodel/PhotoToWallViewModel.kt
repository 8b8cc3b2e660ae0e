/*
 * Uploads the photo in saveFile and submits its URL to the photo wall event in photoOnWall. The
 * chain first fetches a storage secret, then uploads the file on the IO dispatcher, then submits
 * the first returned URL. isUpLoading stays true through the chain and is set false at each place
 * it ends. finishEvent signals that the photo was accepted and refusedByServer that the submit
 * failed. dismissed stops the submit once the dialog has closed.
 */
package com.eldetia.video.viewmodel

import androidx.lifecycle.MutableLiveData
import com.eldetia.common.ext.upLoadImgs
import com.eldetia.common.network.api
import com.eldetia.libvideo.base.BaseStudingViewModel
import com.eldetia.libvideo.constants.videoApi
import com.eldetia.libvideo.entity.PhotoOnWall
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * 拍照上墙：上传拍好的照片，提交到风采墙
 */
class PhotoToWallViewModel : BaseStudingViewModel() {

    /** 风采墙事件 */
    var photoOnWall: PhotoOnWall? = null

    /** 弹窗已关闭，之后不再提交 */
    var dismissed = false

    /** 拍好的照片 */
    var saveFile: File? = null

    /** 正在拍照 */
    val isTaking by lazy { MutableLiveData<Boolean>(false) }

    /** 显示拍好的照片 */
    val isShowResult by lazy { MutableLiveData<Boolean>(false) }

    /** 正在上传 */
    val isUpLoading by lazy { MutableLiveData<Boolean>(false) }

    /** 照片已上墙 */
    val finishEvent by lazy { MutableLiveData<Unit>() }

    /** 照片被服务器拒绝 */
    val refusedByServer by lazy { MutableLiveData<Unit>() }

    /**
     * 上传照片并提交到风采墙
     */
    fun uploadImg() {
        // Without a photo nothing happens, and isUpLoading is left unchanged.
        val file = saveFile ?: return
        isUpLoading.value = true
        launchResult({ api.getOssSecret() }, { secret ->
            launchUI {
                // Only the first URL is used, since one file is uploaded; an empty result gives
                // null.
                val url = withContext(Dispatchers.IO) { upLoadImgs(listOf(file), secret).firstOrNull() }
                // A failed upload or a closed dialog ends the chain without submitting. dismissed
                // is checked only here, so closing the dialog later does not stop a submit that
                // has already started.
                if (url == null || dismissed) {
                    isUpLoading.postValue(false)
                    return@launchUI
                }
                // With no event, an empty release id is sent.
                launchResult({ videoApi.submitPhotoOnWall(photoOnWall?.releaseId ?: "", url) }, {
                    finishEvent.postValue(Unit)
                }, {
                    refusedByServer.postValue(Unit)
                }, {
                    isUpLoading.postValue(false)
                }, isShowDialog = false)
            }
        }, {
            // Failing to get the secret also clears the uploading flag.
            isUpLoading.postValue(false)
        }, isShowDialog = false)
    }
}
