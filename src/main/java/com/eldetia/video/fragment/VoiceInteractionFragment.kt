/*
 * Runs the live-lesson voice-link panel in one of four modes, chosen by the KEY_VOICE_TYPE
 * argument: hand-up, mic snatching, teacher invitation, or a default list of joined users.
 * initArgs stores the mode and its payload in the view model. initView lays out the views for that
 * mode and starts its flow, and startObserve ties LiveData and event-bus updates back to the
 * views. Joining audio goes through checkJoinRTC, which waits for a false "EVENT_IS_IN_TRTC_ROOM"
 * event while another room is active, then initRTC. The public methods (addUser, removeUsers,
 * closeRobMic, changeUserMuteStatus) edit the users list held in the view model, which the adapter
 * reads directly.
 */
package com.eldetia.video.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import arrow.core.toT
import com.jeremyliao.liveeventbus.LiveEventBus
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.eldetia.common.BaseApp
import com.eldetia.common.base.ui.BaseFragment
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.isHaveAudioPermision
import com.eldetia.common.ext.logi
import com.eldetia.common.ext.setVisibleWithAnimation
import com.eldetia.common.ext.toast
import com.eldetia.common.view.svga.CustomSVGACallBack
import com.eldetia.common.recyclerview.BaseAdapter
import com.eldetia.libvideo.constants.LessonConstant
import com.eldetia.libvideo.entity.HandUpData
import com.eldetia.libvideo.entity.JoinVoiceUser
import com.eldetia.libvideo.entity.WSRTCTeacher
import com.eldetia.libvideo.rtcmanager.audio.RTCAudioManager
import com.eldetia.libvideo.utils.ScSdkUtil
import com.eldetia.libvideo.utils.VideoDialogUtil
import com.eldetia.libvideo.view.player.live.LivePlayerUtil
import com.eldetia.video.R
import com.eldetia.video.databinding.FragmentVoiceInteractionBinding
import com.eldetia.video.databinding.ItemVoiceInteractionBinding
import com.eldetia.video.dialogfragment.CheckAudioPermissionFragment
import com.eldetia.video.viewmodel.VoiceInteractionViewModel
import com.eldetia.video.viewmodel.VoiceInteractionViewModel.Companion.VOICE_TYPE_DEFAULT
import com.eldetia.video.viewmodel.VoiceInteractionViewModel.Companion.VOICE_TYPE_HAND_UP
import com.eldetia.video.viewmodel.VoiceInteractionViewModel.Companion.VOICE_TYPE_INVITE_BY_TEACHER
import com.eldetia.video.viewmodel.VoiceInteractionViewModel.Companion.VOICE_TYPE_SNATCH

class VoiceInteractionFragment : BaseFragment<VoiceInteractionViewModel, FragmentVoiceInteractionBinding>() {

    override val viewModel by viewModels<VoiceInteractionViewModel> { ViewModelProvider.NewInstanceFactory() }
    private var rtcManager: RTCAudioManager? = null

    /**
     * Set by the host before initView. It is read only in hand-up mode, to seed the view model
     * through refreshHandUpStatus.
     */
    var handUpData:HandUpData? = null
    /**
     * Mirrors the last value of the "EVENT_IS_IN_TRTC_ROOM" bus event. While it is true,
     * checkJoinRTC defers joining instead of calling initRTC.
     */
    private var isInRTCRoom = false
    /**
     * Set true by checkJoinRTC, and false when a join fails or exitRoomByTeacher runs. initRTC
     * returns early while it is false, so a deferred join is dropped if the teacher exits first.
     */
    private var isNeedJoinRTC = false
    /**
     * One-shot callback that the bus observer runs when the other room reports leaving; it clears
     * itself after running.
     */
    private var exitTRTCRoomSuccessListener:(()-> Unit)? = null
    /**
     * Dialogs are kept so that closeHandUp, closeRobMic and onDestroyView can dismiss them.
     */
    private var cancelHandUpDialog: Dialog? = null

    private var checkAudioPermissionFrg: CheckAudioPermissionFragment? = null


    override fun layoutId() = R.layout.fragment_voice_interaction

