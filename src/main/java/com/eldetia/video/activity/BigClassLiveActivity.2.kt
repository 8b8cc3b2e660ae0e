package com.eldetia.video.activity

import android.app.Dialog
import android.os.Bundle
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getPrefs
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.ext.toast
import com.eldetia.libvideo.utils.ScSdkUtil
import com.eldetia.libvideo.utils.VideoDialogUtil
import com.eldetia.video.R
import com.eldetia.video.databinding.ActivityBigClassLiveBinding
import com.eldetia.video.dialogfragment.MarkerFragment
import com.eldetia.video.viewmodel.BigClassLiveViewModel

class BigClassLiveActivity : BaseVideoActivity<BigClassLiveViewModel, ActivityBigClassLiveBinding>() {

    private var cancelHandUpDialog: Dialog? = null

    /**
     * 初始化点击事件的监听
     */
    private fun initViewListener() {
        mBinding.run {
            //护眼开关的点击监听
            vBtnProtectEye.clicksWithThrottle {
                // The toggle reads and writes isProtectEye with !!, so it must already hold a
                // value before the first click or this throws. The lines below read the new value.
                viewModel.isProtectEye.value = !viewModel.isProtectEye.value!!
                getPrefs().protectEye = viewModel.isProtectEye.value!!
                // Posted across processes so listeners outside this process also get the new
                // eye-protection state.
                LiveEventBus.get<Any>("EVENT_PROTECT_EYE_STATUS").postAcrossProcess(viewModel.isProtectEye.value!!)
                ScSdkUtil.updateLiveClickEyeshieldBtn(viewModel.isProtectEye.value!!)
            }
            ivQuestionFeedback.clicksWithThrottle {
                getHelpNormalQuestion()
            }
            ivBack.clicksWithThrottle {
                viewModel.hideControl()
                onBackPressed()
            }
            ivThrowScreen.clicksWithThrottle {
                viewModel.hideControl()
                toThrowingScreen()
            }
            ivRefresh.clicksWithThrottle {
                viewModel.hideControl()
                // When the teacher has left, refresh only re-queries the room status and leaves
                // playback alone.
                if (viewModel.isTeacherLeave.value == true) {
                    viewModel.getRoomStatus()
                } else {
                    // Stop playback first so refresh() restarts it from a stopped state.
                    viewModel.startOrStopPlay(false)
                    refresh()
                    setHintText(getStringFromRes(R.string.data_live_refreshing), false)
                    ScSdkUtil.updateClickRefresh()
                }
            }
            tvQuality.clicksWithThrottle {
                viewModel.hideControl()
                showChangeQualityDialog()
            }

            ivSnapShot.clicksWithThrottle {
                viewModel.hideControl()
                addNoteOrSnapShot(false)
            }
            ivAddNote.clicksWithThrottle {
                // With the control bar hidden, this click does nothing.
                if (viewModel.isShowControl.value == true) showMarkPopu()
            }
            clSideBar.ivHotWord.clicksWithThrottle {
                viewModel.hideControl()
                showQuickReplyPopu()
            }
            clSideBar.ivSendWords.clicksWithThrottle {
                showSpeakDialog()
            }
            ivHandUp.clicksWithThrottle {
                viewModel.hideControl()
                cancelHandUpDialog = VideoDialogUtil.showCancelHandUpDialog(this@BigClassLiveActivity) {
                    viewModel.cancelHandUp()
                }
                // Reports how long the hand was up: now minus the handUpTime stamped by the
                // svgaHandUp click.
                ScSdkUtil.updateCancelHandUp(
                    false,
                    System.currentTimeMillis() - viewModel.handUpTime
                )
            }
            svgaHandUp.clicksWithThrottle {
                viewModel.hideControl()
                checkBothCameraAndAudioPermission(true) {
                    viewModel.handUp()
                }
                // The hand-up time is stamped at the click, before the permission callback runs.
                // The elapsed time reported on cancel is measured from here even if handUp() runs
                // later or never.
                viewModel.handUpTime = System.currentTimeMillis()
                ScSdkUtil.updateHandUp(false)
            }
            clThrowScreen.tvChangeDevice.clicksWithThrottle {
                toThrowingScreen()
            }
            clSideBar.vMessageBtn.clicksWithThrottle {
                viewModel.isOpenNotice.postValue(false)
            }
            clSideBar.myLocal.clicksWithThrottle {
                // Enlarge only from a known small state; null counts as "no user on RTC" but
                // blocks enlarging.
                if (viewModel.myLocalIsBig.value == false && viewModel.isHaveUserOnRtc.value != true) {
                    viewModel.myLocalIsBig.value = true
                }
            }
            clSideBar.myLocal.setShrinkListener {
                viewModel.apply { myLocalIsBig.value = false }
            }
            ivPhotoOnWall.clicksWithThrottle {
                showTakePhotoFragment()
            }
            btnMarkList.clicksWithThrottle {
                MarkerFragment.getInstance { }
                    .apply {
                        arguments = Bundle().apply {
                            putBoolean("is_show_teacher_mark", true)
                            // True whenever isUpLiving is false or null.
                            putBoolean("KEY_FOUR_AND_THREE", viewModel.isUpLiving.value != true)
                        }
                    }.show(supportFragmentManager)
            }

            btnGetExercise.clicksWithThrottle {
                //已有答题页面、PK页面或正在举手时，不拉取练习
                if (eventFragment != null || viewModel.isShowHandUp.value == true || pkEventFragment != null) {
                    toast { getStringFromRes(R.string.cannot_show_exercise) }
                    return@clicksWithThrottle
                }
                viewModel.getExercise { exercise ->
                    showExerciseFragment(exercise)
                }
            }
        }
    }

}
