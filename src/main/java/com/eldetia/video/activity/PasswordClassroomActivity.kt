/*
 * Screen where the user enters a classroom password. Typing keeps the submit button's enabled
 * state and text colour in step with whether the input is empty. On each resume, an
 * "invitation_code" intent extra is used to join a room. Without one, the clipboard text may be
 * sent to the view model, copied into the input, or both. When the view model's passwordClassroom
 * value emits, a dialog fragment is shown and its keyword is filled into the input; an
 * "EVENT_FINISH" bus event closes the screen.
 */
package com.eldetia.video.activity

import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getColorFromRes
import com.eldetia.common.ext.textChanges
import com.eldetia.common.utils.shence.ScXthkUtil
import com.eldetia.libvideo.entity.PasswordClassroom
import com.eldetia.libvideo.ext.canFillToInputWord
import com.eldetia.libvideo.ext.canRequestPassword
import com.eldetia.libvideo.ext.getClipboardContent
import com.eldetia.video.R
import com.eldetia.video.databinding.ActivityPasswordClassroomBinding
import com.eldetia.video.dialogfragment.PasswordClassroomFragment
import com.eldetia.video.viewmodel.PasswordClassroomViewModel

class PasswordClassroomActivity : BaseActivity<PasswordClassroomViewModel, ActivityPasswordClassroomBinding>() {
    /**
     * Dialog currently shown, or null; replaced in showPasswordClassroomDialog and dismissed in
     * onDestroy.
     */
    var frg: PasswordClassroomFragment? = null

    override val viewModel: PasswordClassroomViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }

    override fun layoutId() = R.layout.activity_password_classroom

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        mBinding.viewModel = viewModel
        ScXthkUtil.liveViewCommandPopup(false)
        viewModel.isDialog = false
        with(mBinding.et){
            textChanges {
                // Submit is enabled only for non-empty text, e.g. deleting the last character
                // disables it and switches to the faded colour below.
                viewModel.enableSubmit.value = it.isNotEmpty()
                if (it.isEmpty()) {
                    mBinding.btnSubmit.setTextColor(getColorFromRes(R.color.color_502b2f36))
                } else {
                    mBinding.btnSubmit.setTextColor(getColorFromRes(R.color.color_2b2f36))
                }
            }
        }
        mBinding.ivBack.clicksWithThrottle {
            finish()
            ScXthkUtil.liveCloseCommandPopup(false, false)
        }
        mBinding.btnReplay.clicksWithThrottle { }
        mBinding.btnScanner.clicksWithThrottle { }
    }

    override fun startObserver() {
        super.startObserver()
        viewModel.passwordClassroom.observe(this) {
            showPasswordClassroomDialog(it)
            //填充答案
            mBinding.et.setText(it.keyWord)
            // Puts the cursor after the filled keyword, so further typing appends instead of
            // starting at position 0.
            mBinding.et.setSelection(mBinding.et.text.length)
        }
        LiveEventBus.get("EVENT_FINISH").observe(this) {
            finish()
        }
    }

    private fun showPasswordClassroomDialog(data: PasswordClassroom) {
        // Dismissing the old dialog first keeps at most one on screen when passwordClassroom emits
        // again.
        frg?.dismiss()
        frg = null
        frg = PasswordClassroomFragment(supportFragmentManager)
        frg?.passwordClassroom = data
        frg?.show()
    }

    override fun onResume() {
        super.onResume()

        // Runs the check on the main thread after pending view work, not inside onResume itself.
        mBinding.root.post {
            val code = intent?.getStringExtra("invitation_code")

            if (!code.isNullOrEmpty()) {
                // Removing the extra means a later resume does not join the same room again and
                // falls through to the clipboard check.
                intent?.removeExtra("invitation_code")
                viewModel.joinRoomByCode(code)
            } else {
                val clipbroardContent = getClipboardContent()
                if (!clipbroardContent.isNullOrEmpty()) {
                    if (clipbroardContent.canRequestPassword()) {
                        viewModel.getInviteInfo(clipbroardContent)
                    }
                    //能填充就填充
                    val fillToInput = clipbroardContent.canFillToInputWord
                    if (!fillToInput.isNullOrEmpty()) {
                        mBinding.et.setText(fillToInput)
                        mBinding.et.setSelection(mBinding.et.text.length)
                    }
                }
            }
        }

    }


    override fun onBackPressed() {
        ScXthkUtil.liveCloseCommandPopup(false, false)
        super.onBackPressed()
    }

    override fun onDestroy() {
        // Dismisses the dialog so it does not outlive this activity's fragment manager.
        frg?.dismiss()
        super.onDestroy()
    }

}
