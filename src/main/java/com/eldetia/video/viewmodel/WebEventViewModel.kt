/*
 * Uploads images picked on a classroom H5 page and reports an answered H5 event, both without a
 * loading dialog. Image results reach observers through selectedImgs as one SelectedImg per path,
 * in input order.
 */
package com.eldetia.video.viewmodel

import androidx.lifecycle.MutableLiveData
import com.eldetia.common.ext.upLoadImgs
import com.eldetia.common.network.api
import com.eldetia.libvideo.base.BaseStudingViewModel
import com.eldetia.libvideo.constants.videoApi
import com.eldetia.libvideo.entity.SelectedImg
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * 课堂H5互动事件：上传H5页选的图片，上报答题完成
 */
class WebEventViewModel : BaseStudingViewModel() {

    /**
     * 选中图片的上传结果，每张一条，上传失败的 url 为空
     */
    val selectedImgs by lazy { MutableLiveData<List<SelectedImg>>() }

    /**
     * 上传选中的图片
     * @param imgs 图片的本地路径
     */
    fun uploadImgs(imgs: List<String>) {
        launchResult({ api.getOssSecret() }, { secret ->
            launchUI {
                // Uploads run one path at a time on the IO dispatcher, and an upload that returns
                // no URL maps to "". Three paths with the second upload failing give three
                // entries, the second with an empty url.
                val result = withContext(Dispatchers.IO) {
                    imgs.map { path ->
                        SelectedImg(path, upLoadImgs(listOf(File(path)), secret).firstOrNull() ?: "")
                    }
                }
                selectedImgs.postValue(result)
            }
        }, {
            selectedImgs.postValue(imgs.map { SelectedImg(it) })
        }, isShowDialog = false)
    }

    /**
     * 上报H5互动事件已答完
     */
    fun submitAnswerCallBack(eventType: String, eventId: Int) {
        launchResult({ videoApi.submitAnswerCallBack(eventType, eventId) }, {}, isShowDialog = false)
    }
}
