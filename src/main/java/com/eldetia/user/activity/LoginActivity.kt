/*
 * Runs the phone-number login screen: verification-code login, a link to password login, an
 * agreement checkbox and, when LoginManager allows it, a one-click login attempt on start. The
 * phone field's TextWatcher drives the view model's clear and button flags, which the observers
 * turn into icon and alpha changes. Tapping "get code" passes the button, agreement and phone
 * checks, then asks verifyWebView for a result, which lands in initVerifyResult. A missing result
 * opens the slide dialog, whose result returns to initVerifyResult. The view model's sendVerResult
 * opens the code page, and needCheckAfs reopens the slider.
 */
package com.eldetia.user.activity

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.Log
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.binding.setEditTextStyleWithBold
import com.eldetia.common.constants.AGREEMENT_KID
import com.eldetia.common.constants.AGREEMENT_PRIVACY
import com.eldetia.common.constants.AGREEMENT_USER
import com.eldetia.common.ext.clicks
import com.eldetia.common.ext.getColorFromRes
import com.eldetia.common.ext.isPhone
import com.eldetia.common.ext.logi
import com.eldetia.common.ext.navigation
import com.eldetia.common.ext.phoneNumFormatSplitWithblank
import com.eldetia.common.ext.prefs
import com.eldetia.common.ext.release
import com.eldetia.common.ext.replaceBlank
import com.eldetia.common.ext.toast
import com.eldetia.common.user.User
import com.eldetia.common.utils.DialogUtil
import com.eldetia.common.utils.LoginManager
import com.eldetia.common.utils.StringUtil
import com.eldetia.common.utils.shence.ScXthkUtil
import com.eldetia.common.view.AgreementSpan
import com.eldetia.common.view.MovementMethod
import com.eldetia.common.view.VerifyResult
import com.eldetia.user.databinding.ActivityLoginBinding
import com.eldetia.user.viewmodel.LoginViewModel

class LoginActivity : BaseActivity<LoginViewModel, ActivityLoginBinding>() {

    override val viewModel: LoginViewModel by viewModels()
    /**
     * Read from the "KEY_BOOLEAN" extra in initData; when true, finish also opens "/app/main".
     */
    var isNeedStartMain = false
    /**
     * The slide dialog currently shown, if any; showSlideDialog replaces it and each slide result
     * dismisses it.
     */
    var slideDialog: Dialog? = null

    override fun layoutId(): Int {
        return com.eldetia.user.R.layout.activity_login
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        BarUtils.setStatusBarColor(this, getColor(com.eldetia.user.R.color.color_f8f9fb))
        super.onCreate(savedInstanceState)
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        ScXthkUtil.viewRegisterPage()
        ScXthkUtil.viewVerificationCodePage()
        mBinding.viewModel = viewModel
        ScXthkUtil.setLastStartLoginTime(System.currentTimeMillis())

        mBinding.ivClose.clicks {
            finish()
        }

        // Starts dimmed to match the disabled state; the isBtnEnable observer sets the real alpha
        // later.
        mBinding.tvGetVerCode.alpha = 0.5f
        mBinding.tvGetVerCode.clicks {
            Log.i("-------", "initView: isBtnEnable=${viewModel.isBtnEnable.value}")
            // Only an explicit false blocks here; a null isBtnEnable or isCheckAgreement is not
            // equal to false and falls through to the next check.
            if (viewModel.isBtnEnable.value == false) {
                ScXthkUtil.loginFail(
                    "验证码登录", "手机号为空"
                )
                return@clicks
            } else if (viewModel.isCheckAgreement.value == false) {
                toast { "请先阅读并同意相关协议" }
            } else {
                // Blanks are stripped so isPhone sees only the digits, not the formatted text in
                // the field.
                val phone = replaceBlank(mBinding.etPhone.text.toString())
                if (!isPhone(phone)) {
                    ScXthkUtil.loginFail("验证码登录", "账号或密码错误")
                    toast { "请输入正确的手机号" }
                } else {
                    ScXthkUtil.clickLoginBtn("验证码登录")
                    getVerifyCode()
                }
            }
        }
        mBinding.tvLoginPw.clicks {
            ScXthkUtil.clickPasswordLoginBtn()
            val bundle = Bundle()
            // Passes the field text as shown, blanks included, to the password login page.
            bundle.putString("KEY_DATA", mBinding.etPhone.text.toString())
            navigation("/module_user/login_pw", bundle)
        }
        mBinding.ivClear.clicks {
            mBinding.etPhone.text.clear()
        }
        mBinding.etPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // setPhone344 rewrites the field as the user types, and the text turns bold whenever
            // it is non-empty.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                StringUtil.setPhone344(mBinding.etPhone, s, start, before)
                mBinding.etPhone.setEditTextStyleWithBold(!(s == null || s.isEmpty()))

            }

