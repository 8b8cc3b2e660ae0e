package com.eldetia.common.entity.course

/**
 * A teacher of a paid order's courses, with the WeChat id the parent adds.
 */
data class TeacherWeChatBean(
    val name: String? = null,
    val avatar: String? = null,
    val wechat_id: String? = null
)
