/*
 * Loads topic tags from one endpoint into two LiveData, chosen by which method the page calls, and
 * submits the form, setting submitSuccess on success. As an UploadTask it drives one picture at a
 * time: the picture is marked uploading, an OSS secret is fetched, and then upLoadImgWithState
 * reports progress and the final state through onChange.
 */
package com.eldetia.user.viewmodel

import androidx.lifecycle.MutableLiveData
import com.eldetia.common.base.viewmodel.BaseViewModel
import com.eldetia.common.entity.user.FeedBackTagData
import com.eldetia.common.entity.user.ImgWithUploadState
import com.eldetia.common.entity.user.UploadState
import com.eldetia.common.ext.upLoadImgWithState
import com.eldetia.common.network.api
import com.eldetia.user.adapter.UploadTask

/**
 * The feedback form: its parent and child topic tags, the upload of its pictures to OSS, and the
 * submit.
 */
class FeedBackViewModel : BaseViewModel(), UploadTask {
    val parentTags = MutableLiveData<List<FeedBackTagData>>()

    val childTags = MutableLiveData<List<FeedBackTagData>>()

    val submitSuccess = MutableLiveData<Boolean>()

    /** The parent tags with parentId 0, else the children of that parent. */
    fun getFeedBackTags(parentId: Int) {
        launchResult({ api.getFeedBackTags(parentId) }, { parentTags.value = it })
    }

    fun getFeedBackChildTags(parentId: Int) {
        launchResult({ api.getFeedBackTags(parentId) }, { childTags.value = it })
    }

    fun submit(type: Int, tagId: Int, childTagIds: List<Int>, content: String, images: List<String>) {
        launchResult({ api.submitFeedBack(type, tagId, childTagIds, content, images) }, {
            submitSuccess.value = true
        })
    }

    override fun upload(img: ImgWithUploadState, onChange: (ImgWithUploadState) -> Unit) {
        // The caller sees UPLOADING before any request starts.
        img.state = UploadState.UPLOADING
        onChange(img)
        launchResult({ api.getOssSecret() }, { secret ->
            upLoadImgWithState(img, secret, { progress ->
                img.progress = progress
                // onChange gets the same img object each time, changed in place.
                onChange(img)
            }, onChange)
        }, {
            // Only a failure to fetch the secret is handled here, by marking the picture FAIL.
            img.state = UploadState.FAIL
            onChange(img)
        }, isShowDialog = false)
    }
}
