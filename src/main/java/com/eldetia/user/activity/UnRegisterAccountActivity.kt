/*
 * Shows the account-deregistration screen, driven by the view model's content LiveData. Each
 * non-empty value is loaded as HTML into the web view, and the hint text is rebuilt from three
 * parts: a first string, a coloured span that places a call when tapped, and a coloured second
 * string. An empty value closes the screen instead.
 */
package com.eldetia.user.activity

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import androidx.activity.viewModels
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.ext.callPhone
import com.eldetia.common.ext.getAppViewModelProvider
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.ext.toClickableSpan
import com.eldetia.common.ext.toForegroundColorSpan
import com.eldetia.user.R
import com.eldetia.user.databinding.ActivityUnRegisterAccountBinding
import com.eldetia.user.viewmodel.UnRegisterAccountViewModel

class UnRegisterAccountActivity : BaseActivity<UnRegisterAccountViewModel, ActivityUnRegisterAccountBinding>() {

    /**
     * The view model is built by the factory returned from getAppViewModelProvider.
     */
    override val viewModel: UnRegisterAccountViewModel by viewModels { getAppViewModelProvider() }

    override fun layoutId(): Int {
        return R.layout.activity_un_register_account
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        mBinding.viewModel = viewModel
    }

    override fun startObserver() {
        super.startObserver()
        viewModel.content.observe(this) {
            if (it.isEmpty()){
                finish()
            }else{
                mBinding.webView.setHtml(it)
                // Setting the text first replaces any earlier hint, so each new emission appends
                // the span and the second string only once.
                mBinding.tvHint.text = getStringFromRes(R.string.data_unregister_account_hint1)
                SpannableStringBuilder(" 012-34567890 ").also { ssb ->
                    ssb.toClickableSpan(R.color.color_ff4d07, false){
                        callPhone("012-34567890")
                    }
                    mBinding.tvHint.append(ssb)
                    mBinding.tvHint.append(getString(R.string.data_unregister_account_hint2).toForegroundColorSpan(R.color.color_2b2f36))
                    // Without LinkMovementMethod, the clickable span does not respond to taps.
                    mBinding.tvHint.movementMethod = LinkMovementMethod.getInstance()
                }
            }
        }
    }

}
