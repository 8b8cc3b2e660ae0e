package com.eldetia.video.activity

import android.app.Dialog
import android.content.Intent
import android.view.View
import androidx.databinding.DataBindingUtil
import com.eldetia.common.ext.clicks
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.fullScreen
import com.eldetia.common.ext.logi
import com.eldetia.common.ext.prefs
import com.eldetia.common.ext.toast
import com.eldetia.libvideo.constants.LessonConstant
import com.eldetia.libvideo.entity.ReplayEventData
import com.eldetia.libvideo.entity.WebRtc
import com.eldetia.libvideo.utils.VideoDialogUtil
import com.eldetia.libvideo.view.player.live.LivePlayerUtil
import com.eldetia.video.databinding.ActivityBigClassLiveBinding
import com.eldetia.video.databinding.ViewstubLiveOfBigClassLiveEndBinding
import com.eldetia.video.databinding.ViewstubLiveUserGuideBinding
import com.eldetia.video.dialogfragment.CheckAudioPermissionFragment
import com.eldetia.video.dialogfragment.PhotoToWallFragment
import com.eldetia.video.dialogfragment.WebEventFullScreenFragment
import com.eldetia.video.fragment.WebEventUnFullScreenFragment
import com.eldetia.video.viewmodel.BigClassLiveViewModel
import com.eldetia.video.viewmodel.VoiceInteractionViewModel

class BigClassLiveActivity : BaseVideoActivity<BigClassLiveViewModel, ActivityBigClassLiveBinding>() {
    private var playerUtil: LivePlayerUtil? = null
    internal var isInRTCRoom = false
    private var invitePrivateChatDialog: Dialog? = null
    var checkAudioPermissionFrg: CheckAudioPermissionFragment? = null
    //如果当前在实时音视频房间，设定退出成功监听，监护巡课也需要设定此监听
    var exitTRTCRoomSuccessListener: (() -> Unit)? = null
    var isNeedJoinMonitorPatrol = false
    var takePhotoFrg: PhotoToWallFragment? = null

    private fun showLiveEnd() {
        // The stub inflates only once, and a tap anywhere on the end view closes the activity.
        if (!mBinding.vsLiveEnd.isInflated) {
            mBinding.vsLiveEnd.setOnInflateListener { _, inflated ->
                val binding = DataBindingUtil.bind<ViewstubLiveOfBigClassLiveEndBinding>(inflated)
                        ?: return@setOnInflateListener
                binding.root.clicks { finish() }
            }
            mBinding.vsLiveEnd.viewStub?.inflate()
        }
    }

    internal fun showFullWebEventDialog(url: String, eventType: String,eventId:Int) {
        // The exercise entry is flagged before the duplicate check, so a repeated event still sets
        // it.
        viewModel.isShowExerciseEntry.value = true
        if (dialogFragment != null && dialogFragment is WebEventFullScreenFragment) {
            return
        }
        dismissForShowDialog()
        // The dismiss callback clears dialogFragment, so a later event can open a new one.
        dialogFragment = WebEventFullScreenFragment.getInstance { dialogFragment = null }.also {
            it.url = url
            it.eventType = eventType
            it.eventId = eventId
            it.show(supportFragmentManager)
        }
    }

    //显示互动-下划线
    internal fun showNotFullWebEventDialog(url: String, eventType: String,eventId:Int) {
        viewModel.isShowExerciseEntry.value = true
        // Only one underline web event is kept. A repeat is ignored while one is shown.
        if (eventFragment != null && eventFragment is WebEventUnFullScreenFragment) {
            return
        }
        dismissEventFragment()
        viewModel.setUnderLineExercise(true)
        eventFragment= WebEventUnFullScreenFragment().also {
            it.url = url
            it.eventType = eventType
            it.eventId = eventId
        }
        showEventFragment()
    }

    override fun snapShotWithPlayer() {
        playerUtil?.mPlayer?.snapShot()
    }

