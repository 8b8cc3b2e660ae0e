package com.eldetia.video.activity

import android.os.Bundle
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.ext.fullScreen
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.ext.isHaveAudioPermision
import com.eldetia.common.ext.isHaveCameraPermission
import com.eldetia.common.ext.logi
import com.eldetia.common.ext.toast
import com.eldetia.libvideo.entity.RedPacketData
import com.eldetia.libvideo.entity.ReplayEventData
import com.eldetia.libvideo.entity.VoteResultData
import com.eldetia.libvideo.utils.ScSdkUtil
import com.eldetia.libvideo.utils.VideoDialogUtil
import com.eldetia.libvideo.view.player.live.LivePlayerUtil
import com.eldetia.video.R
import com.eldetia.video.databinding.ActivityBigClassLiveBinding
import com.eldetia.video.dialogfragment.CheckAudioPermissionFragment
import com.eldetia.video.dialogfragment.CheckPermissionsFragment
import com.eldetia.video.dialogfragment.LiveChangeQualityFragment
import com.eldetia.video.dialogfragment.SignFragment
import com.eldetia.video.dialogfragment.SmallClassRedPacketFragment
import com.eldetia.video.fragment.VoteFragment
import com.eldetia.video.fragment.VoteResultFragment
import com.eldetia.video.viewmodel.BigClassLiveViewModel

