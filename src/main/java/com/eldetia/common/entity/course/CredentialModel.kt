/*
 * Pairs an order id with fixed defaults; an omitted token is fetched from User.tokenSuplier() at
 * each construction.
 */
package com.eldetia.common.entity.course

import com.eldetia.common.user.User

data class CredentialModel(
    val mode: String = "wx_app_lite",
    val order_id: String,
    val token: String = User.tokenSuplier(),
    val xt_channel: String = "xyxx"
)
