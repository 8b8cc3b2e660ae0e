/*
 * Wraps the classroom problem-feedback calls: listing problem types, submitting feedback, and
 * uploading images to OSS. When feedback is submitted, null text fields are sent as empty strings
 * and image URLs are joined with commas. uploadImgs is not a suspend call: it launches in the
 * caller's scope, fetches an OSS secret first and only then uploads, so every upload depends on
 * that secret call succeeding.
 */
package com.eldetia.video.repository

import com.eldetia.common.base.repository.BaseRepository
import com.eldetia.common.entity.base.BaseEntity
import com.eldetia.common.ext.upLoadImgs
import com.eldetia.common.network.api
import com.eldetia.libvideo.constants.videoApi
import com.eldetia.libvideo.entity.QuestionFeedback
import com.eldetia.libvideo.ext.UpLoadImgState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.io.File

/**
 * 课堂问题反馈
 */
class QuestionFeedbackRepository : BaseRepository() {

    /** 问题类型 */
    suspend fun getProblemList(): BaseEntity<ArrayList<QuestionFeedback>> = videoApi.getProblemList()

    /** 提交反馈 */
    suspend fun problemFeedback(
        problemId: String,
        content: String?,
        phone: String?,
        images: ArrayList<String>?
    ): BaseEntity<Any> = videoApi.problemFeedback(problemId, content ?: "", phone ?: "", images?.joinToString(",") ?: "")

    /**
     * 在 scope 里把图片一张张传到 OSS，callback 得到带地址的图片（传失败的没有地址）
     */
    fun uploadImgs(
        imgs: List<UpLoadImgState>,
        scope: CoroutineScope,
        callback: (BaseEntity<List<UpLoadImgState>>) -> Unit
    ) {
        scope.launch {
            val secret = api.getOssSecret()
            val ossSecret = secret.data
            // Without a successful response that carries a secret, nothing is uploaded, and the
            // callback gets the server's code and msg with null data.
            if (!secret.isSuccess() || ossSecret == null) {
                callback(BaseEntity(secret.code, secret.msg, null))
                return@launch
            }
            // Images are uploaded one after another in list order. Each state is copied with url
            // set to the first returned address, or null when that upload returned none, so the
            // result keeps the input's length and order.
            val result = imgs.map {
                it.copy(url = upLoadImgs(listOf(File(it.path)), ossSecret).firstOrNull())
            }
            // Reports 200 even when some images got no url, so a null url is the only sign that an
            // image failed.
            callback(BaseEntity(200, "", result))
        }
    }
}
