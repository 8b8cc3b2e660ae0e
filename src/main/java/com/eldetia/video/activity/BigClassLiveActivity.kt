package com.eldetia.video.activity

import android.app.Dialog
import android.os.Bundle
import android.view.KeyEvent
import android.widget.PopupWindow
import androidx.activity.viewModels
import androidx.core.view.doOnLayout
import androidx.core.view.doOnNextLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.ext.logi
import com.eldetia.common.utils.LogUploadManager
import com.eldetia.libvideo.adapter.BaseAdapter
import com.eldetia.libvideo.constants.LessonConstant
import com.eldetia.libvideo.constants.VideoState
import com.eldetia.libvideo.entity.StatisticsData
import com.eldetia.libvideo.rtcmanager.video.RTCVideoManager
import com.eldetia.libvideo.service.startMediaService
import com.eldetia.libvideo.service.stopMediaService
import com.eldetia.libvideo.utils.ScSdkUtil
import com.eldetia.libvideo.utils.VideoDialogUtil
import com.eldetia.libvideo.utils.throwingscreen.ThrowScreenViewModel
import com.eldetia.libvideo.view.player.live.LivePlayerUtil
import com.eldetia.video.R
import com.eldetia.video.databinding.ActivityBigClassLiveBinding
import com.eldetia.video.databinding.ItemStatisticsBinding
import com.eldetia.video.dialogfragment.BigClassInputFragment
import com.eldetia.video.dialogfragment.CheckAudioPermissionFragment
import com.eldetia.video.dialogfragment.CheckPermissionsFragment
import com.eldetia.video.dialogfragment.PhotoToWallFragment
import com.eldetia.video.dialogfragment.RedpacketsRainFragment
import com.eldetia.video.dialogfragment.SmallClassRedPacketFragment
import com.eldetia.video.viewmodel.BigClassLiveViewModel
import com.eldetia.video.viewmodel.WsViewModel

class BigClassLiveActivity : BaseVideoActivity<BigClassLiveViewModel, ActivityBigClassLiveBinding>() {

    private var cancelHandUpDialog: Dialog? = null
    private var checkAudioPermissionFrg: CheckAudioPermissionFragment? = null
    private var checkPermissionsFragment: CheckPermissionsFragment? = null
    private var exitTRTCRoomSuccessListener: (() -> Unit)? = null
    private var hintDialog: Dialog? = null
    private var inviteDialog: Dialog? = null
    private var invitePrivateChatDialog: Dialog? = null
    private var isInRTCRoom: Boolean = false
    private var isNeedJoinMonitorPatrol: Boolean = false
    private var isNeedJoinRTC: Boolean = false
    private var lastShowNetworkSlowHintTime: Long = 0L
    private var markPopu: PopupWindow? = null
    var pkEventFragment: Fragment? = null
    private var popu: PopupWindow? = null
    private var redPacketFragment: SmallClassRedPacketFragment? = null
    private var redpacketsRainFragment: RedpacketsRainFragment? = null
    var rtcManager: RTCVideoManager? = null
    private var speakFrg: BigClassInputFragment? = null
    private var takePhotoFrg: PhotoToWallFragment? = null
    private var vBgWidth: Int = 0

