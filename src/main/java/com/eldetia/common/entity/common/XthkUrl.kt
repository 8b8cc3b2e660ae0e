package com.eldetia.common.entity.common

/**
 * 设置里的H5地址
 */
data class XthkUrl(
    val change_course_url: String,
    val diagnosis_url: String,
    val integral_mall_url: String,
    val guidance_study_url: String,
    val supervision_url: String
)
