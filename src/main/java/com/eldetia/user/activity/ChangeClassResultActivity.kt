/*
 * Shows the outcome of a class change. launch puts the target ClassModel into the intent as a
 * Serializable extra, and initView reads it back into the targetClass view with navigation turned
 * off. When the extra is missing or is not a ClassModel, the view is left unfilled. The back arrow
 * and the done button both just close the screen.
 */
package com.eldetia.user.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.base.viewmodel.EmptyViewModel
import com.eldetia.common.entity.user.ClassModel
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.user.R
import com.eldetia.user.databinding.ActivityChangeClassResultBinding

/** 转班结果: the class change is done, showing the class the child now attends. */
class ChangeClassResultActivity : BaseActivity<EmptyViewModel, ActivityChangeClassResultBinding>() {
    companion object {
        /**
         * The key that launch writes and initView reads; both must use it for the class to arrive.
         */
        private const val TARGET_CLASS = "target_class"

        fun launch(context: Context, targetClass: ClassModel) {
            context.startActivity(Intent(context, ChangeClassResultActivity::class.java).putExtra(TARGET_CLASS, targetClass))
        }
    }

    override val viewModel: EmptyViewModel by viewModels()

    override fun layoutId() = R.layout.activity_change_class_result

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        (intent.getSerializableExtra(TARGET_CLASS) as? ClassModel)?.let { mBinding.targetClass.setClassInfo(it, needNav = false) }
        mBinding.ivBack.clicksWithThrottle { finish() }
        mBinding.tvDone.clicksWithThrottle { finish() }
    }
}
