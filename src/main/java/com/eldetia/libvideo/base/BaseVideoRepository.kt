/*
 * Wraps the lesson endpoints for the classroom screens. Most methods pass straight through to
 * videoApi, so no lesson id is ever a parameter here. addNote turns a bitmap into a JPEG multipart
 * part before uploading it. saveSnapShot writes a bitmap into the shared image collection and
 * reports the outcome as a Boolean instead of throwing. Both do their bitmap work on the IO
 * dispatcher.
 */
package com.eldetia.libvideo.base

import android.content.ContentValues
import android.graphics.Bitmap
import android.provider.MediaStore
import com.eldetia.common.BaseApp
import com.eldetia.common.base.repository.BaseRepository
import com.eldetia.common.entity.base.BaseEntity
import com.eldetia.libvideo.constants.videoApi
import com.eldetia.libvideo.entity.HelpNormalQuestion
import com.eldetia.libvideo.entity.LessonInfo
import com.eldetia.libvideo.entity.MarkId
import com.eldetia.libvideo.entity.PlayData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.ByteArrayOutputStream

/**
 * 课堂的公共接口：课节由请求头里的 videoToken 确定
 */
open class BaseVideoRepository : BaseRepository() {

    suspend fun getLessonInfo(): BaseEntity<LessonInfo> = videoApi.getLessonInfo()

    suspend fun getPlayData(): BaseEntity<PlayData> = videoApi.getPlayData()

    /**
     * The flag is sent as 1 for true and 0 for false, because the endpoint's video_interaction
     * field is an Int.
     */
    suspend fun setVideoInteraction(videoInteraction: Boolean): BaseEntity<Any> =
        videoApi.setVideoInteraction(if (videoInteraction) 1 else 0)

    suspend fun getNormalQuestions(): BaseEntity<List<HelpNormalQuestion>?> = videoApi.getNormalQuestions()

    suspend fun editNote(markId: String, content: String): BaseEntity<Any> = videoApi.editNote(markId, content)

    /**
     * 上传笔记截图，加一条笔记
     */
    suspend fun addNote(bitmap: Bitmap, videoPoint: Int, teachingStage: Int, markType: Int): BaseEntity<MarkId> {
        // Compressing is blocking work, so it runs on the IO dispatcher, at quality 80 (lower than
        // the 90 that saveSnapShot uses).
        val bytes = withContext(Dispatchers.IO) {
            ByteArrayOutputStream().use {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it)
                it.toByteArray()
            }
        }
        // The part is named image, with file name mark.jpg and type image/jpeg; the other note
        // values go separately as query parameters.
        val image = MultipartBody.Part.createFormData(
            "image", "mark.jpg", bytes.toRequestBody("image/jpeg".toMediaType())
        )
        return videoApi.addNote(image, videoPoint, teachingStage, markType)
    }

    /**
     * 截图存到相册，返回是否成功
     */
    suspend fun saveSnapShot(bitmap: Bitmap): Boolean = withContext(Dispatchers.IO) {
        // Any exception, from inserting the row or from writing it, is printed and turned into
        // false, so callers only ever see the Boolean.
        try {
            val resolver = BaseApp.CONTEXT.contentResolver
            val values = ContentValues().apply {
                // The current time in milliseconds gives each snapshot a display name that differs
                // from the last one.
                put(MediaStore.Images.Media.DISPLAY_NAME, "snapshot_${System.currentTimeMillis()}.jpg")
                put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            }
            // A null Uri means no row was created, and the method returns false without writing
            // anything.
            val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                ?: return@withContext false
            // The result is compress's own success flag; a null output stream also gives false.
            resolver.openOutputStream(uri)?.use {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it)
            } ?: false
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
