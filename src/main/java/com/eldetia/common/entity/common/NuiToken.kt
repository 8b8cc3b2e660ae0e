/*
 * Holds a token record with a Long expire_time and string id and user_id.
 */
package com.eldetia.common.entity.common

data class NuiToken(
    val expire_time: Long,
    val id: String,
    val user_id: String
)
