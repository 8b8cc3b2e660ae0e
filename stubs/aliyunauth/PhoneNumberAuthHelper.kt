/*
 * Stand-in for Aliyun's one-tap phone-number sign-in SDK (com.mobile.auth.gatewayauth), a vendor
 * AAR that no registry serves, whose work is the mobile operators' and is not rebuilt: this device
 * has no operator to ask, so the environment check and each token request fail with code 600008,
 * and the caller falls back to its other ways of signing in. The page's settings are kept.
 */
package com.mobile.auth.gatewayauth

import android.content.Context
import org.json.JSONObject

interface TokenResultListener {
    fun onTokenSuccess(msg: String?)
    fun onTokenFailed(msg: String?)
}

fun interface AuthUIControlClickListener {
    fun onClick(code: String?, context: Context?, jsonObj: String?)
}

class AuthUIConfig private constructor(val values: Map<String, List<Any?>>) {
    class Builder {
        private val values = mutableMapOf<String, List<Any?>>()

        fun setAppPrivacyColor(base: Int, protocol: Int) = apply { values["AppPrivacyColor"] = listOf(base, protocol) }
        fun setAppPrivacyOne(name: String, url: String) = apply { values["AppPrivacyOne"] = listOf(name, url) }
        fun setAppPrivacyTwo(name: String, url: String) = apply { values["AppPrivacyTwo"] = listOf(name, url) }
        fun setAppPrivacyThree(name: String, url: String) = apply { values["AppPrivacyThree"] = listOf(name, url) }
        fun setAuthPageActIn(enter: String, exit: String) = apply { values["AuthPageActIn"] = listOf(enter, exit) }
        fun setAuthPageActOut(enter: String, exit: String) = apply { values["AuthPageActOut"] = listOf(enter, exit) }
        fun setCheckBoxHeight(v: Int) = apply { values["CheckBoxHeight"] = listOf(v) }
        fun setCheckBoxWidth(v: Int) = apply { values["CheckBoxWidth"] = listOf(v) }
        fun setCheckboxHidden(v: Boolean) = apply { values["CheckboxHidden"] = listOf(v) }
        fun setCheckedImgPath(v: String) = apply { values["CheckedImgPath"] = listOf(v) }
        fun setLightColor(v: Boolean) = apply { values["LightColor"] = listOf(v) }
        fun setLogBtnBackgroundPath(v: String) = apply { values["LogBtnBackgroundPath"] = listOf(v) }
        fun setLogBtnHeight(v: Int) = apply { values["LogBtnHeight"] = listOf(v) }
        fun setLogBtnMarginLeftAndRight(v: Int) = apply { values["LogBtnMarginLeftAndRight"] = listOf(v) }
        fun setLogBtnOffsetY(v: Int) = apply { values["LogBtnOffsetY"] = listOf(v) }
        fun setLogBtnText(v: String) = apply { values["LogBtnText"] = listOf(v) }
        fun setLogBtnTextColor(v: Int) = apply { values["LogBtnTextColor"] = listOf(v) }
        fun setLogBtnTextSizeDp(v: Int) = apply { values["LogBtnTextSizeDp"] = listOf(v) }
        fun setLogBtnToastHidden(v: Boolean) = apply { values["LogBtnToastHidden"] = listOf(v) }
        fun setLogBtnWidth(v: Int) = apply { values["LogBtnWidth"] = listOf(v) }
        fun setLogoHeight(v: Int) = apply { values["LogoHeight"] = listOf(v) }
        fun setLogoImgPath(v: String) = apply { values["LogoImgPath"] = listOf(v) }
        fun setLogoOffsetY(v: Int) = apply { values["LogoOffsetY"] = listOf(v) }
        fun setLogoWidth(v: Int) = apply { values["LogoWidth"] = listOf(v) }
        fun setNavColor(v: Int) = apply { values["NavColor"] = listOf(v) }
        fun setNavReturnImgHeight(v: Int) = apply { values["NavReturnImgHeight"] = listOf(v) }
        fun setNavReturnImgPath(v: String) = apply { values["NavReturnImgPath"] = listOf(v) }
        fun setNavReturnImgWidth(v: Int) = apply { values["NavReturnImgWidth"] = listOf(v) }
        fun setNavText(v: String) = apply { values["NavText"] = listOf(v) }
        fun setNumFieldOffsetY(v: Int) = apply { values["NumFieldOffsetY"] = listOf(v) }
        fun setNumberColor(v: Int) = apply { values["NumberColor"] = listOf(v) }
        fun setNumberSizeDp(v: Int) = apply { values["NumberSizeDp"] = listOf(v) }
        fun setPageBackgroundPath(v: String) = apply { values["PageBackgroundPath"] = listOf(v) }
        fun setPrivacyBefore(v: String) = apply { values["PrivacyBefore"] = listOf(v) }
        fun setPrivacyMargin(v: Int) = apply { values["PrivacyMargin"] = listOf(v) }
        fun setPrivacyOffsetY_B(v: Int) = apply { values["PrivacyOffsetY_B"] = listOf(v) }
        fun setPrivacyState(v: Boolean) = apply { values["PrivacyState"] = listOf(v) }
        fun setPrivacyTextSize(v: Int) = apply { values["PrivacyTextSize"] = listOf(v) }
        fun setProtocolGravity(v: Int) = apply { values["ProtocolGravity"] = listOf(v) }
        fun setScreenOrientation(v: Int) = apply { values["ScreenOrientation"] = listOf(v) }
        fun setSloganOffsetY(v: Int) = apply { values["SloganOffsetY"] = listOf(v) }
        fun setSloganTextColor(v: Int) = apply { values["SloganTextColor"] = listOf(v) }
        fun setStatusBarColor(v: Int) = apply { values["StatusBarColor"] = listOf(v) }
        fun setSwitchAccText(v: String) = apply { values["SwitchAccText"] = listOf(v) }
        fun setSwitchAccTextColor(v: Int) = apply { values["SwitchAccTextColor"] = listOf(v) }
        fun setSwitchAccTextSizeDp(v: Int) = apply { values["SwitchAccTextSizeDp"] = listOf(v) }
        fun setSwitchOffsetY(v: Int) = apply { values["SwitchOffsetY"] = listOf(v) }
        fun setUncheckedImgPath(v: String) = apply { values["UncheckedImgPath"] = listOf(v) }
        fun setWebNavColor(v: Int) = apply { values["WebNavColor"] = listOf(v) }
        fun setWebNavTextColor(v: Int) = apply { values["WebNavTextColor"] = listOf(v) }
        fun create() = AuthUIConfig(values)
    }
}

