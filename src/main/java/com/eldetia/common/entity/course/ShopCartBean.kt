package com.eldetia.common.entity.course

/**
 * One page of the cart (valid or invalid courses): its groups and, for the valid list, the summary.
 */
data class ShopCartBean(
    val shop_list: List<ShopCartGroup>? = null,
    val cartInfo: CartInfo? = null
)

/** A group of the cart; is_check "1" all checked, "2" none can be checked, else "0". */
data class ShopCartGroup(
    val group_id: String = "",
    val group_name: String = "",
    val is_check: String? = null,
    val goods_list: List<ShopCartGoods>? = null
) {
    fun isGroupChecked(): String = is_check ?: "0"
}

/** A course in the cart; is_check "1" checked, "0" not, and "2" when it can't be checked. */
data class ShopCartGoods(
    val c: ShopCartGoodsCourse = ShopCartGoodsCourse(),
    val activityBean: ShopCartActivity = ShopCartActivity(),
    val remaining_places: String? = null,
    val word_bottom: WordBottom? = null,
    val word_right: WordRight? = null,
    val is_check: String? = null
) {
    fun is_check_not_allow_check(): String? = is_check
}

data class ShopCartGoodsCourse(
    val id: String = "",
    val shopSns: List<String> = emptyList(),
    val title: String = "",
    val level: Int = 0,
    val campus: ConfirmOrderCampus? = null,
    val ranking: String? = null,
    val courseDateRange: String = "",
    val courseRate: String = "",
    val courseTimeBegin: String = "",
    val tagId: String = "",
    val phases: String? = null,
    val isShowRemainingNumber: Boolean = false,
    val teacher: ConfirmOrderTeachers? = null,
    val show_time: String? = null
) {
    fun isShowTime(): String? = show_time
}

data class ShopCartActivity(
    val activityTagsId: List<String>? = null,
    val activityTagsIdIcon: List<com.eldetia.common.entity.user.ActIconData>? = null,
    val renewalReapplyType: Int = 0,
    val renewal: ShopCartRenewal? = null
)

data class ShopCartRenewal(val label: String? = null)

/** The word at a course's right, e.g. why it is invalid. */
data class WordRight(val word: String? = null, val isClickable: Boolean = false)
