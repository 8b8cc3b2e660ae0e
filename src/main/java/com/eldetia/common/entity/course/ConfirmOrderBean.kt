package com.eldetia.common.entity.course

import com.eldetia.common.entity.user.PhasesData

/**
 * The order to confirm: the shipping address, the courses by group, and the money summary.
 * shop_card_8888 lists the courses whose sections changed (answer code 8888).
 */
data class ConfirmOrderBean(
    val address: ConfirmOrderAddress? = null,
    val shop_card: List<ConfirmOrderShopCard>? = null,
    val shop_card_8888: List<CourseSn>? = null,
    val course_count: String? = null,
    val money: ConfirmOrderMoney? = null,
    /** The unpaid order that blocks a new one (answer code 48801). */
    val order_id: String? = null
)

data class ConfirmOrderShopCard(
    val group_id: String = "",
    val group_name: String = "",
    val goods_list: List<ConfirmOrderGoods> = emptyList()
)

data class ConfirmOrderGoods(
    val c: ConfirmOrderGoodsCourse = ConfirmOrderGoodsCourse(),
    val word_bottom: WordBottom? = null
)

data class ConfirmOrderGoodsCourse(
    val id: String = "",
    val shopSn: String = "",
    val shopSns: List<String> = emptyList(),
    val title: String = "",
    val level: String? = null,
    val campus: ConfirmOrderCampus? = null,
    val ranking: String? = null,
    val courseDateRange: String = "",
    val courseRate: String = "",
    val courseTimeBegin: String = "",
    val tagId: String = "",
    val phases: String? = null,
    val originalPrice: String? = null,
    val bookNumber: Int = 0,
    val teacher: ConfirmOrderTeachers? = null,
    val phasesData: List<PhasesData>? = null,
    val isShowTime: String? = null
)

data class ConfirmOrderCampus(val title: String? = null)

data class ConfirmOrderTeachers(
    val main: ConfirmOrderTeacher? = null,
    val assistant: ConfirmOrderTeacher? = null
)

data class ConfirmOrderTeacher(val name: String? = null)

/**
 * The money summary; the discount and the amount to pay are filled in from the discount answer.
 */
data class ConfirmOrderMoney(
    val total_price: String? = null,
    val first_offline_reg: String? = null,
    var totalDiscountPrice: String? = null,
    var totalRealPrice: String? = null
)
