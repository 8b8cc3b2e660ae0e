package com.eldetia.video.repository

import com.eldetia.common.base.repository.BaseRepository
import com.eldetia.common.entity.base.BaseEntity
import com.eldetia.libvideo.constants.videoApi
import com.eldetia.libvideo.entity.HistoryMark
import com.eldetia.libvideo.entity.ImportantMarker

/**
 * 课堂标记（笔记）
 */
class MarkerRepository : BaseRepository() {
    /** 我在本课节的标记 */
    suspend fun getMarks(): BaseEntity<List<ImportantMarker>> = videoApi.getMarks()

    /** 老师在本课节的标记 */
    suspend fun getTeacherMarks(): BaseEntity<List<ImportantMarker>> = videoApi.getTeacherMarks()

    /** 以前课节的笔记 */
    suspend fun getHistoryMark(roomId: String): BaseEntity<HistoryMark> = videoApi.getHistoryMark(roomId)

    /** 改笔记内容 */
    suspend fun editNote(markId: String, content: String): BaseEntity<Any> = videoApi.editNote(markId, content)
}
