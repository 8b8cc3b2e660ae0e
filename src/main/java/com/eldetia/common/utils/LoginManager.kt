/*
 * Runs one-tap phone-number login through PhoneNumberAuthHelper as a process-wide singleton. init
 * must run first. It builds the token result listener, obtains the helper, sets the key and click
 * reporting, and configures the auth page UI. getVerifyToken stores the caller's callback and
 * requests a login token. Results come back through mTokenListener, which turns result codes into
 * callback calls of (code, false) or (token, true). quitLoginPage closes the page and drops the
 * callback, so later results reach no one.
 */
package com.eldetia.common.utils

import android.app.Application
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import com.jeremyliao.liveeventbus.LiveEventBus
import com.mobile.auth.gatewayauth.AuthUIConfig
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.TokenResultListener
import com.mobile.auth.gatewayauth.model.TokenRet
import com.eldetia.common.BaseApp
import com.eldetia.common.R
import com.eldetia.common.constants.AGREEMENT_KID
import com.eldetia.common.constants.AGREEMENT_PRIVACY
import com.eldetia.common.constants.AGREEMENT_USER
import com.eldetia.common.ext.getColorFromRes
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.ext.logi
import com.eldetia.common.utils.shence.ScXthkUtil
import org.json.JSONObject

class LoginManager private constructor() {
    /**
     * Read when the singleton is built, so BaseApp.CONTEXT must be set before instance is first
     * touched.
     */
    private val context: Application = BaseApp.CONTEXT
    /**
     * Null until init runs; every other method reaches it through ?. and so does nothing before
     * then.
     */
    var helper: PhoneNumberAuthHelper? = null

    /**
     * 判断是否能够开始本机认证
     */
    var enable = true
    /**
     * Reset by getVerifyToken and set only when a success result has code 600001; failure and
     * empty-token results reach the callback only while it is true.
     */
    private var isSuccessOpenAuthActivity = false
    private lateinit var mTokenListener: TokenResultListener
    /**
     * Callback from getVerifyToken; its Boolean is true only when the first argument is a
     * non-empty token.
     */
    private var tokenListener: ((String, Boolean) -> Unit)? = null

