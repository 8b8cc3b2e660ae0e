/*
 * Verifies the signed-in account by a code sent to the phone stored in prefs, before either a
 * phone change or a password change, chosen by the KEY_IS_CHANGE_PHONE extra. The get-code button
 * asks the embedded verify web view for a result, which goes to checkNvc. A null result, or a
 * needCheckAfs signal from the view model, opens a slide dialog whose result goes to checkAfs.
 * Code input drives the clear and next-step flags, and verifySuccess opens the change-phone or
 * change-password route.
 */
package com.eldetia.user.activity

import android.app.Dialog
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.ext.hideInput
import com.eldetia.common.ext.navigation
import com.eldetia.common.ext.phoneNumFormatSplitWithblank
import com.eldetia.common.ext.release
import com.eldetia.common.ext.toast
import com.eldetia.common.ext.prefs
import com.eldetia.common.utils.DialogUtil
import com.eldetia.common.view.VerifyResult
import com.eldetia.user.R
import com.eldetia.user.databinding.ActivityVerifyAccountBinding
import com.eldetia.user.viewmodel.VerifyAccountViewModel

class VerifyAccountActivity : BaseActivity<VerifyAccountViewModel, ActivityVerifyAccountBinding>() {
    var slideDialog: Dialog? = null

    override val viewModel: VerifyAccountViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }

    override fun layoutId(): Int {
        return R.layout.activity_verify_account
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        mBinding.viewModel = viewModel
        // 是否是修改手机号
        viewModel.isChangePhone = intent.getBooleanExtra("KEY_IS_CHANGE_PHONE", false)
        // 文本显示
        mBinding.tvHint.text = getStringFromRes(
            if (viewModel.isChangePhone) R.string.data_send_verify_code_to_phone_before
            else R.string.data_send_verify_code_to_phone
        )
        // 更新用户手机号
        mBinding.tvPhone.text = phoneNumFormatSplitWithblank(prefs.lastPhone!!)
        // 联系客服
        mBinding.btnConnectCustomService.clicksWithThrottle {
            toast { getStringFromRes(R.string.app_common_line_service_toast_de) }
        }
        // 获取验证码，选择是否需要滑动验证码
        mBinding.btnGetVerifyCode.clicksWithThrottle {
            getVerifyCode()
        }
        // 注册webview的回调
        mBinding.verifyWebView.register { verifyResult, _ ->
            initVerifyResult(verifyResult, false)
        }
        // 进入页面加载verify.html
        mBinding.verifyWebView.loadUrl("file:///android_asset/verify.html")
    }

    override fun startObserver() {
        super.startObserver()
        // 是否显示清除按钮
        viewModel.verifyCode.observe(this) {
            viewModel.isShowClearBtn.postValue(it.isNotEmpty())
            viewModel.enableNextStep.postValue(it.length == 6)
        }

        // 验证通过
        viewModel.verifySuccess.observe(this) {
            if (viewModel.isChangePhone) {
                "/module_user/change_phone".navigation()
            } else {
                "/module_user/change_password".navigation()
            }
        }

        // 需要滑动验证
        viewModel.needCheckAfs.observe(this) {
            showSlideDialog()
        }
        // The screen stays open after navigating and closes only on this global event.
        LiveEventBus.get("EVENT_FINISH").observe(this) {
            finish()
        }
    }

    /**
     * The keyboard is hidden before the web view starts its check.
     */
    private fun getVerifyCode() {
        hideInput()
        mBinding.verifyWebView.getVerifyCode(this)
    }

    /**
     * Same branching as the login screen, but a failed slide shows a different toast and no phone
     * is passed to the checks.
     */
    private fun initVerifyResult(verifyResult: VerifyResult?, isSlide: Boolean) {
        runOnUiThread {
            dismissLoading()
            if (verifyResult == null) {
                if (isSlide) {
                    slideDialog?.dismiss()
                    toast {
                        getStringFromRes(R.string.app_common_forget_verify_code_slide_failed)
                    }
                } else {
                    showSlideDialog()
                }
                return@runOnUiThread
            }
            if (isSlide) {
                slideDialog?.dismiss()
                // 滑动验证码
                viewModel.checkAfs(verifyResult)

            } else {
                // 验证token
                viewModel.checkNvc(verifyResult)
            }
        }
    }

    /**
     * Unlike the login screen, the web page is not loaded again here.
     */
    private fun showSlideDialog() {
        slideDialog?.dismiss()
        slideDialog = null
        slideDialog = DialogUtil.showSlideDialog(this) { verifyResult, _ ->
            showLoading(null)
            initVerifyResult(verifyResult, true)
        }
    }

    override fun onDestroy() {
        mBinding.verifyWebView.release()
        super.onDestroy()
    }
}
