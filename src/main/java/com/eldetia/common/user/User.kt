/*
 * Keeps the logged-in user's session in memory as a singleton and mirrors it to prefs.
 * saveUserInfo is the main write path: it sets userInfo, rebuilds preCon from the default baby,
 * persists the record and may broadcast a refresh event. initUserInfoFromPrefs has to run before
 * the other reads, or isLogin reports false. The one exception is studentId, which reloads from
 * prefs by itself. exitLogin clears both memory and prefs, and most getters fall back to an empty
 * string when nobody is logged in.
 */
package com.eldetia.common.user

import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.entity.common.CityPreResponse
import com.eldetia.common.entity.common.Grade
import com.eldetia.common.entity.common.StudyPreResponse
import com.eldetia.common.entity.common.UserProperty
import com.eldetia.common.ext.clearTempPre
import com.eldetia.common.ext.getStudyPreStr2
import com.eldetia.common.ext.isUserBaseInfoUnComplete
import com.eldetia.common.ext.navigation
import com.eldetia.common.ext.preCityId
import com.eldetia.common.ext.preGradeId
import com.eldetia.common.ext.preStudyPreId
import com.eldetia.common.ext.prefs
import com.eldetia.common.utils.shence.ScXthkUtil

object User {

    /**
     * 用户信息
     */
    var userInfo: UserInfo? = null
        private set

    /**
     * Held only in memory and never written to prefs, so it is empty again after a restart;
     * videoTokenSuplier reads it.
     */
    var videoToken:String = ""

    /**
     * 判断是否已经登录
     */
    fun isLogin(): Boolean = userInfo != null

    /**
     * 未登录时跳转登录页,返回是否已登录
     */
    fun isNeedLogin(): Boolean {
        // navigation does not wait for a login, so the re-check below still returns false right
        // after the redirect.
        if (!isLogin())
            "/module_user/login".navigation()
        return isLogin()
    }

    /**
     * 判断是否设置登录密码
     */
    fun isSetPwd(): Boolean = userInfo?.isHavePassword() ?: false

    /**
     * 是否有默认宝贝
     * return @boolean
     */
    fun isHaveDefaultBaby(): Boolean {
        return userInfo?.default_baby != null
    }

    /**
     * 获取默认宝贝
     */
    fun getDefaultBaby(): BabyInfo? {
        return userInfo?.default_baby
    }


    /**
     * True only when logged in without a default baby; a logged-out state returns false.
     */
    fun isNeedAddDefaultBaby(): Boolean {
        return userInfo != null && !isHaveDefaultBaby()
    }
    /**
     * 保存用户信息
     */
    fun saveUserInfo(info: UserInfo, isNeedNotifyVideoModule:Boolean = true) {

        try {
            // Assigned before updatePre, because updatePre writes preCon into userInfo and would
            // skip that while it is still null.
            userInfo = info
            info.default_baby?.let {
                updatePre(it)
            }
            prefs.userInfo = info
            prefs.lastPhone = info.mobile
        }catch (throwable: Throwable){
            // Any failure is swallowed, so userInfo may already hold the new record even though
            // the prefs writes did not complete.
            throwable.printStackTrace()
        }


        // Cross-process refresh is posted only when the caller allows it and the base info is
        // complete.
        if (isNeedNotifyVideoModule&&!isUserBaseInfoUnComplete()) {
            LiveEventBus.get("EVENT_REFRESH_USER").postAcrossProcess(info)
        }
    }

    /**
     * 初始化用户信息(从偏好设置中获取)
     */
    fun initUserInfoFromPrefs() {
        if (prefs.userInfo != null)
            userInfo = prefs.userInfo
    }

    /**
     * 更新用户的默认宝贝信息
     */
    fun updateDefaultBaby(babyInfo: BabyInfo) {
        // Does nothing while logged out.
        userInfo?.let {
            it.default_baby = babyInfo
            saveUserInfo(it)
        }
    }

    /**
     * 获取默认宝贝的偏好
     */
    fun getConPre(): UserProperty? {
        return userInfo?.preCon
    }

    /**
     * 获取宝贝的性别
     */
    fun getGender(): String? {
        return userInfo?.default_baby?.gender
    }

