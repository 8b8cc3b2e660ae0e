/*
 * A payment channel's name with its credential, which may have any shape.
 */
package com.eldetia.common.entity.course

data class ThirdCharge(
    val channel: String,
    val credential: Any?
)
