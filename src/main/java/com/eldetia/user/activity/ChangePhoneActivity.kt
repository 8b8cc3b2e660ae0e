/*
 * Lets the user switch to a new phone number once it is confirmed with a verification code. The
 * phone field is reformatted with spaces as the user types, and the number is posted to the view
 * model without those spaces. The phone and code lengths together decide whether the change button
 * is enabled. Asking for a code first runs a web-view check. Its result goes to initVerifyResult
 * and is then checked by the view model, which can ask for a slide dialog or a timing hint through
 * the LiveData observed in startObserver.
 */
package com.eldetia.user.activity

import android.app.Dialog
import android.text.Editable
import android.text.TextWatcher
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.ext.hideInput
import com.eldetia.common.ext.clicks
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.release
import com.eldetia.common.ext.textChanges
import com.eldetia.common.ext.toast
import com.eldetia.common.utils.DialogUtil
import com.eldetia.common.utils.StringUtil
import com.eldetia.common.view.VerifyResult
import com.eldetia.user.databinding.ActivityChangePhoneBinding
import com.eldetia.user.viewmodel.ChangePhoneViewModel
import com.eldetia.user.R
import android.os.Bundle

class ChangePhoneActivity : BaseActivity<ChangePhoneViewModel, ActivityChangePhoneBinding>(){

    override fun layoutId() = R.layout.activity_change_phone

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        mBinding.viewModel = viewModel
        mBinding.etPhone.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The field shows the number grouped with spaces, for example 123 4567 8901, but
                // the view model gets 12345678901, so the 11-digit length checks work on digits
                // only.
                StringUtil.setPhone344(mBinding.etPhone, s, start, before)
                viewModel.phone.postValue(s.toString().replace(" ", ""))
            }
        })
        mBinding.ivClearPhone.clicks {
            viewModel.phone.postValue("")
            mBinding.etPhone.setText("")
        }
        mBinding.etVerCode.textChanges {
            viewModel.isShowClearVerifyCodeBtn.postValue(it.isNotEmpty())
            // Change is enabled only when the code has exactly 6 characters and the stored phone
            // has 11. The observer on phone repeats this check, so editing either field updates
            // the button.
            viewModel.enableClickChange.postValue(it.length == 6 && viewModel.phone.value?.length == 11)
        }
        mBinding.btnGetVerifyCode.clicksWithThrottle {
            getVerifyCode()
        }
        // Both the web-view check and the slide dialog send their outcome to initVerifyResult.
        mBinding.verifyWebView.register { result, isSlide -> initVerifyResult(result, isSlide) }
        mBinding.verifyWebView.loadUrl("file:///android_asset/verify.html")
    }

    override fun startObserver() {
        super.startObserver()
        viewModel.phone.observe(this){
            viewModel.isShowClearPhoneBtn.postValue(it.isNotEmpty())
            // While isGetVerifyCode is set, this observer leaves the get-code button's enabled
            // state unchanged.
            if (!viewModel.isGetVerifyCode) {
                viewModel.enableGetVerify.postValue(it.length == 11)
            }
            viewModel.enableClickChange.postValue(it.length == 11 && viewModel.verifyCode.value?.length == 6)
        }
        viewModel.needShowVerifyCodeTimeHint.observe(this) {
            showGetVerifyCodeTimeHint()
        }
        viewModel.needCheckAfs.observe(this) {
            showSlideDialog()
        }
    }

    override val viewModel: ChangePhoneViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }

    private fun showGetVerifyCodeTimeHint() {
        DialogUtil.showCustomDialog(
            this, null,
            getStringFromRes(R.string.data_hint_get_verify_code_time), null, null,
            getStringFromRes(R.string.btn_know), null
        )
    }

    /**
     * Holds the slide dialog currently shown, so a failed or successful slide can dismiss it.
     */
    var slideDialog: Dialog? = null

    private fun getVerifyCode() {
        hideInput()
        mBinding.verifyWebView.getVerifyCode(this)
    }

    internal fun initVerifyResult(result: VerifyResult?, isSlide: Boolean) {
        // Runs on the UI thread because it shows toasts and dismisses dialogs, and it is called
        // from web-view and dialog callbacks.
        runOnUiThread {
            dismissLoading()
            // A null result from a slide means it failed, so the user sees a failure toast. A null
            // result from the first check falls back to the slide dialog.
            if (result == null) {
                if (isSlide) {
                    slideDialog?.dismiss()
                    toast { getStringFromRes(R.string.string_verify_failed_message) }
                } else {
                    showSlideDialog()
                }
            } else {
                // 在验证成功的状态下
                if (isSlide) {
                    // 查询验证结果
                    slideDialog?.dismiss()
                    viewModel.checkAfs(result)
                } else {
                    // 再次查询验证结果 nvc认证
                    viewModel.checkNvc(result)
                }
            }
        }
    }

    private fun showSlideDialog() {
        // Any earlier dialog is dismissed before being replaced, so at most one slide dialog is
        // ever shown.
        slideDialog?.dismiss()
        slideDialog = null
        slideDialog = DialogUtil.showSlideDialog(this) { result, isSlide -> initVerifyResult(result, isSlide) }
    }

    override fun onDestroy() {
        // The web view is released before the base class tears down the activity.
        mBinding.verifyWebView.release()
        super.onDestroy()
    }
}
