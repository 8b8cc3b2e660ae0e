package com.eldetia.common.entity.user

/**
 * One state of a parcel on its way: when, and what happened.
 */
data class ExpressStatus(
    val time: String? = null,
    val context: String? = null
)