    /**
     * 更新偏好
     */
    private fun updatePre(babyInfo: BabyInfo) {

        // Compares the baby with the stored pre values; for example, the same city and preference
        // but a different grade_id gives true, so the event fires.
        val needNotifyModel: Boolean = !(preCityId == babyInfo.city_id
                && preStudyPreId == babyInfo.preference
                && preGradeId == babyInfo.grade_id)

        userInfo?.let {
            // Null baby fields become empty strings, and grade_id fills both id slots of Grade.
            it.preCon = UserProperty(
                    city = CityPreResponse(babyInfo.city_id
                            ?: "", babyInfo.city_name
                            ?: ""),
                    studyPreference = StudyPreResponse(babyInfo.preference
                            ?: "", babyInfo.preference.getStudyPreStr2()),
                    grade = Grade(babyInfo.grade_id
                            ?: "", babyInfo.grade_id
                            ?: "", babyInfo.grade_name
                            ?: ""))
        }
        if (needNotifyModel) {
            LiveEventBus.get("EVENT_UPDATE_USER_PRE").post(true)
        }
    }


    /**
     * 获取用户id
     */
    val userId: String get() = userInfo?.default_baby?.user_id ?: ""


    /**
     * 获取用户注册手机号
     * @return String?
     */
    fun getUserPhone(): String? {
        return userInfo?.mobile
    }

    /**
     * 获取学生id
     */
    val studentId: String get() {

        // Unlike the other getters, this one reloads the session from prefs when memory is empty.
        if (userInfo == null) {
            userInfo = prefs.userInfo
        }
        return userInfo?.default_baby?.id ?: ""
    }

    /**
     * 获取学生id
     */
    fun getStudentIdWithService(): String {


        // Falls back to "0" instead of an empty string.
        return userInfo?.default_baby?.id ?: "0"
    }


    /**
     * 退出登录状态
     */
    fun exitLogin(isNeedPost:Boolean = true) {
        // The temp prefs and the uuid are cleared before the stored and in-memory user, and
        // registerSuperProperties is called only after the session is gone.
        clearTempPre()
        prefs.uuid = ""
        prefs.userInfo = null
        userInfo = null
        ScXthkUtil.registerSuperProperties()
        if(isNeedPost)
        LiveEventBus.get("EVENT_EXIT_LOGIN").postAcrossProcess(true)
    }


    /**
     * 改变密码状态
     */
    fun changePwdStatus() {
        // "1" is the value isHavePassword checks; when logged out, this stores null into
        // prefs.userInfo.
        userInfo?.have_password = "1"
        prefs.userInfo = userInfo
    }


    /**
     * 获取用户头像
     */
    fun getUserAvatar() = userInfo?.default_baby?.avatar ?: ""


    /**
     * Each access builds a lambda that reads userInfo when it is invoked, so a later updateToken
     * is seen.
     */
    val tokenSuplier: () -> String get() = { userInfo?.access_token ?: "" }

    val videoTokenSuplier: () -> String get() = { videoToken }

    /**
     * 更新登录token并保存
     */
    fun updateToken(token: String): Unit {
        // Persists the whole record; this is a no-op when logged out.
        userInfo?.apply {
            this.access_token = token
            prefs.userInfo = userInfo
        }
    }


    fun getRealName(): String {
        return userInfo?.default_baby?.real_name.orEmpty()
    }

    fun getBuglyPhone(): String {
        // Falls back to lastPhone from saveUserInfo, which exitLogin leaves in place.
        return  getUserPhone() ?: prefs.lastPhone
    }

        /**
         * City "A" with no grade yields "A " with a trailing space; with no baby the result is a
         * single space.
         */
        fun getCityAndGradeStr(): String {
        val tempStr = StringBuilder()
        tempStr.append("${userInfo?.default_baby?.city_name ?: ""} ")
        tempStr.append(userInfo?.default_baby?.grade_name ?: "")
        return tempStr.toString()
    }

    fun getCity(): String {
        return userInfo?.default_baby?.city_name ?: ""
    }

    fun getGrade(): String {
        return userInfo?.default_baby?.grade_name ?: ""
    }

    fun getCityId(): String {
        return userInfo?.default_baby?.city_id ?: ""
    }
}
