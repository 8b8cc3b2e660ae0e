/*
 * Shows one group's details in a dialog. initView binds the view model and posts the group from
 * the "KEY_DATA" argument into its group LiveData. The observer registered in startObserve copies
 * the team name and image into the fields the layout binds to. It also fills the avatar list from
 * the team's users. onStart then styles the dialog window.
 */
package com.eldetia.video.dialogfragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.WindowManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.eldetia.common.base.ui.BaseDialogFragment
import com.eldetia.libvideo.adapter.BaseAdapter
import com.eldetia.libvideo.entity.SmallClassGroupTeam
import com.eldetia.libvideo.entity.SmallClassGroupUser
import com.eldetia.video.R
import com.eldetia.video.databinding.FragmentSmallClassGroupBinding
import com.eldetia.video.databinding.ItemGroupAvatarBinding
import com.eldetia.video.viewmodel.SmallClassGroupViewModel

/**
 * 查看小班课分组数据
 */
class SmallClassGroupFragment : BaseDialogFragment<SmallClassGroupViewModel, FragmentSmallClassGroupBinding>() {

    override val viewModel by viewModels<SmallClassGroupViewModel> { ViewModelProvider.NewInstanceFactory() }

    override fun layoutId() = R.layout.fragment_small_class_group

    override fun initView(savedInstanceState: Bundle?) {
        mBinding.viewModel = viewModel
        viewModel.group.postValue(arguments?.getParcelable<SmallClassGroupTeam>("KEY_DATA"))
    }

    override fun startObserve() {
        super.startObserve()
        viewModel.group.observe(this) { value ->
            viewModel.mGroupName.postValue(value.teamName)
            viewModel.mGroupAvatar.postValue(value.teamImage)
            // A new adapter is attached on every emission of group. Its item source reads the
            // emitted team's users, and both handlers are empty, so tapping an avatar does
            // nothing.
            mBinding.mGroupRv.adapter = BaseAdapter<SmallClassGroupUser, ItemGroupAvatarBinding>(R.layout.item_group_avatar, { value.users }, { }, { _, _, _ -> })
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            // The window's own background is made transparent, so only what the layout draws is
            // visible.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            //获取手机屏幕的宽度
            val dm = DisplayMetrics()
            requireActivity().windowManager.defaultDisplay.getMetrics(dm)
            // Tapping outside the dialog does not close it.
            dialog?.setCanceledOnTouchOutside(false)
            val layoutParams = attributes
            layoutParams.gravity = Gravity.CENTER
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT
            // The dialog is centered, as wide as its content, and as tall as the screen.
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
            attributes = layoutParams
        }
    }
}
