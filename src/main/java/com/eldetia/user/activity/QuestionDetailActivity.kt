/*
 * Shows one question's detail. It reads the id from the "KEY_ID" extra and asks the view model to
 * load it. On each detail emission it puts the title in tvName and loads the content, passed
 * through webviewLoadData, into the web view.
 */
package com.eldetia.user.activity

import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.release
import com.eldetia.common.ext.webviewLoadData
import com.eldetia.user.R
import com.eldetia.user.databinding.ActivityQuestionDetailBinding
import com.eldetia.user.viewmodel.QuestionDetailViewModel

class QuestionDetailActivity: BaseActivity<QuestionDetailViewModel,ActivityQuestionDetailBinding>() {

    override val viewModel: QuestionDetailViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }

    override fun layoutId(): Int = R.layout.activity_question_detail

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        mBinding.viewModel = viewModel
        // A missing extra becomes an empty id, and the detail is still requested with it.
        viewModel.id = intent.getStringExtra("KEY_ID") ?: ""
        viewModel.getQuestionDetail()
        mBinding.btnConnectCustomService.clicksWithThrottle { }
    }

    override fun startObserver() {
        super.startObserver()
        viewModel.detail.observe(this){
            mBinding.tvName.text = it.title
            mBinding.webview.setHtml(webviewLoadData(it.content))
        }
    }

    override fun onDestroy() {
        // The web view is released before super.onDestroy, while the binding is still in place.
        mBinding.webview.release()
        super.onDestroy()
    }
}
