package com.eldetia.common.base.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.eldetia.common.base.viewmodel.BaseViewModel
import com.eldetia.common.ext.toast
import com.eldetia.multistate.MultiStateContainer
import com.eldetia.multistate.state.SuccessState
import com.eldetia.mvvmarch.base.BaseArchActivity
import com.eldetia.mvvmarch.event.Message
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Base of the fragments: binds layoutId(), routes the ViewModel's loading, toasts and server codes
 * as BaseActivity does (the loading dialog is the host activity's), and calls lazyLoadData the
 * first time the fragment resumes.
 */
abstract class BaseFragment<VM : BaseViewModel, DB : ViewDataBinding> : Fragment() {
    protected lateinit var mBinding: DB

    abstract val viewModel: VM

    abstract fun layoutId(): Int

    open fun initView(savedInstanceState: Bundle?) {}

    open fun initArgs(arguments: Bundle?) {}

    open fun startObserve() {}

    open fun lazyLoadData() {}

    private var loaded = false

    /** Stands around the layout as the fragment's view; shows the layout or another state. */
    protected lateinit var multiState: MultiStateContainer

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mBinding = DataBindingUtil.inflate(inflater, layoutId(), container, false)
        mBinding.lifecycleOwner = viewLifecycleOwner
        multiState = MultiStateContainer(inflater.context, mBinding.root)
        mBinding.root.layoutParams?.let { multiState.layoutParams = it }
        multiState.show<SuccessState>()
        return multiState
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initArgs(arguments)
        viewModel.defUI.showDialog.observe(viewLifecycleOwner) { showLoading(it.orEmpty()) }
        viewModel.defUI.dismissDialog.observe(viewLifecycleOwner) { dismissLoading() }
        viewModel.defUI.toastEvent.observe(viewLifecycleOwner) { if (!it.isNullOrEmpty()) toast { it } }
        viewModel.defUI.msgEvent.observe(viewLifecycleOwner) { handleEvent(it) }
        initView(savedInstanceState)
        startObserve()
    }

    override fun onResume() {
        super.onResume()
        if (!loaded) {
            loaded = true
            lazyLoadData()
        }
    }

    open fun showLoading(msg: String) {
        (activity as? BaseArchActivity<*, *>)?.showLoading(msg)
    }

    open fun dismissLoading() {
        (activity as? BaseArchActivity<*, *>)?.dismissLoading()
    }

    open fun handleEvent(message: Message?) {
        if (message?.code == 401) LiveEventBus.get("EVENT_LOGIN_INVALID").postAcrossProcess(true)
    }

    fun startTimer(time: Long, listener: () -> Unit): Job = lifecycleScope.launch {
        delay(time)
        listener.invoke()
    }

    /** Whether Back on the loading dialog also closes the screen; set before showLoading. */
    protected var finishWithBackLoadingDialog = true

    fun setNeedFinishWithBackLoadingDialog(isNeedFinish: Boolean) {
        finishWithBackLoadingDialog = isNeedFinish
    }

    /** Calls listener with 0, 1, 2 … after each delayTime, count times, while the view lives on. */
    fun startCountDown(count: Int = Integer.MAX_VALUE - 10, delayTime: Long = 1000, listener: (count: Long) -> Unit): Job =
        lifecycleScope.launch {
            repeat(count) {
                delay(delayTime)
                listener.invoke(it.toLong())
            }
        }
}
