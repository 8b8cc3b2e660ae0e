/*
 * Screen for setting a password or changing an existing one, with the title chosen by
 * User.isSetPwd. Typing in the password field updates the view model's save-enabled and
 * clear-button flags. The view model's isShowPw value switches the field between masked and
 * visible text. The binding is given the view model so the layout can read these values directly.
 */
package com.eldetia.user.activity

import android.os.Bundle
import android.text.InputType
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.ext.textChanges
import com.eldetia.common.user.User
import com.eldetia.user.R
import com.eldetia.user.databinding.ActivityChangePasswordBinding
import com.eldetia.user.viewmodel.ChangePasswordViewModel

// 设置密码/修改密码
class ChangePasswordActivity : BaseActivity<ChangePasswordViewModel, ActivityChangePasswordBinding>() {

    override fun layoutId() = R.layout.activity_change_password

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        mBinding.viewModel = viewModel
        mBinding.tvTitle.text = getStringFromRes(if (User.isSetPwd()) R.string.label_change_password else R.string.label_set_password)
        mBinding.etPw.textChanges {
            // Save becomes enabled at 8 characters: a 7-character entry posts false and an
            // 8-character entry posts true.
            viewModel.enableSave.postValue(it.length >= 8)
            viewModel.isShowClearPw.postValue(it.isNotEmpty())
        }
    }

    override fun startObserver() {
        super.startObserver()
        viewModel.isShowPw.observe(this) {
            mBinding.etPw.inputType = when (it) {
                true -> InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD or InputType.TYPE_CLASS_TEXT
                false -> InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
            }
            // After the input type changes, the cursor is moved back to the end of the text, but
            // only while the field has focus.
            if (mBinding.etPw.hasFocus()) {
                mBinding.etPw.setSelection(mBinding.etPw.text.length)
            }
        }
    }

    /**
     * Uses NewInstanceFactory, so the view model is built through its no-argument constructor.
     */
    override val viewModel: ChangePasswordViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }
}
