package com.eldetia.common.utils.shence

import com.eldetia.common.user.User
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONObject

/**
 * 神策埋点
 */
object ScXthkUtil {
    /**
     * The properties that every event carries: who is signed in, and for which child.
     */
    fun registerSuperProperties() {
        SensorsDataAPI.sharedInstance().registerSuperProperties(JSONObject().apply {
            put("platform_type", "app")
            put("is_login", User.isLogin())
            put("user_id", User.userId)
            put("student_id", User.studentId)
        })
    }

    /** Reports a tap on an ad: where it was shown, what it opens, its name and id. */
    fun clickAd(position: String, adType: String, adName: String, adId: String, extra: JSONObject?) {
        SensorsDataAPI.sharedInstance().track("ClickAd", JSONObject(extra?.toString() ?: "{}").apply {
            put("ad_position", position)
            put("ad_type", adType)
            put("ad_name", adName)
            put("ad_id", adId)
        })
    }

    /** Where the course that is tapped next is listed: its tab, page and page title. */
    var clickCourseTabName = ""
    var clickCourseBelongPageName = ""
    var clickCourseBelongPageTitle = ""

    /** When the course page and the class dialog last opened (ms), and how the dialog was opened. */
    var lastOpenCourseDetailTime = 0L
    var lastOpenCourseClassDialogTime = 0L
    var courseClassArouseWay = ""

    private fun course(id: String, title: String, courseType: String, teachType: String, level: String, classSn: String,
                       isActivity: Boolean, actType: String, actName: String, teachers: String, page: String) = JSONObject().apply {
        put("course_id", id); put("course_name", title); put("course_type", courseType); put("teach_type", teachType)
        put("level", level); put("class_sn", classSn); put("is_activity", isActivity); put("exhibition_type", actType)
        put("exhibition_name", actName); put("teacher", teachers); put("page", page)
    }

    /** Taps on "sign up" and "add to the course list" for a class. */
    fun clickImmediateSignUp(id: String, title: String, courseType: String, teachType: String, level: String, classSn: String,
                             isActivity: Boolean, actType: String, actName: String, teachers: String, page: String) =
        SensorsDataAPI.sharedInstance().track("ClickImmediateSignUp", course(id, title, courseType, teachType, level, classSn, isActivity, actType, actName, teachers, page))

    fun clickAddSelectCourseTableBtn(id: String, title: String, courseType: String, teachType: String, level: String, classSn: String,
                                     isActivity: Boolean, actType: String, actName: String, teachers: String, page: String) =
        SensorsDataAPI.sharedInstance().track("ClickAddSelectCourseTable", course(id, title, courseType, teachType, level, classSn, isActivity, actType, actName, teachers, page))

    /** The course page closed: whether the class was full, the button that closed it, the stay in seconds. */
    fun closeCourseDetailPage(id: String, title: String, courseType: String, teachType: String, level: String, classSn: String,
                              isActivity: Boolean, actType: String, actName: String, teachers: String, isFull: Boolean?, btn: String?, stay: Long) =
        SensorsDataAPI.sharedInstance().track("CloseCourseDetailPage", course(id, title, courseType, teachType, level, classSn, isActivity, actType, actName, teachers, "").apply {
            put("is_full", isFull); put("button", btn); put("stay", stay)
        })

    /** The class dialog closed: how it was opened, the course, the stay in seconds. */
    fun closeSelectCourseClassTop(src: String, title: String, courseType: String, teachType: String, level: String, stay: Long) =
        SensorsDataAPI.sharedInstance().track("CloseSelectCourseClass", JSONObject().apply {
            put("src", src); put("course_name", title); put("course_type", courseType); put("teach_type", teachType); put("level", level); put("stay", stay)
        })

    /** The app was opened. */
    fun appInstall() {
        SensorsDataAPI.sharedInstance().track("AppInstall", JSONObject())
    }

    /** The child information page was shown; [type] whether it came prefilled. */
    fun viewPerfectBabyInformationPage(type: String) {
        SensorsDataAPI.sharedInstance().track("ViewPerfectBabyInformationPage", JSONObject().put("type", type))
    }

    /** The child information page was closed. */
    fun closePerfectBabyInformationPage(type: String) {
        SensorsDataAPI.sharedInstance().track("ClosePerfectBabyInformationPage", JSONObject().put("type", type))
    }

    /** The child information was submitted: the result, and why it failed. */
    fun submitBabyInformation(type: String, result: String, failReason: String = "") {
        SensorsDataAPI.sharedInstance().track("SubmitBabyInformation", JSONObject().apply {
            put("type", type)
            put("result", result)
            put("fail_reason", failReason)
        })
    }

    /** A tab of the bottom bar was tapped, from the home tab or another one. */
    fun clickTabBarTab(isFromHome: Boolean, pageName: String) {
        SensorsDataAPI.sharedInstance().track("ClickTabBarTab", JSONObject().apply {
            put("is_from_home", isFromHome)
            put("page_name", pageName)
        })
    }

