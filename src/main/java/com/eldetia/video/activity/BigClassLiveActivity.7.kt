package com.eldetia.video.activity

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.PopupWindow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import arrow.core.toT
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.ext.fullScreen
import com.eldetia.common.ext.hideInput
import com.eldetia.common.ext.logi
import com.eldetia.common.ext.toast
import com.eldetia.libvideo.constants.LessonConstant
import com.eldetia.libvideo.entity.HandUpData
import com.eldetia.libvideo.entity.JoinVoiceUser
import com.eldetia.libvideo.entity.PkInfoData
import com.eldetia.libvideo.entity.PkResult
import com.eldetia.libvideo.entity.ReplayEventData
import com.eldetia.libvideo.entity.TeamData
import com.eldetia.libvideo.entity.WSRTCTeacher
import com.eldetia.libvideo.rtcmanager.video.RTCVideoManager
import com.eldetia.libvideo.utils.ScSdkUtil
import com.eldetia.libvideo.view.player.live.LivePlayerUtil
import com.eldetia.video.R
import com.eldetia.video.databinding.ActivityBigClassLiveBinding
import com.eldetia.video.dialogfragment.BigClassInputFragment
import com.eldetia.video.dialogfragment.CheckPermissionsFragment
import com.eldetia.video.dialogfragment.GroupDiscussResultFragment
import com.eldetia.video.fragment.AnswerCardFragment
import com.eldetia.video.fragment.ConstrastResultFragment
import com.eldetia.video.fragment.ConstrastingFragment
import com.eldetia.video.fragment.ContrastStartFragment
import com.eldetia.video.fragment.GroupDiscussFragment
import com.eldetia.video.fragment.VoiceInteractionFragment
import com.eldetia.video.viewmodel.BigClassLiveViewModel

class BigClassLiveActivity : BaseVideoActivity<BigClassLiveViewModel, ActivityBigClassLiveBinding>() {

    private var inviteDialog: Dialog? = null

    private var checkPermissionsFragment: CheckPermissionsFragment? = null

    var playerUtil: LivePlayerUtil? = null

    private fun dismissEventFragment() {
        if (getEventFragment() != null) {
            // Private chat keeps the player muted, so leaving an event does not unmute it.
            if (getViewModel().isInPrivateChat().value != true) {
                playerUtil?.mPlayer?.setMuteMode(false)
            }
            // commitAllowingStateLoss does not throw after onSaveInstanceState. The removal may
            // then be lost if the activity is restored.
            supportFragmentManager.beginTransaction().remove(getEventFragment()!!).commitAllowingStateLoss()
            setEventFragment(null)
        }
        fullScreen()
        getViewModel().setUnderLineExercise(false)
        getViewModel().setVoiceSpeak(false)
    }

    private var pkEventFragment: Fragment? = null
    private fun dismissPkEventFragment() {
        if (pkEventFragment != null) {
            supportFragmentManager.beginTransaction().remove(pkEventFragment!!).commitAllowingStateLoss()
            pkEventFragment = null
            mBinding.flPKEvent.visibility = View.GONE
        }
    }

    private var speakFrg: BigClassInputFragment? = null
    private var popu: PopupWindow? = null
    private fun dismissSpeakFrg() {
        hideInput()
        popu?.dismiss()
        popu = null
        speakFrg?.dismiss()
        speakFrg = null
    }

    private fun dismissDialogFragment() {
        dismissImgDialog()
        getDialogFragment()?.dismiss()
        setDialogFragment(null)
    }

    private fun dismissRTC(isNeedCloseHandUp: Boolean = true) {
        // 关闭连麦
        inviteDialog?.dismiss()
        inviteDialog = null

        // The room is exited before the view model state is reset, and the manager is dropped so
        // initRTC creates a new one.
        rtcManager?.exitRoom()
        rtcManager = null
        getViewModel().dismissRTC(isNeedCloseHandUp)

        checkPermissionsFragment?.dismiss()
        checkPermissionsFragment = null
        cancelHandUpDialog?.dismiss()
        cancelHandUpDialog = null
    }

    private fun dismissAllEvent() {
        dismissPkEventFragment()
        dismissForShowDialog()
        dismissInvitePrivateChatFrg()
        popu?.dismiss()
    }

    private fun dismissDialogAndEventFrg() {
        dismissEventFragment()
        dismissDialogFragment()
        getViewModel().stopPhotOnWall()
    }

