/*
 * Describes an advertisement item whose JSON fields default to empty values. Companion codes name
 * the open_type values, and helpers choose the image for the device and test the upgrade tag.
 * localPath is the only mutable field, and it starts as null.
 */
package com.eldetia.common.entity.common

import com.blankj.utilcode.util.DeviceUtils
import com.google.gson.annotations.SerializedName

data class AdBean(
    val id: String? = "",

    val name: String? = "",

    val desc: String? = "",

    val open_type: Int? = 0,

    val open_type_value: String? = "",

    val second: Int? = 0,

    val sort: String? = "",

    @SerializedName("background_image")
    val imgUrl: String? = "",

    @SerializedName("ipad_image")
    val padImgUrl: String? = "",

    var localPath : String? = null,

    val real_name:String? = "",
    val grade_id:String? = "",
    val grade_label:String? = "",

    val tag: String? = ""

) {

    companion object {

        /**
         * These are the codes compared against open_type, whose default is 0, the same as
         * AD_TYPE_NO.
         */
        const val AD_TYPE_NO = 0

        //打开网页
        const val AD_TYPE_URL = 1

        //打开课程
        const val AD_TYPE_COURSE = 2

        //打开uniapp
        const val AD_TYPE_UNI_APP = 3

    }


    fun getAdImgUrl(): String? {

        // On a tablet, padImgUrl is used only when it is non-empty. Otherwise, and on phones,
        // imgUrl is returned even if it is empty or null.
        if (DeviceUtils.isTablet()) {
            if (!padImgUrl.isNullOrEmpty()){
                return padImgUrl
            }
        }
        return imgUrl
    }

    fun isUpgrade() : Boolean {
        // This is an exact, case-sensitive match, so a null tag gives false.
        return tag == "upgrade"
    }


}
