/*
 * Password login screen: it checks the phone and password the user typed, copies them into
 * LoginPwViewModel and calls login(). Results come back through the view model's LiveData. These
 * results open a register or set-password prompt, go to the verification-code page, or open a
 * slide verification dialog. Both the embedded verifyWebView and the slide dialog send their
 * results to initVerifyResult, which passes valid results to checkAfs or checkNvc. Text watchers
 * keep the view model's input flags in step with the fields, and those flags drive the visibility
 * of the clear buttons.
 */
package com.eldetia.user.activity

import android.app.Dialog
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ForegroundColorSpan
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.RomUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.binding.setEditTextStyleWithBold
import com.eldetia.common.constants.AGREEMENT_KID
import com.eldetia.common.constants.AGREEMENT_PRIVACY
import com.eldetia.common.constants.AGREEMENT_USER
import com.eldetia.common.ext.getColorFromRes
import com.eldetia.common.ext.hideInput
import com.eldetia.common.ext.isPhone
import com.eldetia.common.ext.logi
import com.eldetia.common.ext.navigation
import com.eldetia.common.ext.replaceBlank
import com.eldetia.common.ext.clicks
import com.eldetia.common.ext.toast
import com.eldetia.common.utils.DialogUtil
import com.eldetia.common.utils.StringUtil
import com.eldetia.common.utils.shence.ScXthkUtil
import com.eldetia.common.view.AgreementSpan
import com.eldetia.common.view.MovementMethod
import com.eldetia.common.view.VerifyResult
import com.eldetia.user.R
import com.eldetia.user.databinding.ActivityLoginPwBinding
import com.eldetia.user.viewmodel.LoginPwViewModel

/**
 * 密码登录页
 */
class LoginPwActivity : BaseActivity<LoginPwViewModel, ActivityLoginPwBinding>() {