    /**
     * Call once before getVerifyToken. The listener must exist before getInstance receives it, and
     * the UI config comes last because it goes through helper.
     */
    fun init() {
        mTokenListener = object : TokenResultListener {
            override fun onTokenFailed(msg: String?) {
                logi { "onTokenFailed() called with: msg = $msg" }
                // Stays empty when msg is null, empty, not JSON or has no code field; a parse
                // failure is only printed.
                var code = ""
                if (!msg.isNullOrEmpty()) {
                    runCatching {
                        val json = JSONObject(msg)
                        if (json.has("code")) {
                            code = json.getString("code")
                        }
                        if (code == "700000") {
                            // quitLoginPage nulls tokenListener, so for both handled codes the
                            // caller is not told of the failure.
                            quitLoginPage()
                            //用户取消登录，关闭登录页面
                            ScXthkUtil.closeOneClickLoginPage()
                            LiveEventBus.get("EVENT_CLOSE_LOGIN").post(true)
                        }
                        if (code == "700001") {
                            quitLoginPage()
                            ScXthkUtil.clickOtherPhoneNumberLogin()
                        }
                    }.onFailure {
                        it.printStackTrace()
                    }
                }

                // Example: after the page opened, msg {"code":"123"} calls the callback with
                // ("123", false); before it opened, nothing is called.
                if (isSuccessOpenAuthActivity && code != "700001" && code != "700000") {
                    tokenListener?.invoke(code, false)
                }

            }

            override fun onTokenSuccess(msg: String?) {
                logi { "onTokenSuccess() called with: msg = $msg" }
                try {
                    // Gson returns null for a null msg, which sends the result into the
                    // empty-token branch below.
                    val tokenRet: TokenRet? = BaseApp.GSON.fromJson(msg, TokenRet::class.java)
                    if (tokenRet?.code == "600001") {
                        isSuccessOpenAuthActivity = true
                        tokenListener?.invoke("600001", false)
                    } else if (tokenRet?.code == ("600024")) {
                        enable = true
                    } else {
                        // Any other code without a token calls ("", false) only if the page
                        // opened; a token "abc" calls ("abc", true).
                        if (tokenRet?.token.isNullOrEmpty()) {
                            if (isSuccessOpenAuthActivity) {
                                tokenListener?.invoke("", false)
                            }
                            return
                        }
                        tokenListener?.invoke(tokenRet?.token ?: "", true)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
        // 初始化1.创建授权对象，获取实例、设置监听器（mTokenListener）
        helper = PhoneNumberAuthHelper.getInstance(context, mTokenListener)
        // 设置秘钥
        helper?.setAuthSDKInfo(TOKEN)
        //2.设置自定义UI和进行本机认证
        helper?.setAuthListener(mTokenListener)
        // 设置控件监听回调
        helper?.setUIClickListener { code, context, jsonObj ->
            logi {
                "setUIClickListener:$code ==== $jsonObj"
            }
            if ("700002" == code) {//点击登录按钮
                ScXthkUtil.clickLoginBtn("一键登录")
            }
        }
        //开启横屏
        helper?.keepAuthPageLandscapeFullSreen(true)
        //环境检查（一键登录类型）
        helper?.checkEnvAvailable(2)

        configLoginTokenPort()
    }

    /**
     * 拉起授权页获取登录token
     */
    fun getVerifyToken(context: Context, listener: (String, Boolean) -> Unit) {
        // Without init the listener is not stored and will never be called.
        if (helper != null) {
            // Cleared so failure results are not passed on until this request reports 600001.
            isSuccessOpenAuthActivity = false
            tokenListener = listener
            helper?.run {
                getLoginToken(context, 10000)
            }
        }
    }

    /**
     * 关闭授权页
     */
    fun quitLoginPage() {
        // Cleared before closing, so a result reported during closing goes nowhere.
        tokenListener = null
        helper?.quitLoginPage()
    }

    //隐藏登录按钮的loading,之后按钮可点击
    fun hideLoginLoading() {
        helper?.hideLoginLoading()
    }

    /**
     * 配置授权页UI
     */
    private fun configLoginTokenPort() {
        // Drops earlier XML and view registrations before the new UI config is set.
        helper?.removeAuthRegisterXmlConfig()
        helper?.removeAuthRegisterViewConfig()
        val clickAdapterOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        //Android 8.0 上使用 BEHIND 方向
        val deviceApi = Build.VERSION.SDK_INT
        // Example: on API 26 the page uses SCREEN_ORIENTATION_BEHIND; on API 28 it uses
        // SCREEN_ORIENTATION_SENSOR_PORTRAIT.
        val tempClickAdapterOrientation = if (deviceApi == Build.VERSION_CODES.O) {
            ActivityInfo.SCREEN_ORIENTATION_BEHIND
        } else {
            clickAdapterOrientation
        }
        helper?.setAuthUIConfig(
            AuthUIConfig.Builder()
                //授权页面状态栏和导航栏颜色
                .setNavColor(Color.WHITE)
                .setStatusBarColor(Color.WHITE)
                .setLightColor(true)
                //返回按钮图标
                .setNavReturnImgPath("icon_close")
                .setNavReturnImgWidth(20)
                .setNavReturnImgHeight(20)
                .setNavText(" ")
                //隐藏Toast
                .setLogBtnToastHidden(true)
                //--webview相关参数
                .setWebNavColor(Color.WHITE)
                .setWebNavTextColor(getColorFromRes(R.color.color_2b2f36))
                .setSloganTextColor(getColorFromRes(R.color.color_f8f9fb))
                .setSloganOffsetY(330)
                .setLogoImgPath("icon_logo_with_padding")
                .setLogoWidth(114)
                .setLogoHeight(114)
                .setLogoOffsetY(53)
                .setNumberColor(getColorFromRes(R.color.color_2b2f36))
                .setNumberSizeDp(22)
                .setNumFieldOffsetY(176)
                .setSwitchAccText(getStringFromRes(R.string.data_login_by_other_phone))
                .setSwitchAccTextColor(getColorFromRes(R.color.color_6a707c))
                .setSwitchAccTextSizeDp(14)
                .setSwitchOffsetY(330)
                .setLogBtnBackgroundPath("sp_common_btn_bg")
                .setLogBtnHeight(48)
                .setLogBtnWidth(-1)
                .setLogBtnMarginLeftAndRight(28)
                .setLogBtnText(getStringFromRes(R.string.data_login_by_own_phone))
                .setLogBtnTextColor(getColorFromRes(R.color.color_2b2f36))
                .setLogBtnTextSizeDp(16)
                .setLogBtnOffsetY(262)
                .setAppPrivacyColor(getColorFromRes(R.color.color_999999), getColorFromRes(R.color.color_ff8600))
                .setPageBackgroundPath("sp_color_f8f9fb")
                .setNavColor(getColorFromRes(R.color.color_f8f9fb))
                .setStatusBarColor(getColorFromRes(R.color.color_f8f9fb))
                .setCheckboxHidden(false)
                .setUncheckedImgPath("icon_checkbox")
                .setCheckedImgPath("icon_checkbox_checked")
                .setCheckBoxHeight(16)
                .setCheckBoxWidth(16)
                .setPrivacyState(false)
                .setLogBtnToastHidden(false)
                .setPrivacyBefore(getStringFromRes(R.string.data_agree))
                // 服务协议
                .setAppPrivacyOne(getStringFromRes(R.string.btn_user_agreement), AGREEMENT_USER)
                //隐私政策
                .setAppPrivacyTwo(getStringFromRes(R.string.btn_privacy_agreement), AGREEMENT_PRIVACY)
                //儿童协议
                .setAppPrivacyThree(getStringFromRes(R.string.btn_child_agreement), AGREEMENT_KID)
                // 页面进出动画
                .setAuthPageActIn("in_from_right", "out_to_right")
                .setAuthPageActOut("in_from_right", "out_to_right")
                .setPrivacyOffsetY_B(28)
                .setPrivacyMargin(28)
                .setPrivacyTextSize(12)
                .setProtocolGravity(1)
                .setScreenOrientation(tempClickAdapterOrientation)
                .create()
        )
    }

    companion object {
        /**
         * Fetched once from JNIHelper when the companion initialises, then passed to
         * setAuthSDKInfo in init.
         */
        private val TOKEN=JNIHelper.getLoginKey()
        /**
         * Always the one LoginManager held by Api; the private constructor leaves no other way to
         * get one.
         */
        val instance = Api.instance
    }

    /**
     * Its single LoginManager is built when Api is first loaded, which the companion's instance
     * initialiser triggers.
     */
    private object Api {
        val instance = LoginManager()
    }
}
