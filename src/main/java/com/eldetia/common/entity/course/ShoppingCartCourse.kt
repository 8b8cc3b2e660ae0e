package com.eldetia.common.entity.course

import com.eldetia.common.entity.user.ActIconData
import com.eldetia.common.entity.user.PhasesData

data class ShoppingCartCourse(
    val id: String,
    val shopSn: List<String>,
    val title: String,
    val level: String? = null,
    val campus: String? = null,
    val date: String? = null,
    val time: String? = null,
    val mainTeacher: String? = null,
    val assTeacher: String? = null,
    val tagId: String,
    val actTagIds: ArrayList<String>? = null,
    val actTagIcons: List<ActIconData>? = null,
    val phases: String? = null,
    val remainNum: String? = null,
    val isShowRemain: Boolean = false,
    val price: String,
    val oldPrice: String? = null,
    val isHaveMaterial: Boolean = false,
    val reapplyStr: String? = null,
    val isReapply: Boolean = false,
    val disableStr: String = "",
    val isClickableDisable: Boolean = false,
    val wordBottom: WordBottom? = null,
    var selected: String? = null,
    val bookNum: String? = null,
    var isDelChecked: Boolean = false,
    var isDisable: Boolean = false,
    val phasesData: List<PhasesData>? = null,
    val isShowTime: Boolean = true
) {
    // Price of the last phase matching the given shop number, or the bottom price when there are no phases
    fun getRealPrice(sn: String): String? {
        // An empty list counts as no phases, and a missing wordBottom also yields null.
        return if (phasesData.isNullOrEmpty()) {
            wordBottom?.price
        } else {
            // When phases exist but none matches sn, this returns null rather than falling back to
            // the bottom price.
            phasesData.findLast { it.shop_sn == sn }?.price
        }
    }
}
