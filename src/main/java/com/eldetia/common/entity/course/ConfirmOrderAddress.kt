/*
 * An order's shipping address and whether the order needs one.
 */
package com.eldetia.common.entity.course

data class ConfirmOrderAddress(
    val address: String? = null,
    val name: String? = null,
    val phone: String? = null,
    val address_id: String? = null,
    val need_address: Boolean = false
)
