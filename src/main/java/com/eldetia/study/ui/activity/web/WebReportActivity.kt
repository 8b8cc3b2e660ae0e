/*
 * Shows a web page inside a WebView, with JavaScript enabled, under a title bar whose back button
 * closes the screen.
 */
package com.eldetia.study.ui.activity.web

import android.os.Bundle
import android.webkit.WebViewClient
import androidx.lifecycle.ViewModelLazy
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.base.viewmodel.BaseViewModel
import com.eldetia.study.R
import com.eldetia.study.databinding.ActivityWebReportBinding

/** A lecture's learning report: the page at "web_url", under a title bar. */
class WebReportActivity : BaseActivity<BaseViewModel, ActivityWebReportBinding>() {
    /**
     * The ViewModel comes from WebReportViewModelStore and WebReportViewModelFactory instead of
     * the default viewModels provider.
     */
    override val viewModel: BaseViewModel by ViewModelLazy(BaseViewModel::class, WebReportViewModelStore(this), WebReportViewModelFactory(this))

    override fun layoutId(): Int = R.layout.activity_web_report

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        mBinding.top.title.setText(R.string.study_report)
        mBinding.top.black.setOnClickListener { finish() }
        mBinding.webView.settings.javaScriptEnabled = true
        // A plain WebViewClient is set so that pages load in this WebView.
        mBinding.webView.webViewClient = WebViewClient()
        // A missing extra turns into a String through toString() before it reaches loadUrl.
        mBinding.webView.loadUrl(intent.getStringExtra("web_url").toString())
    }
}
