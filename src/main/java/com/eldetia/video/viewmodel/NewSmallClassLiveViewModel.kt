/*
 * Gives the small-class room's data to the view as LiveData. getRoomData fills room info and then
 * students in one sequential coroutine, and requests the status and the current user in two
 * separate calls without a dialog. handUp shows a toast once its request succeeds. togetherMessage
 * is not written anywhere in this class.
 */
package com.eldetia.video.viewmodel

import androidx.lifecycle.MutableLiveData
import arrow.core.Tuple2
import com.eldetia.common.ext.toast
import com.eldetia.libvideo.base.BaseStudingViewModel
import com.eldetia.libvideo.entity.ClassRoomStatus
import com.eldetia.libvideo.entity.RoomInfo
import com.eldetia.libvideo.entity.RoomUser
import com.eldetia.libvideo.entity.RoomUserData
import com.eldetia.libvideo.view.messagelist.GroupChatMessageData
import com.eldetia.video.repository.NewSmallClassLiveRepository

/**
 * 新小班直播：房间信息、课堂状态、学生、当前学生，和收到的聊天（消息，是否自己发的）
 */
class NewSmallClassLiveViewModel : BaseStudingViewModel() {
    val repo = NewSmallClassLiveRepository()

    val roomInfo = MutableLiveData<RoomInfo>()

    val roomStatus = MutableLiveData<ClassRoomStatus>()

    val roomStudents = MutableLiveData<List<RoomUserData>>()

    val roomUser = MutableLiveData<RoomUser>()

    val togetherMessage = MutableLiveData<Tuple2<GroupChatMessageData, Boolean>>()

    /**
     * 进入房间时取房间的数据；取不到的一项不更新
     */
    fun getRoomData() {
        launchUI {
            // A null reply leaves the previous roomInfo. Students are fetched only after this call
            // has returned.
            fetchRoomInfo()?.data?.let { roomInfo.value = it }
            fetchRoomStudents()?.data?.let { roomStudents.value = it }
        }
        // fetchRoomStatus and fetchRoomUser are each written twice, private to their files.
        launchResult({ repo.getRoomStatus() }, { roomStatus.value = it }, isShowDialog = false)
        launchResult({ repo.getRoomUser() }, { roomUser.value = it }, isShowDialog = false)
    }

    /** 举手：老师开着举手时排上队 */
    fun handUp() {
        launchResult({ repo.handUp() }, { toast { "举手成功" } }, isShowDialog = false)
    }
}
