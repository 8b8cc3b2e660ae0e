package com.eldetia.common.entity.user

/**
 * The price of one phase of a course, by its shop sn.
 */
data class PhasesData(
    val shop_sn: String = "",
    val price: String? = null
)
