/*
 * Fetches the help articles of categoryId, which the page sets before calling, into questions,
 * without a loading dialog.
 */
package com.eldetia.user.viewmodel

import androidx.lifecycle.MutableLiveData
import com.eldetia.common.base.viewmodel.BaseViewModel
import com.eldetia.common.entity.user.NormalQuestionData
import com.eldetia.common.network.api

/**
 * 一个分类下的帮助文章
 */
class NormalQuestionItemViewModel : BaseViewModel() {
    var categoryId = ""
    val questions by lazy { MutableLiveData<List<NormalQuestionData>>() }

    fun getHelpArticle() {
        launchResult({ api.getHelpArticles(categoryId) }, { questions.value = it }, isShowDialog = false)
    }
}