    /** The home pop-up ad was shown. */
    fun viewAdPopUp(adName: String, adId: String) {
        SensorsDataAPI.sharedInstance().track("ViewAdPopUp", JSONObject().apply {
            put("ad_name", adName)
            put("ad_id", adId)
        })
    }

    /** Reports a tap on the splash ad. */
    fun clickHomeAd(adName: String, adId: String) {
        SensorsDataAPI.sharedInstance().track("ClickHomeAd", JSONObject().apply {
            put("ad_name", adName)
            put("ad_id", adId)
        })
    }

    /** One-tap sign-in: the page was closed. */
    fun closeOneClickLoginPage() {
        SensorsDataAPI.sharedInstance().track("CloseOneClickLoginPage", JSONObject())
    }

    /** One-tap sign-in: the user chose another number. */
    fun clickOtherPhoneNumberLogin() {
        SensorsDataAPI.sharedInstance().track("ClickOtherPhoneNumberLogin", JSONObject())
    }

    /** A sign-in button was tapped; [way] names which. */
    fun clickLoginBtn(way: String) {
        SensorsDataAPI.sharedInstance().track("ClickLoginBtn", JSONObject().put("login_way", way))
    }

    /** The class-password pop-up ([isDialog]) or page was shown. */
    fun liveViewCommandPopup(isDialog: Boolean) {
        SensorsDataAPI.sharedInstance().track("LiveViewCommandPopup", JSONObject().put("is_dialog", isDialog))
    }

    /** The class-password pop-up or page was closed, after entering a classroom or not. */
    fun liveCloseCommandPopup(isDialog: Boolean, isEnter: Boolean) {
        SensorsDataAPI.sharedInstance().track("LiveCloseCommandPopup", JSONObject().apply {
            put("is_dialog", isDialog)
            put("is_enter", isEnter)
        })
    }

    /** Enter classroom was tapped: whether it worked, why not, and the classroom's kind. */
    fun liveClickEnterClassroomBtn(
        isDialog: Boolean,
        isSuccess: Boolean,
        failReason: String = "",
        showModalTitle: Int = 0,
        showExperienceMedium: Boolean = false
    ) {
        SensorsDataAPI.sharedInstance().track("LiveClickEnterClassroomBtn", JSONObject().apply {
            put("is_dialog", isDialog)
            put("is_success", isSuccess)
            put("fail_reason", failReason)
            put("show_modal_title", showModalTitle)
            put("show_experience_medium", showExperienceMedium)
        })
    }

    /** Pay now was tapped for an order, with the chosen way to pay. */
    fun immediatePay(orderSn: String, payType: String) {
        SensorsDataAPI.sharedInstance().track("ImmediatePay", JSONObject().apply {
            put("order_sn", orderSn)
            put("pay_type", payType)
        })
    }

    /** 查看订单 was tapped on the pay success page. */
    fun clickViewOrderButton(orderSn: String) {
        SensorsDataAPI.sharedInstance().track("ClickViewOrderButton", JSONObject().apply { put("order_sn", orderSn) })
    }

    /** 去学习 was tapped on the pay success page. */
    fun clickGotoLearnButton(orderSn: String) {
        SensorsDataAPI.sharedInstance().track("ClickGotoLearnButton", JSONObject().apply { put("order_sn", orderSn) })
    }

    /** The class-password entry of the "me" page was tapped. */
    fun liveClickCommandClassroomBtn() {
        SensorsDataAPI.sharedInstance().track("LiveClickCommandClassroomBtn", JSONObject())
    }

    /** When the course preference dialog was last opened (ms). */
    var lastOpenPreDialogTime = 0L
    var lastOpenTeacherDialogTime = 0L

    /** The grade switch of the course home was tapped: the shown grade, the located and the chosen city. */
    fun clickChangeGrade(grade: String, locCity: String, selectCity: String) {
        SensorsDataAPI.sharedInstance().track("ClickChangeGrade", JSONObject().apply {
            put("grade", grade)
            put("loc_city", locCity)
            put("select_city", selectCity)
        })
    }

    /** The course preference dialog was shown; [isCloseable] false when the choice is required. */
    fun viewCoursePreference(isCloseable: Boolean) {
        SensorsDataAPI.sharedInstance().track("ViewCoursePreference", JSONObject().put("is_closeable", isCloseable))
    }

    /** The cart was tapped on a course page: page name and title, grade, located city, items in the cart. */
    fun clickCoursePurchaseOrder(pageName: String, pageTitle: String, grade: String, locCity: String, cartNum: Int) {
        SensorsDataAPI.sharedInstance().track("ClickCoursePurchaseOrder", JSONObject().apply {
            put("page_name", pageName)
            put("page_title", pageTitle)
            put("grade", grade)
            put("loc_city", locCity)
            put("cart_num", cartNum)
        })
    }

    /** The featured tab of a course collection page was chosen: page name and title. */
    fun clickChoiceTab(pageName: String, pageTitle: String) {
        SensorsDataAPI.sharedInstance().track("ClickChoiceTab", JSONObject().put("page_name", pageName).put("page_title", pageTitle))
    }

