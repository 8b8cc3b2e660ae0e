/*
 * Base activity for data-bound screens. onCreate sets layoutId() as the content through data
 * binding and makes the activity the binding's lifecycle owner. It then routes the ViewModel's
 * defUI loading, toast and message events to the open hooks, and only after that calls initView
 * and initData.
 */
package com.eldetia.mvvmarch.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.eldetia.common.base.viewmodel.BaseViewModel
import com.eldetia.mvvmarch.event.Message

/**
 * Base of the screens: binds layoutId() and hands the ViewModel's defUI events to the screen.
 */
abstract class BaseArchActivity<VM : BaseViewModel, DB : ViewDataBinding> : AppCompatActivity() {
    lateinit var mBinding: DB

    abstract val viewModel: VM

    abstract fun layoutId(): Int

    open fun initView(savedInstanceState: Bundle?) {}

    open fun initData() {}

    open fun showLoading(msg: String?) {}

    open fun dismissLoading() {}

    open fun showToast(msg: String) {}

    open fun handleEvent(message: Message?) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = DataBindingUtil.setContentView(this, layoutId())
        // Without a lifecycle owner, LiveData used in the layout would not update the bound views.
        mBinding.lifecycleOwner = this
        viewModel.defUI.showDialog.observe(this) { showLoading(it) }
        viewModel.defUI.dismissDialog.observe(this) { dismissLoading() }
        viewModel.defUI.toastEvent.observe(this) { showToast(it) }
        viewModel.defUI.msgEvent.observe(this) { handleEvent(it) }
        // initView runs after mBinding and the observers are set, so subclasses can use both
        // there.
        initView(savedInstanceState)
        initData()
    }
}