    override fun initArgs(arg:Bundle?) {
        super.initArgs(arg)
        // With no arguments, a dismiss event is posted and the mode is never read, so voiceType
        // keeps the view model's default.
        if (arg == null) {
            //原理：判断arguments的对象是否为空，如果为空则进行关闭这个进直播间后不需要的连麦界面
            LiveEventBus.get<Unit>("EVENT_DISMISS_EVENT_FRG").post(Unit)
            return
        }
        viewModel.voiceType = arg.getInt("KEY_VOICE_TYPE")
        if (viewModel.voiceType == VOICE_TYPE_SNATCH){
            // KEY_DATA means different things per mode: the seat count in snatch mode (0 when
            // absent), and a WSRTCTeacher parcel in invite mode.
            viewModel.seatNum = arg.getInt("KEY_DATA",0)
        } else if (viewModel.voiceType == VOICE_TYPE_INVITE_BY_TEACHER){
            viewModel.rtcData = arg.getParcelable("KEY_DATA")
        }
        // Starts the hand-up count at "0" with the hand not raised; refreshHandUpStatus may
        // overwrite this later in initView.
        viewModel.initHandUpNum("0",false)
    }

    override fun initView(savedInstanceState: Bundle?) {
        mBinding.let {
            it.viewModel = viewModel
            it.rv.adapter = adapter
            // Hand-up mode starts with the hint and audio icon instead of the list. The users
            // observer then toggles these based on whether the list is empty.
            it.tvHint.isVisible = viewModel.voiceType == VOICE_TYPE_HAND_UP
            it.ivAudio.isVisible = viewModel.voiceType == VOICE_TYPE_HAND_UP
            viewModel.isShowHandUp.value = viewModel.voiceType == VOICE_TYPE_HAND_UP
            it.rv.isVisible = viewModel.voiceType != VOICE_TYPE_HAND_UP
            it.ivCountDown.isVisible = viewModel.voiceType == VOICE_TYPE_SNATCH
            it.vBg.isVisible = viewModel.voiceType == VOICE_TYPE_SNATCH
        }

        if (viewModel.voiceType == VOICE_TYPE_SNATCH){
            // While isRobMicing is true, addUser fills placeholder seats instead of appending;
            // closeRobMic clears the flag.
            viewModel.isRobMicing = true
            val list = ArrayList<JoinVoiceUser>()
            // Creates one placeholder per seat, each with an empty studentId, and falls back to
            // one seat when seatNum is null. For example, seatNum 3 gives three empty seats for
            // addUser to fill.
            for (i in 0 until (viewModel.seatNum ?: 1)) {
                list.add(JoinVoiceUser("", "", "", "1"))
            }
            viewModel.users.postValue(list)
            mBinding.apply {
                // Runs through the view's message queue, so the countdown starts after the current
                // initView pass.
                ivCountDown.post { initCountDownSvga() }
            }
        } else if (viewModel.voiceType == VOICE_TYPE_INVITE_BY_TEACHER){
            viewModel.rtcData?.let { checkJoinRTC(it) }
        } else if (viewModel.voiceType == VOICE_TYPE_DEFAULT){
            // In default mode, a missing list returns from initView before the click listeners and
            // the hide-input event below are set up.
            val list = requireArguments().getParcelableArrayList<JoinVoiceUser>("KEY_DATA") ?: return
            logi { "VoiceInteractionFragment.initView:$list" }
            viewModel.users.postValue(ArrayList<JoinVoiceUser>().apply { addAll(list) })
        } else if (viewModel.voiceType == VOICE_TYPE_HAND_UP){
            ScSdkUtil.updateLiveViewHandsupModule(true,false)
            handUpData?.refreshHandUpStatus()
        }


        // Snatching only happens after the audio permission check passes.
        mBinding.ivBtnSnatch.clicksWithThrottle { checkAudioPermission { robMoc() } }

        mBinding.tvBtnHandUp.clicksWithThrottle {
            clickBtn()
        }

        LiveEventBus.get<Unit>("EVENT_HIDE_INPUT").post(Unit)
    }

