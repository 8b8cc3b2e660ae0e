package com.eldetia.libvideo.base

import androidx.databinding.ViewDataBinding
import com.eldetia.common.base.ui.BaseDialogFragment
import com.eldetia.common.base.viewmodel.BaseViewModel
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

/**
 * A BaseDialogFragment whose Rx streams, bound with scopeProvider, end with its lifecycle.
 */
abstract class BaseScopeDialogFragment<VM : BaseViewModel, DB : ViewDataBinding> : BaseDialogFragment<VM, DB>() {
    val scopeProvider: AndroidLifecycleScopeProvider by lazy { AndroidLifecycleScopeProvider.from(this) }
}
