/*
 * Loads the account-closing notice once, at construction; content gets the returned text, or an
 * empty string when the failure callback runs.
 */
package com.eldetia.user.viewmodel

import androidx.lifecycle.MutableLiveData
import com.eldetia.common.base.viewmodel.BaseViewModel
import com.eldetia.common.network.api

/**
 * 注销账户：注销须知（HTML）；注销本身要打客服电话
 */
class UnRegisterAccountViewModel : BaseViewModel() {
    val content by lazy { MutableLiveData<String>() }

    init {
        launchResult({ api.getUnregisterAgreement() }, { content.value = it }, { content.value = "" })
    }
}
