package com.eldetia.common.entity.user

/**
 * 设为默认宝贝的请求体
 */
data class BabyDefaultBody(
    val id: String,
    val student_info: EditBabyRequest? = null
)
