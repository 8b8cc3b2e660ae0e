/*
 * Groups an app key, a host string and a NuiToken into one immutable value.
 */
package com.eldetia.common.entity.common

data class NuiTokenBean(
    val app_key: String,
    val wss_host: String,
    val token: NuiToken
)
