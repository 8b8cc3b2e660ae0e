/*
 * Copies upgrade-tip and URL fields from a fetched XthkSetting into the preferences object
 * returned by getPrefs.
 */
package com.ixtatro.xthk.viewmodel

import com.eldetia.common.entity.common.XthkSetting
import com.eldetia.common.ext.getPrefs

/**
 * 设置请求成功后应用升级提示配置和部分URL配置
 */
object SettingPrefsApplier : Function1<XthkSetting?, Unit> {
    override fun invoke(setting: XthkSetting?) {
        // A null setting or a missing grade_tip skips these writes, so the stored upgrade values
        // stay as they were.
        setting?.grade_tip?.let { gradeTip ->
            getPrefs().isShowUpgrade = gradeTip.isShowGradeTip
            getPrefs().upgradeTips = gradeTip.home_grade_tip
            getPrefs().upgradeTipsLong = gradeTip.edit_baby_grade_tip
        }
        // The url block is checked on its own, so it is applied even when grade_tip is absent.
        setting?.url?.let { url ->
            getPrefs().studyIntroductionUrl = url.guidance_study_url
            getPrefs().supervisionUrl = url.supervision_url
        }
    }
}
