/*
 * Runs the verification-code login screen for a phone number passed in the intent, starting a
 * resend countdown as soon as data loads. A completed code entry goes to the view model's
 * loginByVerCode, and a false verCodeResult marks the input as wrong. Resending runs through the
 * embedded verify web view: its callback result goes to checkNvc, and a null result or a
 * needCheckAfs signal opens a slide dialog whose result goes to checkAfs. A successful send
 * restarts the countdown, and the global login-success event closes the screen.
 */
package com.eldetia.user.activity

import android.app.Dialog
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import com.ixtatro.lib_common.view.VerifyAction
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.ext.getColorFromRes
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.ext.hideInput
import com.eldetia.common.ext.logi
import com.eldetia.common.ext.replaceBlank
import com.eldetia.common.ext.toast
import com.eldetia.common.ext.clicks
import com.eldetia.common.ext.release
import com.eldetia.common.utils.DialogUtil
import com.eldetia.common.view.VerifyResult
import com.eldetia.user.R
import com.eldetia.user.databinding.ActivityVerCodeBinding
import com.eldetia.user.viewmodel.VerCodeViewModel

class VerCodeActivity : BaseActivity<VerCodeViewModel, ActivityVerCodeBinding>(),
    VerifyAction.OnVerificationCodeChangedListener {

    companion object {
        const val TYPE_LOGIN = 0
        const val TYPE_REGISTER = 1
    }

    /**
     * Read from the KEY_INT extra in initData, default 0.
     */
    var mType = 0
    /**
     * Phone from the KEY_DATA extra; it is shown as entered but sent with blanks removed.
     */
    var mPhoneStr = ""

    override val viewModel: VerCodeViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }

    override fun layoutId() = R.layout.activity_ver_code
    var slideDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initView(savedInstanceState: Bundle?) {
        mBinding.viewModel = viewModel
        mBinding.ivClose.clicks { finish() }
        mBinding.etVerCode.setOnVerificationCodeChangedListener(this)
        // 注册webview的回调
        mBinding.verifyWebView.register { verifyResult, _ ->
            initVerifyResult(verifyResult, false)
        }
        // 进入页面加载verify.html
        mBinding.verifyWebView.loadUrl("file:///android_asset/verify.html")

    }

    override fun onRestart() {
        super.onRestart()
    }

    override fun initData() {
        super.initData()
        // Read here rather than in initView, so the phone label and countdown use the intent
        // values.
        mPhoneStr = intent?.extras?.getString("KEY_DATA") ?: ""
        mType = intent?.extras?.getInt("KEY_INT") ?: 0
        mBinding.tvPhone.text = getString(R.string.data_ver_phone, mPhoneStr)
        startCountDown()
    }

    override fun startObserver() {
        super.startObserver()
        // 获取验证码成功
        viewModel.sendVerResult.observe(this) { startCountDown() }

        // 登录失败
        viewModel.verCodeResult.observe(this) { result ->
            hideInput()
            if (!result) {
                mBinding.etVerCode.onCodeError()
            }
        }

        // 登录成功关闭页面
        LiveEventBus.get("EVENT_LOGIN_SUC").observe(this) {
            finish()
        }

        viewModel.needCheckAfs.observe(this) {
            showSlideDialog()
        }
    }

    /**
     * Fires once the code view reports full input; the phone is stripped of blanks before the
     * login call.
     */
    override fun onInputCompleted(s: CharSequence) {
        viewModel.loginByVerCode(
            replaceBlank(mPhoneStr),
            s.toString(),
        )
    }

    // 验证码重试倒计时
    private fun startCountDown() {
        // The sent toast appears on every start, including the first start in initData and each
        // later successful send.
        toast {
            getString(R.string.data_send_ver_code_suc)
        }
        // The tick value is divided by 1000 for display, so 45000 shows 45. While it is above zero
        // the label cannot be clicked and is grey; at zero it shows the resend text in orange and
        // gets a click that starts a new verify-code request.
        viewModel.startCountDown(60) { l ->
            if (l > 0) {
                mBinding.tvCountDown.run {
                    text = getString(R.string.data_send_ver_count_down, (l / 1000).toString())
                    isClickable = false
                    setTextColor(getColorFromRes(R.color.color_adb1b9))
                }
            } else {
                mBinding.tvCountDown.run {
                    text = getString(R.string.data_send_ver_resend)
                    clicks {
                        getVerifyCode()
                    }
                    setTextColor(getColorFromRes(R.color.color_ff8600))
                }
            }
        }
    }

    // 验证码变化
    override fun onVerCodeChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }

    /**
     * The result comes back asynchronously through the callback registered in initView.
     */
    private fun getVerifyCode() {
        mBinding.verifyWebView.getVerifyCode(this)
    }

    /**
     * isSlide tells a slide-dialog result from a web-view result. Work runs on the UI thread
     * because the dialog and toasts need it, whichever thread calls back. A null web-view result
     * falls back to the slide dialog, and a null slide result gives up with a toast. Otherwise the
     * result and the blank-free phone go to checkAfs or checkNvc.
     */
    private fun initVerifyResult(verifyResult: VerifyResult?, isSlide: Boolean) {
        logi { "onvrVerifyResultChange sid:${verifyResult?.sid}" }
        runOnUiThread {
            val captcha = replaceBlank(mPhoneStr)
            dismissLoading()
            if (verifyResult == null) {
                if (isSlide) {
                    slideDialog?.dismiss()
                    toast {
                        getStringFromRes(R.string.app_common_get_verify_code_failed)
                    }
                } else {
                    showSlideDialog()
                }
                return@runOnUiThread
            }
            if (isSlide) {
                slideDialog?.dismiss()
                // 滑动验证码
                viewModel.checkAfs(verifyResult, captcha)

            } else {
                // 验证token
                viewModel.checkNvc(verifyResult, captcha)
            }
        }
    }

    /**
     * Any earlier dialog is dismissed first, so only one is tracked at a time. The embedded page
     * is loaded again each time the dialog opens.
     */
    private fun showSlideDialog() {
        slideDialog?.dismiss()
        slideDialog = null
        slideDialog = DialogUtil.showSlideDialog(this) { verifyResult, _ ->
            showLoading(null)
            initVerifyResult(verifyResult, true)
        }
        // 重新加载verify.html
        mBinding.verifyWebView.loadUrl("file:///android_asset/verify.html")
    }

    override fun onDestroy() {
        // The web view is released before super.onDestroy tears down the activity.
        mBinding.verifyWebView.release()
        super.onDestroy()
    }
}
