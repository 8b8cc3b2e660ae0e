/*
 * Keeps the app's persisted user and settings values in one multi-process MMKV store. Building an
 * instance first moves any entries left in the old SharedPreferences into that store and empties
 * the old file. Each property is a delegate bound to kv under a fixed string key with its own
 * default. updateInfo alone uses GsonMmkvProperty; the others use the MMKV extension delegates.
 */
package com.eldetia.common.user

import com.tencent.mmkv.MMKV
import com.eldetia.common.BaseApp
import com.eldetia.common.entity.common.AdBean
import com.eldetia.common.entity.common.Grade
import com.eldetia.common.entity.common.UserProperty
import com.eldetia.common.entity.common.VersionBean
import com.eldetia.common.ext.mmkv.boolean_
import com.eldetia.common.ext.mmkv.gson
import com.eldetia.common.ext.mmkv.listGson
import com.eldetia.common.ext.mmkv.long_
import com.eldetia.common.ext.mmkv.string
import com.eldetia.common.ext.sharedPreferences

class UserPrefs {

    /**
     * MULTI_PROCESS_MODE opens the store named by MMKV_ID so that several processes of the app can
     * read and write the same data.
     */
    val kv: MMKV = MMKV.mmkvWithID(MMKV_ID, MMKV.MULTI_PROCESS_MODE)

    // Must run after kv is created and before the delegated properties read from it
    init {
        importFromSharedPreferences()
    }

    private fun importFromSharedPreferences() {
        val oldPrefs = BaseApp.CONTEXT.sharedPreferences()
        // The import runs only while the old preferences still hold entries, and isNullOrEmpty
        // also covers a null map.
        if (!oldPrefs.all.isNullOrEmpty()) {
            kv.importFromSharedPreferences(oldPrefs)
            // Clearing after import means later constructions skip the import, so old values never
            // overwrite newer ones already written to MMKV.
            oldPrefs.edit().clear().apply()
        }
    }

    /**
     * The key must be the string given to a delegate, not the property name; for example baseHost
     * is stored under "appBaseHost".
     */
    fun remove(key: String) {
        kv.removeValueForKey(key)
    }

    var isProtectEye by kv.boolean_("isProtectEye", false)
    var videoInteraction by kv.boolean_("videoInteraction", false)
    var lastResourceTime by kv.string("lastResourceTime", "")

    var uuid by kv.string("uuid", "")
    var uid by kv.string("uid", "")
    var userInfo by kv.gson<UserInfo?>("userInfo", null)
    var jPushId by kv.string("jPushId", "")
    var isAgreePrivacy by kv.boolean_("isAgreePrivacy", false)

    var lastPhone by kv.string("lastPhone", "")

    var notWifiEnableAutoPlay by kv.boolean_("notWifiEnableAutoPlay", false)

    var snapShotCanShare by kv.boolean_("snapShotCanShare", false)

    /**
     *  推荐根据个人偏好 设置的
     */
    var recommendByPersonalStyle by kv.boolean_("recommendByPersonalStyle", false)

    /**
     * 最后一次学习过的Pre
     */
    var lastStudyPre by kv.string("lastStudyPre", "")

    /**
     * 最后一次的年级列表
     */
    var lastGradeList by kv.listGson<Grade>("lastGradeList", null)

    var lastCourseProperty by kv.gson<UserProperty?>("lastCourseProperty", null)

    //启动页广告
    var ad by kv.gson<AdBean?>("ad", null)
    /**
     * The default of true means the flag reads true until something writes false under "isFirst".
     */
    var isFirst by kv.boolean_("isFirst", true)
    var isFirstMain by kv.boolean_("isFirstMain", true)

    //privacyAgreement	隐私政策地址
    var privacyAgreement by kv.string("privacyAgreement", "")

    //payAgreement	购买/确认购买协议地址
    var payAgreement by kv.string("payAgreement", "")

    //userAgreement	用户协议
    var userAgreement by kv.string("userAgreement", "")

    //applyAgreement	申请协议
    var applyAgreement by kv.string("applyAgreement", "")

    //上次是否显示过升级弹窗
    var lastShowUpdateDate by kv.string("lastShowUpdateDate", "")

    var lastOpenApp by kv.string("lastOpenApp", "")


    /**
     * Stored under "lastSaveH5Time", which differs from the property name, so remove needs that
     * string.
     */
    var lastH5UpdateTime by kv.long_("lastSaveH5Time", 0)

    //H5最新的压缩包的地址
    var saveH5ResourcePath by kv.string("saveH5ResourcePath", "")

    //是否第一次打开课程详情
    var isFirstOpenCourseDetail by kv.boolean_("isFirstOpenCourseDetail", true)

    //统计直播互动页是否显示全部消息选项
    var isNeedShowNew by kv.boolean_("isNeedShowNew", true)

    //是否需要显示全部消息的红点
    var isNeedShowNewRedDot by kv.boolean_("isNeedShowNewRedDot", true)

    //是否需要显示直播间用户引导层
    var isShowUserGuideInLive by kv.boolean_("isShowUserGuideInLive", false)

    //是否需要显示回放用户引导层
    var isShowUserGuideInReplay by kv.boolean_("isShowUserGuideInReplay", false)

    var isCanUseLvpPlayer by kv.boolean_("isCanUseLvpPlayer", true)

    // 是否已经弹过升级弹框
    var isShowUpgrade by kv.boolean_("isShowUpgrade", false)

    // 升级的提示文字
    var upgradeTips by kv.string("upgradeTips", "")

    //升级的提示文字
    var upgradeTipsLong by kv.string("upgradeTipsLong", "")

    var studyIntroductionUrl by kv.string("studyIntroductionUrl", "")

    var supervisionUrl by kv.string("supervisionUrl", "")
    var isFirstTurnPdf by kv.boolean_("isFirstTurnPdf", true)

    var isFirstDownloadMaterial by kv.boolean_("isFirstDownloadMaterial", true)
    var loginSucNeedShowMini by kv.boolean_("loginSucNeedShowMini", false)

    var baseHost by kv.string("appBaseHost", "")
    var isShowAIHintDialog by kv.boolean_("isShowAIHintDialog", true)
    var isShowAIEntry by kv.boolean_("isShowAIEntry", false)
    var isShowAITabGuideHint by kv.boolean_("isShowAITabGuideHint", false)
    var isShowNewAIUserGuide by kv.boolean_("isShowNewAIUserGuide", false)

    /**
     * Saved as Gson JSON under "updateInfo" and read back as null when no value is stored.
     */
    var updateInfo: VersionBean? by GsonMmkvProperty(kv, "updateInfo", null)

    companion object {
        // Changing this ID opens a different MMKV file, and values kept under the old ID are no
        // longer read.
        const val MMKV_ID = "xthkData"
    }
}
