/*
 * Drives a password-reset screen where the user enters a phone number, passes a captcha to get an
 * SMS code, then types the code and a new password twice before submitting. Text watchers and
 * focus listeners write input flags into ResetPwViewModel and call updateBtnStatus, and LiveData
 * observers in startObserver restyle the views from the view model's state. Captcha results from
 * the embedded verifyWebView or the fallback slide dialog all go through initVerifyResult. A
 * successful send (sendVerResult) starts the countdown and is required before submission is
 * allowed.
 */
package com.eldetia.user.activity

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.binding.setEditTextStyleWithBold
import com.eldetia.common.ext.clicks
import com.eldetia.common.ext.getColorFromRes
import com.eldetia.common.ext.isPhone
import com.eldetia.common.ext.navigation
import com.eldetia.common.ext.replaceBlank
import com.eldetia.common.ext.release
import com.eldetia.common.ext.toast
import com.eldetia.common.utils.DialogUtil
import com.eldetia.common.utils.StringUtil
import com.eldetia.common.utils.shence.ScXthkUtil
import com.eldetia.common.view.VerifyResult
import com.eldetia.user.R
import com.eldetia.user.databinding.ActivityResetPwBinding
import com.eldetia.user.viewmodel.ResetPwViewModel

class ResetPwActivity : BaseActivity<ResetPwViewModel, ActivityResetPwBinding>() {

