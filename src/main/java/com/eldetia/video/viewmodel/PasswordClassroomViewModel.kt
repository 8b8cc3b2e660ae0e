/*
 * Runs a classroom-code screen: submit and joinRoomByCode send a code to the repository's
 * joinRoomByPassword. On success they open a video screen chosen from teachType and
 * watchVideoType, passing the returned video token and the current user info as JSON in a Bundle,
 * then finish. The UI observes the lazily created LiveData fields, and password must hold a value
 * before submit runs. isDialog is set by the caller, changes how submit handles failure, and is
 * passed to the ScXthkUtil calls. getInviteInfo and getInvitationLiveList fill passwordClassroom
 * and invitationLiveListData.
 */
package com.eldetia.video.viewmodel

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.eldetia.common.ext.navigation
import com.eldetia.common.ext.toJson
import com.eldetia.common.user.User
import com.eldetia.common.utils.shence.ScXthkUtil
import com.eldetia.libvideo.base.BaseStudingViewModel
import com.eldetia.libvideo.entity.InvitationLiveItem
import com.eldetia.libvideo.entity.PasswordClassroom
import com.eldetia.video.repository.PasswordClassroomRepository

class PasswordClassroomViewModel : BaseStudingViewModel() {

    /**
     * 是否是弹窗
     */
    var isDialog: Boolean = false

    /**
     * Created on first use and shared by all four requests.
     */
    private val repo by lazy { PasswordClassroomRepository() }

    /**
     * submit reads this with !!, so it throws if no value was ever set; clearInput sets it to an
     * empty string, not null.
     */
    val password by lazy { MutableLiveData<String>() }

    /**
     * 提交button是否可用
     */
    val enableSubmit by lazy { MutableLiveData<Boolean>() }

    /**
     * 课程名称
     */
    val courseName by lazy { MutableLiveData<String>() }

    /**
     * 开课时间
     */
    val courseTime by lazy { MutableLiveData<String>() }

    /**
     * 邀请标题
     */
    val inviteTitle by lazy { MutableLiveData<String>() }

    /**
     * 口令信息
     */
    val passwordClassroom by lazy { MutableLiveData<PasswordClassroom>() }

    /**
     * 推荐直播课列表
     */
    val invitationLiveListData by lazy { MutableLiveData<List<InvitationLiveItem>>() }

    /**
     * 加入教室成功
     */
    val joinClassroomSuccess by lazy { MutableLiveData<Boolean>() }

    /**
     * 提交口令
     */
    fun submit() {
        // Arguments are the request, the success handler, the failure handler and isShowDialog;
        // password.value!! is read inside the request block.
        launchResult(
            { repo.joinRoomByPassword(password.value!!) },
            { bean ->
                val bundle = Bundle();
                bundle.putString("KEY_VIDEO_TOKEN", bean.videoToken)
                // userInfo!! throws if no user info is held when the join succeeds.
                bundle.putString("KEY_STRING", User.userInfo!!.toJson())
                // Routing example: teachType 2 with watchVideoType 2 opens the small-class replay.
                // Types 3 and 4 ignore watchVideoType, and any other pair opens nothing yet still
                // posts success and finishes.
                if (bean.teachType == 1 && bean.watchVideoType == 1) {
                    navigation("/video/big/class/live", bundle)
                } else if (bean.teachType == 1 && bean.watchVideoType == 2) {
                    navigation("/video/big/class/replay", bundle)
                } else if (bean.teachType == 2 && bean.watchVideoType == 1) {
                    navigation("/video/small/class/live", bundle)
                } else if (bean.teachType == 2 && bean.watchVideoType == 2) {
                    navigation("/video/small/class/replay", bundle)
                } else if (bean.teachType == 3) {
                    navigation("/video/onetoone/live", bundle)
                } else if (bean.teachType == 4) {
                    navigation("/video/newsmallclass/live", bundle)
                }
                // Posted only by submit; joinRoomByCode never sets this.
                joinClassroomSuccess.postValue(true)
                ScXthkUtil.liveClickEnterClassroomBtn(isDialog, true, showModalTitle = bean.teachType, showExperienceMedium = bean.isExperience)
                ScXthkUtil.liveCloseCommandPopup(isDialog, true)
                finish()
            },
            {
                // Codes below 1000 report the server's errMsg; a code such as 1001 reports "网络错误"
                // instead.
                ScXthkUtil.liveClickEnterClassroomBtn(isDialog, false, if (it.code < 1000) it.errMsg else "网络错误")
                defUI.toastEvent.postValue(it.errMsg)
                // Only the dialog form closes on failure; the full-screen form stays open with its
                // input kept.
                if (isDialog) {
                    finish()
                }
            },
            isShowDialog = true)
    }

    /**
     * 清空input
     */
    fun clearInput() {
        password.value = ""
    }

    /**
     * 加入房间
     */
    fun joinRoomByCode(invitationCode: String) {
        // Same routing as submit, but the code comes from the argument, joinClassroomSuccess is
        // not posted, and failure only shows a toast.
        launchResult({ repo.joinRoomByPassword(invitationCode) }, {
            val bundle = Bundle();
            bundle.putString("KEY_VIDEO_TOKEN", it.videoToken)
            bundle.putString("KEY_STRING", User.userInfo!!.toJson())
            if (it.teachType == 1 && it.watchVideoType == 1) {
                navigation("/video/big/class/live", bundle)
            } else if (it.teachType == 1 && it.watchVideoType == 2) {
                navigation("/video/big/class/replay", bundle)
            } else if (it.teachType == 2 && it.watchVideoType == 1) {
                navigation("/video/small/class/live", bundle)
            } else if (it.teachType == 2 && it.watchVideoType == 2) {
                navigation("/video/small/class/replay", bundle)
            } else if (it.teachType == 3) {
                navigation("/video/onetoone/live", bundle)
            } else if (it.teachType == 4) {
                navigation("/video/newsmallclass/live", bundle)
            }
            ScXthkUtil.liveClickEnterClassroomBtn(isDialog, true, showModalTitle = it.teachType, showExperienceMedium = it.isExperience)
            ScXthkUtil.liveCloseCommandPopup(isDialog, true)
            finish()
        }, {
            defUI.toastEvent.postValue(it.errMsg)
        }, isShowDialog = true)
    }


    /**
     * 获取邀请口令信息
     */
    fun getInviteInfo(content: String) {
        // Failures are silently ignored, and the final false turns off the loading dialog.
        launchResult(
            { repo.getInviteInfo(content) },
            { passwordClassroom.value = it },
            { },
            { },
            false
        )
    }

    /**
     * 邀请推荐直播课
     */
    fun getInvitationLiveList() {
        launchResult({
            repo.getInvitationLiveList()
        }, {
            // A null data field becomes an empty list, so observers always receive a list.
            val rl = it.data ?: emptyList()
            invitationLiveListData.value = rl
        }, {
            defUI.toastEvent.postValue(it.errMsg)
        }, isShowDialog = true)
    }

}
