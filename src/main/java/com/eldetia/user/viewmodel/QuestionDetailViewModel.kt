/*
 * Loads the help article with id, which the page sets first, into detail.
 */
package com.eldetia.user.viewmodel

import androidx.lifecycle.MutableLiveData
import com.eldetia.common.base.viewmodel.BaseViewModel
import com.eldetia.common.entity.user.NormalQuestionData
import com.eldetia.common.network.api

/**
 * 帮助文章详情
 */
class QuestionDetailViewModel : BaseViewModel() {
    var id = ""
    val detail by lazy { MutableLiveData<NormalQuestionData>() }

    fun getQuestionDetail() {
        launchResult({ api.getHelpArticle(id) }, { detail.value = it })
    }
}
