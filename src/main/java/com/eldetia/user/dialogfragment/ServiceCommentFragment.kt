/*
 * Shows a centred rating dialog bound to ServiceCommentViewModel. The caller's arguments seed the
 * view model's ids, each star value posts a matching preset comment from a string array, and a
 * success signal shows a toast and dismisses. Dismissing also resets the stored uuid preference
 * and finishes the host activity, so closing the dialog closes its whole screen.
 */
package com.eldetia.user.dialogfragment

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.eldetia.common.base.ui.BaseDialogFragment
import com.eldetia.common.ext.getStringArrayFromRes
import com.eldetia.common.ext.prefs
import com.eldetia.common.ext.toast
import com.eldetia.common.utils.ScreenUtils
import com.eldetia.user.R
import com.eldetia.user.databinding.FragmentServiceCommentBinding
import com.eldetia.user.viewmodel.ServiceCommentViewModel

class ServiceCommentFragment :
    BaseDialogFragment<ServiceCommentViewModel, FragmentServiceCommentBinding>() {
    override val viewModel: ServiceCommentViewModel by viewModels {
        ViewModelProvider.NewInstanceFactory()
    }


    private val commentStr =
        getStringArrayFromRes(R.array.data_comment_list)

    override fun layoutId(): Int = R.layout.fragment_service_comment

    override fun initView(savedInstanceState: Bundle?) {
        mBinding.apply {
            this.viewModel = this@ServiceCommentFragment.viewModel
        } //变量
        // postValue delivers later on the main thread, so these ids are not yet readable when
        // initView returns; a missing argument posts null.
        viewModel.comment_id.postValue(arguments?.getString("KEY_ID"))
        viewModel.uid.postValue(arguments?.getString("KEY_UID"))
        viewModel.uuid.postValue(arguments?.getString("KEY_UUID"))

    }

    override fun startObserve() {
        super.startObserve()
        viewModel.star.observe(this, Observer {

            // Star values are 1-based against a 0-based array: star 3 selects element 2, so star
            // must stay between 1 and the array size.
            viewModel.comment.postValue(commentStr[it - 1])
        })


        viewModel.success.observe(this, Observer {
            toast { "评价成功" }
            // Success always ends in dismiss, which in turn finishes the activity below.
            dismiss()

        })


    }

    override fun dismiss() {
        prefs.uuid = ""
        super.dismiss()
        // The guard skips finish when the fragment is no longer attached, where requireActivity
        // would throw.
        if (isAdded && activity != null) {
            requireActivity().finish()
        }
    }

    override fun onStart() {
        super.onStart()
        // Both non-null assertions throw if onStart runs without a dialog window.
        val window: Window = dialog!!.window!!
        // Colour 0 is fully transparent, so only the layout's own background shows.
        window.setBackgroundDrawable(ColorDrawable(0))
        val dm = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(dm)
        val params: WindowManager.LayoutParams = window.attributes
        // 此处可以设置dialog显示的位置
        params.gravity = Gravity.CENTER
        // 宽度
        params.width = ScreenUtils.dip2px(280f)
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = params
    }

}