    override fun startObserve() {
        super.startObserve()
        // Builds a pair of the target visibility and Gravity.START for the animated show/hide;
        // isHide true hides the content.
        viewModel.isHide.observe(this) { mBinding.clContent.setVisibleWithAnimation(!it toT Gravity.START) }
        viewModel.users.observe(this) {
            // The adapter pulls its items from viewModel.users.value, so every change must force a
            // redraw.
            adapter.forceUpdate()
            if (viewModel.voiceType != VOICE_TYPE_HAND_UP){
                mBinding.tvHint.isVisible = false
                mBinding.ivAudio.isVisible = false
                mBinding.rv.isVisible = true
            } else {
                mBinding.tvHint.isVisible = it.isEmpty()
                mBinding.ivAudio.isVisible = it.isEmpty()
                mBinding.rv.isVisible = it.isNotEmpty()
            }
        }

        viewModel.isCanceld.observe(this){
            if (it) {
                viewModel.isShowHandUp.postValue(false)
            }
        }

        viewModel.robMicSuccess.observe(this) { mBinding.ivBtnSnatch.isVisible = false }
        viewModel.isHandUp.observe(this){
            logi { "viewModel.isHandUp:$it" }
        }
        // This bus event drives the deferred join: a false value fires exitTRTCRoomSuccessListener
        // set by checkJoinRTC.
        LiveEventBus.get<Boolean>("EVENT_IS_IN_TRTC_ROOM").observe(this) {
            logi { "EVENT_IS_IN_TRTC_ROOM:$it === $isNeedJoinRTC" }
            isInRTCRoom = it
            if (!isInRTCRoom){
                exitTRTCRoomSuccessListener?.invoke()
            }
        }
    }

    /**
     * Reads items straight from viewModel.users, keys rows by studentId, and binds each item into
     * its row layout.
     */
    val adapter by lazy {
        BaseAdapter<JoinVoiceUser, ItemVoiceInteractionBinding>(
            R.layout.item_voice_interaction,
            { viewModel.users.value },
            { it.studentId },
            { item, binding, _ -> binding.item = item }
        )
    }

    /**
     * Parses and plays the countdown, then posts "snatch" to EVENT_SHOW_EFFECT once parsing
     * completes. The callback registered below swaps the countdown for the snatch button when it
     * ends.
     */
    private fun initCountDownSvga(){
        val parser = SVGAParser(BaseApp.CONTEXT)
        parser.parse("svga_voice_count_down.svga", object : SVGAParser.ParseCompletion{
            override fun onComplete(videoItem: SVGAVideoEntity) {
                mBinding.ivCountDown.setVideoItem(videoItem)
                mBinding.ivCountDown.startAnimation()
                LiveEventBus.get<String>("EVENT_SHOW_EFFECT").post("snatch")
            }

            override fun onError() {}
        })

        // When the countdown finishes, the player is stopped and hidden, and the snatch button is
        // shown with its own looping animation.
        mBinding.ivCountDown.callback = (CustomSVGACallBack({
            //倒计时播放完后停止并隐藏播放器，显示抢麦按钮
            mBinding.ivCountDown.stopAnimation(true)
            mBinding.ivCountDown.isVisible = false
            mBinding.ivBtnSnatch.isVisible = true
            initRobmicSvga()
            mBinding.vBg.isVisible = false
        }))
    }

