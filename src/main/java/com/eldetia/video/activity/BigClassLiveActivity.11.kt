package com.eldetia.video.activity

import android.app.Dialog
import android.content.res.Configuration
import android.widget.PopupWindow
import androidx.core.view.doOnPreDraw
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.ext.isHaveCameraPermission
import com.eldetia.common.ext.isReadBoy
import com.eldetia.common.ext.logi
import com.eldetia.common.ext.toast
import com.eldetia.common.utils.PermissionPageUtils
import com.eldetia.libvideo.constants.LessonConstant
import com.eldetia.libvideo.entity.RedPacketData
import com.eldetia.libvideo.entity.ReplayEventData
import com.eldetia.libvideo.utils.PopuWindowUtil
import com.eldetia.libvideo.utils.VideoDialogUtil
import com.eldetia.libvideo.view.player.live.LivePlayerUtil
import com.eldetia.video.R
import com.eldetia.video.databinding.ActivityBigClassLiveBinding
import com.eldetia.video.dialogfragment.AnswerCardResultFragment
import com.eldetia.video.dialogfragment.NewAnswerCardFragment
import com.eldetia.video.dialogfragment.PhotoToWallFragment
import com.eldetia.video.dialogfragment.RedpacketsRainFragment
import com.eldetia.video.fragment.DanmuMessageFragment
import com.eldetia.video.viewmodel.BigClassLiveViewModel
import permissions.dispatcher.PermissionRequest

class BigClassLiveActivity : BaseVideoActivity<BigClassLiveViewModel, ActivityBigClassLiveBinding>() {
    private var markPopu: PopupWindow? = null
    var playerUtil: LivePlayerUtil? = null
    private var hintDialog: Dialog? = null

    /**
     * 开始巡课私信
     */
    private fun startPrivateChat(teacherName: String) {
        logi { "开始巡课私信----startPrivateChat:$teacherName" }
        viewModel.reportPatrolDeviceInfo()
        // The invite and audio permission dialogs close whether or not the report succeeded.
        viewModel.reportPrivateChat(1) {
            if (it) {
                viewModel.isInPrivateChat.value = true
                viewModel.setMutedPlayerWithOnTRTC(true)
                playerUtil?.player?.setMuteMode(true)
                viewModel.getTrtcStatus(true)
                viewModel.myLocalIsBig.value = true
                mBinding.clSideBar.myLocal.startPrivateChat(teacherName, mBinding.clSideBar.flTeacher)
            }
            dismissInvitePrivateChatFrg()
            dismissCheckAudioPermissionFrg()
        }
    }
    var redpacketsRainFragment: RedpacketsRainFragment? = null



    private fun showRedpacketsRainDialog(data: RedPacketData) {
        val redPacketId = data.redPacketId
        //防止重复弹窗
        if (redPacketId == redpacketsRainFragment?.receiveData?.redPacketId) {
            return
        }
        dismissRedpacketsRainDialog()
        dismissSpeakFrg()

        val fragment = RedpacketsRainFragment.getInstance(
            {
                // Clearing the reference in the callback lets a later packet with the same id be
                // shown again.
                redpacketsRainFragment = null
            },

            )
        fragment.receiveData = data
        fragment.show(supportFragmentManager)
        redpacketsRainFragment = fragment
    }

    private fun dismissRedpacketsRainDialog() {
        redpacketsRainFragment?.dismiss()
        redpacketsRainFragment = null
    }


    var takePhotoFrg: PhotoToWallFragment? = null//拍照

    private fun showTakePhotoFragment() {
        mBinding.clSideBar.myLocal.startOrStopCamera(false)
        //检查相机权限
        if (isHaveCameraPermission()) {
            showPhotoToWall()
        } else {
            hintDialog = VideoDialogUtil.showBigClassCommonSelectDialog(
                this, getStringFromRes(R.string.data_take_photo_permission_hint),
                getStringFromRes(R.string.btn_close), getStringFromRes(R.string.btn_to_open_permission), {
                    hintDialog = null
                    toast { getStringFromRes(R.string.toast_take_photo_enable) }
                }, {
                    showPhotoToWallWithPermissionCheck()
                    hintDialog = null
                }
            )
        }
    }

    fun requestPermissionsWithTakePhoto(request: PermissionRequest) {
        request.proceed()
    }

    fun toSettingsWithTakePhoto() {
        PermissionPageUtils.jumpPermissionPage()
    }

