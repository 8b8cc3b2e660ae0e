package com.eldetia.common.entity.course

/**
 * A way to pay; isWxLite: paid through the WeChat mini program.
 */
data class PayMethod(
    val code: String = "",
    val name: String = "",
    val isWxLite: Boolean = false
)
