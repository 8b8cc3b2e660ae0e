/*
 * Requests the help categories in init, so categorys fills as soon as the view model is created,
 * with no call from the page.
 */
package com.eldetia.user.viewmodel

import androidx.lifecycle.MutableLiveData
import com.eldetia.common.base.viewmodel.BaseViewModel
import com.eldetia.common.entity.user.NormalQuestionData
import com.eldetia.common.network.api

/**
 * 常见问题：问题分类，一类一页
 */
class NormalQuestionViewModel : BaseViewModel() {
    val categorys by lazy { MutableLiveData<List<NormalQuestionData>>() }

    init {
        launchResult({ api.getHelpCategories() }, { categorys.value = it })
    }
}