    private fun initRobmicSvga(){
        val parser = SVGAParser(BaseApp.CONTEXT)
        parser.parse("svga_robmic.svga", object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                mBinding.ivBtnSnatch.setVideoItem(videoItem)
                mBinding.ivBtnSnatch.startAnimation()
            }

            override fun onError() {
            }
        })
    }


    /**
     * Entry point for a teacher invite while the panel exists. It unhides a hidden panel, then
     * stores the data and joins.
     */
    fun initRtcData(data:WSRTCTeacher?){
        if (data == null) return
        if (viewModel.isHide.value == true) {
            viewModel.isHide.postValue(false)
        }
        viewModel.rtcData = data
        checkJoinRTC(data)
    }


    fun refreshHandUpNum(handUpNum:Int){
        // Updates only the count and keeps the current raised state, treating a null isHandUp as
        // not raised.
        viewModel.initHandUpNum(handUpNum.toString(),viewModel.isHandUp.value ?: false)
    }

    /**
     * Dismisses any open dialogs, hides the hand-up button, and flags closeHandUp before the view
     * model reconciles the online users.
     */
    fun closeHandUp(){
        cancelHandUpDialog?.dismiss()
        cancelHandUpDialog = null
        checkAudioPermissionFrg?.dismiss()
        checkAudioPermissionFrg = null
        viewModel.isShowHandUp.postValue(false)
        viewModel.closeHandUp = true
        viewModel.judgeHaveUserOnLine()
    }




    /**
     * Builds a new RTCAudioManager from the invite's webRtc credentials and enters the room. It
     * returns early when no join is pending.
     */
    private fun initRTC(data:WSRTCTeacher){
        logi { "VoiceInteractionFragment.initRTC:$isNeedJoinRTC" }
        if (!isNeedJoinRTC) return
        rtcManager?.exitRoom()
        rtcManager = RTCAudioManager(requireContext(), data.webRtc.sdkAppId, data.webRtc.rtcUserId, data.webRtc.userSign, data.webRtc.roomId)
        rtcManager?.init()
        // On success, shows a toast, hides the hand-up button and records startRTCTime, which
        // removeUsers later uses for the duration. On failure, the pending-join flag is cleared.
        // The live player is muted exactly while the link is up.
        rtcManager?.setListener { isSuccess ->
            if (isSuccess) {
                toast { "连麦成功" }
                viewModel.isShowHandUp.postValue(false)
                viewModel.startRTCTime = System.currentTimeMillis()
            } else {
                isNeedJoinRTC = false
            }
            viewModel.isInRoom.postValue(isSuccess)
            LivePlayerUtil.instance.mPlayer?.muteMode = isSuccess
            // Adds a default JoinVoiceUser; in snatch mode this fills the first empty seat.
            if (isSuccess) addUser(JoinVoiceUser())
        }
        rtcManager?.enterRoom()
    }

    private fun checkJoinRTC(data:WSRTCTeacher){
        logi { "checkJoinRTC:$isInRTCRoom === $isNeedJoinRTC" }
        // The flag is set before any deferral, so initRTC still runs when the listener fires
        // later.
        isNeedJoinRTC = true
        if (isInRTCRoom){
            exitTRTCRoomSuccessListener = {
                initRTC(data)
                exitTRTCRoomSuccessListener = null
            }
        } else {
            initRTC(data)
        }
    }

    /**
     * Clears the pending join, unmutes the live player and leaves the room. With no manager, only
     * the flag and the mute change.
     */
    private fun exitRoomByTeacher(){
        isNeedJoinRTC = false
        LivePlayerUtil.instance.mPlayer?.muteMode = false
        rtcManager?.exitRoom()
        rtcManager = null
    }


    /**
     * Dismisses dialogs and leaves the voice room before the view goes away.
     */
    override fun onDestroyView() {
        cancelHandUpDialog?.dismiss()
        checkAudioPermissionFrg?.dismiss()
        cancelHandUpDialog = null
        checkAudioPermissionFrg = null
        exitRoomByTeacher()
        super.onDestroyView()
    }






    /**
     * Copies the host's hand-up state into the view model. The hand-up button shows unless
     * handUpStatus is -1 or speakStatus is 1, and the hand counts as raised only when handUpStatus
     * is 1.
     */
    private fun HandUpData.refreshHandUpStatus(){
        viewModel.handUpId.value = this.releaseId
        logi { "refreshHandUpStatus:${viewModel.handUpId}" }
        viewModel.initHandUpNum(this.handUpNumber.toString(),this.handUpStatus == 1)
        viewModel.isShowHandUp.value = this.handUpStatus != -1 && this.speakStatus != 1
        viewModel.isHandUp.value = this.handUpStatus == 1
    }

    /**
     * 开麦/闭麦
     */
    private fun muteAudio( isMute:Boolean){
        rtcManager?.muteLocalAudio(isMute)
    }

    /**
     * A second tap on a raised hand offers cancellation and reports the time held since
     * handUpTime. Otherwise it raises the hand after the permission check.
     */
    private fun clickBtn(){
        //判断当前是否已经举手，弹出取消举手的dialog
        if (viewModel.isHandUp.value == true) {
            cancelHandUpDialog = VideoDialogUtil.showCancelHandUpDialog(requireContext()) {
                viewModel.handUp()
            }
            ScSdkUtil.updateCancelHandUp(true,System.currentTimeMillis() - viewModel.handUpTime)
        } else {
            checkAudioPermission { handUp() }
            // Recorded at tap time, even while the permission dialog is still open.
            viewModel.handUpTime = System.currentTimeMillis()
            ScSdkUtil.updateHandUp(true)
        }
    }

    private fun checkAudioPermission(listener:()->Unit){
        if (isHaveAudioPermision())
            listener()
        else {
            // The listener runs only if permission was granted and the fragment is still added and
            // not detached.
            checkAudioPermissionFrg = CheckAudioPermissionFragment.instance { isAllow ->
                if (isAllow && isAdded && !isDetached) listener()
            }
            checkAudioPermissionFrg?.show(childFragmentManager)
        }
    }

    fun handUp(){
        viewModel.handUp()
    }

    /**
     * The view model calls the lambda on success, which hides the snatch button.
     */
    fun robMoc(){
        viewModel.robmoc {
            mBinding.ivBtnSnatch.isVisible = false
        }
    }

    /**
     * 连麦成功后添加用户
     */
    fun addUser(user: JoinVoiceUser){
        // Falls back to a fresh empty list when users has no value yet.
        val users = viewModel.users.value ?: ArrayList()
        logi { "addUser.start:$users" }
        //如果是抢麦则不增加列表数量而是找到第一个空位替换
        if (viewModel.voiceType == VOICE_TYPE_SNATCH && viewModel.isRobMicing){
            // Replaces the first seat with an empty studentId. For example, seats [a, "", ""] plus
            // b gives [a, b, ""]. If no seat is empty, index is -1 and nothing changes.
            val index = users.indexOfFirst { it.studentId.isEmpty() }
            viewModel.users.value = ArrayList(users.mapIndexed { i, joinVoiceUser -> if (index == i) user else joinVoiceUser })
            // Filling the last seat ends snatching without the end toast.
            if (viewModel.users.value!!.all { it.studentId.isNotEmpty() })
                closeRobMic(false)
        } else {
            // Outside snatching, a user is appended only when neither their studentId nor an equal
            // object is already present.
            val ids = users.map { it.studentId }
            if (!ids.contains(user.studentId) && !users.contains(user))
                users.add(user)
            viewModel.users.value = users
        }
        logi { "addUser.end:${viewModel.users.value}" }
    }

    fun removeUsers(ids:List<String>){
        val users = viewModel.users.value ?: ArrayList()
        val removeList = users.filter { ids.contains(it.studentId) }
        if (removeList.isNotEmpty()) users.removeAll(removeList)
        //判断是否是自己退出了连麦
        if (ids.contains(LessonConstant.student?.studentId)){
            exitRoomByTeacher()
            if (viewModel.startRTCTime > 0){
                val type = viewModel.rtcData?.type ?: "1"
                ScSdkUtil.updateFinishInvite(true,type, (System.currentTimeMillis() - viewModel.startRTCTime).toInt())
                viewModel.startRTCTime = -1
            }
        }
        viewModel.users.value = users
        viewModel.judgeHaveUserOnLine()
    }

    /**
     * Ends snatching and drops the unfilled placeholder seats. The end toast shows only when asked
     * and the user is not in the room.
     */
    fun closeRobMic(isNeedShowToast:Boolean = true){
        viewModel.isRobMicing = false
        mBinding.ivBtnSnatch.isVisible = false
        val users = viewModel.users.value ?: ArrayList()
        if (users.isNotEmpty())
            viewModel.users.value = ArrayList(users.filter { join -> join.studentId.isNotEmpty() })
        if (viewModel.isInRoom.value != true && isNeedShowToast) toast { "抢麦结束" }
        viewModel.judgeHaveUserOnLine()
        checkAudioPermissionFrg?.dismiss()
        checkAudioPermissionFrg = null
    }

    /**
     * 老师端操作开关麦后让status不一样，更新开关麦的图标
     */
    fun changeUserMuteStatus(status:String,userIds:List<String>){
        val users = viewModel.users.value ?: ArrayList()
        // Copies only the matching users with the new status, leaving the others as they were.
        val newUsers = (users.map { if (userIds.contains(it.studentId)) it.copy(status = status) else it }).toCollection(ArrayList())
        if (userIds.contains(LessonConstant.student!!.studentId)) {
            // Only status "1" leaves the local mic open; any other value mutes it.
            muteAudio(status != "1")
        }
        // Unlike the other list edits, this posts the value, so it is applied later on the main
        // thread.
        viewModel.users.postValue(newUsers)
    }

    fun getHandUpId():String?{
        return viewModel.handUpId.value
    }
}
