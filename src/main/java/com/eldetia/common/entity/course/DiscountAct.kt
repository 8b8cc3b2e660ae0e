/*
 * Carries one discount activity's ids, label and fee, all as strings.
 */
package com.eldetia.common.entity.course

data class DiscountAct(
    val activity_student_id: String,
    val activity_id: String,
    val type: String,
    val label: String,
    val fee: String,
    val group_id: String
) {
    /**
     * The match is exact and case-sensitive.
     */
    fun isCoupon() = type == "coupon"
}