    /**
     * NewInstanceFactory builds the view model through its no-argument constructor.
     */
    override val viewModel: LoginPwViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }
    /**
     * Holds the latest register or set-password prompt, so initVerifyResult can dismiss it once a
     * verification result arrives.
     */
    private var mDialog: Dialog? = null
    /**
     * Replaced on every showSlideDialog call and dismissed whenever a slide result comes back.
     */
    var slideDialog: Dialog? = null
    //华为设备（API 27及以上）点击登录时需要手动隐藏键盘
    var isNeedHideHuaweiKeyBoard = false

    override fun layoutId() = R.layout.activity_login_pw

    override fun onCreate(savedInstanceState: Bundle?) {
        BarUtils.setStatusBarColor(this, getColor(R.color.color_f8f9fb))
        super.onCreate(savedInstanceState)
    }

    override fun initView(savedInstanceState: Bundle?) {
        mBinding.viewModel = viewModel

        ScXthkUtil.viewRegisterPage()
        ScXthkUtil.viewPasswordLoginPage()
        // O_MR1 is API 27; the flag is read only by the login click handler.
        if (RomUtils.isHuawei() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1){
            isNeedHideHuaweiKeyBoard = true
        }
        logi { "isHua:$isNeedHideHuaweiKeyBoard" }
        mBinding.ivClose.clicks {
            finish()
        }
        mBinding.tvLoginPw.clicks {
            ScXthkUtil.clickVerificationCodeLoginBtn("密码登录页")
            finish()
        }
        mBinding.tvForgetPw.clicks {
            ScXthkUtil.forgetPassword()
            val bundle = Bundle()
            bundle.putString("KEY_DATA", mBinding.etPhone.text.toString())
            navigation("/module_user/reset_pw", bundle)
        }
        mBinding.ivClear.clicks {
            mBinding.etPhone.text.clear()
        }
        mBinding.ivClearPw.clicks {
            mBinding.etPw.text.clear()
        }
        mBinding.ivShowPw.clicks {
            ScXthkUtil.viewPassword("密码登录页")
            // The `!!` assumes isShowPw already holds a value; the observer in startObserver
            // applies the toggled value to the field.
            viewModel.isShowPw.value = !viewModel.isShowPw.value!!
        }
        // tvGetVerCode submits the password login. The checks run in this order: empty phone,
        // empty password, phone format or password shorter than 6, then the agreement. For
        // example, "138 0013 8000" has its blanks stripped before isPhone is called, and a
        // 5-character password is rejected.
        mBinding.tvGetVerCode.clicks {
            if (isNeedHideHuaweiKeyBoard){
                // Hides the keyboard before the checks only when the password field has focus.
                if (mBinding.etPw.hasFocus()) {
                    hideInput()
                }
            }

            if (mBinding.etPhone.text.isEmpty()) {
                ScXthkUtil.loginFail("密码登录", "手机号为空")
                toast { getString(R.string.toast_phone_empty) }
                return@clicks
            } else if (mBinding.etPw.text.isEmpty()) {
                if (isNeedHideHuaweiKeyBoard){
                    hideInput()
                }
                toast { getString(R.string.toast_pw_empty) }
                ScXthkUtil.loginFail("密码登录", "密码为空")
                return@clicks
            } else if (!isPhone(replaceBlank(mBinding.etPhone.text.toString())) || mBinding.etPw.text.length < 6) {
                toast { getString(R.string.toast_account_or_pw_error) }
                ScXthkUtil.loginFail("密码登录", "账号或密码错误")
                return@clicks
            }
            // Compares with `== false`, so a null agreement value does not block login.
            if (viewModel.isCheckAgreement.value == false) {
                toast { getString(R.string.toast_check_agreement) }
                return@clicks
            }
            ScXthkUtil.clickLoginBtn("密码登录")
            // The field text may contain blanks inserted while typing, so the phone is stored with
            // blanks removed.
            viewModel.mPhone = replaceBlank(mBinding.etPhone.text.toString())
            viewModel.mPw = mBinding.etPw.text.toString()
            // Reset to false on every password login attempt.
            viewModel.mIsSendVerCode = false
            viewModel.login()
        }
        //账号输入监听
        mBinding.etPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                text: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                // Reformats the phone field in place, using the edit's start and removed length.
                StringUtil.setPhone344(mBinding.etPhone, text, start, before)
            }

            override fun afterTextChanged(s: Editable?) {
                // The flag is cached so the focus listener can decide whether to show the clear
                // button without reading the text again.
                viewModel.isPhoneInput = s != null && s.isNotEmpty()
                viewModel.isShowClear.value = mBinding.etPhone.hasFocus() && viewModel.isPhoneInput
                mBinding.etPhone.setEditTextStyleWithBold(!s.isNullOrEmpty())
            }
        })
        // The clear button shows only while the field has focus and contains text.
        mBinding.etPhone.setOnFocusChangeListener { view, b ->
            viewModel.isShowClear.value = b && viewModel.isPhoneInput
        }
        //密码输入监听
        mBinding.etPw.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                text: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                mBinding.etPw.setEditTextStyleWithBold(!s.isNullOrEmpty())
                viewModel.isPwInput = s != null && s.isNotEmpty()
                viewModel.isShowClearPw.value = mBinding.etPw.hasFocus() && viewModel.isPwInput
            }
        })
        mBinding.etPw.setOnFocusChangeListener { view, b ->
            viewModel.isShowClearPw.value = b && viewModel.isPwInput
        }
        setAgreementClickAble()
        // Results from the web verification page arrive here; the slide dialog uses the same
        // handler.
        mBinding.verifyWebView.register { result, isSlide ->
            initVerifyResult(result, isSlide)
        }
        // The local page must be loaded before getVerifyCode asks it to verify.
        mBinding.verifyWebView.loadUrl("file:///android_asset/verify.html")
        mBinding.vBtnCheck.clicks {
            // A null value counts as unchecked, so the first tap checks the box.
            viewModel.isCheckAgreement.value = !(viewModel.isCheckAgreement.value ?: false)
        }
        // With the keyboard hidden (height <= 0), the agreement text is pinned to the bottom of
        // clMain. With the keyboard shown, it sits below tvLoginPw instead. Assigning layoutParams
        // back is what applies the new constraints.
        KeyboardUtils.registerSoftInputChangedListener(this) {
            logi { "height:$it" }
            val lp = mBinding.tvAgreement.layoutParams as ConstraintLayout.LayoutParams
            if (it <= 0) {
                lp.bottomToBottom = R.id.clMain
                lp.topToBottom = ConstraintLayout.LayoutParams.UNSET
            } else {
                lp.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                lp.topToBottom = R.id.tvLoginPw
            }
            mBinding.tvAgreement.layoutParams = lp
        }
    }

    /**
     * Reports the page closing on every finish path: the close button, tvLoginPw, and the login
     * success event.
     */
    override fun finish() {
        ScXthkUtil.closeRegisterPage()
        ScXthkUtil.closePasswordLoginPage()
        super.finish()
    }

    override fun initData() {
        super.initData()
        // Prefills the phone passed in as KEY_DATA, or an empty string if none, and puts the
        // cursor at the end.
        mBinding.etPhone.setText(intent?.extras?.getString("KEY_DATA") ?: "")
        mBinding.etPhone.setSelection(mBinding.etPhone.text.length)
    }

    override fun startObserver() {
        super.startObserver()
        viewModel.isCheckAgreement.observe(this) {
            // Swaps the checkbox image whenever the agreement flag changes.
            mBinding.ivCheck.setImageResource(if (it) R.drawable.icon_checkbox_checked else R.drawable.icon_checkbox)

        }
        viewModel.isShowPw.observe(this) {
            mBinding.ivShowPw.setImageResource(if (it) R.drawable.icon_show_pw else R.drawable.icon_hide_pw)
            if (it)
                mBinding.etPw.transformationMethod = HideReturnsTransformationMethod.getInstance()
            else
                mBinding.etPw.transformationMethod = PasswordTransformationMethod.getInstance()
            // Switching the transformation method resets the text, so the cursor is moved back to
            // the end while the field has focus.
            if (mBinding.etPw.hasFocus())
                mBinding.etPw.setSelection(mBinding.etPw.text.length)
        }
        // needRegister and needSetPw each open a prompt whose confirm button starts verification
        // through getVerifyCode.
        viewModel.needRegister.observe(this) {
            ScXthkUtil.viewAccountNotRegisterPopup("密码登录页")
            mDialog = DialogUtil.showCustomDialog(
                this,
                null,
                contentStr = getString(R.string.data_need_register),
                confirmListener = { getVerifyCode() },
                cancelListener = {},
                confirmStr = getString(R.string.btn_register_and_login),
            )
        }
        viewModel.sendLoginVerResult.observe(this) {
            val bundle = Bundle()
            bundle.putString("KEY_DATA", mBinding.etPhone.text.toString())
            // Passes the raw field text, which may still contain blanks, to the verification-code
            // page.
            navigation("/module_user/ver_code", bundle)
        }
        viewModel.needSetPw.observe(this) {
            ScXthkUtil.viewAccountNotPasswordPopup()
            mDialog = DialogUtil.showCustomDialog(
                this,
                null,
                contentStr = getString(R.string.data_need_login_by_ver),
                confirmListener = { getVerifyCode() },
                cancelListener = {},
                confirmStr = getString(R.string.btn_login_ver_code)
            )
        }
        viewModel.needCheckAfs.observe(this) {
            showSlideDialog()
        }
        // Closes this screen when a login success event is posted on the bus.
        LiveEventBus.get("EVENT_LOGIN_SUC").observe(this){
            finish()
        }
    }

    /**
     * 设置可点击协议
     */
    private fun setAgreementClickAble() {
        //获取完整的协议字符串
        val str = getString(R.string.btn_agreement)
        // Each link label must occur inside btn_agreement, because its span range comes from
        // indexOf in the full string.
        val userStr = getString(R.string.btn_user_agreement)
        val pvStr = getString(R.string.btn_privacy_agreement)
        val kidStr = getString(R.string.btn_child_agreement)
        //设置文字
        val spannable = SpannableString(str)
        //计算各协议文字的位置
        val startUser = str.indexOf(userStr)
        // End offsets are exclusive. For example, a label starting at 7 with length 6 covers
        // indexes 7 through 12.
        val endUser = startUser + userStr.length
        val startPv = str.indexOf(pvStr)
        val endPv = startPv + pvStr.length
        val startKid = str.indexOf(kidStr)
        val endKid = startKid + kidStr.length
        //设置点击
        spannable.setSpan(
            AgreementSpan(AGREEMENT_USER, "密码登录页"),
            startUser,
            endUser,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            AgreementSpan(AGREEMENT_PRIVACY, "密码登录页"),
            startPv,
            endPv,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            AgreementSpan(AGREEMENT_KID, "密码登录页"),
            startKid,
            endKid,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        //配置给tvAgreement
        mBinding.tvAgreement.movementMethod = MovementMethod.getInstance()
        // A transparent highlight hides the tap flash on the clickable spans.
        mBinding.tvAgreement.highlightColor = Color.TRANSPARENT
        //设置前缀文字颜色
        spannable.setSpan(
            ForegroundColorSpan(getColorFromRes(R.color.color_999999)),
            0, startUser - 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Orange runs from the first link to the end, covering all three links and any text
        // between them.
        spannable.setSpan(
            ForegroundColorSpan(getColorFromRes(R.color.color_ff8600)),
            startUser, spannable.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        mBinding.tvAgreement.text = spannable
    }

    /**
     * 开始验证
     */
    fun getVerifyCode() {
        // Starts verification in the web view; the outcome comes back through the callback
        // registered in initView.
        mBinding.verifyWebView.getVerifyCode(this)
    }

    /**
     * result 验证结果
     * isSlide 是否是滑块验证
     */
    fun initVerifyResult(result: VerifyResult?, isSlide: Boolean) {
        // Dialogs and views are touched inside runOnUiThread, whatever thread delivers the result.
        runOnUiThread {
            mDialog?.dismiss()
            dismissLoading()
            // A null result from the slide dialog ends with a failure toast. A null result from
            // the web check falls back to the slide dialog.
            if (result == null) {
                if (isSlide) {
                    slideDialog?.dismiss()
                    toast { "验证失败" }
                } else {
                    showSlideDialog()
                }
                return@runOnUiThread
            }
            // trim only removes blanks at the ends, so inner blanks in the phone text are passed
            // on unchanged.
            if (isSlide) {
                slideDialog?.dismiss()
                viewModel.checkAfs(result, mBinding.etPhone.text.toString().trim())
            } else {
                viewModel.checkNvc(result, mBinding.etPhone.text.toString().trim())
            }
        }
    }

    /**
     * 展示滑块验证
     */
    private fun showSlideDialog() {
        // The previous dialog is dismissed first, so only one slide dialog is tracked and shown.
        slideDialog?.dismiss()
        slideDialog = null
        slideDialog = DialogUtil.showSlideDialog(this) { result, isSlide ->
            initVerifyResult(result, isSlide)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

    }
}