    /** Another tab of a course collection page was chosen: tab name, page name and title. */
    fun clickCourseTab(tabName: String, pageName: String, pageTitle: String) {
        SensorsDataAPI.sharedInstance().track("ClickCourseTab", JSONObject().put("tab_name", tabName)
            .put("page_name", pageName).put("page_title", pageTitle))
    }

    /** The locate button of the city picker was tapped; the city located before. */
    fun clickLocCity(locCity: String) {
        SensorsDataAPI.sharedInstance().track("ClickLocCity", JSONObject().put("loc_city", locCity))
    }

    /** The city picker closed; the located city then. */
    fun locatingCity(locCity: String) {
        SensorsDataAPI.sharedInstance().track("LocatingCity", JSONObject().put("loc_city", locCity))
    }

    /** When the sign-in page was last opened (ms). */
    private var lastStartLoginTime = 0L

    fun setLastStartLoginTime(time: Long) {
        lastStartLoginTime = time
    }

    /** The register (sign-in) page was shown. */
    fun viewRegisterPage() {
        SensorsDataAPI.sharedInstance().track("ViewRegisterPage", JSONObject())
    }

    /** The register (sign-in) page was closed. */
    fun closeRegisterPage() {
        SensorsDataAPI.sharedInstance().track("CloseRegisterPage", JSONObject())
    }

    /** The SMS-code sign-in page was shown. */
    fun viewVerificationCodePage() {
        SensorsDataAPI.sharedInstance().track("ViewVerificationCodePage", JSONObject())
    }

    /** The SMS-code sign-in page was closed, with the time since the sign-in page opened. */
    fun closeVerificationCodePage() {
        SensorsDataAPI.sharedInstance().track("CloseVerificationCodePage", JSONObject()
            .put("stay_time", System.currentTimeMillis() - lastStartLoginTime))
    }

    /** The password sign-in page was shown. */
    fun viewPasswordLoginPage() {
        SensorsDataAPI.sharedInstance().track("ViewPasswordLoginPage", JSONObject())
    }

    /** The password sign-in page was closed. */
    fun closePasswordLoginPage() {
        SensorsDataAPI.sharedInstance().track("ClosePasswordLoginPage", JSONObject())
    }

    /** The one-tap sign-in page was shown. */
    fun viewOneClickLoginPage() {
        SensorsDataAPI.sharedInstance().track("ViewOneClickLoginPage", JSONObject())
    }

    /** The reset-password page was shown. */
    fun viewResetPasswordPage() {
        SensorsDataAPI.sharedInstance().track("ViewResetPasswordPage", JSONObject())
    }

    /** "Password sign-in" was tapped. */
    fun clickPasswordLoginBtn() {
        SensorsDataAPI.sharedInstance().track("ClickPasswordLoginBtn", JSONObject())
    }

    /** "SMS-code sign-in" was tapped on [page]. */
    fun clickVerificationCodeLoginBtn(page: String) {
        SensorsDataAPI.sharedInstance().track("ClickVerificationCodeLoginBtn", JSONObject().put("page_name", page))
    }

    /** "Forgot password" was tapped. */
    fun forgetPassword() {
        SensorsDataAPI.sharedInstance().track("ForgetPassword", JSONObject())
    }

    /** The password was shown in plain text on [page]. */
    fun viewPassword(page: String) {
        SensorsDataAPI.sharedInstance().track("ViewPassword", JSONObject().put("page_name", page))
    }

    /** A sign-in attempt ([way]) failed before it was sent, for [reason]. */
    fun loginFail(way: String, reason: String) {
        SensorsDataAPI.sharedInstance().track("LoginFail", JSONObject().apply {
            put("login_way", way)
            put("fail_reason", reason)
        })
    }

    /** The "account not registered" pop-up was shown on [page]. */
    fun viewAccountNotRegisterPopup(page: String) {
        SensorsDataAPI.sharedInstance().track("ViewAccountNotRegisterPopup", JSONObject().put("page_name", page))
    }

    /** The user agreement was opened from [page]. */
    fun clickUserAgreement(page: String?) {
        SensorsDataAPI.sharedInstance().track("ClickUserAgreement", JSONObject().put("page_name", page))
    }

    /** The privacy policy was opened from [page]. */
    fun clickPrivacyAgreement(page: String?) {
        SensorsDataAPI.sharedInstance().track("ClickPrivacyAgreement", JSONObject().put("page_name", page))
    }

    /** The children's privacy guide was opened from [page]. */
    fun clickChildrenPrivacyAgreement(page: String?) {
        SensorsDataAPI.sharedInstance().track("ClickChildrenPrivacyAgreement", JSONObject().put("page_name", page))
    }

    /** The "account has no password" pop-up was shown. */
    fun viewAccountNotPasswordPopup() {
        SensorsDataAPI.sharedInstance().track("ViewAccountNotPasswordPopup", JSONObject())
    }
}


/**
 * The share channel a ShareSDK platform name stands for in the reports.
 */
fun String?.shareType(): String = when (this) {
    "Wechat" -> "微信好友"
    "WechatMoments" -> "微信朋友圈"
    "QQ" -> "QQ好友"
    "QZone" -> "QQ空间"
    "SinaWeibo" -> "新浪微博"
    else -> toString()
}
