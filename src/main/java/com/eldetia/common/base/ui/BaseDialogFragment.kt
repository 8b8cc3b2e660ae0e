/*
 * Gives dialog fragments one setup: onCreateView inflates layoutId() through data binding, then
 * onViewCreated reads the arguments, wires the ViewModel's defUI events and closeUI to the hooks
 * below, and only then calls initView and startObserve. The loading dialog is shown only when the
 * host activity is a BaseArchActivity.
 */
package com.eldetia.common.base.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.eldetia.common.base.viewmodel.BaseViewModel
import com.eldetia.common.ext.toast
import com.eldetia.mvvmarch.base.BaseArchActivity
import com.eldetia.mvvmarch.event.Message
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Base of the dialog fragments: as BaseFragment, for a fragment shown as a dialog.
 */
abstract class BaseDialogFragment<VM : BaseViewModel, DB : ViewDataBinding> : DialogFragment() {
    /**
     * Set in onCreateView; reading it earlier throws, so subclasses use it from initView onward.
     */
    protected lateinit var mBinding: DB

    abstract val viewModel: VM

    abstract fun layoutId(): Int

    open fun initView(savedInstanceState: Bundle?) {}

    open fun initArgs(arguments: Bundle?) {}

    open fun startObserve() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToParent is false because the fragment manager adds the returned view itself.
        mBinding = DataBindingUtil.inflate(inflater, layoutId(), container, false)
        mBinding.lifecycleOwner = viewLifecycleOwner
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initArgs runs first so that initView and startObserve can rely on what it reads.
        initArgs(arguments)
        viewModel.defUI.showDialog.observe(viewLifecycleOwner) { showLoading(it) }
        viewModel.defUI.dismissDialog.observe(viewLifecycleOwner) { dismissLoading() }
        viewModel.defUI.toastEvent.observe(viewLifecycleOwner) { showToast(it.orEmpty()) }
        viewModel.defUI.msgEvent.observe(viewLifecycleOwner) { handleEvent(it) }
        // closeUI dismisses only this dialog, not the host activity.
        viewModel.closeUI.observe(viewLifecycleOwner) { dismiss() }
        initView(savedInstanceState)
        startObserve()
    }

    open fun showLoading(msg: String? = null) {
        (activity as? BaseArchActivity<*, *>)?.showLoading(msg)
    }

    open fun dismissLoading() {
        (activity as? BaseArchActivity<*, *>)?.dismissLoading()
    }

    open fun showToast(msg: String) {
        if (msg.isNotEmpty()) toast { msg }
    }

    open fun handleEvent(message: Message?) {
        // Only code 401 is acted on, as a login-invalid event posted across processes; other codes
        // and a null message do nothing unless a subclass overrides this.
        if (message?.code == 401) LiveEventBus.get("EVENT_LOGIN_INVALID").postAcrossProcess(true)
    }

    /**
     * The job runs in the fragment's lifecycleScope, so it is cancelled when the fragment is
     * destroyed and listener never runs after that.
     */
    fun startTimer(time: Long, listener: () -> Unit): Job = lifecycleScope.launch {
        delay(time)
        listener.invoke()
    }

    /** Shows the dialog through [manager], tagged with its class name. */
    fun show(manager: FragmentManager) {
        show(manager, javaClass.simpleName)
    }
}