    private fun dismissForShowDialog(){
        dismissDialogAndEventFrg()
        dismissSpeakFrg()
        // 关闭连麦窗口
        dismissRTC()
    }

    private fun dismissImgDialog(){
        LiveEventBus.get("EVENT_DISMISS_LOOK_DIALOG").post(Unit)
    }

    private fun showEventFragment(isFull: Boolean = true, isNeedDismissRTC: Boolean = true) {
        // By default an event replaces any RTC session. Callers pass false to keep it.
        if (isNeedDismissRTC) {
            dismissRTC()
        }
        dismissDialogFragment()
        val layoutParams = (mBinding.flEvent.layoutParams as ConstraintLayout.LayoutParams).apply {
            width = ConstraintLayout.LayoutParams.MATCH_PARENT
            // A partial height (isFull = false) lets the live view stay visible around the event,
            // as with the answer card.
            height = if (!isFull) ConstraintLayout.LayoutParams.WRAP_CONTENT else ConstraintLayout.LayoutParams.MATCH_PARENT
        }
        mBinding.flEvent.layoutParams = layoutParams
        getEventFragment()?.run {
            supportFragmentManager.beginTransaction().replace(R.id.flEvent, this).commitAllowingStateLoss()
        }
    }

    private fun showPKEventFragment() {
        dismissImgDialog()
        pkEventFragment?.let {
            supportFragmentManager.beginTransaction().replace(R.id.flPKEvent, it).commitAllowingStateLoss()
            mBinding.flPKEvent.visibility = View.VISIBLE
        }
    }

    private fun toThrowingScreen() {
        // Without a play URL the throw-screen flag is left untouched and only a toast is shown.
        getViewModel().getPlayVideo().value?.playUrl?.let {
            showThrowingScreenDialog(it)
            getWsViewModel().setToThrowScreen(true)
        } ?: kotlin.run { toast { "暂无投屏地址" } }
    }

    private var cancelHandUpDialog: Dialog? = null
    private fun showTeamPKStartFrg(teamData: PkInfoData) {
        // While a contrast is running, the start fragment's callback does nothing. Otherwise it
        // refreshes the room status.
        val func:() -> Unit = if (getViewModel().isContrasting()) {{}}else {{getViewModel().getRoomStatus()}}
        pkEventFragment = ContrastStartFragment.getInstance(func).apply {
            data = teamData
        }
        showPKEventFragment()
    }

    private fun showGroupDiscuss(info: ReplayEventData) {
        // The same debateReleaseId means the same discussion. Only new wonderful messages are
        // pushed, so the fragment and its state are kept.
        if (initGroupDiscussFrg()?.data?.debaterInfo?.debateReleaseId == info.debaterInfo.debateReleaseId) {
            // 同一场讨论只刷新精彩消息
            val wonderfulMessages = info.wonderfulMessages
            if (!wonderfulMessages.isNullOrEmpty()) {
                initGroupDiscussFrg()?.refreshMessages(wonderfulMessages)
            }
            return
        }
        dismissEventFragment()
        setEventFragment(GroupDiscussFragment().apply {
            setData(info)
            setLive(true)
        })
        showEventFragment()
    }

    fun showGroupDiscussResultFrg(integral: Int) {
        // Any open dialog fragment is closed first so only one is held in the dialog slot.
        getDialogFragment()?.dismiss()
        setDialogFragment(null)
        showEffect( "get_award")
        setDialogFragment(GroupDiscussResultFragment().apply {
            setIntegral(integral)
            show(supportFragmentManager)
        })
    }

    fun showPkResultFrg(pkResult: PkResult) {
        // Without a team of this user, no PK result is shown.
        if (LessonConstant.myTeamId.isNullOrEmpty()) {
            return
        }
        dismissEventFragment()
        val resultFragment = ConstrastResultFragment()
        resultFragment.setData(pkResult)
        setEventFragment(resultFragment)
        getViewModel().isShowHandUp().postValue(false)
        inviteDialog?.dismiss()
        // Unlike other events, the result view keeps an ongoing RTC session open.
        showEventFragment(isNeedDismissRTC = false)
    }

    private fun showAnswerCardFrg(data: ReplayEventData) {
        // The same answerSheetId is ignored so the open card and its timer are not recreated.
        if (data.answerSheetId == (getEventFragment() as? AnswerCardFragment)?.answerData?.answerSheetId) { return }
        dismissEventFragment()
        dismissSpeakFrg()
        getViewModel().isAnswerCard().value = true
        getViewModel().setAnswerCardTime(data.answerTime)
        setEventFragment(AnswerCardFragment().apply {
            setAnswerData(data)
            setLive(true)
        })
        showEventFragment(false)
    }