    internal fun inviteForVoice() {
        viewModel.responseInvite(true) {
            // An existing voice fragment is reused with the teacher data, and a new one is created
            // only if there is none.
            if (initVoiceInteractionFrg()==null){
                showVoiceFrg(0,wsViewModel.wsRTCTeacher.value,null, VoiceInteractionViewModel.VOICE_TYPE_INVITE_BY_TEACHER,null)
            }else{
                initVoiceInteractionFrg()?.initRtcData(wsViewModel.wsRTCTeacher.value)
            }
        }

    }

    private fun checkUserGuide() {
        logi { "activity.checkUserGuide" }
        // The guide is shown only until the final step is tapped. That step sets the pref, and the
        // PK start check runs after the guide closes, or at once if the guide was already seen.
        if (!prefs.isShowUserGuideInLive) {
            mBinding.vsUserGuide.setOnInflateListener { _, inflated ->
                val binding = DataBindingUtil.bind<ViewstubLiveUserGuideBinding>(inflated)
                        ?: return@setOnInflateListener
                binding.viewModel = this.viewModel
                // Posting on a view defers the guide setup until after the current layout pass.
                mBinding.clSideBar.ivSendWords.post {
                    viewModel.isShowUserGuide.value = true
                    binding.groupUserGuide1.visibility = View.VISIBLE
                    mBinding.clTopControllerBar.visibility = View.VISIBLE
                    mBinding.clBottomController.visibility = View.VISIBLE
                    mBinding.llSideController.visibility = View.VISIBLE
                    binding.tvNextStep1.clicksWithThrottle {
                        binding.groupUserGuide1.visibility = View.GONE
                        mBinding.llSideController.visibility = View.GONE
                    }
                    binding.tvNextStep3.clicksWithThrottle {
                        binding.root.visibility = View.GONE
                        prefs.isShowUserGuideInLive = true
                        viewModel.isShowUserGuide.value = false
                        checkNeedShowPkStartFragmentFirst()
                    }
                }
            }
            mBinding.vsUserGuide.viewStub?.inflate()
        } else {
            checkNeedShowPkStartFragmentFirst()
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val fragmentList = supportFragmentManager.fragments
        if (fragmentList.isNotEmpty()) {
            // Results are forwarded to every attached fragment, not only the one that started the
            // request.
            for (fragment in fragmentList) {
                fragment.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    //关闭全屏和下划线Web
    private fun dismissWebEvent() {
        if (dialogFragment != null && dialogFragment is WebEventFullScreenFragment) {
            dialogFragment?.dismiss()
            dialogFragment = null
        }
        if (eventFragment != null && eventFragment is WebEventUnFullScreenFragment) {
            supportFragmentManager.beginTransaction().also {
                it.remove(eventFragment!!)
            }.commitAllowingStateLoss()
            eventFragment = null
        }
        // Full-screen mode is re-applied after the web views close.
        fullScreen(this)
    }

    private fun showH5(data: ReplayEventData) {
        // The last shown id is kept in LessonConstant, so the same H5 event is shown only once
        // even if it is delivered again.
        if (LessonConstant.h5EventId == data.h5_publish_id) {
            return
        }
        LessonConstant.h5EventId = data.h5_publish_id
        dismissForShowDialog()
        showH5Dialog(data)
    }

    private fun showClassTestDialog(content: String, eventId: String) {
        // The same duplicate guard applies here, keyed by the class test event id.
        if (LessonConstant.classTestEventId == eventId) {
            return
        }
        LessonConstant.classTestEventId = eventId
        dismissForShowDialog()
        showClassTest(content)
    }

    private fun showMyLocalPreiview() {
        val isMeOnRTC = viewModel.isMeOnRTC.value
        // No local preview while already on RTC or while the photo fragment is visible.
        if (isMeOnRTC == true) {
            return
        }
        if (takePhotoFrg?.isVisible == true) {
            return
        }
        mBinding.clSideBar.clMyLocal.visibility = View.VISIBLE
        mBinding.clSideBar.myLocal.startShowMyLocalPreview()
    }

    private fun stopMyLocalPreview() {
        mBinding.clSideBar.clMyLocal.visibility = View.GONE
        mBinding.clSideBar.myLocal.stopMyLocalPreview()
    }

    private fun startMonitorPatrol(webRtc: WebRtc) {
        logi { "activity.startMonitorPatrol:$isNeedJoinMonitorPatrol" }
        //先关闭拍照弹窗
        if (takePhotoFrg?.isVisible == true) {
            takePhotoFrg?.dismiss()
        }
        //上报巡课设备信息
        viewModel.reportPatrolDeviceInfo()
        mBinding.clSideBar.clMyLocal.visibility = View.VISIBLE
        //标识位需要设置为true
        isNeedJoinMonitorPatrol = true
        // When already in the RTC room, patrol must wait until the exit succeeds, so the start is
        // deferred to the exit listener. Otherwise it starts at once.
        if (isInRTCRoom) {
            this.exitTRTCRoomSuccessListener = {
                logi { "activity.exitTRTCRoomSuccess:$isNeedJoinMonitorPatrol" }
                if (isNeedJoinMonitorPatrol) {
                    mBinding.clSideBar.myLocal.startMonitorPatrol(webRtc) {
                        isNeedJoinMonitorPatrol = false
                    }
                }
                exitTRTCRoomSuccessListener = null
            }
        } else {
            mBinding.clSideBar.myLocal.startMonitorPatrol(webRtc) {
                isNeedJoinMonitorPatrol = false
            }
        }
    }

    private fun stopMonitorPatrol() {
        logi { "activity.stopMonitorPatrol:$isNeedJoinMonitorPatrol" }
        // Clear the flag first, so that a deferred start still waiting on the RTC exit listener is
        // dropped.
        isNeedJoinMonitorPatrol = false
        if (viewModel.isInPrivateChat.value == true) {
            stopPrivateChat()
        }
        dismissCheckAudioPermissionFrg()
        dismissInvitePrivateChatFrg()
        mBinding.clSideBar.myLocal.stopMonitorPatrol()
    }

    private fun startPrivateChatCheck(teacherName: String) {
        // Full screen is left only when both up-living and full screen are true.
        if (viewModel.isUpLiving.value == true && viewModel.isFullScreen.value == true) {
            viewModel.isFullScreen.value = false
        }
        dismissInvitePrivateChatFrg()
        invitePrivateChatDialog = VideoDialogUtil.showInvitePrivateChatDialog(this) {
            if (it) {
                checkAudioPermission(true) { granted ->
                    if (granted) {
                        mBinding.clSideBar.myLocal.startPrivateChat(teacherName)
                    }
                }
            } else {
                // On decline, the flag is cleared only after the report call completes.
                viewModel.reportPrivateChat(2) {
                    viewModel.isInPrivateChat.value = false
                }
            }
        }
    }

    internal fun dismissCheckAudioPermissionFrg() {
        checkAudioPermissionFrg?.dismiss()
        checkAudioPermissionFrg = null
    }

    internal fun dismissInvitePrivateChatFrg() {
        invitePrivateChatDialog?.dismiss()
        invitePrivateChatDialog = null
    }

    private fun stopPrivateChat() {
        logi { "activity.stopPrivateChat" }
        //取消播放器静音
        playerUtil?.player?.muteMode = false
        // The toast fires only if a private chat was actually running.
        if (viewModel.isInPrivateChat.value == true) {
            toast { "私聊已结束" }
        }
        viewModel.isInPrivateChat.value = false
        viewModel.getTrtcStatus(false)
        // A pending invite dialog or permission fragment means the chat had not started yet, so
        // this is shown as a cancelled invite.
        if (invitePrivateChatDialog != null || checkAudioPermissionFrg != null) {
            dismissInvitePrivateChatFrg()
            dismissCheckAudioPermissionFrg()
            toast { "老师已取消私聊邀请" }
        }
        mBinding.clSideBar.myLocal.stopPrivateChat()
    }
}