    override val viewModel: BigClassLiveViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }

    private val wsViewModel: WsViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }

    override val throwScreenViewModel: ThrowScreenViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }

    private val statisticsAdapter by lazy {
        BaseAdapter<StatisticsData, ItemStatisticsBinding>(
            R.layout.item_statistics,
            { this@BigClassLiveActivity },
            { },
            { binding, data, _ -> binding.data = data }
        )
    }

    var playerUtil: LivePlayerUtil? = LivePlayerUtil.instance

    private var isFirstOnResume: Boolean = true

    override fun layoutId(): Int = R.layout.activity_big_class_live

    override fun initView(savedInstanceState: Bundle?) {
        mBinding.viewModel = viewModel
        // Set before super.initView, so anything it runs already sees live big-class values.
        LessonConstant.classType = 1
        LessonConstant.isLive = true
        mBinding.throwScreenViewModel = throwScreenViewModel
        super.initView(savedInstanceState)
        initLoadingView(mBinding.clContent)
        // The rest of the setup needs the root view to be laid out
        mBinding.root.doOnLayout {
            mBinding.vBg.keepScreenOn = true
            initViewListener()
            LessonConstant.liveType = "直播"
            fetchLessonInfo {
                viewModel.getRoomStatus()
            }
            // Width is read on the layout after this one, once vBg has its final size.
            mBinding.vBg.doOnNextLayout {
                vBgWidth = it.width
            }
            initMessageAdapter()
            startMediaService(this)
        }
    }

    override fun startObserver() {
        super.startObserver()
        observerViewModel()
        observeWsViewModel()
    }

    override fun onStart() {
        // While a cast is active the player is not started here, and the early return below also
        // leaves mute mode and play state untouched.
        if (throwScreenViewModel.isThrowing().value != true) {
            playerUtil?.mPlayer?.start()
        }
        super.onStart()
        wsViewModel.setToThrowScreen(false)
        wsViewModel.setOnResume(true)
        // Undoes the pause flag set in onStop before the player is started again.
        playerUtil?.mPlayer?.setPause(false)
        LogUploadManager.instance.writeEvent("ENTER_LIVE")
        viewModel.switchToBackground(false)
        if (throwScreenViewModel.isThrowing().value == true) {
            return
        }
        playerUtil?.mPlayer?.start()
        // The player stays muted while the TRTC room requires it, so its audio does not overlap
        // the call.
        if (viewModel.isMutedPlayerWithOnTRTC()) {
            playerUtil?.mPlayer?.setMuteMode(true)
        }
        viewModel.startOrStopPlay(true)
    }

    override fun onResume() {
        super.onResume()
        viewModel.reportPatrolDeviceInfo()
        wsViewModel.setToThrowScreen(false)
        mBinding.clSideBar.myLocal.setOnResume(true)
        // Local preview is left alone while the user is on RTC or the photo-to-wall screen is
        // visible, since those flows drive it themselves.
        if (viewModel.isMeOnRTC().value != true
            && takePhotoFrg?.isVisible != true
        ) {
            mBinding.clSideBar.myLocal.startOrStopLocal(true)
        }

        // The first room status request comes from the fetchLessonInfo callback in initView, so
        // only later resumes refresh it here.
        if (!isFirstOnResume) {
            viewModel.getRoomStatus()
        }
        isFirstOnResume = false
    }

    override fun onStop() {
        super.onStop()
        mBinding.remindView.release()
        // The background hint is shown only when the user did not close the screen, the stream is
        // playing or loading, the teacher is still present and the move is not to the cast screen.
        if (!isFinishedByUser()
            && (viewModel.videoState.value == VideoState.PLAYING || viewModel.videoState.value == VideoState.LOADING)
            && viewModel.isTeacherLeave().value != true
            && !viewModel.isJumpToThrowScreen()
        ) {
            showEffect("swtich_to_bg_hint")
        }

        playerUtil?.mPlayer?.setMuteMode(true)
        wsViewModel.setOnResume(false)
        playerUtil?.mPlayer?.setPause(true)
        playerUtil?.mPlayer?.pause()
        viewModel.switchToBackground(true)
        LogUploadManager.instance.writeEvent("LEAVE_LIVE")

        mBinding.clSideBar.myLocal.setOnResume(false)
        // Same condition as in onResume, so a stop here always mirrors the start there.
        if (viewModel.isMeOnRTC().value != true
            && takePhotoFrg?.isVisible != true
        ) {
            mBinding.clSideBar.myLocal.startOrStopLocal(false)
        }
    }

    override fun onDestroy() {
        dismissAllEvent()
        // The player view is detached before release; playerUtil is then cleared so later
        // null-safe calls become no-ops.
        mBinding.mGestureView.removeView(playerUtil?.mPlayer)
        playerUtil?.release()
        playerUtil = null
        mBinding.clSideBar.myLocal.release()
        stopMediaService(this)
        super.onDestroy()
    }

    override fun onBackPressed() {
        // While the user guide is shown, Back is swallowed.
        if (viewModel.isShowUserGuide().value == true) {
            return
        }

        // Before class starts or after it ends, leaving needs no confirmation.
        if (viewModel.videoState.value == VideoState.UN_START ||
            viewModel.videoState.value == VideoState.END
        ) {
            ScSdkUtil.updateOutLiveRoom(1, viewModel.definitionName.value)
            viewModel.resetHeartWebsocket()
            super.onBackPressed()
            return
        }

        // During a live class the user must confirm; the room is left only from the confirm
        // action.
        VideoDialogUtil.showBigClassCommonSelectDialog(this,
            getStringFromRes(R.string.data_leave_live_when_living_hint),
            getStringFromRes(R.string.btn_leave_classroom),
            getStringFromRes(R.string.btn_continue_look), {
                ScSdkUtil.updateOutLiveRoom(1, viewModel.definitionName.value)
                viewModel.resetHeartWebsocket()
                super.onBackPressed()
            })
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        logi { "onKeyDown:${viewModel.isShowPhotoOnWall().value} === ${event?.action} === $keyCode" }
        // Back is consumed while the photo-on-wall view is shown, so it cannot close the screen.
        if (viewModel.isShowPhotoOnWall().value == true && keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