    fun showPhotoToWall() {
        // Waits 1000 ms while myLocal reports isMonitorPatrol, otherwise runs at once.
        val delay = if (mBinding.clSideBar.myLocal.isMonitorPatrol()) 1000L else 0L
        startTimer(delay) {
            // This is checked again after the delay, because the flag may change while waiting,
            // and a null takePhotoFrg keeps a second wall fragment from opening.
            if (viewModel.isShowPhotoOnWall.value == true && takePhotoFrg == null) {
                takePhotoFrg = PhotoToWallFragment.getInstance {
                    showPhotoToWallCallback(it)
                }
                takePhotoFrg?.setPhotoOnWall(viewModel.photoOnWall)
                takePhotoFrg?.show(supportFragmentManager)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to the PermissionsDispatcher handler so the request from
        // showPhotoToWallWithPermissionCheck can finish.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    private fun showMarkPopu() {
        markPopu?.dismiss()
        // Controls are shown while the popup is open and hidden again on its dismiss callback.
        if (viewModel.isShowControl.value == false) {
            viewModel.isShowControl.value = true
        }
        viewModel.setShowMarkPopu(true)
        markPopu = PopuWindowUtil.showMarkPopuWindowInBigClass(
            this, mBinding.ivAddNote,
            markType = {
                if (viewModel.isLoading.value == true || viewModel.isTeacherLeave.value == true) {
                    toast { getStringFromRes(R.string.toast_mark_fail) }
                } else {
                    viewModel.setMarkType(it)
                    addNoteOrSnapShot(true)
                }
            },
            {
                markPopu = null
                viewModel.setShowMarkPopu(false)
                viewModel.isShowControl.value = false
                viewModel.hideControl()
            }
        )
    }

    private fun dismissClassMark() {
        markPopu?.dismiss()
        markPopu = null
    }

    fun showIntegralDialog(integral: Int, type: Int) {
        val integralFragment = AnswerCardResultFragment()
        integralFragment.integral = integral
        // Type 2 marks photo wall and type 3 marks danmu, and any other type sets neither.
        integralFragment.photoToWall = type == 2
        integralFragment.danmuMessage = type == 3
        integralFragment.show(supportFragmentManager)
    }

    private fun showNewAnswerCardAndVoteFragment(data: ReplayEventData, isAnswerCard: Boolean) {
        // Answer cards and votes each keep their own last release id, so an event whose id matches
        // the one already shown for its kind is ignored.
        if (LessonConstant.newAnswerReleaseId == data.releaseId && isAnswerCard) return

        if (LessonConstant.newVoteReleaseId == data.releaseId && isAnswerCard.not()) return

        dismissForShowDialog()

        // The id is stored before the styles request, so a repeat of the same event during that
        // request is also dropped.
        if (isAnswerCard) LessonConstant.newAnswerReleaseId = data.releaseId
        else LessonConstant.newVoteReleaseId = data.releaseId

        viewModel.getNewStyles {
            // If both release ids are empty by the time the styles arrive, the dialog is not
            // shown.
            if (LessonConstant.newAnswerReleaseId.isEmpty() && LessonConstant.newVoteReleaseId.isEmpty()) return@getNewStyles
            val dialog = NewAnswerCardFragment().apply {
                this.isAnswerCard = isAnswerCard
                this.answerData = data
                this.isLive = true
            }
            dialog.show(supportFragmentManager)
            dialogFragment = dialog
        }
    }

    private fun showDanmuMessageFrg() {
        dismissEventFragment()
        dismissSpeakFrg()
        stopMonitorPatrol()
        eventFragment = DanmuMessageFragment.getInstance {
            addMyMessage(it.message, "", it.audioDuration, it.currentLevel, it.currentLevelTitle)
        }
        showEventFragment()
    }

    private fun getDanmuMessageFrg(): DanmuMessageFragment? {
        // Returns null when eventFragment is some other fragment or is not added.
        if (eventFragment != null && eventFragment is DanmuMessageFragment && eventFragment!!.isAdded) {
            return eventFragment as DanmuMessageFragment?
        }
        return null
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (isReadBoy()) {
            // Runs before the next draw, so vBg already has its width for the new configuration.
            mBinding.vBg.doOnPreDraw {
                // Height keeps a 1.6 ratio: a width of 800 gives 500.
                val height = mBinding.vBg.width / 1.6f
                if (viewModel.isSpeak.value == true) {
                    // attachScale makes this branch run only until the flag is reset.
                    if (!mBinding.vBg.attachScale) {
                        mBinding.vBg.attachScale = true
                        if (mBinding.vBg.animatorSet.isRunning) {
                            readBoyChampionControl.stopAnimator()
                            startScrollAnimation(200f, height)
                        } else readBoyChampionControl.startMic4_90()
                    }
                } else {
                    readBoyChampionControl.startChampionClassWithoutMic(height.toInt())
                }
            }
        }
    }

    override fun moreControlClicked() {

    }

}