            override fun afterTextChanged(s: Editable?) {
                // Flags change only when the length is not exactly 11, so at 11 characters they
                // keep their last values. A length of 12 shows the clear icon with the button off,
                // and 13 or more turns the button on. The counts include any blanks the formatter
                // inserts.
                if (s == null || s.length != 11) {
                    viewModel.isShowClear.value = s != null && s.isNotEmpty()
                    viewModel.isBtnEnable.value = s != null && s.length >= 13
                }

            }

        })

        // The "!!" throws if no last phone is stored; setSelection then moves the caret to the end
        // of the restored number.
        mBinding.etPhone.setText(phoneNumFormatSplitWithblank(prefs.lastPhone!!))
        mBinding.etPhone.setSelection(mBinding.etPhone.text.length)
        setAgreementClickAble()

        // 手机号验证码滑块
        mBinding.verifyWebView.register { result, _ ->
            initVerifyResult(result, false)
        }

        // Loads the local verification page that getVerifyCode later uses. Its results arrive
        // through the callback registered above with isSlide set to false.
        mBinding.verifyWebView.loadUrl("file:///android_asset/verify.html")
        mBinding.vBtnCheck.clicks {
            // Toggles the agreement flag, treating null as unchecked; the observer swaps the
            // checkbox icon.
            viewModel.isCheckAgreement.value = !(viewModel.isCheckAgreement.value ?: false)
        }


        // 输入法弹起监听
        KeyboardUtils.registerSoftInputChangedListener(
            this@LoginActivity
        ) { height ->
            logi { "height:" + height }
            val p =
                mBinding.tvAgreement.layoutParams as ConstraintLayout.LayoutParams
            // A height of 0 or less means the keyboard is hidden, so the agreement text is pinned
            // to the bottom of clMain. While the keyboard is open it sits below tvLoginPw instead.
            // Setting -1 clears the other constraint, and reassigning layoutParams applies the
            // change.
            if (height <= 0) {
                p.bottomToBottom = com.eldetia.user.R.id.clMain
                p.topToBottom = -1
            } else {
                p.bottomToBottom = -1
                p.topToBottom = com.eldetia.user.R.id.tvLoginPw
            }
            mBinding.tvAgreement.layoutParams = p
        }
    }

    override fun initData() {
        super.initData()
        viewModel.getSetting()
        startLoginByAli()
        isNeedStartMain = intent.extras?.getBoolean("KEY_BOOLEAN") ?: false
    }

    override fun onRestart() {
        super.onRestart()
    }


    override fun startObserver() {
        super.startObserver()
        viewModel.isCheckAgreement.observe(this) {
            mBinding.ivCheck.setImageResource(
                if (it) com.eldetia.user.R.drawable.icon_checkbox_checked else com.eldetia.user.R.drawable.icon_checkbox
            )
        }
        viewModel.isBtnEnable.observe(this) {
            mBinding.tvGetVerCode.alpha = if (it) 1f else 0.5f
        }
        // Any emission counts as a sent code and opens the code page with the formatted phone
        // text.
        viewModel.sendVerResult.observe(this) {
            val bundle = Bundle()
            bundle.putString("KEY_DATA", mBinding.etPhone.text.toString())
            navigation("/module_user/ver_code", bundle)
        }
        // Every emission is handled as a failed one-click login: the loading is hidden and a toast
        // shown.
        viewModel.fastLoginResult.observe(this) {
            LoginManager.instance.hideLoginLoading()
            toast { "一键登录失败" }
        }
        LiveEventBus.get("EVENT_LOGIN_SUC").observe(this) {
            // Only a Boolean true closes the screen; the other two events close it for any value.
            if (it is Boolean && it) finish()
        }
        LiveEventBus.get("EVENT_UPDATE_BABY_MANAGE").observe(this) {
            finish()
        }
        LiveEventBus.get("EVENT_CLOSE_LOGIN").observe(this) {
            finish()
        }
        viewModel.needCheckAfs.observe(this) {
            showSlideDialog()
        }
    }


    /**
     * Every exit goes through here, including the close button and the event-driven finishes. A
     * logged-in user's "KEY_STRING" path is re-posted on the event bus before the screen ends.
     */
    override fun finish() {
        if (User.isLogin()) {
            val path = intent.getStringExtra("KEY_STRING") ?: ""
            if (path.isNotEmpty()) {
                LiveEventBus.get("EVENT_UNI_APP_PATH").post(path)
            }
        }
        if (isNeedStartMain) navigation("/app/main")
        ScXthkUtil.closeRegisterPage()
        ScXthkUtil.closeVerificationCodePage()
        super.finish()
    }

    private fun setAgreementClickAble() {
        //设置协议高亮
        val allAgreement = getString(com.eldetia.user.R.string.btn_agreement)
        val userAgreement = getString(com.eldetia.user.R.string.btn_user_agreement)
        val privacyAgreement = getString(com.eldetia.user.R.string.btn_privacy_agreement)
        val childAgreement = getString(com.eldetia.user.R.string.btn_child_agreement)
        val span = SpannableString(allAgreement)
        // Each of the three labels must occur inside btn_agreement. indexOf returns -1 otherwise,
        // and setSpan rejects a negative start.
        val agreementIndex = allAgreement.indexOf(userAgreement)
        val privacyIndex = allAgreement.indexOf(privacyAgreement)
        val childIndex = allAgreement.indexOf(childAgreement)
        val span1 = AgreementSpan(AGREEMENT_USER, "登录注册账号页")
        val span2 = AgreementSpan(AGREEMENT_PRIVACY, "登录注册账号页")
        val span3 = AgreementSpan(AGREEMENT_KID, "登录注册账号页")

        span.setSpan(
            span1,
            agreementIndex,
            agreementIndex + userAgreement.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        span.setSpan(
            span2,
            privacyIndex,
            privacyIndex + privacyAgreement.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        span.setSpan(
            span3,
            childIndex,
            childIndex + childAgreement.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        mBinding.tvAgreement.movementMethod =
            MovementMethod.getInstance()
        // A transparent highlight hides the tap highlight on the clickable spans.
        mBinding.tvAgreement.highlightColor = Color.TRANSPARENT
        // Grey covers the text up to one character before the user-agreement label, for example
        // [0, 6) when agreementIndex is 7. Orange covers everything from that label to the end,
        // including the text between the later labels.
        span.setSpan(
            ForegroundColorSpan(getColorFromRes(com.eldetia.user.R.color.color_999999)),
            0,
            agreementIndex - 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        span.setSpan(
            ForegroundColorSpan(getColorFromRes(com.eldetia.user.R.color.color_ff8600)),
            agreementIndex,
            span.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        mBinding.tvAgreement.text = span
    }

    private fun startLoginByAli() {
        // Runs only when LoginManager is enabled. The result is moved onto the UI thread before
        // the view model or views are touched.
        if (LoginManager.instance.enable) {
            LoginManager.instance.getVerifyToken(this) { accessToken, result ->
                runOnUiThread {
                    logi { "startLoginByAli:$accessToken === $result" }
                    if (result) {
                        viewModel.fastLogin(accessToken)
                    } else {
                        LoginManager.instance.hideLoginLoading()
                        // The code "600001" only records the one-click page view, with no failure
                        // toast; other failure codes show the toast.
                        if (accessToken == "600001") {
                            ScXthkUtil.viewOneClickLoginPage()
                        } else toast { "一键登录失败" }
                    }
                }
            }
        }
    }

    /**
     * 获取验证码
     */
    private fun getVerifyCode() {
        // The outcome comes back through the verifyWebView callback registered in initView, which
        // calls initVerifyResult with isSlide false.
        mBinding.verifyWebView.getVerifyCode(this)
    }

    /**
     * Handles four cases. A null inline result opens the slider, while a null slide result closes
     * the dialog and shows "failed". A non-null inline result goes to checkNvc, and a non-null
     * slide result closes the dialog and goes to checkAfs. Both checks get the phone with blanks
     * removed.
     */
    fun initVerifyResult(result: VerifyResult?, isSlide: Boolean) {
        logi { "initVerifyResult:$result" }
        runOnUiThread {
            val replacePhone = replaceBlank(mBinding.etPhone.text.toString())
            dismissLoading()
            if (result == null) {
                if (isSlide) {
                    slideDialog?.dismiss()
                    toast { "验证失败" }
                } else {
                    showSlideDialog()
                }
            } else {
                if (isSlide) {
                    slideDialog?.dismiss()
                    viewModel.checkAfs(result, replacePhone)
                } else {
                    viewModel.checkNvc(result, replacePhone)
                }
            }
        }
    }

    private fun showSlideDialog() {
        // Any earlier dialog is dismissed first so only one slider is open at a time. The inline
        // page is then reloaded before the next inline check.
        slideDialog?.dismiss()
        slideDialog = null
        slideDialog = DialogUtil.showSlideDialog(this@LoginActivity) { result, _ ->
            initVerifyResult(result, true)
        }
        mBinding.verifyWebView.loadUrl("file:///android_asset/verify.html")
    }

    override fun onDestroy() {
        // The web view is released before the base class tears down the activity.
        mBinding.verifyWebView.release()
        super.onDestroy()
    }
}
