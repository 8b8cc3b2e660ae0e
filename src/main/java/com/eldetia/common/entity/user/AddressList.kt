package com.eldetia.common.entity.user

/**
 * A shipping address of the user.
 */
data class AddressList(
    val id: String = "",
    val name: String? = null,
    val phone: String? = null,
    val address: String? = null
)