class BigClassLiveActivity :
    BaseVideoActivity<BigClassLiveViewModel, ActivityBigClassLiveBinding>() {

    var checkAudioPermissionFrg: CheckAudioPermissionFragment? = null
    var checkPermissionsFragment: CheckPermissionsFragment? = null
    var isInRTCRoom = false
    var isNeedJoinMonitorPatrol = false

    var redPacketFragment: SmallClassRedPacketFragment? = null

    /**
     * Switches to the first line whose definition equals the requested quality; the server is told
     * the current definition whenever no switch happens.
     */
    private fun changeQualityByTeacher(quality: String) {
        getViewModel().videoInfo?.let {
            // 取第一条与老师指定清晰度相同的线路
            var index = -1
            it.flv.forEachIndexed { i, videoUrl ->
                if (index < 0 && videoUrl.definition == quality) {
                    index = i
                }
            }
            // No line offers the requested quality, so playback stays as it is.
            if (index < 0) {
                getViewModel().reportStreamQuality(getViewModel().definition)
                return
            }
            if (quality != getViewModel().definition) {
                getViewModel().initPlayVideoInfo(it, index, isChangeQuality = true)
                // Marks that the next stream change comes from a quality switch.
                getViewModel().changeLiveStremWithQuality = true
                setHintText(getStringFromRes(R.string.data_changeing_difinition), false)
                toast { "已切换到$quality" }
            } else {
                getViewModel().reportStreamQuality(getViewModel().definition)
            }
        }
    }

    private var playerUtil: LivePlayerUtil? = null
    var exitTRTCRoomSuccessListener: (() -> Unit)? = null

    /**
     * The callback runs at once with true when audio permission is already held. Otherwise it runs
     * with the dialog's result.
     */
    private fun checkAudioPermission(isPrivateChat: Boolean = false, function: (Boolean) -> Unit) {
        if (isHaveAudioPermision()) {//音频权限
            function.invoke(true)
        } else {
            ScSdkUtil.updaterefuseInvite(true, true, false)
            // A private chat sends no invite refusal; other invites are declined with code 0
            // before the dialog opens.
            if (!isPrivateChat) {
                getViewModel().responseInvite(
                    false,
                    getStringFromRes(R.string.data_cancel_reason_by_no_voice_permission),
                    0
                )
            }
            // Dismisses any earlier dialog so only one permission dialog stays referenced.
            dismissCheckAudioPermissionFrg()
            checkAudioPermissionFrg = CheckAudioPermissionFragment.instance {
                // Clears the reference before the callback, so the callback may open a new dialog.
                checkAudioPermissionFrg = null
                function.invoke(it)
            }
            checkAudioPermissionFrg?.show(supportFragmentManager)
        }
    }

    private fun checkBothCameraAndAudioPermission(
        isHandUp: Boolean = false,
        haveListener: () -> Unit
    ) {
        if (isHaveAudioPermision() && isHaveCameraPermission()) {
            haveListener.invoke()
        } else {
            // A hand-up request sends no invite refusal; an invite is declined with code 3.
            if (!isHandUp) {
                ScSdkUtil.updaterefuseInvite(false, true, false)
                getViewModel().responseInvite(
                    false,
                    getStringFromRes(R.string.data_cancel_reason_by_no_permission), 3
                )
            }
            checkPermissionsFragment = CheckPermissionsFragment.instance {
                // The listener runs only when the dialog reports that permission was granted.
                if (it) {
                    showMyLocalPreiview()
                    haveListener.invoke()
                }
            }
            checkPermissionsFragment?.setInvite(true)
            checkPermissionsFragment?.show(supportFragmentManager)
        }
    }

    override fun onThrowingChange(isThrowing: Boolean) {
        if (isThrowing) {
            // Stops local playback while throwing is active.
            playerUtil?.mPlayer?.stop()
            getViewModel().startOrStopPlay(false)
        } else getViewModel().playVideo.postValue(getViewModel().playVideo.value)
    }

    override fun observerEvent() {
        super.observerEvent()
        LiveEventBus.get("EVENT_DISMISS_PK_EVENT").observe(this) {
            dismissPkEventFragment()
        }
        LiveEventBus.get("EVENT_DISMISS_EVENT_FRG").observe(this) {
            fullScreen(this)
            initVoiceInteractionFrg()?.let {
                showMyLocalPreiview()
            }
            dismissEventFragment()
        }
        LiveEventBus.get("EVENT_REFUND_OR_RECYCLED").observe(this) {
            // isOutSide makes sure the out-side dialog is shown only once.
            if (!getWsViewModel().isOutSide)
                showOutSideDialog()
        }
        LiveEventBus.get("EVENT_OUT_SIDE_CLASSROOM").observe(this) {
            // A null payload is ignored.
            it?.let {
                if (!getWsViewModel().isOutSide)
                    showOutSideDialog(it as String)
            }
        }
        LiveEventBus.get("EVENT_CLOSE_ANSWER_SHEET").observe(this) {
            getViewModel().answerCardTime = 0
            getViewModel().isAnswerCard.postValue(false)
        }
        LiveEventBus.get("EVENT_ACCOUNT_SQUEEZED_OUT").observe(this) {
            getViewModel().resetHeartWebsocket()
            dismissDialogAndEventFrg()
            ScSdkUtil.updateOutLiveRoom(3, getViewModel().definitionName.value)
            finish()
            toast { "您的账号已在其他设备登录" }
        }
        LiveEventBus.get("EVENT_IS_IN_TRTC_ROOM").observe(this) {
            logi { "isInRTCRoom:$it,isNeedJoinMonitorPatrol:$isNeedJoinMonitorPatrol" }
            // The payload is cast to Boolean. Any other type throws.
            isInRTCRoom = it as Boolean
            if (!isInRTCRoom) {
                // Runs on every reported exit from the RTC room, not only the first.
                exitTRTCRoomSuccessListener?.invoke()
                if (isNeedJoinMonitorPatrol || getViewModel().isInPrivateChat.value == true) {
                    stopMonitorPatrol()
                }
            }
        }
        LiveEventBus.get("EVENT_MUTE_PLAYER")
            .observe(this) {
                // Payloads that are not Boolean are ignored.
                if (it is Boolean)
                    playerUtil?.mPlayer?.setMuteMode(it)
            }
    }

    fun checkPermission() {
        startInitLessonInfo()
        logi { "checkPermission" }
        if (isHaveAudioPermision() && isHaveCameraPermission()) {
            showSignDialog()
        } else {
            // The sign flow continues whatever the dialog reports. The grant result is not
            // checked.
            CheckPermissionsFragment.instance {
                showSignDialog()
            }.show(supportFragmentManager)
        }
    }

    private fun showSignDialog() {
        getViewModel().reportPatrolDeviceInfo()
        showMyLocalPreiview()
        logi { "showSignDialog:${getViewModel().isNeedShowSign}" }
        if (getViewModel().isNeedShowSign) {
            SignFragment.getInstance {
                checkUserGuide()
            }.apply {
                arguments = Bundle().apply {
                    // A signStatus of "-1" opens the sign dialog in its timed-out state.
                    putBoolean("KEY_IS_SIGN_TIME_OUT",
                        getViewModel().lessonInfo.value?.signStatus == "-1")
                }
            }.show(supportFragmentManager)
        } else {
            checkUserGuide()
        }
    }

    fun checkNeedShowPkStartFragmentFirst() {
        logi { "checkNeedShowPkStartFragmentFirst:${getViewModel().isContrasting}" }
        if (getViewModel().isContrasting) {
            getViewModel().getPkInfo()
        } else {
            // Without a contrast in progress, the room status is fetched after 2000 ms.
            startTimer(2000) {
                getViewModel().getRoomStatus(false)
            }
        }
    }

    private fun showOutSideDialog(message: String = "") {
        // Set first, so later refund or out-side events do not open the dialog again.
        getWsViewModel().isOutSide = true
        getViewModel().resetHeartWebsocket()
        stopMonitorPatrol()
        ScSdkUtil.updateOutLiveRoom(2, getViewModel().definitionName.value)
        VideoDialogUtil.showOutSideDialog(
            this,
            message,
            { finish() }
        )
    }

    private fun showChangeQualityDialog() {
        // Returns when there are no lines, because the dialog has nothing to offer.
        if (getViewModel().videoInfos.isNullOrEmpty()) {
            return
        }
        val lineIndex = getViewModel().lastVideoLine
        val definitions = getViewModel().definitions
        LiveChangeQualityFragment.getInstance(
            getViewModel().definition,
            definitions,
            getViewModel().videoInfos.size,
            lineIndex, ::changeQuality
        )
            .show(supportFragmentManager)
    }

    private fun showVoteFragment(data: ReplayEventData) {
        // A repeated vote with the same id is ignored, so an open vote is not rebuilt.
        if (getViewModel().voteId == data.voteId)
            return
        dismissEventFragment()
        getViewModel().voteId = data.voteId
        getViewModel().showVoteResult = data.isStudentLook
        setEventFragment(
            VoteFragment().apply {
                arguments = Bundle().apply {
                    putString("KEY_ID", data.voteId)
                    putParcelableArrayList("KEY_DATA", data.content)
                }
            }
        )
        showEventFragment()
    }

    private fun showVoteResultFragment(voteId: String) {
        // Cleared before the request so the result is shown only once per vote.
        getViewModel().showVoteResult = false
        getViewModel().getVoteStatistic(voteId) {
            dismissEventFragment()
            setEventFragment(
                VoteResultFragment().apply {
                    // Copies the results into a new list owned by the fragment.
                    options = arrayListOf<VoteResultData>().apply {
                        addAll(it.voteResult)
                    }
                }
            )
            // The arguments are set after setEventFragment and before showEventFragment, while the
            // fragment is not shown yet.
            eventFragment?.arguments = Bundle().apply {
                putString("KEY_STRING", it.styleUuid)
            }
            showEventFragment()
        }
    }

    // 收到红包消息
    private fun showRedPacketDialog(data: RedPacketData) {
        val redPacketId: String = data.redPacketId
        val receiveDataId: String? = redPacketFragment?.receiveData?.redPacketId
        // A repeated red packet with the same id is ignored. A different id replaces the open
        // dialog.
        if (redPacketId == receiveDataId) return
        redPacketFragment?.dismiss()
        redPacketFragment = null
        SmallClassRedPacketFragment.getInstance {
            // The dismiss callback clears the reference, so the same id can be shown again later.
            redPacketFragment = null
        }.apply {
            receiveData = data
            show(supportFragmentManager)
            redPacketFragment = this
        }
    }

}