    /**
     * Built with NewInstanceFactory, so ResetPwViewModel must have a no-argument constructor.
     */
    override val viewModel: ResetPwViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }

    override fun layoutId(): Int {
        return R.layout.activity_reset_pw
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        ScXthkUtil.viewResetPasswordPage()

        mBinding.viewModel = viewModel

        mBinding.ivBack.clicks {
            finish()
        }

        mBinding.ivClear.clicks {
            mBinding.etPhone.text.clear()
        }

        mBinding.ivClearPw.clicks {
            mBinding.etPw.text.clear()
        }

        mBinding.ivClearConfirmPw.clicks {
            mBinding.etConfirmPw.text.clear()
        }


        mBinding.ivShowPw.clicks {
            ScXthkUtil.viewPassword("重置密码页新密码栏")
            // The `!!` relies on isShowPw already holding a value; flipping it lets the isShowPw
            // observer swap the icon and the masking.
            viewModel.isShowPw.value = !viewModel.isShowPw.value!!
        }

        mBinding.ivShowConfirmPw.clicks {
            ScXthkUtil.viewPassword("重置密码页确认密码栏")
            viewModel.isShowConfirmPw.value = !viewModel.isShowConfirmPw.value!!
        }

        // Spaces are stripped before validation, so getVerifyCode only runs for a non-empty number
        // that passes isPhone; otherwise a toast explains which check failed.
        mBinding.tvCountDown.clicks {
            val account = replaceBlank(mBinding.etPhone.text.toString())
            if (account.isNullOrEmpty()) {
                toast { getString(R.string.data_cellphone_null) }
                return@clicks
            }

            if (!isPhone(account)) {
                toast { getString(R.string.data_cellphone_invalid) }
                return@clicks
            }

            getVerifyCode()
        }


        mBinding.etPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Runs on every edit with the change position and removed count so setPhone344 can
                // place the spacing; bold styling applies only while the field has text.
                StringUtil.setPhone344(mBinding.etPhone, s, start, before)
                mBinding.etPhone.setEditTextStyleWithBold(!s.isNullOrEmpty())
            }

            override fun afterTextChanged(s: Editable?) {
                // Stored on the view model so the focus listener can combine it with focus state
                // without rereading the field.
                viewModel.isPhoneInput = s != null && s.isNotEmpty()
                viewModel.isShowClear.value = mBinding.etPhone.hasFocus() && viewModel.isPhoneInput
                updateBtnStatus()

                // 13 characters: an 11-digit number formatted 3-4-4 with spaces
                if (viewModel.sendVerResult.value != true) {
                    // Until a code has been sent, the send button depends only on length: a full
                    // 13-character entry turns it orange and clickable, and 12 characters leaves
                    // it grey. After a successful send, the countdown controls the button, so this
                    // block leaves it alone.
                    mBinding.tvCountDown.isClickable = (s?.length == 13)
                    mBinding.tvCountDown.setTextColor(
                        getColor(
                            if (s?.length == 13) {
                                R.color.color_ff8600
                            } else {
                                R.color.color_c2c7d1
                            }
                        )
                    )
                }
            }
        })

        // The clear icon needs both focus and text; this listener handles focus changes and the
        // watcher handles text changes.
        mBinding.etPhone.setOnFocusChangeListener { _, hasFocus ->
            viewModel.isShowClear.value = hasFocus && viewModel.isPhoneInput
        }

        mBinding.etPw.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                mBinding.etPw.setEditTextStyleWithBold(!s.isNullOrEmpty())
                viewModel.isPwInput = s != null && s.isNotEmpty()
                viewModel.isShowClearPw.value = mBinding.etPw.hasFocus() && viewModel.isPwInput
                updateBtnStatus()
            }
        })

        mBinding.etPw.setOnFocusChangeListener { _, hasFocus ->
            viewModel.isShowClearPw.value = hasFocus && viewModel.isPwInput
        }

        mBinding.etVerCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                mBinding.etVerCode.setEditTextStyleWithBold(!s.isNullOrEmpty())
                updateBtnStatus()
            }
        })

        mBinding.etConfirmPw.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                mBinding.etConfirmPw.setEditTextStyleWithBold(!s.isNullOrEmpty())
                viewModel.isConfirmPwInput = s != null && s.isNotEmpty()
                viewModel.isShowClearConfirmPw.value =
                    mBinding.etConfirmPw.hasFocus() && viewModel.isConfirmPwInput
                updateBtnStatus()
            }
        })

        mBinding.etConfirmPw.setOnFocusChangeListener { _, hasFocus ->
            viewModel.isShowClearConfirmPw.value = hasFocus && viewModel.isConfirmPwInput
        }

        mBinding.tvConfirm.clicks {
            // A click is ignored unless isBtnEnable is true, because the button is only dimmed,
            // not disabled. The phone number is sent without spaces, and the other fields are sent
            // as typed; the two passwords are not compared here.
            if (viewModel.isBtnEnable.value == true) {
                viewModel.forgetPw(
                    replaceBlank(mBinding.etPhone.text.toString()),
                    mBinding.etVerCode.text.toString(),
                    mBinding.etPw.text.toString(),
                    mBinding.etConfirmPw.text.toString()
                )

            }
        }

        // Results from the embedded captcha arrive with isSlide false, so a null result falls back
        // to the slide dialog.
        mBinding.verifyWebView.register { result, _ -> initVerifyResult(result, false) }
        mBinding.verifyWebView.loadUrl("file:///android_asset/verify.html")
    }

    override fun initData() {
        super.initData()
        // An account passed under KEY_DATA prefills the phone field, and the cursor is placed
        // after the last character.
        val account = intent?.extras?.getString("KEY_DATA") ?: ""
        mBinding.etPhone.setText(account)
        mBinding.etPhone.setSelection(mBinding.etPhone.text.length)
    }

    override fun startObserver() {
        super.startObserver()
        // Fires when the number has no account. The dialog's confirm action sends a login code for
        // the stripped number, and its cancel action does nothing.
        viewModel.needRegister.observe(this, object : Observer<Boolean> {
            override fun onChanged(t: Boolean) {
                ScXthkUtil.viewAccountNotRegisterPopup("重置密码页")
                DialogUtil.showCustomDialog(
                    this@ResetPwActivity,
                    null,
                    getString(R.string.data_need_register),
                    {
                        viewModel.sendLoginVerCode(replaceBlank(mBinding.etPhone.text.toString()))
                    },
                    {},
                    getString(R.string.btn_register_and_login)
                )
            }
        })

        viewModel.sendLoginVerResult.observe(this, {
            // Opens the code-entry route, passing the number as displayed, spaces included, under
            // KEY_DATA.
            navigation("/module_user/ver_code", Bundle().also {
                it.putString("KEY_DATA", mBinding.etPhone.text.toString())
            })
        })

        viewModel.isBtnEnable.observe(this, object : Observer<Boolean> {
            override fun onChanged(t: Boolean) {
                mBinding.tvConfirm.alpha = if (t) 1.0f else 0.5f
            }
        })

        viewModel.isShowPw.observe(this, object : Observer<Boolean> {
            override fun onChanged(t: Boolean) {
                mBinding.ivShowPw.setImageResource(if (t) R.drawable.icon_show_pw else R.drawable.icon_hide_pw)
                // HideReturnsTransformationMethod shows the password as plain text, and
                // PasswordTransformationMethod masks it. The cursor is put back at the end only
                // while the field has focus.
                if (t) {
                    mBinding.etPw.transformationMethod =
                        HideReturnsTransformationMethod.getInstance()
                } else {
                    mBinding.etPw.transformationMethod =
                        PasswordTransformationMethod.getInstance()
                }
                if (mBinding.etPw.hasFocus()) {
                    mBinding.etPw.setSelection(mBinding.etPw.text.length)
                }
            }
        })

        viewModel.isShowConfirmPw.observe(this, object : Observer<Boolean> {
            override fun onChanged(t: Boolean) {
                mBinding.ivShowConfirmPw.setImageResource(if (t) R.drawable.icon_show_pw else R.drawable.icon_hide_pw)
                if (t) {
                    mBinding.etConfirmPw.transformationMethod =
                        HideReturnsTransformationMethod.getInstance()
                } else {
                    mBinding.etConfirmPw.transformationMethod =
                        PasswordTransformationMethod.getInstance()
                }
                if (mBinding.etConfirmPw.hasFocus()) {
                    mBinding.etConfirmPw.setSelection(mBinding.etConfirmPw.text.length)
                }

            }
        })

        // Each successful send shows a toast and starts the countdown. It also recomputes the
        // button, because sendVerResult is part of that condition.
        viewModel.sendVerResult.observe(this, object : Observer<Boolean> {
            override fun onChanged(t: Boolean) {
                startCountDown()
                updateBtnStatus()
            }
        })

        // Opens the slide captcha whenever the view model reports that another check is required.
        viewModel.needCheckAfs.observe(this@ResetPwActivity) {
            showSlideDialog()
        }

        // Closes this screen when a login-success event is posted on LiveEventBus.
        LiveEventBus.get("EVENT_LOGIN_SUC").observe(this) {
            finish()
        }
    }

    private fun updateBtnStatus() {
        // All conditions must hold: both passwords have at least 8 characters, the phone field has
        // 13 (11 digits plus two spaces), the code has at least 6, and a code was sent. For
        // example, a 7-character password keeps the button at half opacity.
        viewModel.isBtnEnable.value = mBinding.etPw.text != null
                && mBinding.etPw.text!!.toString().length >= 8
                && mBinding.etConfirmPw.text != null
                && mBinding.etConfirmPw.text!!.toString().length >= 8
                && mBinding.etPhone.text != null
                && mBinding.etPhone.text!!.toString().length >= 13
                && viewModel.sendVerResult.value == true
                && mBinding.etVerCode.text != null
                && mBinding.etVerCode.text!!.toString().length >= 6

    }

    private fun startCountDown() {
        toast { getString(R.string.data_send_ver_code_suc) }

        // The callback value is divided by 1000 for display, so 45000 shows 45 and the button
        // stays grey and unclickable. At zero or below, it shows the resend text, turns orange and
        // clickable, and sets secondSendVerCode.
        viewModel.startCountDown(60) {
            if (it > 0) {
                mBinding.tvCountDown.text =
                    getString(R.string.data_send_ver_count_down, "${(it / 1000)}")
                mBinding.tvCountDown.isClickable = false
                mBinding.tvCountDown.setTextColor(getColorFromRes(R.color.color_adb1b9))
            } else {
                mBinding.tvCountDown.text = getString(R.string.data_send_ver_resend)
                mBinding.tvCountDown.isClickable = true
                isPhone(replaceBlank(mBinding.etPhone.text.toString()))
                mBinding.tvCountDown.setTextColor(getColorFromRes(R.color.color_ff8600))
                viewModel.secondSendVerCode = true
            }
        }
    }

    private fun getVerifyCode() {
        // Starts the web-view captcha; the outcome comes back through the callback registered in
        // initView.
        mBinding.verifyWebView.getVerifyCode(this)
    }

    fun initVerifyResult(result: VerifyResult?, isSlide: Boolean) {
        // Posted to the UI thread because it touches views and dialogs. With a null result, the
        // slide path dismisses the dialog and toasts a failure, and the web-view path opens the
        // slide dialog. With a result, the slide path dismisses the dialog and calls checkAfs, and
        // the web-view path calls checkNvc, both with the stripped number.
        this@ResetPwActivity.runOnUiThread {
            val account = replaceBlank(mBinding.etPhone.text.toString())
            dismissLoading()
            if (result == null) {
                if (isSlide) {
                    slideDialog?.dismiss()
                    toast { getString(com.eldetia.common.R.string.data_verify_failed) }
                } else {
                    showSlideDialog()
                }
            } else {
                if (isSlide) {
                    slideDialog?.dismiss()
                    viewModel.checkAfs(result, account)
                } else {
                    viewModel.checkNvc(result, account)
                }
            }
        }
    }

    /**
     * Holds only the latest slide dialog. showSlideDialog dismisses any previous one before
     * replacing it, so repeated needCheckAfs emissions do not stack dialogs.
     */
    var slideDialog: Dialog? = null
    private fun showSlideDialog() {
        slideDialog?.dismiss()
        slideDialog = null
        slideDialog = DialogUtil.showSlideDialog(this@ResetPwActivity) { result, _ ->
            initVerifyResult(result, true)
        }
    }

    override fun onDestroy() {
        // Releases the captcha web view before the base class teardown runs.
        mBinding.verifyWebView.release()
        super.onDestroy()
    }
}
