/*
 * Shows a web page in a WebView under a title bar. The page URL comes from the "KEY_DATA" extra,
 * and an optional fixed title comes from "KEY_STRING". When no title is passed, the title bar
 * shows the page's own title once it is received. Followed links load inside the same WebView. The
 * back icon and the system back key both step back through the WebView history before they close
 * the activity.
 */
package com.eldetia.user.activity

import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.just.agentweb.WebChromeClient
import com.just.agentweb.WebViewClient
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.base.viewmodel.EmptyViewModel
import com.eldetia.common.ext.clickWithTrigger
import com.eldetia.common.ext.logi
import com.eldetia.common.ext.setCommonWebSettings
import com.eldetia.user.R
import com.eldetia.user.databinding.ActivityAgreementBinding

class AgreementActivity : BaseActivity<EmptyViewModel, ActivityAgreementBinding>() {
    override val viewModel: EmptyViewModel by lazy { EmptyViewModel() }

    override fun layoutId(): Int = R.layout.activity_agreement

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // A missing title becomes an empty string, and the title-bar checks below treat that as
        // "use the page's own title".
        val data = intent?.extras?.getString("KEY_STRING") ?: ""
        val url = intent?.extras?.getString("KEY_DATA") ?: ""
        findViewById<View>(R.id.ivBack).clickWithTrigger { handleBack() }
        logi { "url:$url" }

        mBinding.run {
            vm = viewModel
            if (data.isNotEmpty()) {
                tvTitle.text = data
            }
            webView.setCommonWebSettings()
            webView.webViewClient = object : WebViewClient() {
                //使用替代方法进行内部跳转
                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest): Boolean {
                    // Loading the link in the same view and returning true keeps navigation in
                    // this screen. Each followed link adds a history entry that handleBack can
                    // step back through.
                    view?.loadUrl(request.url.toString())
                    return true
                }
            }
            mBinding.webView.webChromeClient = object : WebChromeClient() {
                override fun onReceivedTitle(view: WebView?, receiveTitle: String?) {
                    super.onReceivedTitle(view, receiveTitle)
                    if (data.isEmpty()) {
                        tvTitle.text = receiveTitle
                    }
                }
            };
            val extraHeaders = mutableMapOf<String, String>().apply {
                put("Target-Service-Name", "xthk-platform-api-pub")
            }
            // The extra header is passed only on this first load. Links loaded through the client
            // above call loadUrl without headers.
            webView.loadUrl(url, extraHeaders)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        handleBack()
    }

    /**
     * After two followed links, three back presses run goBack twice and then finish.
     */
    private fun handleBack() {
        if (mBinding.webView.canGoBack()) {
            mBinding.webView.goBack()
        } else {
            finish()
        }
    }
}
