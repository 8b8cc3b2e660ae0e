/*
 * Describes a release offered for the app and decides whether it is an update. isHaveNew compares
 * the release version with the installed version name and, as a side effect, stores or clears
 * prefs.updateInfo. getApkName, isNeedForce and getTitle derive a file name, a force flag and a
 * title from the same fields.
 */
package com.eldetia.common.entity.common

import android.os.Parcelable

import arrow.core.extensions.list.applicative.map

import com.blankj.utilcode.util.AppUtils
import com.eldetia.common.ext.logi
import com.eldetia.common.ext.prefs

import kotlinx.parcelize.Parcelize

@Parcelize
data class VersionBean(
    val platform: String,
    val version: String,
    val introduce: String,
    val is_force: String,
    val url: String
) : Parcelable {

    /**
     * Returns true only when version is strictly newer than the installed version; equal versions,
     * parse failures or a part count other than three all give false.
     */
    fun isHaveNew(): Boolean {
        var result = false
        try {
            val curVersion = AppUtils.getAppVersionName()
            logi { "version:$version BuildConfig.VERSION_NAME:${curVersion}" }
            // Drops every 'v' or 'V', so a value such as "v1.10.0" splits into ["1", "10", "0"].
            val newVersionList = version.replace("v", "").replace("V", "").split(".")
            val nowVersion = curVersion.split(".")
            if (newVersionList.size == 3 && nowVersion.size == 3) {
                // Compares major, then minor, then patch as integers: for "1.10.0" against
                // installed "1.9.3", the majors tie and 10 > 9 gives true. A non-numeric part
                // throws inside the first comparison, before result is set, so the result stays
                // false.
                if ((newVersionList.map { it.toInt() })[0] > (nowVersion.map { it.toInt() })[0]) {
                    result = true
                } else if ((newVersionList.map { it.toInt() })[0] < (nowVersion.map { it.toInt() })[0]) {
                    result = false
                } else if ((newVersionList.map { it.toInt() })[1] > (nowVersion.map { it.toInt() })[1]) {
                    result = true
                } else if ((newVersionList.map { it.toInt() })[1] < (nowVersion.map { it.toInt() })[1]) {
                    result = false
                } else if ((newVersionList.map { it.toInt() })[2] > (nowVersion.map { it.toInt() })[2]) {
                    result = true
                } else if ((newVersionList.map { it.toInt() })[2] < (nowVersion.map { it.toInt() })[2]) {
                    result = false
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        // Runs even after a caught failure, so a false result always clears updateInfo; only a
        // newer version with is_force "2" is kept.
        if (result && is_force == "2") {
            prefs.updateInfo = this
        } else {
            prefs.updateInfo = null
        }
        return result
    }

    /**
     * Takes the last segment of url and removes its first ".apk", so ".../app-release.apk" becomes
     * "app-release".
     */
    fun getApkName(): String {
        var result = ""
        result = try {
            val list = url.split("/")
            if (list.isNotEmpty()) {
                list.last().replaceFirst(".apk", "")
            } else {
                "xthk-${System.currentTimeMillis()}"
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            "xthk-${System.currentTimeMillis()}"
        }
        return result
    }

    /**
     * Only is_force "1" counts as forced here; "2" is the value isHaveNew stores in prefs.
     */
    fun isNeedForce(): Boolean = is_force == "1"

    fun getTitle(): String {
        return "版本升级 V$version"
    }

}
