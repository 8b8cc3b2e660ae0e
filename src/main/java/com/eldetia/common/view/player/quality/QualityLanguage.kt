/*
 * Turns player quality codes into localized labels from string resources. getSaasLanguage matches
 * exact codes and always returns a label, while getMtsLanguage matches substrings of the
 * uppercased code, keeps the part after an underscore and returns null when nothing matches.
 */
package com.eldetia.common.view.player.quality

import android.content.Context
import android.text.TextUtils
import com.eldetia.common.R

/**
 * des  清晰度翻译
 */

object QualityLanguage {
    /**
     * 清晰度信息国际化
     */
    fun getSaasLanguage(context: Context, quality: String): String {
        // Matching is exact and case-sensitive, so "hd" or "HD_1" falls to the else branch and
        // gets the same label as "OD".
        return when (quality) {
            "FD" -> {
                context.resources.getString(R.string.alivc_fd_definition)
            }
            "LD" -> {
                context.resources.getString(R.string.alivc_ld_definition)
            }
            "SD" -> {
                context.resources.getString(R.string.alivc_sd_definition)
            }
            "HD" -> {
                context.resources.getString(R.string.alivc_hd_definition)
            }
            "2K" -> {
                context.resources.getString(R.string.alivc_k2_definition)
            }
            "4K" -> {
                context.resources.getString(R.string.alivc_k4_definition)
            }
            "SQ" -> {
                context.resources.getString(R.string.alivc_sq_definition)
            }
            "HQ" -> {
                context.resources.getString(R.string.alivc_hq_definition)
            }
            "OD" -> {
                context.resources.getString(R.string.alivc_od_definition)
            }
            else -> context.resources.getString(R.string.alivc_od_definition)
        }

    }

    /**
     * Mts清晰度信息国际化，带"_"后缀时拼接后缀
     */
    fun getMtsLanguage(context: Context, quality: String): String? {
        var str: String? = null
        // Empty input skips every branch and returns null.
        if (!TextUtils.isEmpty(quality)) {
            // Branch order matters: "XLD" is tested before "LD" and "FHD" before "HD", because the
            // shorter codes are substrings of the longer ones; for "fhd" the uppercased "FHD"
            // fails the XLD, LD and SD tests and then matches here.
            if (quality.uppercase().contains("XLD")) {
                str = context.resources.getString(R.string.alivc_mts_xld_definition)
                if (quality.contains("_")) {
                    // Only the second underscore segment is kept: "XLD_264" gives the XLD label
                    // plus "_264", "LD_a_b" gives "_a", and "LD_" gives the label plus a bare "_".
                    str = str + "_" + quality.split("_").toTypedArray()[1]
                }
            } else if (quality.uppercase().contains("LD")) {
                str = context.resources.getString(R.string.alivc_mts_ld_definition)
                if (quality.contains("_")) {
                    str = str + "_" + quality.split("_").toTypedArray()[1]
                }
            } else if (quality.uppercase().contains("SD")) {

                str = context.resources.getString(R.string.alivc_mts_sd_definition)
                if (quality.contains("_")) {
                    str = str + "_" + quality.split("_").toTypedArray()[1]
                }
            } else if (quality.uppercase().contains("FHD")) {

                str = context.resources.getString(R.string.alivc_mts_fhd_definition)
                if (quality.contains("_")) {
                    str = str + "_" + quality.split("_").toTypedArray()[1]
                }
            } else if (quality.uppercase().contains("HD")) {

                str = context.resources.getString(R.string.alivc_mts_hd_definition)
                if (quality.contains("_")) {
                    str = str + "_" + quality.split("_").toTypedArray()[1]
                }
            }
        }
        // Null here means either empty input or no recognised code.
        return str
    }
}
