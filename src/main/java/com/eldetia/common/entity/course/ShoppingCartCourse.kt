/*
 * Holds one shopping-cart course row: display strings, flags, prices and optional phase data. The
 * secondary constructor takes the server's field names and passes them on to the primary fields.
 * For example, tagIcons [3, 7] becomes actTagIds ["3", "7"] in a new ArrayList, and a null list
 * stays null. getRealPrice then picks a price from phasesData, or falls back to wordBottom.
 */
package com.eldetia.common.entity.course

import com.eldetia.common.entity.user.ActIconData
import com.eldetia.common.entity.user.PhasesData

/**
 * Equality, hashCode and copy cover every primary field, including the var fields selected,
 * isDelChecked and isDisable, so changing them changes equals. Rows built through the secondary
 * constructor leave phasesData null, so their getRealPrice always takes the wordBottom branch.
 */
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
    /** A cart row as the cart's list builds it: the server's names for the same fields. */
    constructor(
        courseId: String, sku: List<String>, title: String, level: String?, campus: String?, addTime: String?,
        classTime: String?, tagId: String, tagIcons: ArrayList<Int>? = null, auxIcon: List<ActIconData>? = null,
        term: String?, soldOut: String?, showRemainingNumber: Boolean = false, currentPrice: String,
        strikePrice: String? = null, enabled: Boolean = false, wordBottom: WordBottom? = null, isChecked: String?,
        teacher1Name: String?, teacher2Name: String?, isInValid: Boolean = false, actText: String = "",
        clickable: Boolean = false, isShowTime: Boolean = true
    ) : this(
        courseId, sku, title, level, campus, addTime, classTime, teacher1Name, teacher2Name, tagId,
        tagIcons?.map { it.toString() }?.let { ArrayList(it) }, auxIcon, term, soldOut, showRemainingNumber,
        currentPrice, reapplyStr = strikePrice, isReapply = enabled, disableStr = actText,
        isClickableDisable = clickable, wordBottom = wordBottom, selected = isChecked, isDisable = isInValid,
        isShowTime = isShowTime
    )
    // Price of the last phase matching the given shop number, or the bottom price when there are no phases
    fun getRealPrice(sn: String): String? {
        // Null and empty phase lists are treated alike; the check also smart-casts phasesData to
        // non-null for the else branch.
        return if (phasesData.isNullOrEmpty()) {
            // Yields null when wordBottom is null.
            wordBottom?.price
        } else {
            // findLast scans from the end, so with phases for shop numbers A, B, A the third one's
            // price wins for A; null when no phase matches.
            phasesData.findLast { it.shop_sn == sn }?.price
        }
    }
}