class PhoneNumberAuthHelper private constructor(private var listener: TokenResultListener?) {
    var uiConfig: AuthUIConfig? = null
        private set

    fun setAuthSDKInfo(info: String) {}
    fun setAuthListener(listener: TokenResultListener?) { this.listener = listener }
    /**
     * The click listener is dropped, so no event from the sign-in page (such as a tap on its check
     * box or its sign-in button) ever reaches it, unlike in the real SDK, which reports them
     * there.
     */
    fun setUIClickListener(listener: AuthUIControlClickListener) {}
    fun keepAuthPageLandscapeFullSreen(keep: Boolean) {}
    fun setAuthUIConfig(config: AuthUIConfig) { uiConfig = config }
    fun removeAuthRegisterXmlConfig() {}
    fun removeAuthRegisterViewConfig() {}
    fun quitLoginPage() {}
    fun hideLoginLoading() {}

    /**
     * The type is ignored and the 600008 failure reaches the listener at once, inside this call
     * and on the caller's thread, where the real SDK answers later, after asking the operator.
     */
    fun checkEnvAvailable(type: Int) = fail()

    /**
     * No sign-in page opens and the context and timeout are ignored: the listener gets the same
     * failure before this returns, while the real SDK shows its page and answers later.
     */
    fun getLoginToken(context: Context, timeout: Int) = fail()

    private fun fail() {
        listener?.onTokenFailed(JSONObject().put("code", "600008").put("msg", "no mobile operator").toString())
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context, listener: TokenResultListener?) = PhoneNumberAuthHelper(listener)
    }
}
