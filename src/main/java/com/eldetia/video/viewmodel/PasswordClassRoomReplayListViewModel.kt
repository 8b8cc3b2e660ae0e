/*
 * Pages through password-class replays. page is the last requested page: a refresh resets it to 1,
 * a load-more increments it, and a failed load-more steps it back so that page can be retried.
 * Results go to separate LiveData for the list, the empty state, the error, no-more and
 * completion.
 */
package com.eldetia.video.viewmodel

import androidx.lifecycle.MutableLiveData
import com.eldetia.common.base.viewmodel.BaseViewModel
import com.eldetia.libvideo.constants.videoApi
import com.eldetia.libvideo.entity.PasswordClassroomReplay

/**
 * 密码班回放列表：按页取，第一页为空时 isEmpty，失败时 errorMsg，取完 complete，最后一页 noMore
 */
class PasswordClassRoomReplayListViewModel : BaseViewModel() {
    var page = 1
    var hasMore = false
    val courses = MutableLiveData<List<PasswordClassroomReplay>>()
    val isEmpty = MutableLiveData<Boolean>()
    val errorMsg = MutableLiveData<String>()
    val complete = MutableLiveData<Boolean>()
    val noMore = MutableLiveData<Boolean>()

    /** isRefresh 从第一页重取，否则取下一页 */
    fun getList(isRefresh: Boolean) {
        if (isRefresh) page = 1 else page++
        launchResult({ videoApi.getPasswordClassroomReplays(page) }, {
            hasMore = it.hasMore
            val list = it.list.orEmpty()
            // Only an empty first page counts as empty; an empty later page is still posted as a
            // list.
            if (page == 1 && list.isEmpty()) isEmpty.value = true else courses.value = list
            if (!hasMore) noMore.value = true
        }, {
            // For example, a failed request for page 3 sets page back to 2. A failed refresh keeps
            // page at 1.
            if (!isRefresh) page--
            errorMsg.value = it.errMsg
        }, { complete.value = true }, isShowDialog = false)
    }
}
