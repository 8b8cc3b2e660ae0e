package com.eldetia.common.entity.user

/**
 * The pages for changing a course, the admission diagnosis and the points mall.
 */
data class ExchangeUrlData(
    val exchangeUrl: String,
    val diagnosisUrl: String,
    val integralUrl: String
)