    fun showPkEventResult(pkInfoData: List<TeamData>, eventType: String) {
        // With no team known, the PK info is fetched again instead of showing the result.
        if (LessonConstant.myTeamId.isNullOrEmpty()) {
            // 团队信息为空，重新拉取pk信息
            getViewModel().getPkInfo()
            return
        }
        dismissPkEventFragment()
        pkEventFragment = ConstrastingFragment().apply { setData(pkInfoData) }
        showPKEventFragment()
        ScSdkUtil.updateLiveViewTeamMatchResultPage(eventType)
    }

    private fun showVoiceFrg(seatNum: Int = 0, speaker: WSRTCTeacher? = null, users: List<JoinVoiceUser>? = null, type: Int, data: HandUpData? = null) {
        dismissEventFragment()
        getViewModel().setVoiceSpeak(true)
        setEventFragment(VoiceInteractionFragment().apply { setHandUpData(data) })
        getEventFragment()?.apply {
            arguments = Bundle().run {
                putInt("KEY_VOICE_TYPE", type)
                // Only one KEY_DATA value is stored. A speaker wins over a nonzero seatNum, which
                // wins over users. A seatNum of 0 counts as absent.
                when {
                    speaker != null -> {
                        putParcelable("KEY_DATA", speaker)
                    }
                    seatNum != 0 -> {
                        putInt("KEY_DATA", seatNum)
                    }
                    !users.isNullOrEmpty() -> {
                        // putParcelableArrayList needs an ArrayList, so the list is copied into
                        // one.
                        putParcelableArrayList("KEY_DATA", users.run { ArrayList<JoinVoiceUser>().apply { addAll(this@run) } })
                    }
                }
                this
            }
        }
        showEventFragment()
    }

    var rtcManager: RTCVideoManager? = null
    fun checkJoinTRTCRoom() {
        getViewModel().setVoiceSpeak(false)
        val action:() -> Unit = {
            getViewModel().responseInvite(true) {
                isNeedJoinRTC = true
                initRTC()
            }
        }
        checkBothCameraAndAudioPermission { action.invoke() }
    }

    private var isNeedJoinRTC = false
    fun initRTC() {
        if (getViewModel().isUpLiving().value == true) return
        // Joining only goes ahead after the invite has been accepted in checkJoinTRTCRoom. The
        // flag is cleared again when the RTC listener reports a disconnect.
        if (!isNeedJoinRTC) return
        val wsRTCTeacher = getWsViewModel().wsRTCTeacher.value ?: return
        stopMyLocalPreview()
        if (rtcManager == null) {
            rtcManager = RTCVideoManager(this).apply { init() }
        }
        rtcManager?.setFlTeacher(mBinding.clSideBar.flTeacher)
        rtcManager?.setRlStudent(mBinding.clSideBar.rlStudent)
        // The width and height are read at this moment. A view that has not been laid out yet
        // reports 0 for both.
        rtcManager?.setRlStudentSize(mBinding.clSideBar.rlStudent.width toT mBinding.clSideBar.rlStudent.height)
        rtcManager?.setListener { boolean ->
            logi { "RTC连麦状态：$boolean" }
            // The live stream is muted while this user is on the mic and unmuted when the mic
            // ends.
            playerUtil?.mPlayer?.setMuteMode(boolean)
            // On disconnect the manager is released, so the next initRTC builds a fresh one.
            if (!boolean) {
                isNeedJoinRTC = false
                rtcManager?.exitRoom()
                rtcManager = null
                // Only posts false when the value is currently true, so observers are not notified
                // twice.
                if (getViewModel().isMeOnRTC().value == true) {
                    getViewModel().isMeOnRTC().postValue(false)
                }
            } else {
                getViewModel().addUser(JoinVoiceUser())
                getViewModel().isShowHandUp().postValue(false)
                toast { "连麦成功" }
            }
            getViewModel().judgeIsHaveUserOnRTC(boolean)
        }
        rtcManager?.enterRoom(wsRTCTeacher.webRtc)
        getViewModel().isMeOnRTC().postValue(true)
        rtcManager?.addSpeakUsers(getViewModel().getOnRTCUsers())
    }

}
