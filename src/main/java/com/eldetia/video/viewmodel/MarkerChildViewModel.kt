/*
 * Holds the marker list for the view as a triple of list, changed position and removed flag, plus
 * the HTML notes of earlier lessons. A load replaces the whole list with position -1. An edit
 * rebuilds the list with the changed marker and reports that marker's index, so the view can
 * refresh just that row.
 */
package com.eldetia.video.viewmodel

import androidx.lifecycle.MutableLiveData
import arrow.core.Tuple3
import com.eldetia.libvideo.base.BaseStudingViewModel
import com.eldetia.libvideo.entity.ImportantMarker
import com.eldetia.video.repository.MarkerRepository

/**
 * 标记列表（我的、老师的）：markers 的 a 为列表，b 为变动的位置（-1 为整体刷新），c 为该位置是否被删除
 */
class MarkerChildViewModel : BaseStudingViewModel() {
    val repo = MarkerRepository()

    /**
     * b is -1 after a full load. After an edit it is the edited row, or -1 when markId is not in
     * the list, because indexOfFirst returns -1.
     */
    val markers = MutableLiveData<Tuple3<List<ImportantMarker>?, Int, Boolean>>()

    /** 以前课节的笔记（HTML） */
    val historyMark = MutableLiveData<String>()

    /**
     * 我的标记；isFirst 时还取以前课节的笔记
     */
    fun getStudentMarker(isFirst: Boolean) {
        launchUI {
            // Only a successful reply replaces the list; a null or failed reply keeps the last
            // value, and the history is still fetched after it.
            studentMarkers()?.takeIf { it.isSuccess() }?.let {
                markers.value = Tuple3(it.data, -1, false)
            }
            studentMarkerHistory(isFirst)?.takeIf { it.isSuccess() }?.data?.let {
                historyMark.value = it.content
            }
        }
    }

    /** 老师的标记 */
    fun getTeacherMarker() {
        launchResult({ repo.getTeacherMarks() }, {
            markers.value = Tuple3(it, -1, false)
        }, isShowDialog = false)
    }

    /**
     * 改一个标记的内容，成功后刷新这一行再回调
     */
    fun editNote(markId: String, content: String, listener: () -> Unit) {
        launchResult({ repo.editNote(markId, content) }, {
            // A new list is built instead of changing the old one. With no list yet, orEmpty gives
            // an empty list, so the index below comes out as -1.
            val list = markers.value?.a.orEmpty().map { marker ->
                if (marker.id == markId) marker.copy(content = content) else marker
            }
            markers.value = Tuple3(list, list.indexOfFirst { it.id == markId }, false)
            listener()
        })
    }
}
