/*
 * Shows a centred dialog with a password-classroom invitation. The keyword, course name, time and
 * title from passwordClassroom are posted into the view model, which the bound layout reads. Show,
 * dismiss and priority handling go through the OrderDialog contract, with the fragment manager
 * supplied in the constructor. The Cancel button records a close event and dismisses. When the
 * view model reports a successful join, the host activity is finished if it is a
 * PasswordClassroomActivity. passwordClassroom must be assigned before the view is built, or the
 * dialog closes at once.
 */
package com.eldetia.video.dialogfragment

import android.content.DialogInterface
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.KeyEvent
import android.view.WindowManager
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.eldetia.common.base.ui.BaseDialogFragment
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.logi
import com.eldetia.common.utils.OrderDialog
import com.eldetia.common.utils.shence.ScXthkUtil
import com.eldetia.libvideo.entity.PasswordClassroom
import com.eldetia.video.R
import com.eldetia.video.activity.PasswordClassroomActivity
import com.eldetia.video.databinding.FragmentPasswordClassroomBinding
import com.eldetia.video.viewmodel.PasswordClassroomViewModel

/**
 * 口令弹窗
 */
class PasswordClassroomFragment() :
    BaseDialogFragment<PasswordClassroomViewModel, FragmentPasswordClassroomBinding>(), OrderDialog {
    lateinit var manager: FragmentManager
        private set

    constructor(manager: FragmentManager) : this() {
        this.manager = manager
    }

    /**
     * NewInstanceFactory builds the view model through its no-argument constructor, scoped to this
     * fragment.
     */
    override val viewModel: PasswordClassroomViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }

    var passwordClassroom: PasswordClassroom? = null

    private var isShow = false
    var mListener: (() -> Unit)? = null

    override fun layoutId(): Int {
        return R.layout.fragment_password_classroom
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        mBinding.viewModel = viewModel
        // Without invitation data there is nothing to show, so the dialog dismisses itself before
        // any view-model state or event is set.
        if (passwordClassroom == null) {
            dismiss()
            return
        }
        logi { "PasswordClassroomFragment:$passwordClassroom" }
        viewModel.isDialog = true
        // postValue delivers on the main thread later, so the bound views fill in asynchronously
        // rather than during initView.
        viewModel.password.postValue(passwordClassroom!!.keyWord)
        viewModel.courseName.postValue(passwordClassroom!!.courseName)
        viewModel.courseTime.postValue(passwordClassroom!!.courseTime.toString())
        viewModel.inviteTitle.postValue(passwordClassroom!!.title)
        ScXthkUtil.liveViewCommandPopup(true)
        mBinding.tvCancel.clicksWithThrottle {
            ScXthkUtil.liveCloseCommandPopup(true, false)
            dismiss()
        }
    }

    override fun startObserve() {
        super.startObserve()
        // Each emission counts as a join, so the host check runs on every successful join.
        viewModel.joinClassroomSuccess.observe(this) {
            //加入房间成功
            checkActivity()
        }
    }

    override fun onStart() {
        super.onStart()
        //调整宽高
        dialog?.window?.also {
            it.setBackgroundDrawableResource(R.color.color_00000000)
            dialog?.setCanceledOnTouchOutside(false)
            // Every ACTION_DOWN is consumed, back included, so this and the outside-touch flag
            // leave only Cancel or a join to close the dialog.
            dialog?.setOnKeyListener { dialog, keyCode, event ->
                if (event.action == KeyEvent.ACTION_DOWN) {
                    return@setOnKeyListener true
                }
                return@setOnKeyListener false
            }
            val dm = DisplayMetrics()
            requireActivity().windowManager.defaultDisplay.getMetrics(dm)
            val params = it.attributes
            params.gravity = Gravity.CENTER
            params.width = COMMON_DIALOG_WIDTH
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            it.attributes = params
        }
    }

    override fun isShowing(): Boolean {
        return isShow
    }

    override fun show() {
        // isShowing reports this flag, set before the transaction, rather than the dialog's own
        // visibility.
        isShow = true
        show(manager)
    }

    override fun setOnDismissListener(listener: () -> Unit) {
        this.mListener = listener
    }

    override fun getPriority(): Int {
        return 4
    }

    override fun onDestroyView() {
        mListener = null
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The registered callback runs before the base class handles the dismissal.
        mListener?.invoke()
        super.onDismiss(dialog)
    }

    private fun checkActivity() {
        try {
            if (activity == null) {
                return
            }
            // Other host activities stay open, and any error here is printed, not rethrown.
            if (activity is PasswordClassroomActivity) {
                activity?.finish()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
