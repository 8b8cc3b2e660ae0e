package com.eldetia.common.view.player.quality

import android.content.Context

/**
 * 一种清晰度
 * @property name 显示的名字
 * @property mQuality 播放器的清晰度代码（如 "HD"）
 */
class QualityItem private constructor(val name: String, val mQuality: String) {
    companion object {
        /**
         * @param isMts 是否是转码（MTS）的清晰度，它们按 MTS 的代码翻译
         */
        fun getItem(context: Context, quality: String, isMts: Boolean): QualityItem =
            QualityItem(
                if (isMts) QualityLanguage.getMtsLanguage(context, quality) ?: quality
                else QualityLanguage.getSaasLanguage(context, quality),
                quality
            )
    }
}
